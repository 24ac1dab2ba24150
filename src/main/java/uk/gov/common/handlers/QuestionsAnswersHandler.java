package uk.gov.common.handlers;

import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import uk.gov.common.FlowActions;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.ArCycleThreadLocal;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;

/**
 * The front controller of one annual return cycle: the portal's portlets find it through
 * QuestionsAnswersFacade by cycle, and it hands each request to the page handler of the requesting
 * portlet.
 */
public abstract class QuestionsAnswersHandler {

    private static final String INSTANCE_SEPARATOR = "_INSTANCE_";

    private final String arCycle;

    private AnnualReturnCallLocalService annualReturnCallLocalService;
    private AnnualReturnLocalService annualReturnLocalService;
    private AnswersHandler answersHandler;
    private CharityLocalService charityLocalService;
    private UCDServicesFacade ucdServicesFacade;
    private QuestionSetMapper questionSetMapper;

    protected QuestionsAnswersHandler(String arCycle) {
        this.arCycle = arCycle;
        QuestionsAnswersFacade.registerQuestionAnswerHandler(arCycle, this);
    }

    public abstract void getQuestionAnswerForView(String arCycle, RenderRequest request, RenderResponse response);

    public abstract void continueFlow(String arCycle, ActionRequest request, ActionResponse response, FlowActions flowActions);

    public abstract void saveAndExitFlow(String arCycle, ActionRequest request, ActionResponse response, FlowActions flowActions);

    public abstract void createAnnualReturnCall(Object answer, Long financialPeriod, String orgId, String language,
                                                String callName, String annualReturnCycle);

    /**
     * The question set of the page: the one its form posts, else the one named by the page's
     * "questionSet" preference; UNKNOWN when neither names a set.
     */
    protected QuestionSet getQuestionSet(PortletRequest request) {
        String questionSetName = request.getPreferences().getValue("questionSet", "");
        return QuestionSet.fromQsetName(ParamUtil.getString(request, "questionSet", questionSetName));
    }

    /**
     * Tells the portlet's configuration page which question set the page shows.
     */
    protected void setCurrentQuestionSetForConfigurationPage(PortletRequest request, QuestionSet questionSet) {
        request.setAttribute("questionSet", questionSet);
    }

    /**
     * The page handler of the requesting portlet in this cycle; the request is then handled in this
     * cycle.
     */
    protected PortletBase getPortletHandler(PortletRequest request) {
        ArCycleThreadLocal.setArCycle(arCycle);
        String portletName = PortalUtil.getPortletId(request);
        int instanceIndex = portletName.indexOf(INSTANCE_SEPARATOR);
        if (instanceIndex >= 0) {
            portletName = portletName.substring(0, instanceIndex);
        }
        return QuestionsAnswersFacade.getPortletHandler(arCycle, portletName);
    }

    public void setAnnualReturnCallLocalService(AnnualReturnCallLocalService annualReturnCallLocalService) {
        this.annualReturnCallLocalService = annualReturnCallLocalService;
    }

    public void setAnnualReturnLocalService(AnnualReturnLocalService annualReturnLocalService) {
        this.annualReturnLocalService = annualReturnLocalService;
    }

    public void setAnswersHandler(AnswersHandler answersHandler) {
        this.answersHandler = answersHandler;
    }

    public void setCharityLocalService(CharityLocalService charityLocalService) {
        this.charityLocalService = charityLocalService;
    }

    public void setUcdServicesFacade(UCDServicesFacade ucdServicesFacade) {
        this.ucdServicesFacade = ucdServicesFacade;
    }

    public void setQuestionSetMapper(QuestionSetMapper questionSetMapper) {
        this.questionSetMapper = questionSetMapper;
    }
}
