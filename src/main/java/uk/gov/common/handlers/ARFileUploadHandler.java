package uk.gov.common.handlers;

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.exception.NoSuchFolderException;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.PortalUtil;

import java.io.File;
import java.io.IOException;

import javax.portlet.ActionRequest;

import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.service.antivirus.service.AntivirusScannerService;

/**
 * Stores a posted file in the site's document library, in the named upload folder, once the
 * antivirus scanner has passed it.
 */
public class ARFileUploadHandler {

    private static final Log LOGGER = LogFactoryUtil.getLog(ARFileUploadHandler.class);

    private final AntivirusScannerService antivirusScannerService;

    public ARFileUploadHandler(AntivirusScannerService antivirusScannerService) {
        this.antivirusScannerService = antivirusScannerService;
    }

    /**
     * Stores the file of the form field in folder folderName under parentFolderId (created when
     * missing). An infected file is not stored: the field gets the error "upload.file.infected"
     * and null is returned.
     */
    public FileInfoEnvelope createNewFileUpload(ActionRequest request, String fieldName, long parentFolderId,
                                                String folderName) throws IOException, PortalException {
        UploadPortletRequest uploadRequest = PortalUtil.getUploadPortletRequest(request);
        File file = uploadRequest.getFile(fieldName);
        if (antivirusScannerService.isInfected(file)) {
            LOGGER.warn("Infected upload refused: " + uploadRequest.getFileName(fieldName));
            SessionErrors.add(request, fieldName, "upload.file.infected");
            return null;
        }
        long repositoryId = PortletUtil.getThemeDisplay(request).getScopeGroupId();
        ServiceContext serviceContext = new ServiceContext();
        Folder folder;
        try {
            folder = DLAppServiceUtil.getFolder(repositoryId, parentFolderId, folderName);
        } catch (NoSuchFolderException e) {
            folder = DLAppServiceUtil.addFolder(null, repositoryId, parentFolderId, folderName, "", serviceContext);
        }
        // The prefix keeps the names of different charities' uploads apart in the shared folder.
        String fileName = CounterLocalServiceUtil.increment(FileInfoEnvelope.class.getName()) + "-"
                + uploadRequest.getFileName(fieldName);
        FileEntry fileEntry = DLAppServiceUtil.addFileEntry(repositoryId, folder.getFolderId(), fileName,
                uploadRequest.getContentType(fieldName), fileName, "", "", file, serviceContext);
        return new FileInfoEnvelope(fileEntry.getFileEntryId(), fileName);
    }
}
