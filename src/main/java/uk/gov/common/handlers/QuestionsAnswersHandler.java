package uk.gov.common.handlers;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import uk.gov.common.FlowActions;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturnCall;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;

public abstract class QuestionsAnswersHandler {
    protected QuestionsAnswersHandler(String value) {
    }

    public abstract void getQuestionAnswerForView(String value, RenderRequest request, RenderResponse response);

    public abstract void continueFlow(String value, ActionRequest request, ActionResponse response, FlowActions flowActions);

    public abstract void saveAndExitFlow(String value, ActionRequest request, ActionResponse response, FlowActions flowActions);

    public abstract void createAnnualReturnCall(Object object, Long value, String value2, String value3, String value4, String value5);

    protected QuestionSet getQuestionSet(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void setCurrentQuestionSetForConfigurationPage(PortletRequest request, QuestionSet questionSet) {
        throw new UnsupportedOperationException();
    }

    protected PortletBase getPortletHandler(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public void setAnnualReturnCallLocalService(AnnualReturnCallLocalService annualReturnCallLocalService) {
        throw new UnsupportedOperationException();
    }

    public void setAnnualReturnLocalService(AnnualReturnLocalService annualReturnLocalService) {
        throw new UnsupportedOperationException();
    }

    public void setAnswersHandler(AnswersHandler answersHandler) {
        throw new UnsupportedOperationException();
    }

    public void setCharityLocalService(CharityLocalService charityLocalService) {
        throw new UnsupportedOperationException();
    }

    public void setUcdServicesFacade(UCDServicesFacade uCDServicesFacade) {
        throw new UnsupportedOperationException();
    }

    public void setQuestionSetMapper(QuestionSetMapper questionSetMapper) {
        throw new UnsupportedOperationException();
    }
}
