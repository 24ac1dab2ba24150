package uk.gov.ixsavex.portal.common.model;

/**
 * A document uploaded into the portal's document library, kept (as JSON) in the answers of the
 * page it was uploaded on.
 */
public class FileInfoEnvelope {

    private long fileId;
    // "<prefix>-<original name>": the prefix keeps names apart in the shared upload folder
    private String fileName;

    public FileInfoEnvelope(long fileId, String fileName) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }
}
