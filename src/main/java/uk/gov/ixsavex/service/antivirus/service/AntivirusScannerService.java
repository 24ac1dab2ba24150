package uk.gov.ixsavex.service.antivirus.service;

import java.io.File;
import java.io.IOException;

/**
 * The antivirus scanner every uploaded file goes through before it is stored.
 */
public interface AntivirusScannerService {

    /**
     * True when the file holds a virus.
     */
    boolean isInfected(File file) throws IOException;
}
