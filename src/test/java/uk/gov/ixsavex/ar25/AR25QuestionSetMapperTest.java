/*
 * Builds every QuestionSet with a fresh AR25QuestionSetMapper, once for English and once for
 * Welsh, and checks that the texts were looked up rather than left as message keys. It also checks
 * the number of sets built, one option label, one question-id mapping and one skipped question.
 */
package uk.gov.ixsavex.ar25;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;

class AR25QuestionSetMapperTest {

    @ParameterizedTest
    @ValueSource(strings = {"en-GB", "cy-GB"})
    void buildsTheQuestionSetsWithTheirTexts(String languageTag) {
        AR25QuestionSetMapper mapper = new AR25QuestionSetMapper();

        // A null wrapper means the mapper builds no set for that QuestionSet, so only non-null
        // wrappers are counted and checked.
        int built = 0;
        for (QuestionSet questionSet : QuestionSet.values()) {
            QuestionSetWrapper wrapper = mapper.loadCurrentQuestionSet(questionSet, Locale.forLanguageTag(languageTag));
            if (wrapper != null) {
                built++;
                assertTextsResolve(wrapper.getQuestions());
                // A title ending in ".title" is a key that was not resolved; a null title is
                // allowed.
                assertFalse(wrapper.getTitle() != null && wrapper.getTitle().endsWith(".title"), questionSet.name());
            }
        }
        assertEquals(44, built);
        // In the UK locale, the option key "true" of the property question must carry the label
        // "Yes".
        assertEquals("Yes", mapper.loadCurrentQuestionSet(QuestionSet.PROPERTY, Locale.UK)
                .getQuestionByFieldName("property").getField().getOptions().get("true"));
        // the mappings come from the cycle's hooks
        assertEquals("2", mapper.getQuestionId("income"));
        assertTrue(mapper.skipQuestion(QuestionSet.FUNDING_OVERSEAS_1, "countries"));
    }

    private static void assertTextsResolve(List<Question> questions) {
        for (Question question : questions) {
            String name = question.getField().getName();
            // A text equal to the field name plus ".label" means the lookup fell back to the key.
            // The check recurses into nested questions at every depth.
            assertNotEquals(name + ".label", question.getProperty("text"), name);
            assertTextsResolve(question.getNestedQuestions());
        }
    }
}
