// Stand-in portal: stands in for the annual-return-2025 site's layouts - each page's friendly URL,
// the portlets placed on it (main portlet first) and their preferences - read from
// stubs/resources/standin/portal/site.json.
package uk.gov.ixsavex.standin.portal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of the site, by friendly URL; a page's plid is its place in the file.
 */
final class Site {

    static final String GROUP_URL = "/group/annual-return-2025/";

    /** A portlet on a page: its portlet id (with an {@code _INSTANCE_} suffix when instanceable) and preferences. */
    record Portlet(String portlet, Map<String, String> preferences) {
    }

    record Page(String url, long plid, List<Portlet> portlets) {
    }

    private final Map<String, Page> pages = new LinkedHashMap<>();

    Site() throws Exception {
        try (Reader reader = new InputStreamReader(Site.class.getResourceAsStream("/standin/portal/site.json"),
                StandardCharsets.UTF_8)) {
            Map<String, List<Portlet>> layouts = new Gson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, List<Portlet>>>() { }.getType());
            for (Map.Entry<String, List<Portlet>> layout : layouts.entrySet()) {
                List<Portlet> portlets = new ArrayList<>();
                for (Portlet portlet : layout.getValue()) {
                    portlets.add(new Portlet(portlet.portlet(),
                            portlet.preferences() == null ? Map.of() : portlet.preferences()));
                }
                pages.put(layout.getKey(), new Page(layout.getKey(), pages.size() + 1, portlets));
            }
        }
    }

    /** The page of a friendly URL, or of its last part ("charity-details"). */
    Page page(String page) {
        Page found = pages.get(page.startsWith("/") ? page : GROUP_URL + page);
        if (found == null) {
            throw new IllegalArgumentException("The site has no page " + page);
        }
        return found;
    }

    /** The portlet name of a portlet id: without its {@code _INSTANCE_} suffix. */
    static String portletName(String portletId) {
        int instance = portletId.indexOf("_INSTANCE_");
        return instance < 0 ? portletId : portletId.substring(0, instance);
    }
}
