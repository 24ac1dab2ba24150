package uk.gov.ixsavex.portal.liferaystore.model;

public class Charity {
    public Long getOrganizationId() {
        throw new UnsupportedOperationException();
    }
}
