// Stand-in portal: stands in for the portal's document library (DLAppService / DLAppServiceUtil,
// FileEntry, Folder), keeping folders and files under a directory of the stand-in's data folder.
package uk.gov.ixsavex.standin.portal;

import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.exception.NoSuchFolderException;
import com.liferay.document.library.kernel.service.DLAppService;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Folders are directories {@code <folderId>-<name>} (nested as in the library, folder 0 is the
 * root), file entries are files {@code <fileEntryId>-<fileName>} in their folder's directory; ids
 * come from the portal's counter. The DLAppService members are told apart by name, whatever the
 * overload: the first two {@code long} parameters are (repository or group, folder), the strings
 * after them start with the file or folder name, the content is the File, byte[] or InputStream.
 */
final class DocumentLibrary {

    private final Path root;

    private final PortalDatabase database;

    DocumentLibrary(Path root, PortalDatabase database) throws IOException {
        this.root = Files.createDirectories(root);
        this.database = database;
    }

    DLAppService service() {
        return Proxies.of(DLAppService.class, this::answer);
    }

    /**
     * No permission check is made here, whereas DLAppService checks the current user's
     * permissions.
     */
    private Object answer(Method method, Object[] args) throws Exception {
        List<Long> longs = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        Object content = null;
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == long.class && longs.size() < 2 && content == null) {
                longs.add((Long) args[i]);
            } else if (types[i] == String.class && !longs.isEmpty()) {
                strings.add((String) args[i]);
            } else if (content == null && (args[i] instanceof File || args[i] instanceof byte[]
                    || args[i] instanceof InputStream)) {
                content = args[i];
            }
        }
        long folderId = longs.size() > 1 ? longs.get(1) : 0;
        switch (method.getName()) {
            // A folder whose name already exists in the parent is created again under a new id,
            // where the library throws DuplicateFolderNameException.
            case "addFolder":
                return folder(Files.createDirectories(folderPath(folderId).resolve(
                        database.increment(Folder.class.getName(), 1) + "-" + strings.get(0))));
            case "getFolder":
                return folder(strings.isEmpty() ? folderPath(longs.get(0)) : find(folderPath(folderId), strings.get(0), true)
                        .orElseThrow(() -> new NoSuchFolderException("No folder " + strings.get(0))));
            // A file whose name already exists in the folder gets a second entry with a new id,
            // where the library throws DuplicateFileEntryException.
            case "addFileEntry":
                // The source file name, or the title when it is blank.
                return addFileEntry(folderId, strings.get(0) == null || strings.get(0).isBlank() ? strings.get(2) : strings.get(0), content);
            case "getFileEntry":
                return fileEntry(strings.isEmpty() ? byId(longs.get(0), false) : find(folderPath(folderId), strings.get(0), false)
                        .orElseThrow(() -> new NoSuchFileEntryException("No file entry " + strings.get(0))));
            case "deleteFileEntry":
                Files.delete(byId(longs.get(0), false));
                return null;
            default:
                throw Proxies.unsupported(method);
        }
    }

    private FileEntry addFileEntry(long folderId, String fileName, Object content) throws Exception {
        Path file = folderPath(folderId).resolve(database.increment(FileEntry.class.getName(), 1) + "-" + fileName);
        if (content instanceof byte[]) {
            Files.write(file, (byte[]) content);
        } else {
            try (InputStream in = content instanceof File ? Files.newInputStream(((File) content).toPath()) : (InputStream) content) {
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return fileEntry(file);
    }

    private Path folderPath(long folderId) throws IOException, NoSuchFolderException {
        if (folderId == 0) {
            return root;
        }
        try {
            return byId(folderId, true);
        } catch (NoSuchFileEntryException e) {
            throw new NoSuchFolderException("No folder " + folderId);
        }
    }

    private Path byId(long id, boolean directory) throws IOException, NoSuchFileEntryException {
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.filter(p -> p.getFileName().toString().startsWith(id + "-") && Files.isDirectory(p) == directory)
                    .findFirst().orElseThrow(() -> new NoSuchFileEntryException("No file entry " + id));
        }
    }

    private static Optional<Path> find(Path folder, String name, boolean directory) throws IOException {
        try (Stream<Path> paths = Files.list(folder)) {
            return paths.filter(p -> name(p).equals(name) && Files.isDirectory(p) == directory).findFirst();
        }
    }

    private static long id(Path path) {
        String fileName = path.getFileName().toString();
        return Long.parseLong(fileName.substring(0, fileName.indexOf('-')));
    }

    private static String name(Path path) {
        String fileName = path.getFileName().toString();
        return fileName.substring(fileName.indexOf('-') + 1);
    }

    private long parentId(Path path) {
        Path parent = path.getParent();
        return parent.equals(root) ? 0 : id(parent);
    }

    private Folder folder(Path dir) {
        return Proxies.of(Folder.class, (method, args) -> {
            switch (method.getName()) {
                case "getFolderId":
                    return dir.equals(root) ? 0L : id(dir);
                case "getName":
                    return name(dir);
                case "getParentFolderId":
                    return parentId(dir);
                default:
                    throw Proxies.unsupported(method);
            }
        });
    }

    private FileEntry fileEntry(Path file) {
        return Proxies.of(FileEntry.class, (method, args) -> {
            switch (method.getName()) {
                case "getFileEntryId":
                    return id(file);
                case "getFileName":
                // The title is always the file name here, whereas the library keeps the title
                // given on upload.
                case "getTitle":
                    return name(file);
                case "getFolderId":
                    return parentId(file);
                case "getSize":
                    return Files.size(file);
                case "getMimeType":
                    // Guessed from the name on each call, so an unknown extension gives null
                    // rather than the MIME type the library stored.
                    return URLConnection.guessContentTypeFromName(name(file));
                case "getExtension":
                    return name(file).substring(name(file).lastIndexOf('.') + 1);
                case "getContentStream":
                    return Files.newInputStream(file);
                default:
                    throw Proxies.unsupported(method);
            }
        });
    }
}
