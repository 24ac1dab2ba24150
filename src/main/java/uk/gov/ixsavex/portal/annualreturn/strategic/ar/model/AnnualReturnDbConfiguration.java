package uk.gov.ixsavex.portal.annualreturn.strategic.ar.model;

/**
 * The flow pages of one annual-return cycle: where a new return starts and the two pages of the
 * accounts-only route.
 */
public class AnnualReturnDbConfiguration {
    private final String firstPageForFlow;
    private final String submitAccountsPage;
    private final String submitAccountsNoScrutinityPage;

    public AnnualReturnDbConfiguration(String firstPageForFlow, String submitAccountsPage,
                                       String submitAccountsNoScrutinityPage) {
        this.firstPageForFlow = firstPageForFlow;
        this.submitAccountsPage = submitAccountsPage;
        this.submitAccountsNoScrutinityPage = submitAccountsNoScrutinityPage;
    }

    public String getFirstPageForFlow() {
        return firstPageForFlow;
    }

    public String getSubmitAccountsPage() {
        return submitAccountsPage;
    }

    public String getSubmitAccountsNoScrutinityPage() {
        return submitAccountsNoScrutinityPage;
    }
}
