/*
 * Picks the next page of the 2025 annual return flow where the route depends on earlier answers,
 * and separately re-saves the return's user-entered data. getSpecialNext reads the question set
 * name from portlet preferences and switches to one helper per page. Most helpers fill a fresh
 * TriggerContext with the request, the user-entered data and the current question set, evaluate
 * one trigger, and return a fixed path only when that trigger does not apply. A null result means
 * no page was chosen here, including when a helper catches and logs an exception. The
 * organisation, financial period and charity category come from HTTP session attributes.
 */
package uk.gov.ixsavex.ar25;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;

import java.util.Optional;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.servlet.http.HttpSession;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import uk.gov.ixsavex.ar25.triggers.DeliveryOverseasTrigger;
import uk.gov.ixsavex.ar25.triggers.EmploymentTypeTrigger;
import uk.gov.ixsavex.ar25.triggers.FundingOverseasTrigger;
import uk.gov.ixsavex.ar25.triggers.GovernanceTrigger;
import uk.gov.ixsavex.ar25.triggers.GovernmentContractsTrigger;
import uk.gov.ixsavex.ar25.triggers.GovernmentGrantsTrigger;
import uk.gov.ixsavex.ar25.triggers.GrantsMakingICOTrigger;
import uk.gov.ixsavex.ar25.triggers.IncomeBreakdownTrigger;
import uk.gov.ixsavex.ar25.triggers.SendTarTrigger;
import uk.gov.ixsavex.ar25.triggers.SpendingOverseas3Trigger;
import uk.gov.ixsavex.ar25.triggers.SpendingOverseasTrigger;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.model.ArCycleThreadLocal;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnSessionService;
import uk.gov.ixsavex.portal.annualreturn.service.UserEnteredDataService;
import uk.gov.ixsavex.portal.ccewservice.exception.UcdApiException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.ContactDetailsModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.UserModel;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.ixsavex.portal.common.portlet.PortletUtil;
import uk.gov.ixsavex.util.FlowUtilAnnualReturn;
import uk.gov.common.handlers.AnswersHandler;
import uk.gov.common.handlers.BusinessValidatorsHandler;

/**
 * Registered as an immediate OSGi component under its own class, so OSGi creates it eagerly and
 * binds the references below before it is used.
 */
@Component(immediate = true, service = AR25BusinessValidatorsHandler.class)
public class AR25BusinessValidatorsHandler extends BusinessValidatorsHandler {
    private static final Log LOGGER = LogFactoryUtil.getLog(AR25BusinessValidatorsHandler.class);

    @Reference private AnnualReturnCallLocalService annualReturnCallLocalService;
    @Reference private AnnualReturnSessionService annualReturnSessionService;
    @Reference private AnnualReturnLocalService annualReturnLocalService;
    @Reference private UserEnteredDataService userEnteredDataService;
    /**
     * Used only by getCharityContactDetails, and only when the contact details are not already in
     * the session.
     */
    @Reference private UCDServicesFacade ucdServicesFacade;

    @Override
    protected void applySpecialLogic(final PortletRequest request) {
        try {
            final HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
            final PortletPreferences preferences = request.getPreferences();
            final String questionSetName = preferences.getValue("questionSet", "");
            QuestionSet.fromQsetName(questionSetName);
            // Both session values must be stored as Long; any other type throws
            // ClassCastException, which the catch below absorbs.
            final Long orgId = (Long) session.getAttribute("ORGANIZATION_ID");
            Long financialPeriod = (Long)session.getAttribute("FINANCIAL_PERIOD");
            // The cycle is taken from ArCycleThreadLocal, so it must be set on this thread; a null
            // return makes the next line throw NullPointerException, which is also caught.
            AnnualReturn annualReturn = annualReturnLocalService.getByAnnualReturnCycleOrgIdAndFinancialPeriodId(ArCycleThreadLocal.getArCycle(), orgId, financialPeriod);
            UserEnteredData userEnteredData = userEnteredDataService.getUserEnteredData(annualReturn.getUserEnteredData());
            userEnteredDataService.updateUserEnteredDataDbAndSession(request, annualReturn, userEnteredData);

        } catch(final Exception e) {
            LOGGER.error("Unable to apply special logic.", e);
        }
    }

    @Override
    protected String getSpecialNext(final PortletRequest request) {
        final PortletPreferences preferences = request.getPreferences();
        final String questionSetName = preferences.getValue("questionSet", "");
        final QuestionSet questionSet = QuestionSet.fromQsetName(questionSetName);
        final UserModel user = ServiceUtils.getUserFromSession(request);
        final HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
        String result = null;

        // Question sets without a case fall to default and leave result null. So do helpers whose
        // trigger applies. A null questionSet makes the switch itself throw NullPointerException.
        switch (questionSet) {
            case INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL:
                result = getGovernmentContractsTotalNext(request, questionSet);
                break;
            case INCOME_FROM_GOVERNMENT_GRANTS_TOTAL:
                result = getGovernmentGrantsTotalNext(request, questionSet);
                break;
            case INCOME_FROM_GOVERNMENT_GRANTS_VALUE:
                result = getGovernmentGrantsValueNext(request, questionSet);
                break;
            case INCOME_BREAKDOWN:
                result = getIncomeBreakdownNext(request);
                break;
            case GRANT_MAKING_RECIPIENTS:
                result = getGrantMakingICONext(request, questionSet);
                break;
            case FUNDING_OVERSEAS_1:
                result = getFundingOverseasNext(request, questionSet);
                break;
            case DELIVERY_FROM_OUTSIDE_UK_1:
                result = getDeliveryOverseasNext(request, questionSet);
                break;
            case SPENDINGS_OVERSEAS_1:
                result = getSpendingOverseas1Next(request, questionSet);
                break;
            case AR23_SPENDING_OVERSEAS_3:
                result = getSpendingOverseas3Next(request, questionSet);
                break;
            case SUBSIDIARIES:
                // The only branch that never returns null and has no catch of its own.
                result = getSubsidiariesNextPage(session);
                break;
            case EMPLOYMENT_TYPE:
                result = getEmploymentTypeNext(request, questionSet);
                break;
            case VOLUNTEERS:
                result = getVolunteersNext(request);
                break;
            case SEND_TAR_ACCTS:
                result = getNextForSendTarAccts(request, annualReturnCallLocalService, user);
                break;
            default:
                break;
        }
        // The guard avoids building the concatenated message when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SPECIAL NEXT FOR " + questionSet.name() + " EVALUATED - Next page = " + result);
        }

        return result;
    }

    /**
     * Unincorporated charities jump straight to the property page, skipping employment type; all
     * others go on to employment type.
     */
    private String getSubsidiariesNextPage(HttpSession session) {
        boolean isUnincorporated = isUnincorporated(session);
        LOGGER.debug("isUnincorporatedChecker Line 195 ------------------------------------------------------->  " + isUnincorporated);
        if (isUnincorporated) {
            return "/group/annual-return-2025/property";
        } else{
            return "/group/annual-return-2025/employment-type";
        }

    }

    /**
     * Returns the contact details cached under the session key CHARITY_CONTACT_DETAILS. On a miss
     * it fetches them from UCD for the user's organisation in the page's language, then caches
     * them. On UcdApiException it logs and returns null without caching, so the next call tries
     * the backend again.
     */
    private ContactDetailsModel getCharityContactDetails(final PortletRequest request) {
        final ThemeDisplay themeDisplay = PortletUtil.getThemeDisplay(request);
        final UserModel user = ServiceUtils.getUserFromSession(request);
        ContactDetailsModel charityContactDetails = null;

        try {
            Optional<ContactDetailsModel> charityContactDetailsOpt =
                    annualReturnSessionService.getSessionValue(request, "CHARITY_CONTACT_DETAILS");
            if (charityContactDetailsOpt.isPresent()) {
                charityContactDetails = charityContactDetailsOpt.get();
            } else {
                charityContactDetails = ucdServicesFacade.getContactDetails(user.getOrgId(), false,
                        themeDisplay.getLanguageId());
                annualReturnSessionService.setSessionValue(request, "CHARITY_CONTACT_DETAILS", charityContactDetails);
            }
        } catch (UcdApiException ex) {
            LOGGER.error("Cannot load charity contact details information from backend. " + ex);
        }

        return charityContactDetails;
    }

    /**
     * When GovernmentContractsTrigger does not apply, the flow goes straight to the government
     * grants total page. When it applies, or on any exception, result stays null.
     */
    private String getGovernmentContractsTotalNext(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);
            boolean governmentContractsValueApply = new GovernmentContractsTrigger().evaluate(triggerContext);

            if (!governmentContractsValueApply) {
                result = "/group/annual-return-2025/government-grants-total";
            }
        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getGovernmentContractsTotalNext", e);
        }
        return result;
    }

    /**
     * Once GovernmentGrantsTrigger does not apply, the choice is three-way. If
     * IncomeBreakdownTrigger applies, the next page is income-breakdown. Otherwise it is
     * donations-corporate when income exceeds AnswersHandler.DONATIONS_INCOME, else
     * grant-making-purpose. If the grants trigger applies, result is null.
     */
    private String getGovernmentGrantsTotalNext(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);
            boolean governmentGrantsValueApply = new GovernmentGrantsTrigger().evaluate(triggerContext);
            if (!governmentGrantsValueApply) {
                // Income and both triggers are evaluated before the branch, so a failure in any of
                // them leaves result null. getIncome gives a Long that is unboxed when passed to
                // donationsRequired, so a null income throws there and is caught.
                final Long income = FlowUtilAnnualReturn.getIncome(request);
                boolean incomeBreakdownApply = new IncomeBreakdownTrigger().evaluate(triggerContext);
                boolean donationsRequired = donationsRequired(income);

                if (!incomeBreakdownApply) {
                    result = donationsRequired ? "/group/annual-return-2025/donations-corporate"
                            : "/group/annual-return-2025/grant-making-purpose";
                } else {
                    result = "/group/annual-return-2025/income-breakdown";
                }
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getGovernmentGrantsTotalNext", e);
        }

        return result;
    }

    /**
     * Makes the same income-breakdown and donations choice as the grants total page, but without
     * checking the grants trigger. When IncomeBreakdownTrigger applies, result is null.
     */
    private String getGovernmentGrantsValueNext(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);
            final Long income = FlowUtilAnnualReturn.getIncome(request);
            boolean incomeBreakdownApply = new IncomeBreakdownTrigger().evaluate(triggerContext);
            boolean donationsRequired = donationsRequired(income);

            if (!incomeBreakdownApply) {
                result = donationsRequired ? "/group/annual-return-2025/donations-corporate"
                        : "/group/annual-return-2025/grant-making-purpose";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getGovernmentGrantsTriggerNext", e);
        }

        return result;
    }

    /**
     * Returns grant-making-purpose only when income does not exceed the donations threshold,
     * otherwise null. For example, income exactly equal to DONATIONS_INCOME gives
     * donationsRequired false, so the next page is grant-making-purpose.
     */
    private String getIncomeBreakdownNext(PortletRequest request) {
        String result = null;

        try {
            final Long income = FlowUtilAnnualReturn.getIncome(request);
            boolean donationsRequired = donationsRequired(income);

            if (!donationsRequired) {
                result = "/group/annual-return-2025/grant-making-purpose";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getIncomeBreakdownNext", e);
        }

        return result;
    }

    /**
     * If GrantsMakingICOTrigger does not apply, the flow goes on to trustee-payments; otherwise
     * null.
     */
    private String getGrantMakingICONext(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);

            boolean grantMakingTriggerApply = new GrantsMakingICOTrigger().evaluate(triggerContext);

            if (!grantMakingTriggerApply) {
                result = "/group/annual-return-2025/trustee-payments";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getGrantMakingICONext", e);
        }

        return result;
    }

    /**
     * The overseas pages form a chain. Funding goes to delivering-overseas-activities-1 when its
     * trigger does not apply, delivery goes to spending-overseas, and both spending pages go to
     * subsidiaries.
     */
    private String getFundingOverseasNext(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);

            boolean fundingOverseasApply = new FundingOverseasTrigger().evaluate(triggerContext);

            if (!fundingOverseasApply) {
                result = "/group/annual-return-2025/delivering-overseas-activities-1";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getFundingOverseasNext", e);
        }

        return result;
    }

    /**
     * If DeliveryOverseasTrigger does not apply, the next page is spending-overseas; otherwise
     * null.
     */
    private String getDeliveryOverseasNext(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);

            boolean deliveryOverseasApply = new DeliveryOverseasTrigger().evaluate(triggerContext);

            if (!deliveryOverseasApply) {
                result = "/group/annual-return-2025/spending-overseas";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getDeliveryOverseasNext", e);
        }

        return result;
    }

    /**
     * If SpendingOverseasTrigger does not apply, the flow moves on to subsidiaries.
     */
    private String getSpendingOverseas1Next(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);
            boolean spendingOverseasApply = new SpendingOverseasTrigger().evaluate(triggerContext);

            if (!spendingOverseasApply) {
                result = "/group/annual-return-2025/subsidiaries";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getSpendingOverseas1", e);
        }

        return result;
    }

    /**
     * Has the same target as getSpendingOverseas1Next but is driven by SpendingOverseas3Trigger
     * for the AR23_SPENDING_OVERSEAS_3 page.
     */
    private String getSpendingOverseas3Next(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);
            boolean spendingOverseas3Apply = new SpendingOverseas3Trigger().evaluate(triggerContext);

            if (!spendingOverseas3Apply) {
                result = "/group/annual-return-2025/subsidiaries";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getSpendingOverseas3", e);
        }

        return result;
    }

    /**
     * If EmploymentTypeTrigger does not apply, the next page is volunteers; otherwise null.
     */
    private String getEmploymentTypeNext(PortletRequest request, final QuestionSet questionSet) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));
            triggerContext.setCurrentQuestionSet(questionSet);

            boolean employmentTypeTriggerApply = new EmploymentTypeTrigger().evaluate(triggerContext);

            if (!employmentTypeTriggerApply) {
                result = "/group/annual-return-2025/volunteers";
            }

        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getEmploymentTypeNext", e);
        }

        return result;
    }

    /**
     * The test is strictly greater than, so income equal to DONATIONS_INCOME does not require
     * donations. The primitive parameter forces callers' Long income to be unboxed.
     */
    private boolean donationsRequired(long income) {
        return income > AnswersHandler.DONATIONS_INCOME;
    }

    /**
     * Unlike the other helpers, no current question set is put on the context before
     * GovernanceTrigger evaluates it. If the trigger does not apply, the next page is
     * safeguarding.
     */
    private String getVolunteersNext(PortletRequest request) {
        String result = null;

        try {
            TriggerContext triggerContext = new TriggerContext();
            triggerContext.setPortletRequest(request);
            triggerContext.setUserEnteredData(userEnteredDataService.getUserEnteredData(request));

            boolean governanceTriggerApply = new GovernanceTrigger().evaluate(triggerContext);

            if (!governanceTriggerApply) {
                result = "/group/annual-return-2025/safeguarding";
            }
        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT for getVolunteersNext", e);
        }

        return result;
    }

    /**
     * The polarity is reversed here: the trigger applying sends the user to check-and-submit, and
     * not applying leaves null. SendTarTrigger is evaluated on the raw request rather than a
     * TriggerContext.
     */
    private String getNextForSendTarAccts(PortletRequest request, AnnualReturnCallLocalService annualReturnCallLocalService, UserModel user) {
        String result = null;

        try {
            boolean sendTarACCTSApply = new SendTarTrigger().evaluate(request);
            if (sendTarACCTSApply) {
                result = "/group/annual-return-2025/check-and-submit";
            }
        } catch (Exception e) {
            LOGGER.error("ERROR finding NEXT getNextForSendTarAccts", e);
        }
        return result;
    }

    /**
     * Needs a CharityCategory stored under CHARITY_CATEGORY in the session. When it is absent,
     * this throws NullPointerException, and getSubsidiariesNextPage does not catch it.
     */
    private boolean isUnincorporated(HttpSession session) {
        final CharityCategory charityCategory = (CharityCategory) session.getAttribute("CHARITY_CATEGORY");
        return charityCategory.isUnincorporatedCharity();
    }

}
