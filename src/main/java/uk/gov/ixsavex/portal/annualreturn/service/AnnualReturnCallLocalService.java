/*
 * A DS component that maps AR_AnnualReturnCall rows to AnnualReturnCall objects and back through
 * the injected DatabaseHandler. Reads go through one finder that throws when no row matches.
 * Writes go through updateAnnualReturnCall, which tries an UPDATE by id and falls back to an
 * INSERT. On activation the component registers itself in AnnualReturnCallLocalServiceUtil for
 * static callers.
 */
package uk.gov.ixsavex.portal.annualreturn.service;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import uk.gov.common.handlers.DatabaseHandler;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturnCall;

/**
 * Reads and writes the cached backend answers in the AR_AnnualReturnCall table.
 */
@Component(service = AnnualReturnCallLocalService.class)
public class AnnualReturnCallLocalService {
    // The update and the insert take their values in the same order, the id last.
    private static final String UPDATE = "UPDATE AR_AnnualReturnCall SET annualReturnCycle = ?, orgId = ?, "
            + "financialPeriodId = ?, callName = ?, language = ?, answer = ?, createdAt = ?, updatedAt = ? "
            + "WHERE annualReturnCallId = ?";
    /**
     * Because the column list mirrors UPDATE, one values array binds to both statements.
     */
    private static final String INSERT = "INSERT INTO AR_AnnualReturnCall (annualReturnCycle, orgId, "
            + "financialPeriodId, callName, language, answer, createdAt, updatedAt, annualReturnCallId) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Set by DS before activation; every query of this class goes through it.
     */
    @Reference
    protected DatabaseHandler databaseHandler;

    /**
     * Makes this instance the one AnnualReturnCallLocalServiceUtil hands out.
     */
    @Activate
    protected void activate() {
        // Until this runs, AnnualReturnCallLocalServiceUtil.getService returns null.
        AnnualReturnCallLocalServiceUtil.setService(this);
    }

    /**
     * The cached answer of the call for the cycle, organisation, financial period and language.
     *
     * @throws NoSuchAnnualReturnCallException when none is stored
     */
    public AnnualReturnCall findByannualReturnCycleAndOrgIdAndFinancialPeriodIdAndCallNameAndLanguage(
            String annualReturnCycle, long orgId, long financialPeriodId, String callName, String language)
            throws NoSuchAnnualReturnCallException {
        // The five arguments bind to the placeholders in the order they appear. The row mapper
        // builds the object, and only the first matching row is used.
        AnnualReturnCall annualReturnCall = databaseHandler.findFirst("SELECT * FROM AR_AnnualReturnCall "
                        + "WHERE annualReturnCycle = ? AND orgId = ? AND financialPeriodId = ? AND callName = ? "
                        + "AND language = ?", this::toAnnualReturnCall,
                annualReturnCycle, orgId, financialPeriodId, callName, language);
        // A null from findFirst means no row matched, so the full key goes into the exception
        // message.
        if (annualReturnCall == null) {
            throw new NoSuchAnnualReturnCallException("No AnnualReturnCall exists with the key {annualReturnCycle="
                    + annualReturnCycle + ", orgId=" + orgId + ", financialPeriodId=" + financialPeriodId
                    + ", callName=" + callName + ", language=" + language + "}");
        }
        return annualReturnCall;
    }

    /**
     * A new call row with that id; nothing is stored until updateAnnualReturnCall.
     */
    public AnnualReturnCall createAnnualReturnCall(long annualReturnCallId) {
        AnnualReturnCall annualReturnCall = new AnnualReturnCall();
        annualReturnCall.setAnnualReturnCallId(annualReturnCallId);
        return annualReturnCall;
    }

    /**
     * Stores the row: updates it, or inserts it when its id has none yet.
     */
    public AnnualReturnCall updateAnnualReturnCall(AnnualReturnCall annualReturnCall) {
        // The id sits ninth, where it binds to the WHERE of UPDATE and to the annualReturnCallId
        // column of INSERT.
        Object[] values = {annualReturnCall.getAnnualReturnCycle(), annualReturnCall.getOrgId(),
                annualReturnCall.getFinancialPeriodId(), annualReturnCall.getCallName(),
                annualReturnCall.getLanguage(), annualReturnCall.getAnswer(), annualReturnCall.getCreatedAt(),
                annualReturnCall.getUpdatedAt(), annualReturnCall.getAnnualReturnCallId()};
        // The update count decides the path. For example, with id 42 and no row yet, the UPDATE
        // changes 0 rows and the INSERT adds row 42; a second call changes 1 row and skips the
        // INSERT.
        if (databaseHandler.update(UPDATE, values) == 0) {
            databaseHandler.update(INSERT, values);
        }
        return annualReturnCall;
    }

    /**
     * Reuses createAnnualReturnCall to set the id. Per JDBC, getLong gives 0 for an SQL NULL,
     * while getString and getTimestamp give null.
     */
    private AnnualReturnCall toAnnualReturnCall(ResultSet resultSet) throws SQLException {
        AnnualReturnCall annualReturnCall = createAnnualReturnCall(resultSet.getLong("annualReturnCallId"));
        annualReturnCall.setAnnualReturnCycle(resultSet.getString("annualReturnCycle"));
        annualReturnCall.setOrgId(resultSet.getLong("orgId"));
        annualReturnCall.setFinancialPeriodId(resultSet.getLong("financialPeriodId"));
        annualReturnCall.setCallName(resultSet.getString("callName"));
        annualReturnCall.setLanguage(resultSet.getString("language"));
        annualReturnCall.setAnswer(resultSet.getString("answer"));
        annualReturnCall.setCreatedAt(resultSet.getTimestamp("createdAt"));
        annualReturnCall.setUpdatedAt(resultSet.getTimestamp("updatedAt"));
        return annualReturnCall;
    }
}
