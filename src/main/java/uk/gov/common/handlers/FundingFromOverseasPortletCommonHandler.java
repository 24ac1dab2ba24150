package uk.gov.common.handlers;

import java.io.IOException;
import java.util.Map;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import uk.gov.ixsavex.annualreturn.fundingoverseas.FundingFromOverseasStateAr25;
import uk.gov.ixsavex.annualreturn.fundingoverseas.FundingStep;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;

public abstract class FundingFromOverseasPortletCommonHandler extends PortletBase {
    protected FundingFromOverseasPortletCommonHandler(String portletName, String arCycle) {
        super(portletName, arCycle);
    }

    public void continueFlow(String value, ActionRequest request, ActionResponse response, QuestionSet questionSet, PortletPreferences portletPreferences) {
        throw new UnsupportedOperationException();
    }

    public abstract void selectCountriesAction(ActionRequest request, ActionResponse response) throws IOException;

    public abstract void saveFundingValuesAction(ActionRequest request, ActionResponse response, String value) throws IOException, NoSuchAnnualReturnCallException;

    protected abstract void loadAnswer(RenderRequest request, String value, QuestionSet questionSet, Boolean flag) throws NoSuchAnnualReturnCallException;

    protected void populateRequest(RenderRequest request, String value, FundingFromOverseasStateAr25 fundingFromOverseasStateAr25, Boolean flag, FundingStep fundingStep) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    protected Map<String,String> getAnswerForSelectCountries(ActionRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void validateSelectCountries(ActionRequest request, ActionResponse response, boolean flag) {
        throw new UnsupportedOperationException();
    }

    protected void resetNextAnswerIfNeeded(ActionRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void updateSelectedCountries(Map<String,String> map, RenderRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void setFundingIncomeMap(Map<String,String> map, String[] strings, RenderRequest request) {
        throw new UnsupportedOperationException();
    }

    protected void populateFundingIncomeMap(String value, RenderRequest request) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    protected Map<String,String> getCountries(String value, PortletRequest request) throws NoSuchAnnualReturnCallException {
        throw new UnsupportedOperationException();
    }

    protected boolean isInvalidValue(String value) {
        throw new UnsupportedOperationException();
    }
}
