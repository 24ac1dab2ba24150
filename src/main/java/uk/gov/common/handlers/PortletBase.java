package uk.gov.common.handlers;

import java.util.Map;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.annualreturn.strategic.ar.service.AnnualReturnDbConfigurationLocalService;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.service.CharityService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.common.configuration.FlowWebConfiguration;
import uk.gov.ixsavex.portal.common.configuration.IAnnualReturnConfiguration;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;
import uk.gov.ixsavex.util.AnnualReturnServiceContainer;

public abstract class PortletBase {
    protected PortletBase(String value, String value2) {
    }

    public abstract void viewFlow(String value, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences portletPreferences);

    public abstract void continueFlow(String value, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences portletPreferences);

    public void setConfiguration(AnnualReturnCallLocalService annualReturnCallLocalService, CharityLocalService charityLocalService, UCDServicesFacade uCDServicesFacade, IAnnualReturnConfiguration iAnnualReturnConfiguration, FlowWebConfiguration flowWebConfiguration, DatabaseHandler databaseHandler, QuestionSetMapper questionSetMapper, AnnualReturnLocalService annualReturnLocalService, CharityService charityService, AnswersHandler answersHandler, FieldsValidatorsHandler fieldsValidatorsHandler, BusinessValidatorsHandler businessValidatorsHandler, AnnualReturnServiceContainer annualReturnServiceContainer) {
        throw new UnsupportedOperationException();
    }

    protected void commonCcewFormViewFlow(String value, RenderRequest request, RenderResponse response, QuestionSet questionSet, PortletPreferences portletPreferences) {
        throw new UnsupportedOperationException();
    }

    protected void commonCcewFormSubmitFlow(String value, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences portletPreferences) {
        throw new UnsupportedOperationException();
    }

    protected void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void setUpIntermediaryPage(ActionRequest request, ActionResponse response, Map<String,String> map) {
        throw new UnsupportedOperationException();
    }

    protected void hideDefaultErrorMessage(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void hideDefaultSuccessMessage(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void redirectToFirstPageIfNoFinancialPeriod(RenderRequest request, IAnnualReturnConfiguration iAnnualReturnConfiguration) {
        throw new UnsupportedOperationException();
    }

    protected String getCategory(String value) {
        throw new UnsupportedOperationException();
    }

    protected void handleError(Exception exception, PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    protected FinancialPeriodModel getFinancialPeriod(PortletRequest request, String value) {
        throw new UnsupportedOperationException();
    }

    public AnnualReturnCallLocalService getAnnualReturnCallLocalService() {
        throw new UnsupportedOperationException();
    }

    public CharityLocalService getCharityLocalService() {
        throw new UnsupportedOperationException();
    }

    public UCDServicesFacade getUcdServicesFacade() {
        throw new UnsupportedOperationException();
    }

    public IAnnualReturnConfiguration getAnnualReturnConfiguration() {
        throw new UnsupportedOperationException();
    }

    public FlowWebConfiguration getFlowWebConfiguration() {
        throw new UnsupportedOperationException();
    }

    public QuestionSetMapper getQuestionSetMapper() {
        throw new UnsupportedOperationException();
    }

    public AnnualReturnLocalService getAnnualReturnLocalService() {
        throw new UnsupportedOperationException();
    }

    public CharityService getCharityService() {
        throw new UnsupportedOperationException();
    }

    public AnswersHandler getAnswersHandler() {
        throw new UnsupportedOperationException();
    }

    public FieldsValidatorsHandler getFieldsValidatorsHandler() {
        throw new UnsupportedOperationException();
    }

    public BusinessValidatorsHandler getBusinessValidatorsHandler() {
        throw new UnsupportedOperationException();
    }

    public AnnualReturnServiceContainer getAnnualReturnServiceContainer() {
        throw new UnsupportedOperationException();
    }

    public AnnualReturnDbConfigurationLocalService getAnnualReturnDbConfigurationService() {
        throw new UnsupportedOperationException();
    }
}
