package uk.gov.ixsavex.portal.common.model;

public class FileInfoEnvelope {
    public long getFileId() {
        throw new UnsupportedOperationException();
    }

    public String getFileName() {
        throw new UnsupportedOperationException();
    }
}
