package uk.gov.common.handlers;

import com.liferay.portal.kernel.exception.PortalException;
import java.io.IOException;
import javax.portlet.ActionRequest;
import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;
import uk.gov.ixsavex.service.antivirus.service.AntivirusScannerService;

public class ARFileUploadHandler {
    public ARFileUploadHandler(AntivirusScannerService antivirusScannerService) {
    }

    public FileInfoEnvelope createNewFileUpload(ActionRequest request, String value, long id, String value2) throws IOException, PortalException {
        throw new UnsupportedOperationException();
    }
}
