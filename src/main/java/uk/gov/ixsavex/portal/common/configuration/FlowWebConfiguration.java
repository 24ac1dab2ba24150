/*
 * Upload settings: a folder name and the accepted file extensions.
 */
package uk.gov.ixsavex.portal.common.configuration;

public interface FlowWebConfiguration {
    String uploadFolderName();

    String[] uploadAcceptedFileExts();
}
