package uk.gov.ixsavex.portal.ccewservice.model.ucd;

public class UserModel {
    public String getOrgId() {
        throw new UnsupportedOperationException();
    }
}
