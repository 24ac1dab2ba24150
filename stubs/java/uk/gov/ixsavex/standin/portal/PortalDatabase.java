// Stand-in portal: stands in for the portal's database (InfrastructureUtil's data source), for the
// portal deploying the module's SQL, for Liferay's Counter table (CounterLocalService) and for the
// portal's charity table, in one H2 file database.
package uk.gov.ixsavex.standin.portal;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * An H2 file database: saved answers survive a restart of the stand-in portal. On the first start
 * (no table but the counter's yet) it runs the module's {@code META-INF/sql/*.sql} from the class
 * path, {@code tables.sql} first, the rest by name.
 */
final class PortalDatabase {

    private final JdbcDataSource dataSource = new JdbcDataSource();

    private final String charityTable;

    private final String annualReturnTable;

    PortalDatabase(Path file, String charityTable, String annualReturnTable) throws IOException, SQLException {
        this.charityTable = charityTable;
        this.annualReturnTable = annualReturnTable;
        // Kept open until stop(), so each statement does not reopen the file.
        dataSource.setURL("jdbc:h2:file:" + file.toAbsolutePath() + ";DB_CLOSE_DELAY=-1");
        if (queryLong("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"
                + " AND TABLE_NAME <> 'COUNTER'") == 0) {
            runModuleSql();
        }
        update("CREATE TABLE IF NOT EXISTS Counter (name VARCHAR(150) NOT NULL PRIMARY KEY, currentId BIGINT)");
    }

    DataSource dataSource() {
        return dataSource;
    }

    /** CounterLocalService.increment: the next value of the named counter. */
    synchronized long increment(String name, int size) throws SQLException {
        Long current = queryLong("SELECT currentId FROM Counter WHERE name = ?", name);
        long next = (current == null ? 0 : current) + size;
        update(current == null ? "INSERT INTO Counter (currentId, name) VALUES (?, ?)"
                : "UPDATE Counter SET currentId = ? WHERE name = ?", next, name);
        return next;
    }

    /** The portal's charity row, created when the charity's user signs in. */
    void addCharity(long charityId, long organizationId) throws SQLException {
        update("MERGE INTO " + charityTable + " (charityId, organizationId) KEY (charityId) VALUES (?, ?)",
                charityId, organizationId);
    }

    /** userEnteredData of the annual return of (cycle, organisation, financial period), or null. */
    String storedAnswers(String cycle, long orgId, long financialPeriodId) throws SQLException {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT userEnteredData FROM "
                     + annualReturnTable + " WHERE annualReturnCycle = ? AND orgId = ? AND financialPeriodId = ?")) {
            statement.setString(1, cycle);
            statement.setLong(2, orgId);
            statement.setLong(3, financialPeriodId);
            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next() ? resultSet.getString(1) : null;
            }
        }
    }

    /** Closes the database file. */
    void shutdown() throws SQLException {
        update("SHUTDOWN");
    }

    private void runModuleSql() throws IOException, SQLException {
        List<Path> scripts = new ArrayList<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/sql"))) {
            try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
                scripts.addAll(files.filter(f -> f.toString().endsWith(".sql")).collect(Collectors.toList()));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        scripts.sort(Comparator.comparing((Path p) -> !p.getFileName().toString().equals("tables.sql"))
                .thenComparing(p -> p.getFileName().toString()));
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            for (Path script : scripts) {
                String sql = Files.readAllLines(script, StandardCharsets.UTF_8).stream()
                        .filter(line -> !line.trim().startsWith("--")).collect(Collectors.joining("\n"));
                for (String part : sql.split(";")) {
                    if (!part.isBlank()) {
                        statement.execute(part);
                    }
                }
            }
        }
    }

    private Long queryLong(String sql, Object... values) throws SQLException {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = prepare(connection, sql, values);
             ResultSet resultSet = statement.executeQuery()) {
            return resultSet.next() ? resultSet.getLong(1) : null;
        }
    }

    private void update(String sql, Object... values) throws SQLException {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = prepare(connection, sql, values)) {
            statement.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }
}
