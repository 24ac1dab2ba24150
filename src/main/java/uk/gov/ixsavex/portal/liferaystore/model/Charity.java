package uk.gov.ixsavex.portal.liferaystore.model;

/**
 * A charity known to the portal, with the organisation id it has at the charity-details service.
 */
public class Charity {
    private final Long organizationId;

    public Charity(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }
}
