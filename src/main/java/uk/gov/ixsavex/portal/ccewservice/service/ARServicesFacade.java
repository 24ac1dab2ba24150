package uk.gov.ixsavex.portal.ccewservice.service;

public interface ARServicesFacade {

}
