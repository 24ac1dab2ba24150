package uk.gov.common.handlers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import javax.portlet.PortletRequest;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Field;
import uk.gov.ixsavex.annualreturn.ccewform.model.OptionDefinition;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.ccewform.model.TextField;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

public abstract class QuestionSetMapper {
    public QuestionSetMapper() {
    }

    protected Map<String,String> MAPPINGS;

    protected Map<QuestionSet,String> EXCLUSIONS;

    public QuestionSetWrapper loadCurrentQuestionSet(QuestionSet questionSet, Locale locale) {
        throw new UnsupportedOperationException();
    }

    protected abstract Map<QuestionSet,QuestionSetWrapper> createQuestionsSet(Locale locale);

    protected abstract Map<String,String> initializeMappings();

    protected abstract Map<QuestionSet,String> initializeExclusions();

    public abstract String getQuestionId(String value);

    public abstract boolean skipQuestion(QuestionSet questionSet, String value);

    public QuestionSetWrapper loadCurrentQuestionSet(PortletRequest request, QuestionSet questionSet) {
        throw new UnsupportedOperationException();
    }

    public List<Question> getQuestions(PortletRequest request, QuestionSet questionSet) {
        throw new UnsupportedOperationException();
    }

    protected Map<String,Map<QuestionSet,QuestionSetWrapper>> getQuestionSets() {
        throw new UnsupportedOperationException();
    }

    protected String getLanguage(Locale locale) {
        throw new UnsupportedOperationException();
    }

    protected ResourceBundle getBundle(Locale locale) {
        throw new UnsupportedOperationException();
    }

    protected String getResource(ResourceBundle resourceBundle, String value) {
        throw new UnsupportedOperationException();
    }

    protected String getQuestionSetTitle(QuestionSet questionSet, ResourceBundle resourceBundle) {
        throw new UnsupportedOperationException();
    }

    protected Map<String,String> loadOptions(Map<String,String> map, ResourceBundle resourceBundle) {
        throw new UnsupportedOperationException();
    }

    protected LinkedHashMap<String,String> loadOrderedOptions(LinkedHashMap<String,String> linkedHashMap, ResourceBundle resourceBundle) {
        throw new UnsupportedOperationException();
    }

    protected Map<String,OptionDefinition> loadOptionDefinitions(Map<String,String> map, ResourceBundle resourceBundle) {
        throw new UnsupportedOperationException();
    }

    protected Question getQuestion(QuestionSet questionSet, Field field, ResourceBundle resourceBundle) {
        throw new UnsupportedOperationException();
    }

    protected Question getQuestion(QuestionSet questionSet, Field field, ResourceBundle resourceBundle, boolean flag) {
        throw new UnsupportedOperationException();
    }

    protected TextField getTextField(String value, ResourceBundle resourceBundle) {
        throw new UnsupportedOperationException();
    }
}
