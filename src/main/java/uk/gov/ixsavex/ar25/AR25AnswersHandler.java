/*
 * Extends the shared answers handler for the AR25 annual return cycle: it turns a page's
 * serialized answers into question response models and prunes stored answers that a newly saved
 * page makes irrelevant. mapAnswers picks a mapper from the question set and field key, and falls
 * back to simple value mapping. getUpdatedUserEnteredData takes the base class's merged JSON,
 * parses it into UserEnteredData, removes dependent question sets or fields according to which set
 * was just saved and what it holds, then serializes the result. OSGi activation hands the injected
 * services to the base class so its shared logic can use them.
 */
package uk.gov.ixsavex.ar25;

import static uk.gov.ixsavex.ar25.AR25Constants.*;

import com.google.gson.Gson;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.portlet.ActionRequest;
import javax.servlet.http.HttpSession;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Modified;
import org.osgi.service.component.annotations.Reference;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.CcewFieldType;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.fundingoverseas.model.FundingIncome;
import uk.gov.ixsavex.ar25.triggers.EmploymentTypeTrigger;
import uk.gov.ixsavex.ar25.triggers.GovernanceTrigger;
import uk.gov.ixsavex.ar25.triggers.IncomeBreakdownTrigger;
import uk.gov.ixsavex.ar25.triggers.SpendingOverseas3Trigger;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturn;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnSessionService;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.QuestionResponseModel;
import uk.gov.ixsavex.portal.ccewservice.service.ARServicesFacade;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;
import uk.gov.ixsavex.util.AnnualReturnServiceContainer;
import uk.gov.ixsavex.util.mapper.ARAnswerMapper;
import uk.gov.common.handlers.AnswersHandler;
import uk.gov.common.handlers.DatabaseHandler;

/**
 * Registered as an immediate OSGi component under its own concrete class, so callers look it up by
 * this type rather than by AnswersHandler.
 */
@Component(
    service = AR25AnswersHandler.class,
    immediate = true
)
public class AR25AnswersHandler extends AnswersHandler {

  private static final Log LOG = LogFactoryUtil.getLog(AR25AnswersHandler.class);

  @Reference
  protected AnnualReturnServiceContainer annualReturnServiceContainer;
  @Reference
  private UCDServicesFacade ucdServicesFacade;
  @Reference
  private DatabaseHandler databaseHandler;
  @Reference
  private AnnualReturnLocalService annualReturnLocalService;
  @Reference
  private AnnualReturnCallLocalService annualReturnCallLocalService;
  @Reference
  private ARServicesFacade arServicesFacade;
  @Reference
  private AR25QuestionSetMapper questionSetMapper;
  @Reference
  private AnnualReturnSessionService annualReturnSessionService;
  @Reference
  protected CharityLocalService charityLocalService;

  @Activate
  @Modified
  protected void activate(Map<String, Object> properties) {
    // Runs on activation and again on every configuration change; the properties map is not read,
    // and the referenced services are pushed into the base class through its setters.
    super.setAnnualReturnServiceContainer(annualReturnServiceContainer);
    super.setUcdServicesFacade(ucdServicesFacade);
    super.setDatabaseHandler(databaseHandler);
    super.setAnnualReturnLocalService(annualReturnLocalService);
    super.setAnnualReturnCallLocalService(annualReturnCallLocalService);
    super.setArServicesFacade(arServicesFacade);
    super.setQuestionSetMapper(questionSetMapper);
    super.setCharityLocalService(charityLocalService);
  }

  /**
   * returns the current AR Cycle name
   *
   * @return
   */
  protected String getArCycle() {
    // Fixed cycle identifier taken from AR25Constants through the static import.
    return AR25_IDENTIFIER;
  }

  /**
   * Map the answers for the ar25 form cycle
   *
   * @param request
   * @param questionSet
   * @param fieldKey
   * @param serializedAnswers
   * @return
   */
  public List<QuestionResponseModel> mapAnswers(ActionRequest request, QuestionSet questionSet, String fieldKey,
                                                 String serializedAnswers) {
    // Stays null when the funding overseas JSON deserializes to null, so a caller can receive null
    // rather than an empty list.
    List<QuestionResponseModel> responses = null;
    // Branch order matters: the funding overseas countries matrix is checked first, then the
    // option-group fields, then the overseas spending methods, and any other key reaches the
    // generic path. Field keys are compared case-insensitively.
    if (QuestionSet.FUNDING_OVERSEAS_2 == questionSet && "countries".equalsIgnoreCase(fieldKey)) {
      Gson gson = new Gson();
      // Gson returns null for a null or empty string, and the check below guards against that.
      FundingIncome[] fundingIncomesArray = gson.fromJson(serializedAnswers, FundingIncome[].class);

      if (fundingIncomesArray != null) {
        // For example, two entries map as instances 1 and 2, and their two response lists are
        // concatenated in array order into one flat list.
        responses = IntStream.range(0, fundingIncomesArray.length)
            .mapToObj(index -> ARAnswerMapper.mapMatrixTypeAnswer(index + 1, fundingIncomesArray[index])) //Note: instance counter starts from 1, not 0
            .flatMap(Collection::stream).collect(Collectors.toList());
      }
    }else if ("ar25IncomeOverseasReceived_methods".equalsIgnoreCase(fieldKey) ||
        "trustee_services".equalsIgnoreCase(fieldKey) || "safeguarding_checks".equalsIgnoreCase(fieldKey)) {
      // The question definition is looked up by field name so that the mapper receives it together
      // with the serialized answer.
      Question fieldQuestion = getQuestionSetMapper().loadCurrentQuestionSet(request, questionSet)
          .getQuestionByFieldName(fieldKey, true);
      responses = ARAnswerMapper.mapOptionGroupFieldAnswers(fieldQuestion, serializedAnswers);
    }else if ("ar25SpendingOverseas2_methods".equalsIgnoreCase(fieldKey)) {
      Question fieldQuestion = getQuestionSetMapper().loadCurrentQuestionSet(request, questionSet)
              .getQuestionByFieldName(fieldKey, true);
      // Uses the same lookup as the branch above, but overseas spending methods go through their
      // own option-group mapper.
      responses = ARAnswerMapper.mapOverseasFundingOptionGroupFieldAnswers(fieldQuestion, serializedAnswers);
    }
    else {
      // This locale-based load serves only as a presence check; when it yields null, the field is
      // mapped as a simple value without any field-type lookup.
      QuestionSetWrapper questionSetWrapper = getQuestionSetMapper()
          .loadCurrentQuestionSet(questionSet, request.getLocale());

      if (Validator.isNotNull(questionSetWrapper)) {
        Question fieldQuestion = getQuestionSetMapper().loadCurrentQuestionSet(request, questionSet)
            .getQuestionByFieldName(fieldKey, true);
        // Country picker fields hold several values, so they return early through the multi-value
        // mapper; every other field type falls through to the simple mapper.
        if (fieldQuestion.getField().
            getCcewFieldType() == CcewFieldType.COUNTRY_PICKER) {
          return ARAnswerMapper.mapMultiValueFieldAnswers(fieldQuestion, serializedAnswers);
        }
      }
      responses = ARAnswerMapper.mapSimpleValueAnswer(serializedAnswers);
    }
    return responses;
  }

  /**
   * Overridden getUpdatedUserEnteredData from the AnswersHandler class
   * This extension will apply the specific AR25 form triggers.
   *
   * @param answersForCurrentPage
   * @param annualReturn
   * @param questionSet
   * @param request
   * @return
   */
  @Override
  protected String getUpdatedUserEnteredData(Map<String, String> answersForCurrentPage, AnnualReturn annualReturn,
                                             String questionSet, ActionRequest request) {
    // The base class merges the current page's answers into the stored JSON. Everything below
    // edits a parsed copy, and that copy is serialized only if no exception occurs.
    String jsonAnswersIncludingCurrentPage = super.getUpdatedUserEnteredData(answersForCurrentPage, annualReturn, questionSet, request);
    try {
      UserEnteredData userEnteredData = annualReturnServiceContainer.getUserEnteredDataService().getUserEnteredData(jsonAnswersIncludingCurrentPage);
      // Resolved once by name; the blocks below each test it against a different question set.
      QuestionSet currentQuestionSet = QuestionSet.fromQsetName(questionSet);

      HttpSession session = PortalUtil.getHttpServletRequest(request).getSession();
      CharityCategory charityCategory=(CharityCategory)session.getAttribute("CHARITY_CATEGORY");
      // Built once and reused by every trigger evaluated below.
      TriggerContext triggerContext = new TriggerContext();
      triggerContext.setPortletRequest(request);
      triggerContext.setUserEnteredData(userEnteredData);
      triggerContext.setCurrentQuestionSet(currentQuestionSet);

      if (QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL == currentQuestionSet) {
        // Only an explicit zero removes the contract values page; a missing count or any positive
        // number keeps it.
        Optional<Long> contractsTotalOpt = userEnteredData.getLongValue(currentQuestionSet, "incFromGovernment_numberOfContracts");
        if (contractsTotalOpt.isPresent() && contractsTotalOpt.get() == 0) {
          userEnteredData.removeQuestionSet(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE);
        }

      }

      if (QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL == currentQuestionSet) {
        Optional<Long> grantsTotalOpt = userEnteredData.getLongValue(currentQuestionSet, "incFromGovernment_numberOfGrants");
        // The trigger runs before the zero-grants removal, so it sees the grants value set as
        // saved. If the trigger fails it returns true, which keeps INCOME_BREAKDOWN.
        boolean incomeBreakdownApply = runIncomeBreakdownTrigger(triggerContext);

        if (grantsTotalOpt.isPresent() && grantsTotalOpt.get() == 0) {
          userEnteredData.removeQuestionSet(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE);
        }
        if (!incomeBreakdownApply) {
          userEnteredData.removeQuestionSet(QuestionSet.INCOME_BREAKDOWN);
        }
      }

      if (QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE == currentQuestionSet) {
        // Saving the grant values page re-checks the same trigger. A false result drops
        // INCOME_BREAKDOWN, and a failed evaluation keeps it.
        boolean incomeBreakdownApply = runIncomeBreakdownTrigger(triggerContext);
        if (!incomeBreakdownApply) {
          userEnteredData.removeQuestionSet(QuestionSet.INCOME_BREAKDOWN);
        }
      }

      if (QuestionSet.GRANT_MAKING == currentQuestionSet) {
        // Income is read from the INCOME_SPENDING set, not the grant making set. When income is
        // below DONATIONS_INCOME, all three donation sets are removed; when income is absent,
        // nothing is removed.
        Optional<Long> incomeOpt = userEnteredData.getLongValue(QuestionSet.INCOME_SPENDING, "income");
        if (incomeOpt.isPresent() && incomeOpt.get() < DONATIONS_INCOME) {
          userEnteredData.removeQuestionSet(QuestionSet.DONATIONS_CORPORATE);
          userEnteredData.removeQuestionSet(QuestionSet.DONATIONS_INDIVIDUAL);
          userEnteredData.removeQuestionSet(QuestionSet.DONATIONS_RELATED_PARTY);
        }
      }
      if (QuestionSet.GRANT_MAKING_RECIPIENTS == currentQuestionSet) {
        // Each count must be present and equal to zero. If any one is unanswered,
        // GRANT_MAKING_RELATED_PARTIES stays in place.
        Optional<Long> optIndividual = userEnteredData.getLongValue(currentQuestionSet, "grantMaking.individuals");
        Optional<Long> optCharities = userEnteredData.getLongValue(currentQuestionSet, "grantMaking.charities");
        Optional<Long> optOrganisations = userEnteredData.getLongValue(currentQuestionSet, "grantMaking.organisations");

        //If user enters 0 for all recipients then remove the related parties question
        if (optIndividual.isPresent() && optIndividual.get() == 0
            && optCharities.isPresent() && optCharities.get() == 0
            && optOrganisations.isPresent() && optOrganisations.get() == 0) {
          userEnteredData.removeQuestionSet(QuestionSet.GRANT_MAKING_RELATED_PARTIES);
        }

      }
      if (QuestionSet.SUBSIDIARIES == currentQuestionSet) {
        // Only an explicit false clears the follow-up fields, and an unanswered question leaves
        // them. The two removals touch separate fields of the same set.
        Optional<Boolean> optSubsidiaries = userEnteredData.getBooleanValue(QuestionSet.SUBSIDIARIES, "subsidiaries");
        if (optSubsidiaries.isPresent() && !optSubsidiaries.get()) {
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.SUBSIDIARIES, new String[]{"subsidiaries_dissovled"});
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.SUBSIDIARIES, new String[]{"subsidiaries_NumberOfdirectors"});
        }
      }
      if (QuestionSet.STAFF_SALARIES == currentQuestionSet) {
        Optional<Boolean> optEmployeeBenefits = userEnteredData.getBooleanValue(QuestionSet.STAFF_SALARIES, "staffsalaries");
        if (optEmployeeBenefits.isPresent() && !optEmployeeBenefits.get()) {
          // Answering false wipes the benefits field and all seventeen salary band fields in one
          // call, while the rest of STAFF_SALARIES is left as it is.
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.STAFF_SALARIES, new String[]{"staffsalaries_employee_benefits",
              STAFF_SALARIES_SALARY_BAND_1_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_2_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_3_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_4_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_5_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_6_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_7_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_8_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_9_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_10_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_11_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_12_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_13_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_14_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_15_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_16_FIELD_NAME,
              STAFF_SALARIES_SALARY_BAND_17_FIELD_NAME
          });
        }
      }

      if(QuestionSet.EMPLOYMENT_TYPE == currentQuestionSet) {
        // A failing EmploymentTypeTrigger is logged and the employee and salary sets are kept, as
        // runIncomeBreakdownTrigger keeps the income breakdown.
        try {

          // A false result removes the three staff-related sets together.
          boolean EmploymentTypeTriggerApply = new EmploymentTypeTrigger().evaluate(triggerContext);

          if(!EmploymentTypeTriggerApply) {
            userEnteredData.removeQuestionSet(QuestionSet.EMPLOYEES_TOTAL);
            userEnteredData.removeQuestionSet(QuestionSet.EMPLOYEES_PAYROLL);
            userEnteredData.removeQuestionSet(QuestionSet.STAFF_SALARIES);
          }
        } catch(Exception e) {
          LOG.error("Unable to process EmploymentTypeTriggerApply");
        }
      }

      if(QuestionSet.VOLUNTEERS == currentQuestionSet) {
        try {
          // A false result removes GOVERNANCE. An exception is logged and the set is kept.
          boolean governanceTriggerApply = new GovernanceTrigger().evaluate(triggerContext);
          if(!governanceTriggerApply) {
            userEnteredData.removeQuestionSet(QuestionSet.GOVERNANCE);
          }
        } catch(Exception e) {
          LOG.error("Unable to process GovernanceTrigger");
        }
      }

      if (QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1 == currentQuestionSet) {
        // An explicit false clears the country field on this page and drops the whole second
        // delivery page.
        Optional<Boolean> optDelivery1 = userEnteredData.getBooleanValue(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1, "activities_overseas_confirmation");
        if (optDelivery1.isPresent() && !optDelivery1.get()) {
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1, new String[]{"activities_overseas_countries"});
          userEnteredData.removeQuestionSet(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2);
        }
      }
      if (QuestionSet.FUNDING_OVERSEAS_1 == currentQuestionSet) {
        // An explicit false removes the countries field plus the FUNDING_OVERSEAS_2 and
        // INCOME_OVERSEAS_RECEIVED_METHOD sets.
        Optional<Boolean> optFundingOverseas = userEnteredData.getBooleanValue(QuestionSet.FUNDING_OVERSEAS_1, "asIncomeFromOverseas");
        if (optFundingOverseas.isPresent() && !optFundingOverseas.get()) {
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.FUNDING_OVERSEAS_1, new String[]{"countries"});
          userEnteredData.removeQuestionSet(QuestionSet.FUNDING_OVERSEAS_2);
          userEnteredData.removeQuestionSet(QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD);
        }
      }
      if (QuestionSet.SPENDINGS_OVERSEAS_1 == currentQuestionSet) {
        // An explicit false clears three fields of the first spending page and both AR23 follow-up
        // sets.
        Optional<Boolean> optOverseas = userEnteredData.getBooleanValue(QuestionSet.SPENDINGS_OVERSEAS_1, "spending_overseas_confirmation");
        if (optOverseas.isPresent() && !optOverseas.get()) {
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.SPENDINGS_OVERSEAS_1, new String[]{"spendingCountries"});
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.SPENDINGS_OVERSEAS_1, new String[]{"spending_overseas_expenditure"});
          userEnteredData.removeFieldsFromQuestionSet(QuestionSet.SPENDINGS_OVERSEAS_1, new String[]{"spending_overseas_no_spending"});
          userEnteredData.removeQuestionSet(QuestionSet.AR23_SPENDING_OVERSEAS_2);
          userEnteredData.removeQuestionSet(QuestionSet.AR23_SPENDING_OVERSEAS_3);
        }
      }
      if (QuestionSet.AR23_SPENDING_OVERSEAS_3 == currentQuestionSet) {
        // A false result, including one from a failed evaluation, removes the second AR23 spending
        // page.
        boolean spendingOverseas3Apply = runSpendingOverseas3Trigger(triggerContext);
        if (!spendingOverseas3Apply) {
          userEnteredData.removeQuestionSet(QuestionSet.AR23_SPENDING_OVERSEAS_2);
        }
      }
      // Runs on every save whatever the current set is, so safeguarding detail is pruned even when
      // another page was saved.
      cleanUpSafeGuarding(userEnteredData);

      // Serializing here is the only way the removals above reach the caller.
      return userEnteredData.toJSONString();
    } catch (JSONException e) {
      LOG.error("Unable to parse user entered data.", e);
    } catch (Exception e) {
      // Any other exception from the pruning steps ends up here, with the same fallback below.
      LOG.error("Unable to remove the answers that no longer apply", e);
    }
    // Reached only after an exception: all removals made in this call are dropped, and the base
    // merge is returned unchanged.
    return jsonAnswersIncludingCurrentPage;

  }


  private void cleanUpSafeGuarding(UserEnteredData userEnteredData) {
    // Only an explicit false removes the three DBS-related fields; the safeguarding answer itself
    // is kept.
    Optional<Boolean> safeGuardingYesNo = userEnteredData.getBooleanValue(QuestionSet.SAFEGUARDING, "safeguarding");
    if (safeGuardingYesNo.isPresent() && !safeGuardingYesNo.get()) {
      userEnteredData.removeFieldsFromQuestionSet(QuestionSet.SAFEGUARDING,
          new String[]{"standard_DBS_checks", "enhanced_DBS_checks", "required_enhanced_barred_ist"});
    }

  }


  /**
   * Run the income breakdown trigger questionSet
   *
   * @param triggerContext
   */
  private boolean runIncomeBreakdownTrigger(final TriggerContext triggerContext) {
    // Any exception from the trigger is logged and treated as "applies", so the income
    // breakdown answers are kept.
    try {
      return new IncomeBreakdownTrigger().evaluate(triggerContext);
    } catch (Exception e) {
      LOG.error("unable to process IncomeBreakdownTrigger", e);
    }
    return true;
  }
  /**
   * Run the spending overseas 3 trigger questionSet
   *
   * @param triggerContext
   */
  private boolean runSpendingOverseas3Trigger(final TriggerContext triggerContext) {
    try {
      return new SpendingOverseas3Trigger().evaluate(triggerContext);
    } catch (Exception e) {
      LOG.error("unable to process IncomeBreakdownTrigger");
    }
    // Reached only when evaluation throws. Returning false here is the opposite of
    // runIncomeBreakdownTrigger, which keeps its set when its trigger throws.
    return false;
  }


}
