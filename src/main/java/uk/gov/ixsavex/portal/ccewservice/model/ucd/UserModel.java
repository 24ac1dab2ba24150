package uk.gov.ixsavex.portal.ccewservice.model.ucd;

import java.io.Serializable;

/**
 * The signed-in UCD user (HTTP session "UCD_USER").
 */
public class UserModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgId;

    public String getOrgId() {
        return orgId;
    }
}
