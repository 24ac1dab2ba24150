// Stand-in portal: stands in for what a browser sees of one portal request - the redirect of an
// action, the forward of a render (LIFERAY_SHARED_FORWARD_URL), the render parameters the action
// set, the SessionErrors of the page's portlets and the request attributes the page set.
package uk.gov.ixsavex.standin.portal;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The outcome of a render, action or back request of the stand-in portal.
 *
 * @param redirect         URL an action redirected to, or null
 * @param forward          the request attribute LIFERAY_SHARED_FORWARD_URL, or null
 * @param renderParameters render parameters an action set (they carry to the next render of the page)
 * @param errors           SessionErrors keys with their message keys
 * @param attributes       request attributes the page set, in the order set
 * @param session          the browser's HTTP session
 */
public record PageResult(String redirect, String forward, Map<String, List<String>> renderParameters,
                         Map<String, Object> errors, Map<String, Object> attributes, HttpSession session) {
}
