// Stand-in portal: stands in for the portal-kernel statics the module calls into - PortalUtil
// (Portal), LanguageUtil (Language), FileUtil (File), PropsUtil (Props), CounterLocalServiceUtil
// (CounterLocalService), DLAppServiceUtil and InfrastructureUtil - and for the signed-in User and
// the UploadPortletRequest of a posted form.
package uk.gov.ixsavex.standin.portal;

import com.liferay.counter.kernel.model.Counter;
import com.liferay.counter.kernel.service.CounterLocalService;
import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLAppService;
import com.liferay.document.library.kernel.service.DLAppServiceUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.InfrastructureUtil;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Sets the statics and answers for the request being served: the stand-in portal serves one
 * request at a time and tells this which one it is.
 */
final class PortalKernel {

    /** What the portal knows of the request being served. */
    record Request(PortletRequest portletRequest, HttpServletRequest http, String portletId, long plid, String url,
                   Locale locale, User user, Map<String, Path> files) {
    }

    private final Path tempDir;

    private Request current;

    PortalKernel(PortalDatabase database, CounterLocalService counter, DLAppService documents, Path tempDir,
                 Properties configuration) throws Exception {
        this.tempDir = Files.createDirectories(tempDir);
        // Portal properties (portal.properties) are the configuration's "props." entries.
        PropsUtil.setProps(Proxies.of(Props.class, (method, args) -> {
            if (!method.getName().equals("get") && !method.getName().equals("contains")) {
                throw Proxies.unsupported(method);
            }
            // A get with a Filter argument reads the same plain key here and ignores the filter,
            // whereas Liferay's Props picks the filtered variant.
            String value = configuration.getProperty("props." + args[0]);
            return method.getName().equals("get") ? value : (Object) (value != null);
        }));
        new PortalUtil().setPortal(Proxies.of(Portal.class, this::portal));
        new LanguageUtil().setLanguage(Proxies.of(Language.class, this::language));
        new FileUtil().setFile(Proxies.of(com.liferay.portal.kernel.util.File.class, this::file));
        CounterLocalServiceUtil.setService(counter);
        DLAppServiceUtil.setService(documents);
        InfrastructureUtil.setDataSource(database.dataSource());
    }

    void serve(Request request) {
        current = request;
    }

    static CounterLocalService counter(PortalDatabase database) {
        return Proxies.of(CounterLocalService.class, (method, args) -> {
            if (!method.getName().equals("increment")) {
                throw Proxies.unsupported(method);
            }
            return database.increment(args.length > 0 ? (String) args[0] : Counter.class.getName(),
                    args.length > 1 ? (Integer) args[1] : 1);
        });
    }

    static User user(long userId, String firstName, String lastName, String emailAddress) {
        return Proxies.of(User.class, (method, args) -> {
            switch (method.getName()) {
                case "getUserId":
                    return userId;
                case "getFirstName":
                    return firstName;
                case "getLastName":
                    return lastName;
                case "getFullName":
                    // A user built with null names gives "null null" here, whereas Liferay builds
                    // the full name with its full-name generator.
                    return firstName + " " + lastName;
                case "getEmailAddress":
                    return emailAddress;
                default:
                    throw Proxies.unsupported(method);
            }
        });
    }

    private Object portal(Method method, Object[] args) {
        switch (method.getName()) {
            case "getHttpServletRequest":
                return current.http();
            case "getOriginalServletRequest":
                // Returns the request it is given as is, whereas Liferay's Portal unwraps servlet
                // request wrappers down to the original request.
                return args[0];
            case "getPortletId":
                return current.portletId();
            case "getPortletNamespace":
                return "_" + args[0] + "_";
            case "getCurrentURL":
                return current.url();
            case "getLocale":
                return current.locale();
            case "getUser":
                return current.user();
            case "getUserId":
                return current.user() == null ? 0L : current.user().getUserId();
            case "getUploadPortletRequest":
                return Proxies.of(UploadPortletRequest.class, this::upload);
            case "getLiferayPortletRequest":
                return Proxies.of(LiferayPortletRequest.class, (m, a) -> {
                    switch (m.getName()) {
                        case "getPortletName":
                            return Site.portletName(current.portletId());
                        case "getPlid":
                            return current.plid();
                        default:
                            return Proxies.delegate(current.portletRequest(), m, a);
                    }
                });
            default:
                throw Proxies.unsupported(method);
        }
    }

    /** A posted form: the files of the journey's {@code field=@path}, the rest from the servlet request. */
    private Object upload(Method method, Object[] args) throws Throwable {
        Path file = args.length > 0 && args[0] instanceof String ? current.files().get(args[0]) : null;
        switch (method.getName()) {
            case "getPortletRequest":
                return current.portletRequest();
            case "getFile":
                // Each call makes a new temporary copy, so two calls give two different files,
                // whereas Liferay's upload request hands back the same stored temporary file.
                return file == null ? null : copy(file).toFile();
            case "getFileAsStream":
                return file == null ? null : Files.newInputStream(copy(file));
            case "getFileName":
            case "getFullFileName":
                return file == null ? null : file.getFileName().toString();
            case "getSize":
                return file == null ? 0L : Files.size(file);
            case "getContentType":
                return file == null ? null : URLConnection.guessContentTypeFromName(file.getFileName().toString());
            case "isFormField":
                return file == null;
            case "cleanUp":
                // Does nothing here, whereas Liferay's upload request deletes its temporary upload
                // files on clean-up, so the copies made above stay in the temporary folder.
                return null;
            default:
                return Proxies.delegate(current.http(), method, args);
        }
    }

    /** The portal hands the module a temporary copy of an upload, which the module may delete. */
    private Path copy(Path file) throws Exception {
        Path copy = Files.createTempFile(tempDir, "upload", "-" + file.getFileName());
        return Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Keys of the module's content/Language.properties; a missing key gives the key. */
    private Object language(Method method, Object[] args) {
        if (!method.getName().equals("get")) {
            throw Proxies.unsupported(method);
        }
        Locale locale = Arrays.stream(args).filter(Locale.class::isInstance).map(Locale.class::cast)
                .findFirst().orElse(current.locale());
        String key = Arrays.stream(args).filter(String.class::isInstance).map(String.class::cast).findFirst().orElseThrow();
        try {
            // Only the module's own content.Language bundle is read, so keys that Liferay's
            // Language finds in the portal's shared language files come back here as the key
            // itself.
            ResourceBundle bundle = ResourceBundle.getBundle("content.Language", locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            return bundle.containsKey(key) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private Object file(Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            case "createTempFile":
                // Like the portal: a new path in the temporary folder, not yet created.
                String prefix = args.length > 1 ? args[0] + "-" : "";
                String extension = args.length > 0 ? "." + args[args.length - 1] : "";
                return tempDir.resolve(prefix + System.nanoTime() + extension).toFile();
            case "delete":
                return Files.deleteIfExists(args[0] instanceof File ? ((File) args[0]).toPath() : Path.of((String) args[0]));
            default:
                throw Proxies.unsupported(method);
        }
    }
}
