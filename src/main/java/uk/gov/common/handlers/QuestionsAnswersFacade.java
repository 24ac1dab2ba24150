package uk.gov.common.handlers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the portlets find the handlers of a cycle: each cycle handler registers itself here when it
 * is built, and each page handler when it is configured. A handler built again replaces the old one.
 */
public class QuestionsAnswersFacade {

    private static final Map<String, QuestionsAnswersHandler> QUESTIONS_ANSWERS_HANDLERS = new ConcurrentHashMap<>();
    private static final Map<String, PortletBase> PORTLET_HANDLERS = new ConcurrentHashMap<>();

    public static QuestionsAnswersHandler getQuestionAnswerHandler(String arCycle) {
        return QUESTIONS_ANSWERS_HANDLERS.get(arCycle);
    }

    static void registerQuestionAnswerHandler(String arCycle, QuestionsAnswersHandler questionsAnswersHandler) {
        QUESTIONS_ANSWERS_HANDLERS.put(arCycle, questionsAnswersHandler);
    }

    static PortletBase getPortletHandler(String arCycle, String portletName) {
        return PORTLET_HANDLERS.get(arCycle + "/" + portletName);
    }

    static void registerPortletHandler(String arCycle, String portletName, PortletBase portletHandler) {
        PORTLET_HANDLERS.put(arCycle + "/" + portletName, portletHandler);
    }
}
