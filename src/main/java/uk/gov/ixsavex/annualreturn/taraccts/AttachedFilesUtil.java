package uk.gov.ixsavex.annualreturn.taraccts;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;

/**
 * The documents attached so far on the report-and-accounts page (upload field name -> stored
 * file), kept in the portlet session between the uploads and the continue.
 */
public class AttachedFilesUtil {

    private static final String ATTACHED_FILES = "attachedFiles";

    /**
     * The session's map itself, created empty on first use, so changes to it are kept.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, FileInfoEnvelope> getAttachedFilesFromSession(PortletRequest request) {
        PortletSession session = request.getPortletSession();
        Map<String, FileInfoEnvelope> attachedFiles = (Map<String, FileInfoEnvelope>) session.getAttribute(ATTACHED_FILES);
        if (attachedFiles == null) {
            attachedFiles = new LinkedHashMap<>();
            session.setAttribute(ATTACHED_FILES, attachedFiles);
        }
        return attachedFiles;
    }

    /**
     * A refused upload (no file) leaves the field's earlier file in place.
     */
    public static void putFile(PortletRequest request, String fieldName, FileInfoEnvelope file) {
        if (file != null) {
            getAttachedFilesFromSession(request).put(fieldName, file);
        }
    }

    public static void putFiles(PortletRequest request, Map<String, FileInfoEnvelope> files) {
        getAttachedFilesFromSession(request).putAll(files);
    }

    public static void removeFile(PortletRequest request, String fieldName) {
        getAttachedFilesFromSession(request).remove(fieldName);
    }

    public static void clearFilesMap(PortletRequest request) {
        getAttachedFilesFromSession(request).clear();
    }
}
