/*
 * A plain bean for one row of AR_AnnualReturnCall. AnnualReturnCallLocalService maps rows into it
 * and writes all of its fields back. Cycle, organisation, financial period, call name and language
 * together form the key its finder looks up.
 */
package uk.gov.ixsavex.portal.annualreturn.model;

import java.util.Date;

/**
 * A cached backend answer (JSON) of one call, e.g. GEOGRAPHICAL_DATA, for a cycle, organisation,
 * financial period and language.
 */
public class AnnualReturnCall {
    /**
     * Primary key. updateAnnualReturnCall updates by it, or inserts a row with it when no row has
     * it yet.
     */
    private long annualReturnCallId;
    private String annualReturnCycle;
    private long orgId;
    private long financialPeriodId;
    private String callName;
    /**
     * Part of the lookup key, so the same call is cached once per language.
     */
    private String language;
    /**
     * The backend's JSON answer as text; the service stores and returns it unchanged.
     */
    private String answer;
    private Date createdAt;
    private Date updatedAt;

    public long getAnnualReturnCallId() {
        return annualReturnCallId;
    }

    public void setAnnualReturnCallId(long annualReturnCallId) {
        this.annualReturnCallId = annualReturnCallId;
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

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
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
}
