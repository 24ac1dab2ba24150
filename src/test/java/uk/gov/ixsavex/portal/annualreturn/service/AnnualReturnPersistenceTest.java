/*
 * Checks that returns and cached call answers written through the local services can be read again
 * after a restart. The restart is made by pointing InfrastructureUtil at a new H2 data source on
 * the same file and building new service objects. The first start creates the schema and data from
 * the classpath SQL before anything is written. Both services get a new DatabaseHandler set
 * directly, with no container. The test also checks the two kinds of miss: a return lookup with no
 * match gives null, while a call lookup with no match throws.
 */
package uk.gov.ixsavex.portal.annualreturn.service;

import com.liferay.portal.kernel.util.InfrastructureUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.gov.common.handlers.DatabaseHandler;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturnCall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Returns and cached calls written through the local services are there after a restart of the
 * portal (a new data source on the same H2 file and fresh service instances).
 */
class AnnualReturnPersistenceTest {
    @TempDir
    Path folder;

    @Test
    void storedRowsSurviveARestart() throws Exception {
        // A file-based H2 database inside the temporary folder, so the data outlives the first
        // data source.
        String url = "jdbc:h2:file:" + folder.resolve("portal");
        // The data source must be set first, because runSql takes its connection from
        // InfrastructureUtil.
        startPortal(url);
        // The tables script runs before the data script.
        for (String file : new String[] {"tables.sql", "data.sql"}) {
            runSql(file);
        }
        AnnualReturnLocalService returns = returnService();
        AnnualReturn annualReturn = returns.createAnnualReturn(1);
        annualReturn.setAnnualReturnCycle("AR25");
        annualReturn.setOrgId(42);
        annualReturn.setFinancialPeriodId(7);
        annualReturn.setLastPageUrl("/group/annual-return-2025/financial-period");
        returns.updateAnnualReturn(annualReturn);
        annualReturn.setUserEnteredData("{\"income_spending\":{\"income\":\"1000\"}}");
        // The return is updated twice, and after the restart the second update's data must be the
        // one read back.
        returns.updateAnnualReturn(annualReturn);
        AnnualReturnCallLocalService calls = callService();
        AnnualReturnCall call = calls.createAnnualReturnCall(5);
        call.setAnnualReturnCycle("AR25");
        call.setOrgId(42);
        call.setFinancialPeriodId(7);
        call.setCallName("GEOGRAPHICAL_DATA");
        call.setLanguage("en_GB");
        call.setAnswer("[\"France\"]");
        calls.updateAnnualReturnCall(call);

        // A new data source on the same URL stands for the restart; nothing is carried over in
        // memory.
        startPortal(url);
        AnnualReturn stored = returnService().getByAnnualReturnCycleOrgIdAndFinancialPeriodId("AR25", 42, 7);
        assertEquals("{\"income_spending\":{\"income\":\"1000\"}}", stored.getUserEnteredData());
        assertEquals("/group/annual-return-2025/financial-period", stored.getLastPageUrl());
        // A return lookup with no matching row gives null.
        assertNull(returnService().getByAnnualReturnCycleOrgIdAndFinancialPeriodId("AR25", 42, 8));
        AnnualReturnCallLocalService restarted = callService();
        assertEquals("[\"France\"]", restarted
                .findByannualReturnCycleAndOrgIdAndFinancialPeriodIdAndCallNameAndLanguage("AR25", 42, 7,
                        "GEOGRAPHICAL_DATA", "en_GB").getAnswer());
        // A call lookup for another language throws NoSuchAnnualReturnCallException instead of
        // returning null.
        assertThrows(NoSuchAnnualReturnCallException.class, () -> restarted
                .findByannualReturnCycleAndOrgIdAndFinancialPeriodIdAndCallNameAndLanguage("AR25", 42, 7,
                        "GEOGRAPHICAL_DATA", "cy_GB"));
    }

    private static void startPortal(String url) {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(url);
        InfrastructureUtil.setDataSource(dataSource);
    }

    private static void runSql(String file) throws Exception {
        // The scripts are read from META-INF/sql on the test classpath.
        try (InputStream in = AnnualReturnPersistenceTest.class.getResourceAsStream("/META-INF/sql/" + file);
             Connection connection = InfrastructureUtil.getDataSource().getConnection();
             Statement statement = connection.createStatement()) {
            // Statements are split on every semicolon, so a semicolon inside a quoted value would
            // break that statement. Blank pieces, such as the one after the last semicolon, are
            // skipped.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }
    }

    private static AnnualReturnLocalService returnService() {
        AnnualReturnLocalService service = new AnnualReturnLocalService();
        // The service's databaseHandler field is set by hand, and each call makes a new handler,
        // so no service object outlives a restart.
        service.databaseHandler = new DatabaseHandler();
        return service;
    }

    private static AnnualReturnCallLocalService callService() {
        AnnualReturnCallLocalService service = new AnnualReturnCallLocalService();
        service.databaseHandler = new DatabaseHandler();
        return service;
    }
}
