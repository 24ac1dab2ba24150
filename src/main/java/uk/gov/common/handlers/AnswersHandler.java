package uk.gov.common.handlers;

import com.liferay.portal.kernel.exception.PortalException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.portlet.ActionRequest;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.model.ArCycle;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.QuestionResponseModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.DeclarationModel;
import uk.gov.ixsavex.portal.ccewservice.service.ARServicesFacade;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.common.model.FileInfoEnvelope;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;
import uk.gov.ixsavex.util.AnnualReturnServiceContainer;

public abstract class AnswersHandler {
    public AnswersHandler() {
    }

    protected String getUpdatedUserEnteredData(Map<String,String> map, AnnualReturn annualReturn, String value, ActionRequest request) {
        throw new UnsupportedOperationException();
    }

    protected abstract String getArCycle();

    public abstract List<QuestionResponseModel> mapAnswers(ActionRequest request, QuestionSet questionSet, String value, String value2);

    public void setAnnualReturnServiceContainer(AnnualReturnServiceContainer annualReturnServiceContainer) {
        throw new UnsupportedOperationException();
    }

    public void setUcdServicesFacade(UCDServicesFacade uCDServicesFacade) {
        throw new UnsupportedOperationException();
    }

    public void setDatabaseHandler(DatabaseHandler databaseHandler) {
        throw new UnsupportedOperationException();
    }

    public void setAnnualReturnLocalService(AnnualReturnLocalService annualReturnLocalService) {
        throw new UnsupportedOperationException();
    }

    public void setAnnualReturnCallLocalService(AnnualReturnCallLocalService annualReturnCallLocalService) {
        throw new UnsupportedOperationException();
    }

    public void setArServicesFacade(ARServicesFacade aRServicesFacade) {
        throw new UnsupportedOperationException();
    }

    public void setQuestionSetMapper(QuestionSetMapper questionSetMapper) {
        throw new UnsupportedOperationException();
    }

    public void setCharityLocalService(CharityLocalService charityLocalService) {
        throw new UnsupportedOperationException();
    }

    public QuestionSetMapper getQuestionSetMapper() {
        throw new UnsupportedOperationException();
    }

    public Map<String,String> getAnswersFromRequest(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public Map<String,String> getAnnualReturnAnswers(PortletRequest request, String value) {
        throw new UnsupportedOperationException();
    }

    public Map<QuestionSet,Map<String,String>> getAnnualReturnAnswersForPrint(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public boolean checkSavedAnswersContains(PortletRequest request, String value) {
        throw new UnsupportedOperationException();
    }

    public Map<String,FileInfoEnvelope> getAttachedFiles(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public List<QuestionSet> getListOfQuestions(Long value) {
        throw new UnsupportedOperationException();
    }

    public Long computeCrtAssetsPlusFixedAssets(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public static void computeTotalForLiabilities(Map<String,String> map, Long value) {
        throw new UnsupportedOperationException();
    }

    public void loadAnswers(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        throw new UnsupportedOperationException();
    }

    public void loadAnswersForPage(QuestionSetWrapper questionSetWrapper, RenderRequest request) {
        throw new UnsupportedOperationException();
    }

    public void loadAllAnswers(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public void loadAllQuestions(PortletRequest request, Map<QuestionSet,Map<String,String>> map) {
        throw new UnsupportedOperationException();
    }

    public void populateQuestionsWithAnswer(PortletRequest request, List<Question> list, Map<String,String> map) {
        throw new UnsupportedOperationException();
    }

    public void saveAnswers(PortletRequest request, Map<String,String> map, String value) {
        throw new UnsupportedOperationException();
    }

    public void removeAdditionalAnswers(QuestionSet questionSet, Map<String,String> map) {
        throw new UnsupportedOperationException();
    }

    public void clearAnnualReturnAnswers(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public AnnualReturn createAnnualReturnAnswers(String value, Date date, long id, long id2) {
        throw new UnsupportedOperationException();
    }

    public void persistInDatabaseBackendDataForInflightAr(PortletRequest request) {
        throw new UnsupportedOperationException();
    }

    public boolean submitArTarAccts(ActionRequest request, boolean flag) throws PortalException {
        throw new UnsupportedOperationException();
    }

    public boolean submitAR(ActionRequest request, boolean flag) {
        throw new UnsupportedOperationException();
    }

    public DeclarationModel createDeclaration(PortletRequest request, Map<String,String> map) {
        throw new UnsupportedOperationException();
    }
}
