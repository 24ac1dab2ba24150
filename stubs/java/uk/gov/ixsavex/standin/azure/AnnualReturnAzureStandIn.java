// Stand-in for the cloud storage of the annual return PDFs: keeps a copy of each uploaded file in an
// output folder, the system property standin.azure.dir (default target/standin-azure).
package uk.gov.ixsavex.standin.azure;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import uk.gov.ixsavex.portal.ccewservice.service.AnnualReturnAzureService;

/**
 * An upload under a name already stored replaces it, as a blob of that name would be.
 */
public class AnnualReturnAzureStandIn implements AnnualReturnAzureService {

    @Override
    public void uploadAR(File file, String fileName) throws IOException {
        Path folder = Files.createDirectories(Path.of(System.getProperty("standin.azure.dir", "target/standin-azure")));
        Files.copy(file.toPath(), folder.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
    }
}
