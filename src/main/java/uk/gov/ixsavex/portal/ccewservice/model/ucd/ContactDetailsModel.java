package uk.gov.ixsavex.portal.ccewservice.model.ucd;

import java.io.Serializable;

/**
 * Contact details of the charity held by UCD (cached in the HTTP session).
 */
public class ContactDetailsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contactName;
    private String email;
    private String telephone;
}
