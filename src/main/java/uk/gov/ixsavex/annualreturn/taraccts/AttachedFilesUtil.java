package uk.gov.ixsavex.annualreturn.taraccts;

import java.io.File;
import java.util.Map;
import javax.portlet.PortletRequest;
import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;

public class AttachedFilesUtil {
    public static Map<String,FileInfoEnvelope> getAttachedFilesFromSession(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static void putFile(PortletRequest request, String value, FileInfoEnvelope fileInfoEnvelope) {
        throw new UnsupportedOperationException();
    }

    public static void putFiles(PortletRequest request, Map<String,FileInfoEnvelope> map) {
        throw new UnsupportedOperationException();
    }

    public static void removeFile(PortletRequest request, String value) {
        throw new UnsupportedOperationException();
    }

    public static void clearFilesMap(PortletRequest request) {
        throw new UnsupportedOperationException();
    }
}
