package uk.gov.ixsavex.portal.ccewservice.service;

import java.io.File;
import java.io.IOException;

/**
 * The cloud storage that keeps the PDF of each submitted annual return.
 */
public interface AnnualReturnAzureService {

    /**
     * Stores the file under the given name.
     */
    void uploadAR(File file, String fileName) throws IOException;
}
