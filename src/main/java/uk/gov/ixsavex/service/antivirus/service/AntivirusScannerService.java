package uk.gov.ixsavex.service.antivirus.service;

public interface AntivirusScannerService {

}
