package uk.gov.ixsavex.annualreturn.ccewform.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FieldValidation;

/**
 * One question of a form: its field, its text, display properties for the view (read with
 * getProperty: "text", "showText", "showDefinition", "order"...), an optional extra check of the
 * answer and the follow-up questions asked when the answer is yes.
 */
public class Question {

    private final Field field;

    private final List<Question> nestedQuestions = new ArrayList<>();

    private final Map<String, String> properties = new HashMap<>();

    private FieldValidation customValidation;

    public Question(Field field, String text) {
        this.field = field;
        properties.put("text", text);
        // shown unless a set turns them off
        setShowText(true);
        setShowDefinition(true);
        setDisplayInGroup(true);
    }

    public Field getField() {
        return field;
    }

    public String getProperty(String property) {
        return properties.get(property);
    }

    private void setProperty(String property, Object value) {
        properties.put(property, value == null ? null : String.valueOf(value));
    }

    /**
     * The follow-up questions in the order they were added.
     */
    public List<Question> getNestedQuestions() {
        return nestedQuestions;
    }

    public void addNestedQuestion(Question question) {
        nestedQuestions.add(question);
    }

    /**
     * text: shown when the option optionValue is chosen.
     */
    public void setAdditionalInfo(String text, String optionValue) {
        setProperty("additionalInfo", text);
        setProperty("additionalInfoOption", optionValue);
    }

    public FieldValidation getCustomValidation() {
        return customValidation;
    }

    public void setCustomValidation(FieldValidation customValidation) {
        this.customValidation = customValidation;
    }

    public void setShowDefinition(boolean showDefinition) {
        setProperty("showDefinition", showDefinition);
    }

    public void setDefinitionLabel(String definitionLabelKey) {
        setProperty("definitionLabelKey", definitionLabelKey);
    }

    public void setDefinitionText(String definitionTextKey) {
        setProperty("definitionTextKey", definitionTextKey);
    }

    public void setHasOptionLevelGuidance(boolean hasOptionLevelGuidance) {
        setProperty("hasOptionLevelGuidance", hasOptionLevelGuidance);
    }

    public void setIndented(boolean indented) {
        setProperty("indented", indented);
    }

    public void setShowText(boolean showText) {
        setProperty("showText", showText);
    }

    public void setFormatGuidance(boolean formatGuidance) {
        setProperty("formatGuidance", formatGuidance);
    }

    public void setOrder(int order) {
        setProperty("order", order);
    }

    public void setRenderGroupName(String renderGroupName) {
        setProperty("renderGroupName", renderGroupName);
    }

    public void setDisplayInGroup(boolean displayInGroup) {
        setProperty("displayInGroup", displayInGroup);
    }
}
