package uk.gov.common.handlers;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.portlet.PortletRequest;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Field;
import uk.gov.ixsavex.annualreturn.ccewform.model.OptionDefinition;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.ccewform.model.TextField;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

/**
 * Base of a cycle's question set mapper: builds (createQuestionsSet) and caches per language the
 * question sets of the cycle, with their texts from the module's content/Language.properties, and
 * maps field keys to backend question ids (MAPPINGS, EXCLUSIONS).
 */
public abstract class QuestionSetMapper {

    /**
     * Key of a question's text: the field name with ".label" (as AR25Constants.FIELD_LABEL_TEMPLATE).
     */
    private static final String QUESTION_TEXT_TEMPLATE = "%s.label";

    private final Map<String, Map<QuestionSet, QuestionSetWrapper>> questionSets = new ConcurrentHashMap<>();

    protected Map<String, String> MAPPINGS;

    protected Map<QuestionSet, String> EXCLUSIONS;

    /**
     * The hooks only build maps of literals, so they are safe to call before the subclass is set up.
     */
    public QuestionSetMapper() {
        MAPPINGS = initializeMappings();
        EXCLUSIONS = initializeExclusions();
    }

    /**
     * The wrapper of that set for the locale's language, the language's sets built on first use;
     * null for a set the cycle does not build.
     */
    public QuestionSetWrapper loadCurrentQuestionSet(QuestionSet questionSet, Locale locale) {
        return getQuestionSets().computeIfAbsent(getLanguage(locale), language -> createQuestionsSet(locale)).get(questionSet);
    }

    protected abstract Map<QuestionSet, QuestionSetWrapper> createQuestionsSet(Locale locale);

    protected abstract Map<String, String> initializeMappings();

    protected abstract Map<QuestionSet, String> initializeExclusions();

    public abstract String getQuestionId(String fieldKey);

    public abstract boolean skipQuestion(QuestionSet questionSet, String fieldKey);

    /**
     * The wrapper of that set for the request's locale, the one of the page's ThemeDisplay (as the
     * page handlers take it).
     */
    public QuestionSetWrapper loadCurrentQuestionSet(PortletRequest request, QuestionSet questionSet) {
        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
        return loadCurrentQuestionSet(questionSet, themeDisplay.getLocale());
    }

    /**
     * The top-level questions of that set for the request's locale; none for a set not built.
     */
    public List<Question> getQuestions(PortletRequest request, QuestionSet questionSet) {
        QuestionSetWrapper wrapper = loadCurrentQuestionSet(request, questionSet);
        return wrapper == null ? Collections.emptyList() : wrapper.getQuestions();
    }

    protected Map<String, Map<QuestionSet, QuestionSetWrapper>> getQuestionSets() {
        return questionSets;
    }

    /**
     * Sets are cached by language: the texts differ by language only.
     */
    protected String getLanguage(Locale locale) {
        return locale.getLanguage();
    }

    /**
     * content/Language.properties for the locale's language (UTF-8). With no file of its own, a
     * language (Welsh) falls back to the base file, never to the server's default locale.
     */
    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("content.Language", locale, getClass().getClassLoader(),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * The text of a key; a key with no text shows as itself, as LanguageUtil does.
     */
    protected String getResource(ResourceBundle resourceBundle, String key) {
        return resourceBundle.containsKey(key) ? resourceBundle.getString(key) : key;
    }

    /**
     * The title of a set, under "qsetKey.title".
     */
    protected String getQuestionSetTitle(QuestionSet questionSet, ResourceBundle resourceBundle) {
        return getResource(resourceBundle, questionSet.getQsetKey() + ".title");
    }

    /**
     * (option value -> label key) to (option value -> label text), in the order of the given map.
     */
    protected Map<String, String> loadOptions(Map<String, String> optionKeys, ResourceBundle resourceBundle) {
        return loadOrderedOptions(new LinkedHashMap<>(optionKeys), resourceBundle);
    }

    protected LinkedHashMap<String, String> loadOrderedOptions(LinkedHashMap<String, String> optionKeys, ResourceBundle resourceBundle) {
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        optionKeys.forEach((value, key) -> options.put(value, getResource(resourceBundle, key)));
        return options;
    }

    /**
     * (option value -> label key) to (option value -> guidance under "labelKey.definition").
     */
    protected Map<String, OptionDefinition> loadOptionDefinitions(Map<String, String> optionKeys, ResourceBundle resourceBundle) {
        Map<String, OptionDefinition> definitions = new LinkedHashMap<>();
        optionKeys.forEach((value, key) -> definitions.put(value, new OptionDefinition(getResource(resourceBundle, key + ".definition"))));
        return definitions;
    }

    /**
     * The question of a field, with number-format guidance shown.
     */
    protected Question getQuestion(QuestionSet questionSet, Field field, ResourceBundle resourceBundle) {
        return getQuestion(questionSet, field, resourceBundle, true);
    }

    /**
     * The question of a field, its text under "fieldName.label". The set is not part of the key:
     * a field has the same text on every page (the submitter fields are on two). formatGuidance:
     * the number-format guidance is shown (the view shows it for number fields).
     */
    protected Question getQuestion(QuestionSet questionSet, Field field, ResourceBundle resourceBundle, boolean formatGuidance) {
        Question question = new Question(field, getResource(resourceBundle, String.format(QUESTION_TEXT_TEMPLATE, field.getName())));
        question.setFormatGuidance(formatGuidance);
        return question;
    }

    /**
     * An empty text field (the submitter's details).
     */
    protected TextField getTextField(String fieldName, ResourceBundle resourceBundle) {
        return new TextField(fieldName, "", resourceBundle);
    }
}
