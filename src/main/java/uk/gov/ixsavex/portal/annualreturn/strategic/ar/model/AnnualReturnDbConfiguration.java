package uk.gov.ixsavex.portal.annualreturn.strategic.ar.model;

public class AnnualReturnDbConfiguration {
    public String getFirstPageForFlow() {
        throw new UnsupportedOperationException();
    }

    public String getSubmitAccountsPage() {
        throw new UnsupportedOperationException();
    }

    public String getSubmitAccountsNoScrutinityPage() {
        throw new UnsupportedOperationException();
    }
}
