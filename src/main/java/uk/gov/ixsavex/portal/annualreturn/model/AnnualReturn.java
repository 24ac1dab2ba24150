/*
 * A plain mutable bean for one row of AR_AnnualReturn. AnnualReturnLocalService fills it from a
 * result set and writes every field back in its update or insert. UserEnteredDataService replaces
 * userEnteredData with the JSON of a UserEnteredData, saves the row and puts this object into the
 * HTTP session.
 */
package uk.gov.ixsavex.portal.annualreturn.model;

import java.util.Date;

/**
 * The stored annual return of one organisation for one cycle and financial period: the answers
 * (JSON), the back-button stack (JSON), the page to resume at and the financial period's data.
 */
public class AnnualReturn {
    /**
     * Primary key. updateAnnualReturn binds it to the WHERE of its UPDATE, and inserts a new row
     * with it when that UPDATE changes no row.
     */
    private long annualReturnId;
    /**
     * Together with orgId and financialPeriodId, this forms the lookup key of
     * getByAnnualReturnCycleOrgIdAndFinancialPeriodId. UserEnteredDataService passes the cycle
     * held in ArCycleThreadLocal.
     */
    private String annualReturnCycle;
    private long orgId;
    private long financialPeriodId;
    private long userId;
    /**
     * Loaded rows hold the value from ResultSet.getTimestamp. The services shown never fill either
     * date, so whoever builds the row must set both before storing it.
     */
    private Date createdAt;
    private Date updatedAt;
    /**
     * JSON of question-set name to (field to value). A null or blank value parses as no answers.
     */
    private String userEnteredData;
    private String flowStack;
    private String lastPageUrl;
    private String financialPeriodData;

    public long getAnnualReturnId() {
        return annualReturnId;
    }

    public void setAnnualReturnId(long annualReturnId) {
        this.annualReturnId = annualReturnId;
    }

    public String getAnnualReturnCycle() {
        return annualReturnCycle;
    }

    public void setAnnualReturnCycle(String annualReturnCycle) {
        this.annualReturnCycle = annualReturnCycle;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getFinancialPeriodId() {
        return financialPeriodId;
    }

    public void setFinancialPeriodId(long financialPeriodId) {
        this.financialPeriodId = financialPeriodId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUserEnteredData() {
        return userEnteredData;
    }

    public void setUserEnteredData(String userEnteredData) {
        this.userEnteredData = userEnteredData;
    }

    public String getFlowStack() {
        return flowStack;
    }

    public void setFlowStack(String flowStack) {
        this.flowStack = flowStack;
    }

    public String getLastPageUrl() {
        return lastPageUrl;
    }

    public void setLastPageUrl(String lastPageUrl) {
        this.lastPageUrl = lastPageUrl;
    }

    public String getFinancialPeriodData() {
        return financialPeriodData;
    }

    public void setFinancialPeriodData(String financialPeriodData) {
        this.financialPeriodData = financialPeriodData;
    }
}
