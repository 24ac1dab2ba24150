// Stand-in portal: stands in for the Liferay portal that hosts the AR25 module - it deploys the
// module (DS wiring, SQL), serves the annual-return-2025 pages to one browser session as the
// portal's portlets would, and does what the portal's sign-in and dashboard put in the session.
package uk.gov.ixsavex.standin.portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liferay.counter.kernel.service.CounterLocalService;
import com.liferay.document.library.kernel.service.DLAppService;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletPreferences;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletSession;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.portlet.ActionRequest;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpSession;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import uk.gov.common.handlers.QuestionsAnswersFacade;
import uk.gov.common.handlers.QuestionsAnswersHandler;
import uk.gov.ixsavex.ar25.AR25Constants;
import uk.gov.ixsavex.ar25.AR25QuestionsAnswersHandler;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.portal.ccewservice.service.ARServicesFacade;
import uk.gov.ixsavex.portal.ccewservice.service.AnnualReturnAzureService;
import uk.gov.ixsavex.portal.ccewservice.service.CharityService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.service.antivirus.service.AntivirusScannerService;

/**
 * The Java API of the stand-in portal, for the journey runner and for tests. Its data (H2 file
 * database {@code portal}, document library {@code documents}, temporary files {@code tmp}) lives
 * in the data folder given to {@link #start}. The portal-kernel statics are global: one portal is
 * served at a time in a JVM, the one started last.
 */
public final class StandInPortal {

    private static final String THEME_DISPLAY = "LIFERAY_SHARED_THEME_DISPLAY";

    private static final String BACK_BUTTON = "uk_gov_ixsavex_portlet_backbutton_BackButtonPortlet";

    private final Path dataDir;

    private final Properties configuration = new Properties();

    private final MockHttpSession browser = new MockHttpSession();

    private final Map<String, MockPortletSession> portletSessions = new HashMap<>();

    private final Map<String, Map<String, String[]>> renderParameters = new HashMap<>();

    private final User guest = PortalKernel.user(0, null, null, null);

    private Locale locale = new Locale("en", "GB");

    private JsonObject record;

    private User user;

    private Site site;

    private PortalDatabase database;

    private PortalKernel kernel;

    private Components components;

    private StandInPortal(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the portal on a data folder: statics, database (module SQL on first start), components. */
    public static StandInPortal start(Path dataDir) throws Exception {
        StandInPortal portal = new StandInPortal(dataDir);
        portal.boot();
        return portal;
    }

    /** A fresh portal on the same database file; the browser session stays. */
    public void restart() throws Exception {
        database.shutdown();
        renderParameters.clear();
        boot();
    }

    public void stop() throws Exception {
        database.shutdown();
    }

    /** What the portal's sign-in puts in the session for the user of a UCD record (ucd/<orgId>.json). */
    public void signIn(String orgId) throws Exception {
        try (InputStream in = resource("/ucd/" + orgId + ".json")) {
            record = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Gson gson = new Gson();
        JsonObject ucdUser = record.getAsJsonObject("user");
        long charityId = record.get("charityId").getAsLong();
        browser.setAttribute("UCD_USER", gson.fromJson(ucdUser, UserModel.class));
        browser.setAttribute("CHARITY_CATEGORY", gson.fromJson(record.get("category"), CharityCategory.class));
        browser.setAttribute("LIFERAY_SHARED_CURRENT_CHARITY_ID", charityId);
        database.addCharity(charityId, Long.parseLong(orgId));
        // The portal user's name and e-mail: those of the record's user, else of the UCD contact.
        JsonObject contact = record.has("contactDetails") ? record.getAsJsonObject("contactDetails") : new JsonObject();
        String name = text(contact, "contactName");
        String[] contactName = name == null ? new String[] {null} : name.split(" ", 2);
        String firstName = text(ucdUser, "firstName");
        String lastName = text(ucdUser, "lastName");
        String email = text(ucdUser, "emailAddress");
        user = PortalKernel.user(ucdUser.has("userId") ? ucdUser.get("userId").getAsLong() : Long.parseLong(orgId),
                firstName != null ? firstName : contactName[0],
                lastName != null ? lastName : contactName.length > 1 ? contactName[1] : null,
                email != null ? email : text(contact, "email"));
    }

    /** What the dashboard puts in the session when the user picks a financial period and an action. */
    public void dashboard(String financialPeriodId, String action) {
        if (record == null) {
            throw new IllegalStateException("Sign in before the dashboard");
        }
        JsonElement period = null;
        for (JsonElement each : record.getAsJsonArray("financialPeriods")) {
            if (each.getAsJsonObject().get("charityFinancialPeriodId").getAsString().equals(financialPeriodId)) {
                period = each;
            }
        }
        if (period == null) {
            throw new IllegalArgumentException("The UCD record has no financial period " + financialPeriodId);
        }
        browser.setAttribute("FINANCIAL_PERIOD_ID", financialPeriodId);
        browser.setAttribute("FINANCIAL_PERIOD_ACTION", action);
        browser.setAttribute("FINANCIAL_PERIOD_INCOME", text(period.getAsJsonObject(), "income"));
    }

    /** The language of the following requests, e.g. cy_GB. */
    public void locale(String languageId) {
        String[] parts = languageId.split("_");
        locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    /** Renders every portlet of a page (main portlet first) with parameters "name=value". */
    public PageResult render(String page, String... params) throws Exception {
        Site.Page layout = site.page(page);
        Map<String, List<String>> parameters = new LinkedHashMap<>();
        parse(params, parameters, null);
        PageResult merged = null;
        try {
            for (Site.Portlet portlet : layout.portlets()) {
                Map<String, List<String>> portletParameters = new LinkedHashMap<>();
                // Render parameters that an action set reach only the next render of that portlet
                // and are then dropped, whereas the portal keeps them on later renders until
                // another action or render URL replaces them.
                Map<String, String[]> carried = renderParameters.remove(layout.plid() + portlet.portlet());
                if (carried != null) {
                    carried.forEach((name, values) -> portletParameters.put(name, List.of(values)));
                }
                // Every parameter given for the page goes to each portlet on it without a
                // namespace, whereas the portal delivers a parameter only to the portlet whose
                // namespace prefixes its name.
                portletParameters.putAll(parameters);
                PageResult result = serve(layout, portlet, portletParameters, Map.of(), false);
                merged = merged == null ? result : merge(merged, result);
            }
        } finally {
            clearErrors();
        }
        return merged;
    }

    /** Posts a page's main portlet: parameters "name=value" (repeat a name for several values), files "field=@path". */
    public PageResult action(String page, String... params) throws Exception {
        Map<String, List<String>> parameters = new LinkedHashMap<>();
        Map<String, Path> files = new LinkedHashMap<>();
        parse(params, parameters, files);
        return action(page, parameters, files);
    }

    public PageResult action(String page, Map<String, List<String>> params, Map<String, Path> files) throws Exception {
        Site.Page layout = site.page(page);
        clearErrors();
        return serve(layout, layout.portlets().get(0), params, files, true);
    }

    /** Posts the page's back-button portlet. */
    public PageResult back(String page) throws Exception {
        Site.Page layout = site.page(page);
        Site.Portlet backButton = layout.portlets().stream().filter(p -> Site.portletName(p.portlet()).equals(BACK_BUTTON))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("The page " + page + " has no back button"));
        clearErrors();
        return serve(layout, backButton, Map.of(), Map.of(), true);
    }

    /** The userEnteredData JSON of the return of the session's ORGANIZATION_ID and FINANCIAL_PERIOD, or null. */
    public String storedAnswers() throws Exception {
        Object orgId = browser.getAttribute("ORGANIZATION_ID");
        Object financialPeriod = browser.getAttribute("FINANCIAL_PERIOD");
        return orgId == null || financialPeriod == null ? null : database.storedAnswers(AR25Constants.AR25_IDENTIFIER,
                ((Number) orgId).longValue(), ((Number) financialPeriod).longValue());
    }

    public HttpSession session() {
        return browser;
    }

    /** A service of the portal's registry: a module component, a stand-in service or a portal service. */
    public <T> T service(Class<T> type) {
        return components.get(type);
    }

    private void boot() throws Exception {
        try (InputStream in = resource("/standin/portal/configuration.properties")) {
            configuration.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        site = new Site();
        database = new PortalDatabase(dataDir.resolve("portal"), configuration.getProperty("portal.charityTable"),
                configuration.getProperty("portal.annualReturnTable"));
        CounterLocalService counter = PortalKernel.counter(database);
        DLAppService documents = new DocumentLibrary(dataDir.resolve("documents"), database).service();
        kernel = new PortalKernel(database, counter, documents, dataDir.resolve("tmp"), configuration);
        components = new Components();
        components.register(CounterLocalService.class.getName(), counter);
        components.register(DLAppService.class.getName(), documents);
        Path moduleClasses = classFolder(AR25QuestionsAnswersHandler.class);
        Path standInClasses = classFolder(StandInPortal.class);
        components.scan(moduleClasses, "uk/gov");
        components.scan(standInClasses, "uk/gov/ixsavex/standin");
        components.registerImplementations(standInClasses, "uk/gov/ixsavex/standin", UCDServicesFacade.class,
                CharityService.class, ARServicesFacade.class, AnnualReturnAzureService.class, AntivirusScannerService.class);
        components.activateAll(configuration);
    }

    private PageResult serve(Site.Page page, Site.Portlet portlet, Map<String, List<String>> params,
                             Map<String, Path> files, boolean action) throws Exception {
        MockPortletRequest request = action ? new MockActionRequest() : new MockRenderRequest();
        MockPortletPreferences preferences = new MockPortletPreferences();
        for (Map.Entry<String, String> preference : portlet.preferences().entrySet()) {
            preferences.setValue(preference.getKey(), preference.getValue());
        }
        request.setPreferences(preferences);
        request.setSession(portletSessions.computeIfAbsent(page.plid() + portlet.portlet(), key -> new MockPortletSession()));
        Map<String, String[]> parameters = new LinkedHashMap<>();
        params.forEach((name, values) -> parameters.put(name, values.toArray(new String[0])));
        request.setParameters(parameters);
        request.addPreferredLocale(locale);
        request.setWindowID(portlet.portlet());
        // A form is posted in the body; a render's parameters are the query of the page's URL.
        String query = action ? "" : params.entrySet().stream()
                .flatMap(p -> p.getValue().stream().map(v -> p.getKey() + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)))
                .collect(Collectors.joining("&"));
        String url = page.url() + (query.isEmpty() ? "" : "?" + query);
        MockHttpServletRequest http = new MockHttpServletRequest(action ? "POST" : "GET", page.url());
        http.setQueryString(query.isEmpty() ? null : query);
        http.setSession(browser);
        // The servlet request carries the same plain parameter names, whereas in the portal the
        // original request has them prefixed with the portlet namespace.
        http.setParameters(parameters);
        http.addPreferredLocale(locale);
        // Only locale, language, user, sign-in state, plid and current URL are set, so the other
        // ThemeDisplay getters give the class's defaults, where the portal fills in company,
        // group, layout and more.
        ThemeDisplay themeDisplay = new ThemeDisplay();
        themeDisplay.setLocale(locale);
        themeDisplay.setLanguageId(locale.toString());
        themeDisplay.setUser(user == null ? guest : user);
        themeDisplay.setSignedIn(user != null);
        themeDisplay.setPlid(page.plid());
        themeDisplay.setURLCurrent(url);
        request.setAttribute(THEME_DISPLAY, themeDisplay);
        http.setAttribute(THEME_DISPLAY, themeDisplay);
        kernel.serve(new PortalKernel.Request(request, http, portlet.portlet(), page.plid(), url, locale, user, files));

        Set<String> before = Set.copyOf(Collections.list(request.getAttributeNames()));
        // Each portlet, the back-button portlet included, is served by the AR25
        // questions-and-answers handler rather than by its own portlet class as in the portal.
        QuestionsAnswersHandler handler = QuestionsAnswersFacade.getQuestionAnswerHandler(AR25Constants.AR25_IDENTIFIER);
        String redirect = null;
        Map<String, List<String>> setRenderParameters = new LinkedHashMap<>();
        if (action) {
            MockActionResponse response = new MockActionResponse() {
                // As in the portal, a render parameter set the portlet 2 way shows in getRenderParameters().
                @Override
                public void setRenderParameter(String name, String value) {
                    super.setRenderParameter(name, value);
                    getRenderParameters().setValue(name, value);
                }
            };
            handler.continueFlow(AR25Constants.AR25_IDENTIFIER, (ActionRequest) request, response, null);
            // The redirect is only recorded, not followed, and no render follows the action as it
            // would in the portal, so the caller has to render next.
            redirect = response.getRedirectedUrl();
            response.getRenderParameterMap().forEach((name, values) -> setRenderParameters.put(name, List.of(values)));
            if (!setRenderParameters.isEmpty()) {
                renderParameters.put(page.plid() + portlet.portlet(), response.getRenderParameterMap());
            }
        } else {
            handler.getQuestionAnswerForView(AR25Constants.AR25_IDENTIFIER, (RenderRequest) request, new MockRenderResponse());
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        for (String name : Collections.list(request.getAttributeNames())) {
            if (!before.contains(name)) {
                attributes.put(name, request.getAttribute(name));
            }
        }
        // The portlet's errors, and any added on the servlet request.
        Map<String, Object> errors = new LinkedHashMap<>();
        for (String key : SessionErrors.keySet(request)) {
            errors.put(key, SessionErrors.get(request, key));
        }
        for (String key : SessionErrors.keySet(http)) {
            errors.put(key, SessionErrors.get(http, key));
        }
        return new PageResult(redirect, (String) attributes.get("LIFERAY_SHARED_FORWARD_URL"), setRenderParameters,
                errors, attributes, browser);
    }

    private static PageResult merge(PageResult first, PageResult second) {
        Map<String, Object> errors = new LinkedHashMap<>(first.errors());
        second.errors().forEach(errors::putIfAbsent);
        Map<String, Object> attributes = new LinkedHashMap<>(first.attributes());
        second.attributes().forEach(attributes::putIfAbsent);
        return new PageResult(first.redirect(), first.forward() != null ? first.forward() : second.forward(),
                first.renderParameters(), errors, attributes, first.session());
    }

    /** SessionErrors last until the render after the action that added them, as in the portal. */
    private void clearErrors() {
        for (String name : Collections.list(browser.getAttributeNames())) {
            if (name.endsWith(SessionErrors.class.getName())) {
                browser.removeAttribute(name);
            }
        }
    }

    private static void parse(String[] params, Map<String, List<String>> values, Map<String, Path> files) {
        for (String param : params) {
            int equals = param.indexOf('=');
            String name = equals < 0 ? param : param.substring(0, equals);
            String value = equals < 0 ? "" : param.substring(equals + 1);
            if (files != null && value.startsWith("@")) {
                files.put(name, Path.of(value.substring(1)));
            } else {
                values.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            }
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static InputStream resource(String name) {
        InputStream in = StandInPortal.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalArgumentException("No resource " + name + " on the class path");
        }
        return in;
    }

    private static Path classFolder(Class<?> type) throws Exception {
        return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
}
