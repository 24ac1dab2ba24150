/*
 * Checks, one case at a time, that a Field validates a single raw value on its own, with no form
 * around it. Each case gives a configured field, a value and the message key expected. A null key
 * means the result must succeed and carry no key. Any other key means the result must fail with
 * exactly that key. The cases cover amounts, numbers, option groups, country pickers and text
 * fields, including the empty and blank values each one accepts or refuses.
 */
package uk.gov.ixsavex.annualreturn.ccewform.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import uk.gov.ixsavex.annualreturn.ccewform.model.validation.ValidationResult;

class FieldTest {

    /**
     * Offers only the keys "1" and "2", so a value of "3" lies outside the options and the cases
     * expect invalid.option for it.
     */
    private static final Map<String, String> OPTIONS = Map.of("1", "One", "2", "Two");

    /**
     * As the cases show, the whitespace check comes before the number check: "1 200" gets
     * invalid.number.with.whitespaces, not invalid.amount. The IncomeField built with true accepts
     * "-5". Read-only and optional fields accept "". An empty checkbox or country picker passes
     * until setEmptyValuesAllowed(false). A single space in a TextField counts as empty and gets
     * the custom key "phone.empty".
     */
    static Stream<Arguments> fieldsAndValues() {
        return Stream.of(
                arguments(new IncomeField("amount"), "1200", null),
                arguments(new IncomeField("amount"), "1 200", "invalid.number.with.whitespaces"),
                arguments(new IncomeField("amount"), "-5", "invalid.amount"),
                arguments(new IncomeField("amount"), "", "field.required"),
                arguments(new IncomeField("gains", true), "-5", null),
                arguments(with(new IncomeField("total"), field -> field.setReadOnly(true)), "", null),
                arguments(new IncomeField("payroll", true, false, false, null), "", null),
                arguments(new IncomeAndSpendingField("income", true, null), "12.50", "invalid.amount"),
                arguments(new NumberField("count", false, false, null), "", null),
                arguments(new NumberField("count", false, false, null), "3x", "invalid.number"),
                arguments(new NumberField("volunteering", false, true, null), "", "field.required"),
                arguments(new NumberFieldLabeled("band", false, null), "4", null),
                arguments(new RadioGroupField("choice", OPTIONS), "1", null),
                arguments(new RadioGroupField("choice", OPTIONS), "3", "invalid.option"),
                arguments(new SelectField("impact", OPTIONS, "impact.required"), "", "impact.required"),
                arguments(new CheckboxGroupField("methods", OPTIONS), "1,2", null),
                arguments(new CheckboxGroupField("methods", OPTIONS), "1,3", "invalid.option"),
                arguments(new CheckboxGroupField("methods", OPTIONS), "", null),
                arguments(with(new CheckboxGroupField("methods", OPTIONS), field -> field.setEmptyValuesAllowed(false)), "", "field.required"),
                arguments(new CountryPickerField("countries", "countries", null), "12,34", null),
                arguments(with(new CountryPickerField("countries", "countries", null), field -> field.setEmptyValuesAllowed(false)), "", "field.required"),
                arguments(new TextField("notes", "", null), "", null),
                arguments(with(new TextField("phone", "", null), field -> field.setEmptyFieldErrorMessageKey("phone.empty")), " ", "phone.empty"));
    }

    @ParameterizedTest
    @MethodSource("fieldsAndValues")
    void fieldValidatesItsOwnValue(Field field, String value, String expectedMessageKey) {
        // The value goes straight to the field's own validate, so only that field's rules apply to
        // it.
        ValidationResult result = field.validate(value);

        // Both assertions are needed: one pins success against failure, the other pins the exact
        // key, so that a pass carrying a stray key also fails.
        assertEquals(expectedMessageKey == null, result.isSuccessful());
        assertEquals(expectedMessageKey, result.getErrorMessageKey());
    }

    /**
     * Applies the setters to the field in place and returns that same instance, so a configured
     * field fits inside a single arguments(...) expression.
     */
    private static Field with(Field field, Consumer<Field> setUp) {
        setUp.accept(field);
        return field;
    }
}
