package uk.gov.ixsavex.annualreturn.customlayoutform;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

import uk.gov.ixsavex.annualreturn.ccewform.FormUtil;
import uk.gov.ixsavex.annualreturn.ccewform.model.IncomeField;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FormValidation;
import uk.gov.ixsavex.util.ValidationUtils;

/**
 * Checks of the assets page beyond its fields: an amount shown under a total (the investments, and
 * cash under current assets) may not exceed that total.
 */
public class CustomAnswersValidation {

    private static final List<FormValidation> ASSETS_RULES = Arrays.asList(
            partOfTotal("fixedAssetInvestment", "totalFixedAssets"),
            partOfTotal("currentAssetInvestment", "totalCurrentAssets"),
            partOfTotal("cash", "totalCurrentAssets"));

    /**
     * Runs after field validation passed; an error goes on the part under "assets.<part>.greater-than-total",
     * keyed by the bare field name as the page's field errors are.
     */
    public static void validateAssetsAnswers(ActionRequest request, ActionResponse response, Map<String, String> answers) {
        int rank = 1;
        for (FormValidation rule : ASSETS_RULES) {
            if (!rule.isValid(answers::get)) {
                FormUtil.addError(request, response, rule.getField().getName(), rule.getMessageKey(), rank);
            }
            rank++;
        }
    }

    private static FormValidation partOfTotal(String part, String total) {
        return new FormValidation("assets." + part + ".greater-than-total", ValidationUtils.GREATER_THAN,
                new IncomeField(part), Arrays.asList(new IncomeField(total)));
    }
}
