/*
 * Maps each question set to the lower-case name that pages and stored answers use. fromQsetName
 * turns a name back into its set by scanning every constant in declaration order, and falls back
 * to UNKNOWN. getQsetKey derives the message key prefix from the same name, so renaming a set
 * changes both its stored answers and its message keys.
 */
package uk.gov.ixsavex.portal.annualreturn.constants;

import com.liferay.portal.kernel.util.Validator;

/**
 * The question sets of the annual return, one a page (or a step of a page). A page names its set
 * in the portlet preference "questionSet" with the set's name, and the answers of the set are
 * stored under that name.
 */
public enum QuestionSet {
    /**
     * Each name must be unique, because fromQsetName returns the first constant whose name
     * matches.
     */
    ACCOUNT_TYPE("account_type"),
    ADDITIONAL_INFORMATION("additional_information"),
    AR23_SPENDING_OVERSEAS_2("ar23_spending_overseas_2"),
    AR23_SPENDING_OVERSEAS_3("ar23_spending_overseas_3"),
    AR_CONFIRMATION("ar_confirmation"),
    ASSETS_LIABILITIES_ASSETS("assets_liabilities_assets"),
    ASSETS_LIABILITIES_FUNDS("assets_liabilities_funds"),
    ASSETS_LIABILITIES_LIABILITIES("assets_liabilities_liabilities"),
    CHARITYDETAIL("charitydetail"),
    CHARITY_CONTACT_DETAILS("charity_contact_details"),
    CHARITY_HQ_ADDRESS("charity_hq_address"),
    CHARITY_HQ_ADDRESS_CSV("charity_hq_address_csv"),
    CHARITY_HQ_DETAILS("charity_hq_details"),
    CHARITY_PUBLIC_ADDRESS("charity_public_address"),
    CHARITY_PUBLIC_ADDRESS_CSV("charity_public_address_csv"),
    CHECK_AND_SUBMIT("check_and_submit"),
    DECLARATION("declaration"),
    DELIVERY_FROM_OUTSIDE_UK_1("delivery_from_outside_uk_1"),
    DELIVERY_FROM_OUTSIDE_UK_2("delivery_from_outside_uk_2"),
    DONATIONS_CORPORATE("donations_corporate"),
    DONATIONS_INDIVIDUAL("donations_individual"),
    DONATIONS_RELATED_PARTY("donations_related_party"),
    EMPLOYEES_PAYROLL("employees_payroll"),
    EMPLOYEES_TOTAL("employees_total"),
    EMPLOYMENT_TYPE("employment_type"),
    EXTERNAL_RISK_IMPACT("external_risk_impact"),
    FUNDING_OVERSEAS_1("funding_overseas_1"),
    FUNDING_OVERSEAS_2("funding_overseas_2"),
    GOVERNANCE("governance"),
    GRANT_MAKING("grant_making"),
    GRANT_MAKING_RECIPIENTS("grant_making_recipients"),
    GRANT_MAKING_RELATED_PARTIES("grant_making_related_parties"),
    INCOMEFROMGOV("incomefromgov"),
    INCOMEFROMGOVGRANTS("incomefromgovgrants"),
    INCOME_BREAKDOWN("income_breakdown"),
    INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL("income_from_government_contracts_total"),
    INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE("income_from_government_contracts_value"),
    INCOME_FROM_GOVERNMENT_GRANTS_TOTAL("income_from_government_grants_total"),
    INCOME_FROM_GOVERNMENT_GRANTS_VALUE("income_from_government_grants_value"),
    INCOME_OVERSEAS_RECEIVED_METHOD("income_overseas_received_method"),
    INCOME_SPENDING("income_spending"),
    PROPERTY("property"),
    RESOURCES_EXPENDITURES("resources_expenditures"),
    RESOURCES_INCOME_ENDOWMENTS("resources_income_endowments"),
    RESOURCES_OTHER("resources_other"),
    SAFEGUARDING("safeguarding"),
    SEND_TAR_ACCTS("send_tar_accts"),
    SERIOUS_INCIDENT("serious_incident"),
    SPENDINGS_OVERSEAS_1("spendings_overseas_1"),
    STAFF_SALARIES("staff_salaries"),
    STRUCTURE_MEMBERS_ENTITLED_TO_VOTE("structure_members_entitled_to_vote"),
    STRUCTURE_WIDER_GROUP("structure_wider_group"),
    SUBSIDIARIES("subsidiaries"),
    TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS("trustee_payments_questions_ar23_onwards"),
    UPLOAD_TAR_ACCTS("upload_tar_accts"),
    VOLUNTEERS("volunteers"),
    /**
     * UNKNOWN is the fallback of fromQsetName. Its own name "unknown" also resolves to it, so a
     * stored "unknown" cannot be told apart from an unmatched name.
     */
    UNKNOWN("unknown");

    private final String qsetName;

    QuestionSet(String qsetName) {
        this.qsetName = qsetName;
    }

    /**
     * The set whose name is given, or UNKNOWN for a blank or unknown name.
     */
    public static QuestionSet fromQsetName(String qsetName) {
        // A null or blank name skips the scan and goes straight to UNKNOWN.
        if (Validator.isNotNull(qsetName)) {
            // values() is scanned linearly, so the lookup costs one comparison per set, up to the
            // full list.
            for (QuestionSet questionSet : values()) {
                // The match is exact and case-sensitive: "Income_Spending" or " income_spending"
                // gives UNKNOWN, while "income_spending" gives INCOME_SPENDING.
                if (questionSet.qsetName.equals(qsetName)) {
                    return questionSet;
                }
            }
        }
        return UNKNOWN;
    }

    public String getQsetName() {
        return qsetName;
    }

    /**
     * The message key prefix of the set, e.g. "income.spending" for INCOME_SPENDING.
     */
    public String getQsetKey() {
        // Every underscore is replaced, digits included: "ar23_spending_overseas_2" becomes
        // "ar23.spending.overseas.2" and "charity_hq_address_csv" becomes
        // "charity.hq.address.csv".
        return qsetName.replace('_', '.');
    }
}
