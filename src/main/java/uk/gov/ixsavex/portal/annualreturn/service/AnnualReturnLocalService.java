/*
 * A DS component that maps AR_AnnualReturn rows to AnnualReturn objects and back through the
 * injected DatabaseHandler. Lookup by cycle, organisation and financial period returns null rather
 * than throwing. updateAnnualReturn writes every field, trying an UPDATE by id first and inserting
 * when nothing changed.
 */
package uk.gov.ixsavex.portal.annualreturn.service;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import uk.gov.common.handlers.DatabaseHandler;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;

/**
 * Reads and writes annual returns in the AR_AnnualReturn table.
 */
@Component(service = AnnualReturnLocalService.class)
public class AnnualReturnLocalService {
    // The update and the insert take their values in the same order, the id last.
    private static final String UPDATE = "UPDATE AR_AnnualReturn SET annualReturnCycle = ?, orgId = ?, "
            + "financialPeriodId = ?, userId = ?, createdAt = ?, updatedAt = ?, userEnteredData = ?, flowStack = ?, "
            + "lastPageUrl = ?, financialPeriodData = ? WHERE annualReturnId = ?";
    /**
     * The INSERT lists its columns in the UPDATE's order, so both share one eleven-value array.
     */
    private static final String INSERT = "INSERT INTO AR_AnnualReturn (annualReturnCycle, orgId, financialPeriodId, "
            + "userId, createdAt, updatedAt, userEnteredData, flowStack, lastPageUrl, financialPeriodData, "
            + "annualReturnId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Set by DS; every read and write of this class goes through it.
     */
    @Reference
    protected DatabaseHandler databaseHandler;

    /**
     * The return of the cycle, organisation and financial period, or null when there is none.
     */
    public AnnualReturn getByAnnualReturnCycleOrgIdAndFinancialPeriodId(String annualReturnCycle, long orgId,
                                                                         long financialPeriodId) {
        // Only the first matching row is mapped. UserEnteredDataService treats a null result as a
        // return with no answers.
        return databaseHandler.findFirst("SELECT * FROM AR_AnnualReturn WHERE annualReturnCycle = ? AND orgId = ? "
                + "AND financialPeriodId = ?", this::toAnnualReturn, annualReturnCycle, orgId, financialPeriodId);
    }

    /**
     * A new return with that id; nothing is stored until updateAnnualReturn.
     */
    public AnnualReturn createAnnualReturn(long annualReturnId) {
        AnnualReturn annualReturn = new AnnualReturn();
        annualReturn.setAnnualReturnId(annualReturnId);
        return annualReturn;
    }

    /**
     * Stores the return: updates its row, or inserts one when its id has none yet.
     */
    public AnnualReturn updateAnnualReturn(AnnualReturn annualReturn) {
        // The order follows both statements, with the id eleventh for the WHERE of UPDATE and the
        // last column of INSERT.
        Object[] values = {annualReturn.getAnnualReturnCycle(), annualReturn.getOrgId(),
                annualReturn.getFinancialPeriodId(), annualReturn.getUserId(), annualReturn.getCreatedAt(),
                annualReturn.getUpdatedAt(), annualReturn.getUserEnteredData(), annualReturn.getFlowStack(),
                annualReturn.getLastPageUrl(), annualReturn.getFinancialPeriodData(), annualReturn.getAnnualReturnId()};
        // For example, a return built by createAnnualReturn(7) has no row yet, so the UPDATE
        // changes 0 rows and the INSERT creates row 7. Later saves of 7 only update.
        if (databaseHandler.update(UPDATE, values) == 0) {
            databaseHandler.update(INSERT, values);
        }
        return annualReturn;
    }

    /**
     * Columns that are NULL come back as null strings or dates, and as 0 for the ids, following
     * JDBC getLong.
     */
    private AnnualReturn toAnnualReturn(ResultSet resultSet) throws SQLException {
        AnnualReturn annualReturn = createAnnualReturn(resultSet.getLong("annualReturnId"));
        annualReturn.setAnnualReturnCycle(resultSet.getString("annualReturnCycle"));
        annualReturn.setOrgId(resultSet.getLong("orgId"));
        annualReturn.setFinancialPeriodId(resultSet.getLong("financialPeriodId"));
        annualReturn.setUserId(resultSet.getLong("userId"));
        annualReturn.setCreatedAt(resultSet.getTimestamp("createdAt"));
        annualReturn.setUpdatedAt(resultSet.getTimestamp("updatedAt"));
        annualReturn.setUserEnteredData(resultSet.getString("userEnteredData"));
        annualReturn.setFlowStack(resultSet.getString("flowStack"));
        annualReturn.setLastPageUrl(resultSet.getString("lastPageUrl"));
        annualReturn.setFinancialPeriodData(resultSet.getString("financialPeriodData"));
        return annualReturn;
    }
}
