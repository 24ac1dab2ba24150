package uk.gov.ixsavex.portal.ccewservice.service;

import java.io.File;
import java.io.IOException;

public interface AnnualReturnAzureService {
    void uploadAR(File file, String value) throws IOException;
}
