package uk.gov.ixsavex.portal.ccewservice.model.ucd;

public class ContactDetailsModel {

}
