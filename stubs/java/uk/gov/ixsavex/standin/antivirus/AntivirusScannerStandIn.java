// Stand-in for the antivirus scanner: reports a file as infected when it holds the EICAR
// antivirus test signature, as real scanners do.
package uk.gov.ixsavex.standin.antivirus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import uk.gov.ixsavex.service.antivirus.service.AntivirusScannerService;

/**
 * Scans the whole file for the signature.
 */
public class AntivirusScannerStandIn implements AntivirusScannerService {

    private static final String EICAR_SIGNATURE = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Override
    public boolean isInfected(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains(EICAR_SIGNATURE);
    }
}
