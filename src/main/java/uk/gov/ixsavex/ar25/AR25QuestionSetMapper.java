/*
 * Builds, per language, every annual-return question set as a QuestionSetWrapper of Question
 * objects keyed by QuestionSet, and hands one out through loadCurrentQuestionSet. The first
 * request for a language runs createQuestionsSet, which reads labels and options from that
 * locale's resource bundle, calls the private builders in a fixed order and caches the resulting
 * unmodifiable map under the language. Builders receive Field and Question objects made earlier,
 * chiefly the income and spending answers, so FormValidations on later pages compare those same
 * instances; the employees-total builder also reads the EMPLOYMENT_TYPE wrapper back out of the
 * map being filled.
 */
package uk.gov.ixsavex.ar25;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.osgi.service.component.annotations.Component;

import uk.gov.ixsavex.annualreturn.ccewform.data.LayoutUtil;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.CheckboxGroupField;
import uk.gov.ixsavex.annualreturn.ccewform.model.CountryPickerField;
import uk.gov.ixsavex.annualreturn.ccewform.model.Field;
import uk.gov.ixsavex.annualreturn.ccewform.model.IncomeAndSpendingField;
import uk.gov.ixsavex.annualreturn.ccewform.model.IncomeField;
import uk.gov.ixsavex.annualreturn.ccewform.model.NumberField;
import uk.gov.ixsavex.annualreturn.ccewform.model.NumberFieldLabeled;
import uk.gov.ixsavex.annualreturn.ccewform.model.OptionDefinition;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.ccewform.model.RadioGroupField;
import uk.gov.ixsavex.annualreturn.ccewform.model.SelectField;
import uk.gov.ixsavex.annualreturn.ccewform.model.TextField;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FieldValidation;
import uk.gov.ixsavex.annualreturn.ccewform.model.validation.FormValidation;
import uk.gov.ixsavex.ar25.validation.formchecker.AR25EmploymentTypeFormChecker;
import uk.gov.ixsavex.ar25.validation.formchecker.AR25IncomeSpendingFormChecker;
import uk.gov.ixsavex.ar25.validation.formchecker.AR25StaffSalariesCheck;
import uk.gov.ixsavex.ar25.validation.formchecker.Ar25SpendingOverseasFormChecker;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.util.ValidationUtils;
import uk.gov.common.handlers.QuestionSetMapper;

/**
 * Registered with OSGi Declarative Services under this concrete class as its service type, so a
 * consumer gets it by asking for AR25QuestionSetMapper rather than the parent QuestionSetMapper
 * type; immediate = true makes the runtime activate it as soon as it is satisfied instead of
 * waiting for a first service lookup.
 */
@Component(service = AR25QuestionSetMapper.class, immediate = true)
public class AR25QuestionSetMapper extends QuestionSetMapper {

    /**
     * One class-level logger; it writes a debug line on every load call and an info line each time
     * a language's question sets are built.
     */
    private static final Log LOGGER = LogFactoryUtil.getLog(AR25QuestionSetMapper.class);

    /**
     * Loads the question set wrapper for the locale specified.
     *
     * @param questionSetKey {@link QuestionSet}
     * @param locale {@link Locale}
     * @return {@link QuestionSetWrapper}
     */
    @Override
    public QuestionSetWrapper loadCurrentQuestionSet(final QuestionSet questionSetKey, final Locale locale) {
        // The isDebugEnabled guard keeps the string concatenation below from running on every
        // lookup when debug logging is off, since this method is the entry point for every
        // question-set request.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Loading current question set for " + this.getClass().getSimpleName());
        }
        // The cache is keyed by the string getLanguage returns, not by the Locale itself, so any
        // two locales that yield the same string share one built map and the texts of whichever
        // resource bundle was loaded on the first request.
        String language = getLanguage(locale);
        // initialize the question set for locale passed if not initialized already
        if (!getQuestionSets().containsKey(language)) {
            // A cache miss builds every question set for the locale in one pass, not just the
            // requested one: the whole map of wrappers, with their fields, nested questions and
            // form validations, exists before anything is returned.
            Map<QuestionSet, QuestionSetWrapper> questionSet = createQuestionsSet(locale);
            // Once stored, later calls for this language skip createQuestionsSet and receive the
            // very same wrapper and Question objects, so any state a caller sets on a returned
            // wrapper or question is seen by every later caller for that language.
            getQuestionSets().put(language, questionSet);
        }

        // When the branch above filled the cache, the inner map is the unmodifiable HashMap view
        // returned by createQuestionsSet, so a QuestionSet key that createQuestionsSet never puts
        // yields null here rather than an exception, and that null reaches the caller.
        return getQuestionSets().get(language).get(questionSetKey);
    }

    /**
     * Initializes the question set for locale specified. All texts, error messages etc. are loaded from language file.
     *
     * @param locale {@link Locale}
     */
    protected Map<QuestionSet, QuestionSetWrapper> createQuestionsSet(Locale locale) {

        // Logged at info level because this runs once per cached language, on the first lookup;
        // the language string printed is the same value used as the cache key.
        LOGGER.info(String.format("Initializing question sets for locale %s", getLanguage(locale)));

        // Mutable while the builders run; each builder takes this map and puts its own wrappers,
        // and a second put under the same QuestionSet would replace the earlier wrapper. It is
        // wrapped read-only only at the return.
        final Map<QuestionSet, QuestionSetWrapper> questions = new HashMap<>();

        // Every label, option text and error message below is resolved through this one bundle, so
        // texts are fixed at build time for the language; because the result is cached, a later
        // change to the bundle is not picked up by an already built language.
        final ResourceBundle resourceBundle = getBundle(locale);

        // The title is read before the wrapper exists and passed to the three-argument
        // QuestionSetWrapper constructor at the put below; untitled pages in this class use the
        // two-argument or four-argument forms instead.
        final String charityDetailsTitle = getQuestionSetTitle(QuestionSet.CHARITYDETAIL, resourceBundle);

        // This single map instance, loaded with loadOptions rather than loadOrderedOptions and
        // typed only as Map, is handed to twelve radio groups across the builders, from charity
        // details through grant making, trustees, overseas spending, subsidiaries, property, staff
        // salaries, safeguarding and the accounts page, so changing these options changes all of
        // them.
        final Map<String, String> yesNoOptions = loadOptions(AR25Constants.YES_NO_OPTION_KEYS, resourceBundle);
        // Charity Details
        Question charityDetail = getQuestion(QuestionSet.CHARITYDETAIL, new RadioGroupField("charitydetail", yesNoOptions), resourceBundle);

        // The extra-information text is paired with AR25Constants.NO_VALUE, the same constant used
        // as the key of the no entry in the map the safeguarding builder fills; the serious
        // incident question further down uses the same pairing with its own bundle key.
        charityDetail.setAdditionalInfo(getResource(resourceBundle, "charitydetail.additionalInfo"),
                AR25Constants.NO_VALUE);
        // ValidationUtils.NO_ANSWER_CHECK is attached as the custom validation of this question;
        // the radio field and the FieldValidation are both given the name charitydetail.
        charityDetail.setCustomValidation(new FieldValidation("charitydetail", ValidationUtils.NO_ANSWER_CHECK));

        questions.put(QuestionSet.CHARITYDETAIL,
                new QuestionSetWrapper(charityDetailsTitle, QuestionSet.CHARITYDETAIL, Arrays.asList(charityDetail)));

        // Financial Overview
        final IncomeAndSpendingField incomeField = new IncomeAndSpendingField("income", true, resourceBundle);
        // The same title key, income.field.title, is set again on the five income breakdown fields
        // and the three donation fields built by later builders.
        incomeField.setTitleKey("income.field.title");
        // This Question, not only its field, is passed to the government-income and
        // income-breakdown builders; their form validations call income.getField() and so compare
        // against the very field answered on this page.
        Question income = getQuestion(QuestionSet.INCOME_SPENDING, incomeField, resourceBundle);

        // spendingField is kept as its own local because the overseas-spending and staff-salary
        // builders take the Field itself, while grant making, payroll and the expenditure-total
        // check take the spending Question and call getField() on it; both routes reach the same
        // object.
        final IncomeAndSpendingField spendingField = new IncomeAndSpendingField("spending", true, resourceBundle);
        spendingField.setTitleKey("spending.field.title");
        Question spending = getQuestion(QuestionSet.INCOME_SPENDING, spendingField, resourceBundle);

        // Income and spending share one page; both questions are created under the INCOME_SPENDING
        // key and the wrapper is built with the two-argument constructor, so no title is passed.
        QuestionSetWrapper qsw = new QuestionSetWrapper(QuestionSet.INCOME_SPENDING, Arrays.asList(income, spending));
        // Page-level checking of the income and spending pair is delegated to
        // AR25IncomeSpendingFormChecker, set on the wrapper rather than on either question.
        qsw.setChecker(new AR25IncomeSpendingFormChecker());

        questions.put(QuestionSet.INCOME_SPENDING, qsw);

        // This and the next builder take the income Question created above, so they must run after
        // it; later builders likewise need spending, spendingField and yesNoOptions, and
        // addEmployeesTotalQuestions must stay after addEmploymentTypeQuestions because it looks
        // up the EMPLOYMENT_TYPE wrapper in this map.
        addIncomeFromGovernmentQuestions(questions, resourceBundle, income);

        // Income breakdown questions
        addIncomeBreakdownQuestion(questions, resourceBundle, income);

        //Donations Questions
        addDonationsQuestions(questions, resourceBundle);

        //Grant Making

        addGrantMakingQuestions(questions, resourceBundle, spending, yesNoOptions);

        //Trustee Payment Questions
        addTrusteePaymentQuestions(questions, resourceBundle, yesNoOptions);


        // Income from Overseas
        addIncomeFromOverseasQuestions(questions, resourceBundle);
        //Delivering outside of UK
        addDeliveringOutsideUKQuestions(questions, resourceBundle);


        // Spending Overseas 1
        addSpendingOverseas1Questions(questions, resourceBundle, yesNoOptions);

        // Spending Overseas 2 & 3
        addSpendingOverseas2Questions(questions, resourceBundle, spendingField);


        // Subsidiaries
        addSubsidiariesQuestions(questions, resourceBundle, yesNoOptions);
        //Property Question
        addPropertyQuestion(questions, resourceBundle, yesNoOptions);

        //Employment Question Types
        addEmploymentTypeQuestions(questions, resourceBundle);

        //Employees total Questions
        addEmployeesTotalQuestions(questions, resourceBundle);

        //Employees payroll Questions
        addEmployeesPayrollQuestions(questions, resourceBundle, spending);

        //staff salary Questions

        addStaffSalariesQuestions(questions, resourceBundle, yesNoOptions, spendingField);

        //Volunteer Questions
        addVolunteersQuestion(questions, resourceBundle);

        // Governance
        addGovernanceQuestions(questions, resourceBundle);

        // Safeguarding
        addSafeguardingQuestions(questions, resourceBundle, yesNoOptions);

        //External risk and impact questions
        addExternalRiskAndImpactQuestions(questions, resourceBundle);

        // Accounts
        final Question sendTarAccts = getQuestion(QuestionSet.SEND_TAR_ACCTS, new RadioGroupField("sendTarAccts", yesNoOptions), resourceBundle);
        // The definition block is switched off for the accounts radio, which stands alone in its
        // untitled wrapper.
        sendTarAccts.setShowDefinition(false);
        questions.put(QuestionSet.SEND_TAR_ACCTS, new QuestionSetWrapper(QuestionSet.SEND_TAR_ACCTS, Arrays.asList(sendTarAccts)));

        final String attachTarAcctsTitle = getQuestionSetTitle(QuestionSet.UPLOAD_TAR_ACCTS, resourceBundle);
        // loadOrderedOptions returns a LinkedHashMap, so the document-count options iterate in the
        // order loadOrderedOptions inserted them; the yes/no map above is typed only as Map and
        // promises no order.
        final LinkedHashMap<String, String> nrOfDocsOptions =
                loadOrderedOptions(AR25Constants.NR_OF_DOCS_OPTION_KEYS, resourceBundle);

        // Both upload-page questions are created with the four-argument getQuestion and false as
        // the last flag, then placed in one titled wrapper in the order number of documents, areas
        // of concern.
        final Question nrOfDocs =
                getQuestion(QuestionSet.UPLOAD_TAR_ACCTS, new RadioGroupField("nrOfDocuments", nrOfDocsOptions), resourceBundle, false);
        final Question areasOfConcern =
                getQuestion(QuestionSet.UPLOAD_TAR_ACCTS, new RadioGroupField("areasOfConcern", yesNoOptions), resourceBundle, false);

        questions.put(QuestionSet.UPLOAD_TAR_ACCTS,
                new QuestionSetWrapper(attachTarAcctsTitle, QuestionSet.UPLOAD_TAR_ACCTS, Arrays.asList(nrOfDocs, areasOfConcern)));

        // Check & Submit
        final Map<String, String> charityRoleOptions = addCheckAndSubmitQuestions(questions, resourceBundle);
        // Must follow addCheckAndSubmitQuestions: it reuses the submitter-role option map that
        // call returns, so the declaration and check-and-submit pages offer the same role choices
        // from a single load of SUBMITTER_POSITION_OPTION_KEYS.
        addDeclarationQuestions(questions, resourceBundle, charityRoleOptions);


        //Report Selection
        String accountTitle = getQuestionSetTitle(QuestionSet.ACCOUNT_TYPE, resourceBundle);
        // Account type options come back ordered, and the option definitions on the next line are
        // loaded from the same ACCOUNT_TYPE_OPTION_KEYS list, so the options and their definitions
        // are drawn from one set of keys.
        LinkedHashMap<String, String> accountTypeOptions = loadOrderedOptions(AR25Constants.ACCOUNT_TYPE_OPTION_KEYS, resourceBundle);

        Map<String, OptionDefinition> accountTypeOptionDefinitions = loadOptionDefinitions(AR25Constants.ACCOUNT_TYPE_OPTION_KEYS, resourceBundle);

        // This RadioGroupField constructor takes the definitions map as a third argument, unlike
        // the two-argument yes/no groups elsewhere in this class.
        RadioGroupField accountTypeFields = new RadioGroupField("accountBasedOnGroup", accountTypeOptions, accountTypeOptionDefinitions);
        // Labels are set to the left for this group alone; no other field built here calls
        // setLeftLabels.
        accountTypeFields.setLeftLabels(true);
        Question accountType = getQuestion(QuestionSet.ACCOUNT_TYPE, accountTypeFields, resourceBundle);

        // Question-level definition is turned off while option-level guidance is turned on below,
        // so guidance for this page comes from the per-option definitions loaded above rather than
        // one block for the question.
        accountType.setShowDefinition(false);
        accountType.setHasOptionLevelGuidance(true);
        questions.put(QuestionSet.ACCOUNT_TYPE, new QuestionSetWrapper(accountTitle, QuestionSet.ACCOUNT_TYPE, Arrays.asList(accountType)));

        /**
         * RESOURCE/EXPENDITURE SUBMISSION
         */

        Question donationAndLegacies = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("donations_and_legacies", "total_income_endowments"), resourceBundle);
        // Legacies and endowments received are built with the one-argument IncomeField and
        // indented under donations and legacies; of the eight lines on this page, only the five
        // top-level ones name total_income_endowments as their second argument, the same string
        // used as the name of the read-only total question at the end.
        Question legacies = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("legacies"), resourceBundle);
        legacies.setIndented(true);
        Question endowmentsReceived = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("endowments_received"), resourceBundle);
        endowmentsReceived.setIndented(true);
        Question otherTradingActivities = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("other_trading_activities", "total_income_endowments"), resourceBundle);
        Question investmentIncome = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("investment_income", "total_income_endowments"), resourceBundle);
        Question incomeCharitableActivities = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("charitable_activities", "total_income_endowments"), resourceBundle);
        Question otherIncome = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("other_income", "total_income_endowments"), resourceBundle);
        Question totalIncomeEndowments = getQuestion(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, new IncomeField("total_income_endowments"), resourceBundle);
        // The read-only flag is set on the Field the total question holds, after getQuestion has
        // built it; the five top-level lines refer to this field by its name.
        totalIncomeEndowments.getField().setReadOnly(true);
        // List order becomes the order of questions in the wrapper: each indented sub-item sits
        // right after the line it belongs under, and the total comes last.
        final List<Question> resourceIncomeEndowmentQuestions = Arrays.asList(donationAndLegacies, legacies, endowmentsReceived, otherTradingActivities, investmentIncome, incomeCharitableActivities, otherIncome, totalIncomeEndowments);

        final QuestionSetWrapper incomeEndowmentsWrapper = new QuestionSetWrapper(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, resourceIncomeEndowmentQuestions);
        // The layout is fetched from LayoutUtil by the same QuestionSet key; the expenditure,
        // gains and losses, additional information, assets, liabilities and funds wrappers below
        // are given layouts the same way.
        incomeEndowmentsWrapper.setLayout(LayoutUtil.getLayout(QuestionSet.RESOURCES_INCOME_ENDOWMENTS));
        questions.put(QuestionSet.RESOURCES_INCOME_ENDOWMENTS, incomeEndowmentsWrapper);

        //Donations and legacies must cover legacies plus endowments received
        FormValidation donationAndLegaciesValidation = new FormValidation("donations_and_legacies.less.than", ValidationUtils.ARITHMETIC_GREATER_OR_EQUAL,
                donationAndLegacies.getField(), Arrays.asList(legacies.getField(),
                endowmentsReceived.getField()), ValidationUtils.ARITHMETIC_SUM);
        // The two sub-items are added with ARITHMETIC_SUM and set against donations and legacies
        // with ARITHMETIC_GREATER_OR_EQUAL. With donations 1,000, legacies 600 and endowments 300
        // the summed side is 900; raising legacies to 800 makes it 1,100, above the donations
        // figure.
        incomeEndowmentsWrapper.addFormValidation(donationAndLegaciesValidation);


        // Raising funds names resources_expTotal as its total; management costs, built next with
        // the one-argument IncomeField and indented, names none, following the same parent and
        // sub-item pattern as the income page.
        final IncomeField expRaisingFundsField = new IncomeField("resources_expRaisingFunds", "resources_expTotal");
        Question expRaisingFunds = getQuestion(QuestionSet.RESOURCES_EXPENDITURES, expRaisingFundsField, resourceBundle);
        IncomeField expManagementCostsField = new IncomeField("resources_expManagementCosts");
        Question expManagementCosts = getQuestion(QuestionSet.RESOURCES_EXPENDITURES, expManagementCostsField, resourceBundle);
        expManagementCosts.setIndented(true);
        IncomeField expOtherCostsField = new IncomeField("resources_expOther", "resources_expTotal");
        Question expOther = getQuestion(QuestionSet.RESOURCES_EXPENDITURES, expOtherCostsField, resourceBundle);
        // Charitable activities names resources_expTotal; grants and governance costs below it are
        // indented sub-items with no total name.
        Question expCharitableActivities = getQuestion(QuestionSet.RESOURCES_EXPENDITURES, new IncomeField("resources_expCharitableActivities", "resources_expTotal"), resourceBundle);
        Question expGrants = getQuestion(QuestionSet.RESOURCES_EXPENDITURES, new IncomeField("resources_expGrants"), resourceBundle);
        expGrants.setIndented(true);
        Question expGovernanceCosts = getQuestion(QuestionSet.RESOURCES_EXPENDITURES, new IncomeField("resources_expGovernanceCosts"), resourceBundle);
        expGovernanceCosts.setIndented(true);
        Question expTotal = getQuestion(QuestionSet.RESOURCES_EXPENDITURES, new IncomeField("resources_expTotal"), resourceBundle);

        // The expenditure total is read-only, like the income total; the three top-level lines
        // name it as their total.
        expTotal.getField().setReadOnly(true);
        // Order in this list is the on-page order: raising funds with its sub-item, other costs,
        // charitable activities with its two sub-items, then the total.
        final List<Question> resourcesExpenditureQuestions =
                Arrays.asList(expRaisingFunds, expManagementCosts, expOther, expCharitableActivities, expGrants, expGovernanceCosts, expTotal);

        final QuestionSetWrapper expenditureWrapper =
                new QuestionSetWrapper(QuestionSet.RESOURCES_EXPENDITURES, resourcesExpenditureQuestions);
        expenditureWrapper.setLayout(LayoutUtil.getLayout(QuestionSet.RESOURCES_EXPENDITURES));
        questions.put(QuestionSet.RESOURCES_EXPENDITURES, expenditureWrapper);


        //Expenditure form validations
        FormValidation expRaisingFundsValidation = new FormValidation("resources.expRaisingFunds.invalid", ValidationUtils.ARITHMETIC_GREATER_OR_EQUAL,
                expRaisingFundsField, Arrays.asList(expManagementCostsField));
        // This check passes two single Fields and no sum mode: the raising-funds figure is
        // compared by ARITHMETIC_GREATER_OR_EQUAL with the management-costs field, so with raising
        // funds 2,000 and management costs 2,500 the two sides are 2,000 and 2,500.
        expenditureWrapper.addFormValidation(expRaisingFundsValidation);

        FormValidation expCharitableActivitiesValidation = new FormValidation("resources.expCharitableActivities.invalid", ValidationUtils.ARITHMETIC_GREATER_OR_EQUAL,
                expCharitableActivities.getField(), Arrays.asList(expGrants.getField(),
                expGovernanceCosts.getField()), ValidationUtils.ARITHMETIC_SUM);
        // Grants and governance costs are summed with ARITHMETIC_SUM and set against charitable
        // activities; with charitable activities 10,000, grants 7,000 and governance 4,000 the
        // summed side is 11,000.
        expenditureWrapper.addFormValidation(expCharitableActivitiesValidation);

        FormValidation expTotalValidation = new FormValidation("resources.expTotal.invalid", ValidationUtils.ARITHMETIC_EQUAL,
                expTotal.getField(), Arrays.asList(spending.getField()));
        // The expenditure total is held by ARITHMETIC_EQUAL to the spending answer from the
        // INCOME_SPENDING page, reached through the spending Question created at the start; a
        // spending of 50,000 and a total here of 48,000 give two unequal sides.
        expenditureWrapper.addFormValidation(expTotalValidation);

        // Unlike the income and expenditure pages, the gains and losses page gets a title from the
        // bundle, passed to the three-argument wrapper constructor below.
        final String gainsLossesTitle = getQuestionSetTitle(QuestionSet.RESOURCES_OTHER, resourceBundle);

        // Each gains and losses field is built with the extra true flag and given the empty-field
        // message key invalid.neg.number.range, while the additional information money fields
        // below use invalid.income.range instead.
        IncomeField expFixedAssetsField = new IncomeField("resources_expFixedAssets",true);
        expFixedAssetsField.setEmptyFieldErrorMessageKey("invalid.neg.number.range");
        Question expFixedAssets = getQuestion(QuestionSet.RESOURCES_OTHER, expFixedAssetsField, resourceBundle);
        IncomeField expActuarialField = new IncomeField("resources_expActuarial",true);
        expActuarialField.setEmptyFieldErrorMessageKey("invalid.neg.number.range");
        Question expActuarial = getQuestion(QuestionSet.RESOURCES_OTHER, expActuarialField, resourceBundle);
        IncomeField expInvestmentsField = new IncomeField("resources_expInvestments",true);
        expInvestmentsField.setEmptyFieldErrorMessageKey("invalid.neg.number.range");
        Question expInvestments = getQuestion(QuestionSet.RESOURCES_OTHER, expInvestmentsField, resourceBundle);
        IncomeField expOtherGainsLossesField= new IncomeField("resources_expOtherGainsLosses",true);
        expOtherGainsLossesField.setEmptyFieldErrorMessageKey("invalid.neg.number.range");
        Question expOtherGainsLosses = getQuestion(QuestionSet.RESOURCES_OTHER, expOtherGainsLossesField, resourceBundle);

        // The four gains and losses lines have no total line and no form validation; they are only
        // listed and laid out.
        final List<Question> resourcesOtherQuestions =
                Arrays.asList(expFixedAssets, expActuarial, expInvestments, expOtherGainsLosses);

        final QuestionSetWrapper resourcesOtherWrapper =
                new QuestionSetWrapper(gainsLossesTitle, QuestionSet.RESOURCES_OTHER, resourcesOtherQuestions);
        resourcesOtherWrapper.setLayout(LayoutUtil.getLayout(QuestionSet.RESOURCES_OTHER));
        questions.put(QuestionSet.RESOURCES_OTHER, resourcesOtherWrapper);


        /**
         * ADDITIONAL INFORMATION SECTION
         */

        String additionalInformationTitle = getQuestionSetTitle(QuestionSet.ADDITIONAL_INFORMATION, resourceBundle);
        // The three money fields share the empty-field message key invalid.income.range and name
        // no total; number of employees is a NumberField built with the flags false, true, the
        // same pair the volunteering field uses.
        IncomeField informationCostsField = new IncomeField("additionalInformation_support_costs");
        informationCostsField.setEmptyFieldErrorMessageKey("invalid.income.range");
        Question informationCosts = getQuestion(QuestionSet.ADDITIONAL_INFORMATION, informationCostsField, resourceBundle);
        IncomeField depreciationChargeField = new IncomeField("additionalInformation_depreciation_charge");
        depreciationChargeField.setEmptyFieldErrorMessageKey("invalid.income.range");
        Question depreciationCharge = getQuestion(QuestionSet.ADDITIONAL_INFORMATION, depreciationChargeField, resourceBundle);
        IncomeField levelOfReservationField = new IncomeField("additionalInformation_level_of_reserves");
        levelOfReservationField.setEmptyFieldErrorMessageKey("invalid.income.range");
        Question levelOfReservation = getQuestion(QuestionSet.ADDITIONAL_INFORMATION, levelOfReservationField, resourceBundle);
        NumberField numberOfEmployeesField = new NumberField("additionalInformation_number_of_employees", false, true, resourceBundle);
        Question numberOfEmployees = getQuestion(QuestionSet.ADDITIONAL_INFORMATION, numberOfEmployeesField, resourceBundle);

        final List<Question> additionalInformationQuestions =
                Arrays.asList(informationCosts, depreciationCharge, levelOfReservation, numberOfEmployees);

        // The extra parentheses around the constructor change nothing; the wrapper is titled from
        // the bundle like the gains and losses page.
        final QuestionSetWrapper additionalInformationWrapper =
                (new QuestionSetWrapper(additionalInformationTitle, QuestionSet.ADDITIONAL_INFORMATION, additionalInformationQuestions));
        additionalInformationWrapper.setLayout(LayoutUtil.getLayout(QuestionSet.ADDITIONAL_INFORMATION));
        questions.put(QuestionSet.ADDITIONAL_INFORMATION,
                additionalInformationWrapper);

        /**
         * ASSETS & LIABILITIES SECTION
         */

        //Assets (no title)
        IncomeField fixedAssetsIncome = new IncomeField("totalFixedAssets");
        // Each asset field gets its own empty-field message key, and none names a total field, so
        // this page has no read-only total line.
        fixedAssetsIncome.setEmptyFieldErrorMessageKey("empty.fixed.assets.field");
        Question fixedAssets = getQuestion(QuestionSet.ASSETS_LIABILITIES_ASSETS, fixedAssetsIncome, resourceBundle);

        IncomeField fixedAssetsInvestmentsIncome = new IncomeField("fixedAssetInvestment");
        fixedAssetsInvestmentsIncome.setEmptyFieldErrorMessageKey("empty.fixed.assets.inv.field");
        Question fixedAssetsInvestments = getQuestion(QuestionSet.ASSETS_LIABILITIES_ASSETS, fixedAssetsInvestmentsIncome, resourceBundle);

        // Fixed asset investments is indented under fixed assets; current asset investments and
        // cash are indented under current assets further down.
        fixedAssetsInvestments.setIndented(true);
        IncomeField crtAssetsIncome = new IncomeField("totalCurrentAssets");
        crtAssetsIncome.setEmptyFieldErrorMessageKey("empty.crt.assets.field");
        Question currentAssets = getQuestion(QuestionSet.ASSETS_LIABILITIES_ASSETS, crtAssetsIncome, resourceBundle);

        IncomeField crtAssetsInvestmentsIncome = new IncomeField("currentAssetInvestment");
        crtAssetsInvestmentsIncome.setEmptyFieldErrorMessageKey("empty.crt.assets.inv.field");
        Question currentAssetsInvestments = getQuestion(QuestionSet.ASSETS_LIABILITIES_ASSETS, crtAssetsInvestmentsIncome, resourceBundle);

        currentAssetsInvestments.setIndented(true);
        IncomeField cashIncome = new IncomeField("cash");
        cashIncome.setEmptyFieldErrorMessageKey("empty.cash.field");
        Question cashBankHand = getQuestion(QuestionSet.ASSETS_LIABILITIES_ASSETS, cashIncome, resourceBundle);

        cashBankHand.setIndented(true);
        // A null title is passed explicitly through the three-argument constructor instead of
        // using the two-argument form other untitled pages use.
        final QuestionSetWrapper assetsWrapper =
                new QuestionSetWrapper(null, QuestionSet.ASSETS_LIABILITIES_ASSETS, Arrays.asList(fixedAssets, fixedAssetsInvestments, currentAssets, currentAssetsInvestments, cashBankHand));
        assetsWrapper.setLayout(LayoutUtil.getLayout(QuestionSet.ASSETS_LIABILITIES_ASSETS));

        questions.put(QuestionSet.ASSETS_LIABILITIES_ASSETS, assetsWrapper);


        //Liabilities
        String alLiabilitiesTitle = getQuestionSetTitle(QuestionSet.ASSETS_LIABILITIES_LIABILITIES, resourceBundle);

        // Both creditor lines name totalLiabilities as their total and carry their own empty-field
        // message keys.
        IncomeField creditorsIncome = new IncomeField("creditorsDueWithin1Year", "totalLiabilities");
        creditorsIncome.setEmptyFieldErrorMessageKey("empty.creditors.field");
        Question creditors = getQuestion(QuestionSet.ASSETS_LIABILITIES_LIABILITIES, creditorsIncome, resourceBundle);

        IncomeField creditorsDueIncome = new IncomeField("creditorsDueAfter1Year", "totalLiabilities");
        creditorsDueIncome.setEmptyFieldErrorMessageKey("empty.creditors.due.field");
        Question creditorsDue = getQuestion(QuestionSet.ASSETS_LIABILITIES_LIABILITIES, creditorsDueIncome, resourceBundle);

        // The pension line uses the four-argument IncomeField with both flags true, the same form
        // as the three funds fields, while the two creditor lines use the two-argument form.
        IncomeField pensionSchemeIncome = new IncomeField("benefitPensionSchemeAsset", "totalLiabilities", true, true);
        pensionSchemeIncome.setEmptyFieldErrorMessageKey("empty.benefit.field");
        Question pension = getQuestion(QuestionSet.ASSETS_LIABILITIES_LIABILITIES, pensionSchemeIncome, resourceBundle);

        // The liabilities total is built with the single true flag, as the gains and losses fields
        // are, and then made read-only.
        Question totalLiabilities = getQuestion(QuestionSet.ASSETS_LIABILITIES_LIABILITIES, new IncomeField("totalLiabilities", true), resourceBundle);
        totalLiabilities.getField().setReadOnly(true);
        final QuestionSetWrapper liabilitiesWrapper =
                new QuestionSetWrapper(alLiabilitiesTitle, QuestionSet.ASSETS_LIABILITIES_LIABILITIES, Arrays.asList(creditors, creditorsDue, pension, totalLiabilities));
        liabilitiesWrapper.setLayout(LayoutUtil.getLayout(QuestionSet.ASSETS_LIABILITIES_LIABILITIES));

        questions.put(QuestionSet.ASSETS_LIABILITIES_LIABILITIES, liabilitiesWrapper);

        //FUNDS
        String alFundsTitle = getQuestionSetTitle(QuestionSet.ASSETS_LIABILITIES_FUNDS, resourceBundle);
        // All three funds fields name totalFunds and pass true, true, each with its own
        // empty-field message key.
        IncomeField endowmentsIncome = new IncomeField("endowmentsFunds", "totalFunds", true,true);
        endowmentsIncome.setEmptyFieldErrorMessageKey("empty.funds.endowment.field");
        Question endowment = getQuestion(QuestionSet.ASSETS_LIABILITIES_FUNDS, endowmentsIncome, resourceBundle);

        IncomeField restrictedIncome = new IncomeField("restrictedFunds" , "totalFunds",true,true);
        restrictedIncome.setEmptyFieldErrorMessageKey("empty.funds.restricted.field");
        Question restricted = getQuestion(QuestionSet.ASSETS_LIABILITIES_FUNDS, restrictedIncome, resourceBundle);

        IncomeField unrestrictedIncome = new IncomeField("unrestrictedFunds" , "totalFunds",true,true);
        unrestrictedIncome.setEmptyFieldErrorMessageKey("empty.funds.unrestricted.field");
        Question unrestricted = getQuestion(QuestionSet.ASSETS_LIABILITIES_FUNDS, unrestrictedIncome, resourceBundle);

        // The funds total, like the liabilities total, is built with the true flag and made
        // read-only so the user does not type into it.
        Question totalFunds = getQuestion(QuestionSet.ASSETS_LIABILITIES_FUNDS, new IncomeField("totalFunds", true), resourceBundle);
        totalFunds.getField().setReadOnly(true);
        final QuestionSetWrapper fundsWrapper =
                new QuestionSetWrapper(alFundsTitle, QuestionSet.ASSETS_LIABILITIES_FUNDS, Arrays.asList(endowment, restricted, unrestricted, totalFunds));
        fundsWrapper.setLayout(LayoutUtil.getLayout(QuestionSet.ASSETS_LIABILITIES_FUNDS));

        questions.put(QuestionSet.ASSETS_LIABILITIES_FUNDS, fundsWrapper);

        // The unmodifiable view stops callers adding or removing question sets after the build;
        // the wrappers and questions inside stay mutable objects shared by every caller of this
        // language.
        return Collections.unmodifiableMap(questions);
    }

    /**
     * Builds four single-question pages, contract count, contract value, grant count and grant
     * value, each with a bundle-labelled field and its own required-field message key. The two
     * value pages carry form validations against the income answer passed in, and the grant-value
     * page also checks the sum of grants and contracts, so the contracts field created earlier in
     * this method is shared by two wrappers.
     */
    private void addIncomeFromGovernmentQuestions(Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle, final Question income) {

        // Counts use NumberField with both flags false; the value pages use the five-argument
        // IncomeField with true, false, false, the same form as the payroll and overseas-spending
        // value fields.
        final Field nrOfContractsField = new NumberField("incFromGovernment_numberOfContracts", false, false, resourceBundle);
        // The field shows its own label, read from the bundle key set next, and gets a dedicated
        // empty-field message key.
        nrOfContractsField.setShowFieldLabel(true);
        nrOfContractsField.setFieldLabelKey("incFromGovernment.numberOfContracts.label");
        nrOfContractsField.setEmptyFieldErrorMessageKey("incFromGovernment.numberOfContracts.required");

        Question numberOfContracts = getQuestion(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL, nrOfContractsField, resourceBundle);
        // Definition text is hidden on all four government-income questions.
        numberOfContracts.setShowDefinition(false);

        // Untitled wrapper built with the four-argument constructor: the set's own getQsetKey()
        // string first, a null second argument, then the key and its single question; the income
        // breakdown, grant recipients, payroll and volunteers pages use the same form.
        QuestionSetWrapper contractsquestionSetWrapper = new QuestionSetWrapper(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL.getQsetKey(), null, QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL, Arrays.asList(numberOfContracts));
        questions.put(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_TOTAL, contractsquestionSetWrapper);

        IncomeField valueOfGovContractsField = new IncomeField("incFromGovernment_valueOfContracts", true, false, false, resourceBundle);
        valueOfGovContractsField.setShowFieldLabel(true);
        valueOfGovContractsField.setFieldLabelKey("incFromGovernment.valueOfContracts.label");
        valueOfGovContractsField.setEmptyFieldErrorMessageKey("incFromGovernment.valueOfContracts.required");

        Question valueOfContracts = getQuestion(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE, valueOfGovContractsField, resourceBundle);
        valueOfContracts.setShowDefinition(false);

        QuestionSetWrapper contractsValueQuestionSetWrapper = new QuestionSetWrapper(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE.getQsetKey(), null,
                QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE, Arrays.asList(valueOfContracts));
        FormValidation contractValuesValidation = new FormValidation("incFromGov.valueOfContracts.greater-than-income",
                ValidationUtils.GREATER_THAN, valueOfGovContractsField, Arrays.asList(income.getField()));
        // The contracts value is compared with the income field using ValidationUtils.GREATER_THAN
        // under message key incFromGov.valueOfContracts.greater-than-income; the income field is
        // the instance from the INCOME_SPENDING page, so the check sees whatever was entered
        // there.
        contractsValueQuestionSetWrapper.addFormValidation(contractValuesValidation);
        questions.put(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE, contractsValueQuestionSetWrapper);


        final Field nrOfGrantsField = new NumberField("incFromGovernment_numberOfGrants", false, false, resourceBundle);
        nrOfGrantsField.setShowFieldLabel(true);
        nrOfGrantsField.setFieldLabelKey("incFromGovernment.numberOfGrants.label");
        nrOfGrantsField.setEmptyFieldErrorMessageKey("incFromGovernment.numberOfGrants.required");
        Question numberOfGrants = getQuestion(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL, nrOfGrantsField, resourceBundle);
        numberOfGrants.setShowDefinition(false);

        QuestionSetWrapper grantsquestionSetWrapper = new QuestionSetWrapper(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL.getQsetKey(), null, QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL, Arrays.asList(numberOfGrants));
        questions.put(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_TOTAL, grantsquestionSetWrapper);

        IncomeField valueOfGovGrantsField = new IncomeField("incFromGovernment_valueOfGrants", true, false, false, resourceBundle);
        valueOfGovGrantsField.setShowFieldLabel(true);
        valueOfGovGrantsField.setFieldLabelKey("incFromGovernment.valueOfGrants.label");
        valueOfGovGrantsField.setEmptyFieldErrorMessageKey("incFromGovernment.valueOfGrants.required");
        Question valueOfGrants = getQuestion(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE, valueOfGovGrantsField, resourceBundle);
        // As with contracts, the grants value hides its definition and lives in its own untitled
        // wrapper.
        valueOfGrants.setShowDefinition(false);
        QuestionSetWrapper grantsValueQuestionSetWrapper = new QuestionSetWrapper(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE.getQsetKey(), null,
                QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE, Arrays.asList(valueOfGrants));
        FormValidation grantsValuesValidation = new FormValidation("incFromGovGrants.valueOfGrants.greater-than-income",
                ValidationUtils.GREATER_THAN, valueOfGovGrantsField, Arrays.asList(income.getField()));

        FormValidation grantValuesSumValidation = new FormValidation("incFromGovGrants.sumOfGrantsAndContracts.greater-than-income",
                ValidationUtils.ARITHMETIC_GREATER_OR_EQUAL, income.getField(), Arrays.asList(valueOfGovGrantsField, valueOfGovContractsField),ValidationUtils.ARITHMETIC_SUM);

        // The grants value is compared with income on its own, then grants plus contracts are
        // summed against income with ARITHMETIC_GREATER_OR_EQUAL. With income 100,000, contracts
        // 70,000 and grants 40,000 the summed side is 110,000; the contracts part comes from the
        // field on the previous page.
        grantsValueQuestionSetWrapper.addFormValidation(grantsValuesValidation);
        grantsValueQuestionSetWrapper.addFormValidation(grantValuesSumValidation);
        // Both validations live on the grants-value wrapper; the contracts-value wrapper carries
        // only its own comparison with income.
        questions.put(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE, grantsValueQuestionSetWrapper);
    }

    /**
     * Splits the income answer into five IncomeFields, each with its own required-message key and
     * the shared income title key, then ties them together with one ARITHMETIC_EQUAL validation
     * against income using ARITHMETIC_SUM. Income 10,000 with donations 4,000, trading 2,000,
     * charitable 3,000, investments 500 and other 500 sums to 10,000, equal to income; moving any
     * one part by 100 breaks the equality.
     */
    private void addIncomeBreakdownQuestion(Map<QuestionSet, QuestionSetWrapper> questions,
                                            final ResourceBundle resourceBundle, Question income) {
        // Field names here contain dots, and these exact strings are the keys initializeMappings
        // gives the 60.x question ids, so a rename here must be matched there.
        Field incomeBreakdownDonationsAndLegaciesValueField = new IncomeField("incomeBreakdown.donations.legacies");
        incomeBreakdownDonationsAndLegaciesValueField.setEmptyFieldErrorMessageKey("incomeBreakdown.donations.required");
        incomeBreakdownDonationsAndLegaciesValueField.setTitleKey("income.field.title");


        Question incomeBreakdownDonationsAndLegacies = getQuestion(QuestionSet.INCOME_BREAKDOWN, incomeBreakdownDonationsAndLegaciesValueField, resourceBundle);

        Field incomeBreakdownTradingAndActivitiesValueField = new IncomeField("incomeBreakdown.other.trading.activities");
        incomeBreakdownTradingAndActivitiesValueField.setEmptyFieldErrorMessageKey("incomeBreakdown.trading.required");
        incomeBreakdownTradingAndActivitiesValueField.setTitleKey("income.field.title");

        Question incomeBreakdownTradingAndActivities = getQuestion(QuestionSet.INCOME_BREAKDOWN, incomeBreakdownTradingAndActivitiesValueField, resourceBundle);

        Field incomeBreakdownCharityableActivitiesValueField = new IncomeField("incomeBreakdown.charitable.activities");
        incomeBreakdownCharityableActivitiesValueField.setEmptyFieldErrorMessageKey("incomeBreakdown.charitable.required");
        incomeBreakdownCharityableActivitiesValueField.setTitleKey("income.field.title");
        Question incomeBreakdownCharityableActivities = getQuestion(QuestionSet.INCOME_BREAKDOWN, incomeBreakdownCharityableActivitiesValueField, resourceBundle);

        Field incomeBreakdownInvestmentValueField = new IncomeField("incomeBreakdown.investments");
        incomeBreakdownInvestmentValueField.setEmptyFieldErrorMessageKey("incomeBreakdown.investments.required");
        incomeBreakdownInvestmentValueField.setTitleKey("income.field.title");
        Question incomeBreakdownInvestment = getQuestion(QuestionSet.INCOME_BREAKDOWN, incomeBreakdownInvestmentValueField, resourceBundle);


        Field incomeBreakdownOtherValueField = new IncomeField("incomeBreakdown.other");
        incomeBreakdownOtherValueField.setEmptyFieldErrorMessageKey("incomeBreakdown.other.required");
        incomeBreakdownOtherValueField.setTitleKey("income.field.title");
        Question incomeBreakdownOther = getQuestion(QuestionSet.INCOME_BREAKDOWN, incomeBreakdownOtherValueField, resourceBundle);

        FormValidation incomeValidation = new FormValidation("incomeBreakdown.fieldValue.greater-than-income",
                ValidationUtils.ARITHMETIC_EQUAL, income.getField(),
                Arrays.asList(incomeBreakdownDonationsAndLegaciesValueField, incomeBreakdownTradingAndActivitiesValueField,
                        incomeBreakdownCharityableActivitiesValueField, incomeBreakdownInvestmentValueField, incomeBreakdownOtherValueField)
                , ValidationUtils.ARITHMETIC_SUM);

        QuestionSetWrapper incomeBreakdownQuestionSetWrapper = new QuestionSetWrapper(QuestionSet.INCOME_BREAKDOWN.getQsetKey(), null,
                QuestionSet.INCOME_BREAKDOWN, Arrays.asList(incomeBreakdownDonationsAndLegacies, incomeBreakdownTradingAndActivities,
                incomeBreakdownCharityableActivities, incomeBreakdownInvestment, incomeBreakdownOther));
        // The validation is built before the wrapper and attached to it here; the wrapper holds
        // the five questions in the same order as the fields summed in the validation.
        incomeBreakdownQuestionSetWrapper.addFormValidation(incomeValidation);

        questions.put(QuestionSet.INCOME_BREAKDOWN, incomeBreakdownQuestionSetWrapper);
    }

    /**
     * Three independent one-question pages for corporate, individual and related-party donations;
     * each field uses the five-argument IncomeField with true, false, true, differing from the
     * government and payroll value fields only in the last flag, and none is tied to the income
     * answer by a form validation.
     */
    private void addDonationsQuestions (Map<QuestionSet, QuestionSetWrapper> questions,
                                        final ResourceBundle resourceBundle) {
        //Corporate donations
        Field donationCorporateValueField = new IncomeField("donation_corporate",true, false, true, resourceBundle);
        donationCorporateValueField.setEmptyFieldErrorMessageKey("donation.corporate.field.value.required");
        donationCorporateValueField.setTitleKey("income.field.title");

        // Each donation page is built from a one-element list and the two-argument wrapper
        // constructor, so it has no title.
        Question donationCorporate = getQuestion(QuestionSet.DONATIONS_CORPORATE, donationCorporateValueField, resourceBundle);
        List<Question> questionListCorporate = Arrays.asList(donationCorporate);
        questions.put(QuestionSet.DONATIONS_CORPORATE, new QuestionSetWrapper(QuestionSet.DONATIONS_CORPORATE, questionListCorporate));

        //Individual Donations

        Field donationIndividualValueField = new IncomeField("donation_individual",true, false, true, resourceBundle);
        donationIndividualValueField.setEmptyFieldErrorMessageKey("donation.individual.field.value.required");
        donationIndividualValueField.setTitleKey("income.field.title");

        Question donationsIndividual = getQuestion(QuestionSet.DONATIONS_INDIVIDUAL, donationIndividualValueField, resourceBundle);
        List<Question> questionListindividual = Arrays.asList(donationsIndividual);
        questions.put(QuestionSet.DONATIONS_INDIVIDUAL, new QuestionSetWrapper(QuestionSet.DONATIONS_INDIVIDUAL, questionListindividual));

        //Related Party Donations
        Field donationRelatedPartyValueField = new IncomeField("donation_related_party",true, false, true, resourceBundle);
        donationRelatedPartyValueField.setEmptyFieldErrorMessageKey("donation.related.field.value.required");
        donationRelatedPartyValueField.setTitleKey("income.field.title");

        Question donationRelated = getQuestion(QuestionSet.DONATIONS_RELATED_PARTY, donationRelatedPartyValueField, resourceBundle);
        List<Question> questionListRelated = Arrays.asList(donationRelated);
        questions.put(QuestionSet.DONATIONS_RELATED_PARTY, new QuestionSetWrapper(QuestionSet.DONATIONS_RELATED_PARTY, questionListRelated));
    }

    /**
     * Builds the grant-making yes/no page, the related-parties yes/no page and a recipients page
     * of three amounts whose sum is validated against the spending answer passed in. The two radio
     * pages are titled from the bundle; the recipients page is untitled.
     */
    private void addGrantMakingQuestions(final Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle,
                                         final Question spending, final Map<String, String> yesNoOptions) {
        final String grantMakingTitle = getQuestionSetTitle(QuestionSet.GRANT_MAKING, resourceBundle);
        // The four-argument getQuestion with false is used for both grant-making radios, which
        // share the common yes/no map.
        final Question grantMaking = getQuestion(QuestionSet.GRANT_MAKING, new RadioGroupField("grant_making", yesNoOptions), resourceBundle, false);
        questions.put(QuestionSet.GRANT_MAKING, new QuestionSetWrapper(grantMakingTitle, QuestionSet.GRANT_MAKING, Arrays.asList(grantMaking)));

        final String grantMakingRecipientAboveRelatedPartiesTitle = getQuestionSetTitle(QuestionSet.GRANT_MAKING_RELATED_PARTIES, resourceBundle);
        final Question grantMakingRecipientAboveRelatedParties = getQuestion(QuestionSet.GRANT_MAKING_RELATED_PARTIES,
                new RadioGroupField("grant.making.recipient.above.related.parties", yesNoOptions), resourceBundle, false);
        questions.put(QuestionSet.GRANT_MAKING_RELATED_PARTIES, new QuestionSetWrapper(grantMakingRecipientAboveRelatedPartiesTitle, QuestionSet.GRANT_MAKING_RELATED_PARTIES,
                Arrays.asList(grantMakingRecipientAboveRelatedParties)));

        // The three recipient amounts are one-argument IncomeFields with their own
        // required-message keys; their names are the keys mapped to ids 6.1 to 6.3.
        Field grantMakingIndividualsValueField = new IncomeField("grantMaking.individuals");
        grantMakingIndividualsValueField.setEmptyFieldErrorMessageKey("grantMaking.individuals.field.required");
        Question grantMakingIndividuals = getQuestion(QuestionSet.GRANT_MAKING_RECIPIENTS, grantMakingIndividualsValueField, resourceBundle);

        Field grantMakingCharitiesValueField = new IncomeField("grantMaking.charities");
        grantMakingCharitiesValueField.setEmptyFieldErrorMessageKey("grantMaking.other.charities.field.required");
        Question grantMakingCharities = getQuestion(QuestionSet.GRANT_MAKING_RECIPIENTS, grantMakingCharitiesValueField, resourceBundle);

        Field grantMakingOrganisationsValueField = new IncomeField("grantMaking.organisations");
        grantMakingOrganisationsValueField.setEmptyFieldErrorMessageKey("grantMaking.other.organisations.field.required");
        Question grantMakingOrganisations = getQuestion(QuestionSet.GRANT_MAKING_RECIPIENTS, grantMakingOrganisationsValueField, resourceBundle);

        FormValidation incomeValidation = new FormValidation("total.grant.making.greater.than.spend",
                ValidationUtils.LOWER_OR_EQUAL, spending.getField(), Arrays.asList(grantMakingIndividualsValueField, grantMakingCharitiesValueField, grantMakingOrganisationsValueField)
                , ValidationUtils.ARITHMETIC_SUM);

        QuestionSetWrapper incomeBreakdownQuestionSetWrapper = new QuestionSetWrapper(QuestionSet.GRANT_MAKING_RECIPIENTS.getQsetKey(), null,
                QuestionSet.GRANT_MAKING_RECIPIENTS, Arrays.asList(grantMakingIndividuals, grantMakingCharities, grantMakingOrganisations));
        // Individuals, charities and organisations are summed and compared by LOWER_OR_EQUAL with
        // the spending field; with spending 20,000 and recipients 5,000, 8,000 and 9,000 the
        // summed side is 22,000.
        incomeBreakdownQuestionSetWrapper.addFormValidation(incomeValidation);

        questions.put(QuestionSet.GRANT_MAKING_RECIPIENTS, incomeBreakdownQuestionSetWrapper);

    }

    private void addTrusteePaymentQuestions(final Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle,
                                            final Map<String, String> yesNoOptions) {
        // The trustee-services options come from the extended key list through loadOptions, so
        // they are typed only as Map with no promised order.
        Map<String, String> trusteesEmploymentOptions = loadOptions(AR25Constants.TRUSTEE_PAYMENTS_EXTENDED_OPTION_KEYS, resourceBundle);
        Question trusteesServices = getQuestion(QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS, new CheckboxGroupField("trustee_services", trusteesEmploymentOptions), resourceBundle, false);
        // VALIDATE_CHECKBOX_OPTIONS is attached as the custom validation of the trustee-services
        // checkbox group; the employment radio below gets no custom validation.
        trusteesServices.setCustomValidation(new FieldValidation("trustee.payments.error.invalid.options", ValidationUtils.VALIDATE_CHECKBOX_OPTIONS));
        Question trusteesEmployment = getQuestion(QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS, new RadioGroupField("trustee_employment", yesNoOptions), resourceBundle, false);
        List<Question> trusteesQuestionList = Arrays.asList(trusteesServices, trusteesEmployment);
        // Both trustee questions share one untitled page keyed
        // TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS, in the order services, employment.
        questions.put(QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS, new QuestionSetWrapper(QuestionSet.TRUSTEE_PAYMENTS_QUESTIONS_AR23_ONWARDS, trusteesQuestionList));
    }

    /**
     * Builds the income-from-overseas page, a yes/no/unknown radio with a nested countries text
     * field, and a separate page listing the methods by which overseas income was received.
     */
    private void addIncomeFromOverseasQuestions(Map<QuestionSet, QuestionSetWrapper> questions, ResourceBundle resourceBundle) {

        final LinkedHashMap<String, String> yesNoUnknownOptions = loadOrderedOptions(AR25Constants.YES_NO_UNKNOWN, resourceBundle);

        final Question hasIncomeFromOverseas = getQuestion(QuestionSet.FUNDING_OVERSEAS_1, new RadioGroupField("asIncomeFromOverseas", yesNoUnknownOptions), resourceBundle, false);

        // The countries text field is created with an empty second argument and the false flag,
        // then nested rather than listed in the wrapper.
        final Question fundingOverseasCountries = getQuestion(QuestionSet.FUNDING_OVERSEAS_1, new TextField("countries", "", resourceBundle), resourceBundle, false);

        // Only the radio is listed in the wrapper; the nested countries field is named countries,
        // which is also the FUNDING_OVERSEAS_1 entry in initializeExclusions, so skipQuestion
        // reports it for that set.
        hasIncomeFromOverseas.addNestedQuestion(fundingOverseasCountries);

        QuestionSetWrapper fundingFromOverseasWrapper = new QuestionSetWrapper(QuestionSet.FUNDING_OVERSEAS_1, Arrays.asList(hasIncomeFromOverseas));
        questions.put(QuestionSet.FUNDING_OVERSEAS_1, fundingFromOverseasWrapper);

        //INCOME FROM OVERSEAS METHOD
        final LinkedHashMap<String, String> incomeMethodsOptions = loadOrderedOptions(AR25Constants.AR25_INCOME_METHODS_OPTION_KEYS, resourceBundle);
        final CheckboxGroupField incomeReceivedMethodsField = new CheckboxGroupField("ar25IncomeOverseasReceived_methods", incomeMethodsOptions);
        // Empty values are disallowed for the methods checkbox group, as they are for the country
        // picker and the overseas spending methods and value fields below.
        incomeReceivedMethodsField.setEmptyValuesAllowed(false);

        final Question incomeReceivedMethodsQuestion = getQuestion(QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD, incomeReceivedMethodsField, resourceBundle);
        // The definition is hidden for the methods question, which is the single question of its
        // untitled wrapper.
        incomeReceivedMethodsQuestion.setShowDefinition(false);

        final QuestionSetWrapper incomeReceivedMethodsQuestionWrapper = new QuestionSetWrapper(QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD,
                Arrays.asList(incomeReceivedMethodsQuestion));
        questions.put(QuestionSet.INCOME_OVERSEAS_RECEIVED_METHOD, incomeReceivedMethodsQuestionWrapper);
    }


    /**
     * Builds two delivery-outside-UK pages: a yes/no/unknown radio with a nested country picker,
     * then a radio on written arrangements using yes/no/with-partners options. Both option maps
     * are ordered.
     */
    private void addDeliveringOutsideUKQuestions(Map<QuestionSet, QuestionSetWrapper> questions, ResourceBundle resourceBundle) {

        final LinkedHashMap<String, String> yesNoPartnersOptions = loadOrderedOptions(AR25Constants.YES_NO_WITH_PARTNERS, resourceBundle);
        final LinkedHashMap<String, String> yesNoUnknownOptions = loadOrderedOptions(AR25Constants.YES_NO_UNKNOWN,resourceBundle);

        final Question deliveryActivitiesConfirmation = getQuestion(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1, new RadioGroupField("activities_overseas_confirmation", yesNoUnknownOptions), resourceBundle);
        // The picker's name is passed twice to its constructor; that string is also the mapping
        // key for id 62.2.
        final CountryPickerField countryPickerField = new CountryPickerField("activities_overseas_countries", "activities_overseas_countries", resourceBundle);
        countryPickerField.setEmptyValuesAllowed(false);
        // The picker disallows empty values and uses the
        // fundingFromOverseas.validation.selectCountryMandatory message key for an empty
        // selection.
        countryPickerField.setEmptyFieldErrorMessageKey("fundingFromOverseas.validation.selectCountryMandatory");
        final Question deliveryOverseasCountries = getQuestion(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1, countryPickerField, resourceBundle, false);

        // The picker is nested under the confirmation radio, so only the radio appears in the
        // wrapper's list.
        deliveryActivitiesConfirmation.addNestedQuestion(deliveryOverseasCountries);

        questions.put(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1, new QuestionSetWrapper(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_1, Arrays.asList(deliveryActivitiesConfirmation)));

        // The written-arrangements radio is built with the three-argument getQuestion and sits
        // alone on the second page.
        final Question deliveryActivitiesWritten = getQuestion(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2, new RadioGroupField("activities_overseas_written", yesNoPartnersOptions), resourceBundle);

        questions.put(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2, new QuestionSetWrapper(QuestionSet.DELIVERY_FROM_OUTSIDE_UK_2, Arrays.asList(deliveryActivitiesWritten)));
    }

    /**
     * One radio with three nested free-text questions for countries, expenditure and no-spending;
     * all four are created with the false flag, and page-level rules are left to
     * Ar25SpendingOverseasFormChecker.
     */
    private void addSpendingOverseas1Questions(Map<QuestionSet, QuestionSetWrapper> questions, ResourceBundle resourceBundle, Map<String, String> yesNoOptions) {
        final Question operatingOutside = getQuestion(QuestionSet.SPENDINGS_OVERSEAS_1, new RadioGroupField("spending_overseas_confirmation", yesNoOptions), resourceBundle, false);
        final Question countries = getQuestion(QuestionSet.SPENDINGS_OVERSEAS_1, new TextField("spendingCountries", "", resourceBundle), resourceBundle, false);
        final Question expenditure = getQuestion(QuestionSet.SPENDINGS_OVERSEAS_1, new TextField("spending_overseas_expenditure", "", resourceBundle), resourceBundle, false);
        final Question noSpending = getQuestion(QuestionSet.SPENDINGS_OVERSEAS_1, new TextField("spending_overseas_no_spending", "", resourceBundle), resourceBundle, false);

        // The three text questions are nested in the order countries, expenditure, no-spending,
        // and only the radio is listed in the wrapper.
        operatingOutside.addNestedQuestion(countries);
        operatingOutside.addNestedQuestion(expenditure);
        operatingOutside.addNestedQuestion(noSpending);

        final QuestionSetWrapper spendingOverseasWrapper = new QuestionSetWrapper(QuestionSet.SPENDINGS_OVERSEAS_1, Arrays.asList(operatingOutside));
        spendingOverseasWrapper.setChecker(new Ar25SpendingOverseasFormChecker());
        questions.put(QuestionSet.SPENDINGS_OVERSEAS_1, spendingOverseasWrapper);

    }

    /**
     * Builds two pages: a checkbox group of overseas spending methods under
     * AR23_SPENDING_OVERSEAS_2, and a value page under AR23_SPENDING_OVERSEAS_3 whose amount is
     * checked against the spending field passed in from createQuestionsSet.
     */
    private void addSpendingOverseas2Questions(Map<QuestionSet, QuestionSetWrapper> questions, ResourceBundle resourceBundle, Field spendingField) {
        //Methods used for spending overseas
        final LinkedHashMap<String, String> numberOfSpendingMethodsOptions = loadOrderedOptions(AR25Constants.AR25_NUMBER_OF_SPENDING_METHODS_OPTION_KEYS, resourceBundle);
        final CheckboxGroupField  spendingMethodsCountField = new CheckboxGroupField("ar25SpendingOverseas2_methods", numberOfSpendingMethodsOptions);
        final Question numberOfSpendingMethods = getQuestion(QuestionSet.AR23_SPENDING_OVERSEAS_2, spendingMethodsCountField, resourceBundle);
        // setEmptyValuesAllowed is called after getQuestion; the change is made on the same object
        // that was passed to getQuestion.
        spendingMethodsCountField.setEmptyValuesAllowed(false);
        numberOfSpendingMethods.setShowDefinition(false);

        final QuestionSetWrapper ar25SpendingOverseas2Wrapper = new QuestionSetWrapper(QuestionSet.AR23_SPENDING_OVERSEAS_2, Arrays.asList(numberOfSpendingMethods));

        questions.put(QuestionSet.AR23_SPENDING_OVERSEAS_2, ar25SpendingOverseas2Wrapper);

        //Total value spent overseas, must not exceed the total spending
        final IncomeField valueOfSpendingMethodsField = new IncomeField("ar25SpendingOverseas3_spending_value", true, false, false, resourceBundle);

        valueOfSpendingMethodsField.setShowFieldLabel(true);
        valueOfSpendingMethodsField.setFieldLabelKey("ar25SpendingOverseas2.value.label");
        // The value field shows a label from the bundle and disallows empty values.
        valueOfSpendingMethodsField.setEmptyValuesAllowed(false);

        // The value question is created with AR23_SPENDING_OVERSEAS_2 passed to getQuestion, but
        // it is placed in the AR23_SPENDING_OVERSEAS_3 wrapper below.
        final Question AR25SpendingOverseas3Question1 = getQuestion(QuestionSet.AR23_SPENDING_OVERSEAS_2, valueOfSpendingMethodsField, resourceBundle);
        AR25SpendingOverseas3Question1.setShowDefinition(false);

        final FormValidation valueOfSpendingMethodsValidation = new FormValidation("ar25SpendingOverseas2.value.greaterThan.totalSpending1",
                ValidationUtils.ARITHMETIC_GREATER_OR_EQUAL, spendingField, Arrays.asList(valueOfSpendingMethodsField));

        final QuestionSetWrapper AR25SpendingOverseas3Question2Wrapper = new QuestionSetWrapper(QuestionSet.AR23_SPENDING_OVERSEAS_3, Arrays.asList(AR25SpendingOverseas3Question1));
        // The spending field is set against the overseas value with ARITHMETIC_GREATER_OR_EQUAL;
        // with spending 30,000 and an overseas value of 35,000 the two sides are 30,000 and
        // 35,000.
        AR25SpendingOverseas3Question2Wrapper.addFormValidation(valueOfSpendingMethodsValidation);

        questions.put(QuestionSet.AR23_SPENDING_OVERSEAS_3, AR25SpendingOverseas3Question2Wrapper);

    }

    /**
     * One subsidiaries radio with two nested questions, a dissolved yes/no radio and a directors
     * count, all on a single untitled page.
     */
    private void addSubsidiariesQuestions(Map<QuestionSet, QuestionSetWrapper> questions, ResourceBundle resourceBundle, Map<String, String> yesNoOptions) {
        final Question subsidiaries = getQuestion(QuestionSet.SUBSIDIARIES, new RadioGroupField("subsidiaries", yesNoOptions), resourceBundle);
        final Question subsidiariesDissolvedQuestion = getQuestion(QuestionSet.SUBSIDIARIES, new RadioGroupField("subsidiaries_dissovled", yesNoOptions), resourceBundle, false);
        // The directors count is a NumberField with both flags false, like the government count
        // fields.
        final NumberField numberOfDirectorsField = new NumberField("subsidiaries_NumberOfdirectors", false, false, resourceBundle);
        final Question numberOfDirectors = getQuestion(QuestionSet.SUBSIDIARIES, numberOfDirectorsField, resourceBundle);

        // Nesting order is dissolved first, then number of directors; only the top radio is listed
        // in the wrapper.
        subsidiaries.addNestedQuestion(subsidiariesDissolvedQuestion);
        subsidiaries.addNestedQuestion(numberOfDirectors);
        questions.put(QuestionSet.SUBSIDIARIES, new QuestionSetWrapper(QuestionSet.SUBSIDIARIES, Arrays.asList(subsidiaries)));

    }

    /**
     * The bundle parameter is named language here but is the same ResourceBundle the other
     * builders receive.
     */
    private void addPropertyQuestion(Map<QuestionSet, QuestionSetWrapper> questions, ResourceBundle language, Map<String, String> yesNoOptions) {
        final Question property = getQuestion(QuestionSet.PROPERTY, new RadioGroupField("property", yesNoOptions), language);
        questions.put(QuestionSet.PROPERTY, new QuestionSetWrapper(QuestionSet.PROPERTY, Arrays.asList(property)));


    }

    /**
     * Builds three labelled number questions for permanent, fixed-term and self-employed people on
     * one page checked by AR25EmploymentTypeFormChecker. The field names must match the strings
     * addEmployeesTotalQuestions looks up, since that builder fetches these fields back by name.
     */
    private void addEmploymentTypeQuestions(final Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle) {
        // Each count is a NumberField with both flags false that shows the shared label key
        // enter.a.number.
        final Field numberOfpeoplePermanentlyEmployedValueField = new NumberField("number_of_people_permanently_employed", false, false, resourceBundle);
        numberOfpeoplePermanentlyEmployedValueField.setShowFieldLabel(true);
        numberOfpeoplePermanentlyEmployedValueField.setFieldLabelKey("enter.a.number");
        final Question numberOfPeoplePermanentlyEmployed = getQuestion(QuestionSet.EMPLOYMENT_TYPE, numberOfpeoplePermanentlyEmployedValueField, resourceBundle);

        final Field numberOfpeopleOnFixedTermContractValueField = new NumberField("number_of_people_on_fixed-term-contract", false, false, resourceBundle);
        numberOfpeopleOnFixedTermContractValueField.setShowFieldLabel(true);
        numberOfpeopleOnFixedTermContractValueField.setFieldLabelKey("enter.a.number");
        final Question numberOfPeopleOnFixedTerm = getQuestion(QuestionSet.EMPLOYMENT_TYPE, numberOfpeopleOnFixedTermContractValueField, resourceBundle);

        final Field numberOfSelfEmployedPeopleValueField = new NumberField ("number_of_self_employed_people", false, false, resourceBundle);
        numberOfSelfEmployedPeopleValueField.setShowFieldLabel(true);
        numberOfSelfEmployedPeopleValueField.setFieldLabelKey("enter.a.number");
        final Question  numberOfSelfEmployedPeople = getQuestion(QuestionSet.EMPLOYMENT_TYPE, numberOfSelfEmployedPeopleValueField, resourceBundle);

        QuestionSetWrapper qsw = new QuestionSetWrapper(QuestionSet.EMPLOYMENT_TYPE,
                Arrays.asList(numberOfPeoplePermanentlyEmployed, numberOfPeopleOnFixedTerm,
                        numberOfSelfEmployedPeople));

        // The checker is set on the wrapper before it is stored; the next builder reads this
        // wrapper back from the map.
        qsw.setChecker(new AR25EmploymentTypeFormChecker());
        questions.put(QuestionSet.EMPLOYMENT_TYPE, qsw);
    }


    /**
     * Builds the employees-outside-UK page and validates its count against the three
     * employment-type counts. It reads the EMPLOYMENT_TYPE wrapper from the map, so
     * addEmploymentTypeQuestions must already have run.
     */
    private void addEmployeesTotalQuestions (final Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle) {
        final Field numberOfemployeesOutsideUKValueField = new NumberField("number_of_employees_outside_uk", false, false, resourceBundle);
        numberOfemployeesOutsideUKValueField.setShowFieldLabel(true);
        numberOfemployeesOutsideUKValueField.setFieldLabelKey("enter.a.number");
        final Question numberOfEmployeesOutsideUK = getQuestion(QuestionSet.EMPLOYEES_TOTAL, numberOfemployeesOutsideUKValueField, resourceBundle);
        List<Question> questionList = Arrays.asList(numberOfEmployeesOutsideUK);
        QuestionSetWrapper numberOfEmployeesOutsideUKQuestionSetWrapper = new QuestionSetWrapper(QuestionSet.EMPLOYEES_TOTAL, questionList);

        // Fetching the existing fields by name, rather than creating new ones, makes the
        // validation compare the very fields answered on the employment type page.
        final Field numberOfpeoplePermanentlyEmployedValueField = questions.get(QuestionSet.EMPLOYMENT_TYPE)
                .getQuestionByFieldName("number_of_people_permanently_employed").getField();

        final Field numberOfpeopleOnFixedTermContractValueField = questions.get(QuestionSet.EMPLOYMENT_TYPE)
                .getQuestionByFieldName("number_of_people_on_fixed-term-contract").getField();

        final Field numberOfSelfEmployedPeopleValueField = questions.get(QuestionSet.EMPLOYMENT_TYPE)
                .getQuestionByFieldName("number_of_self_employed_people").getField();

        //Employees outside the UK compared against the total of all employment types
        FormValidation employeePayrollValidation = new FormValidation("employee.total.overseas.greater.than.total", ValidationUtils.GREATER_THAN,
                numberOfemployeesOutsideUKValueField, Arrays.asList(numberOfpeoplePermanentlyEmployedValueField,
                numberOfpeopleOnFixedTermContractValueField, numberOfSelfEmployedPeopleValueField), ValidationUtils.ARITHMETIC_SUM);
        // The three counts are summed and compared with the outside-UK count using GREATER_THAN;
        // with 5 permanent, 3 fixed-term and 2 self-employed the summed side is 10, against an
        // outside-UK count of 12.
        numberOfEmployeesOutsideUKQuestionSetWrapper.addFormValidation(employeePayrollValidation);

        questions.put(QuestionSet.EMPLOYEES_TOTAL, numberOfEmployeesOutsideUKQuestionSetWrapper);

    }

    /**
     * Builds the payroll page: one labelled IncomeField whose amount is compared with the spending
     * answer passed in.
     */
    private void addEmployeesPayrollQuestions (final Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle, Question spending) {
        final Field totalAmountSpentOnEmployeesPayrollValueField = new IncomeField("total_amount_spent_on_employees_payroll" ,true, false, false, resourceBundle);
        totalAmountSpentOnEmployeesPayrollValueField.setShowFieldLabel(true);
        totalAmountSpentOnEmployeesPayrollValueField.setFieldLabelKey("total.amount.spent.on.employee.payroll");
        final Question totalAmountSpentOnEmployees = getQuestion(QuestionSet.EMPLOYEES_PAYROLL, totalAmountSpentOnEmployeesPayrollValueField, resourceBundle);

        //total amount spent on employees payroll must not exceed the total spending
        FormValidation spendingValidation = new FormValidation("entered.amount.not.higher.than.the.total.spending", ValidationUtils.LOWER_OR_EQUAL,
               spending.getField(), Arrays.asList(totalAmountSpentOnEmployeesPayrollValueField), ValidationUtils.ARITHMETIC_SUM);

        // The wrapper uses the four-argument form with getQsetKey() and null, and carries the
        // spending validation built above; with spending 80,000 and payroll 90,000 the two sides
        // are 80,000 and 90,000 under LOWER_OR_EQUAL.
        QuestionSetWrapper employeesOutsideUKQuestionSetWrapper = new QuestionSetWrapper(QuestionSet.EMPLOYEES_PAYROLL.getQsetKey(),
                null, QuestionSet.EMPLOYEES_PAYROLL, Arrays.asList(totalAmountSpentOnEmployees));
        employeesOutsideUKQuestionSetWrapper.addFormValidation(spendingValidation);
        questions.put(QuestionSet.EMPLOYEES_PAYROLL, employeesOutsideUKQuestionSetWrapper);
    }

    /**
     * Builds the staff salaries page: a yes/no radio with seventeen nested band counts and a
     * nested employee-benefits amount. The parameter named income receives spendingField from
     * createQuestionsSet, so the closing validation compares benefits with the spending field.
     */
    private void addStaffSalariesQuestions(Map<QuestionSet, QuestionSetWrapper> questions,
                                           final ResourceBundle resourceBundle, Map<String, String> yesNoOptions, IncomeAndSpendingField income) {
        final String staffSalariesTitle = getQuestionSetTitle(QuestionSet.STAFF_SALARIES, resourceBundle);
        final Question staffSalaries = getQuestion(QuestionSet.STAFF_SALARIES, new RadioGroupField("staffsalaries", yesNoOptions), resourceBundle);
        // Unlike most questions here, the definition is shown, with its label and text taken from
        // the further.guidance and salary.greater.than.60k.guidance keys.
        staffSalaries.setShowDefinition(true);
        staffSalaries.setDefinitionLabel("further.guidance");
        staffSalaries.setDefinitionText("salary.greater.than.60k.guidance");

        // Each band is a NumberFieldLabeled named by an AR25Constants band constant and created
        // with the true flag; its definition and question text are hidden.
        final Question incomeBand9 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_9_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand9.setShowDefinition(false);
        incomeBand9.setShowText(false);
        // Bands are nested in the interleaved sequence 9, 1, 10, 2, up to 8, 17, while setOrder
        // gives each its own band number, so the order values run 1 to 17 independently of the
        // sequence of addNestedQuestion calls.
        incomeBand9.setOrder(9);
        staffSalaries.addNestedQuestion(incomeBand9);
        final Question incomeBand1 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_1_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand1.setShowDefinition(false);
        incomeBand1.setShowText(false);
        // Band 1 is the one band with format guidance turned off.
        incomeBand1.setFormatGuidance(false);
        incomeBand1.setOrder(1);
        staffSalaries.addNestedQuestion(incomeBand1);
        final Question incomeBand10 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_10_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand10.setShowDefinition(false);
        incomeBand10.setShowText(false);
        incomeBand10.setOrder(10);
        staffSalaries.addNestedQuestion(incomeBand10);
        final Question incomeBand2 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_2_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand2.setShowDefinition(false);
        incomeBand2.setShowText(false);
        incomeBand2.setOrder(2);
        staffSalaries.addNestedQuestion(incomeBand2);
        final Question incomeBand11 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_11_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand11.setShowDefinition(false);
        incomeBand11.setShowText(false);
        incomeBand11.setOrder(11);
        staffSalaries.addNestedQuestion(incomeBand11);
        final Question incomeBand3 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_3_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand3.setShowDefinition(false);
        incomeBand3.setShowText(false);
        incomeBand3.setOrder(3);
        staffSalaries.addNestedQuestion(incomeBand3);

        final Question incomeBand12 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_12_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand12.setShowDefinition(false);
        incomeBand12.setShowText(false);
        incomeBand12.setOrder(12);
        staffSalaries.addNestedQuestion(incomeBand12);

        final Question incomeBand4 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_4_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand4.setShowDefinition(false);
        incomeBand4.setShowText(false);
        incomeBand4.setOrder(4);
        staffSalaries.addNestedQuestion(incomeBand4);

        final Question incomeBand13 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_13_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand13.setShowDefinition(false);
        incomeBand13.setShowText(false);
        incomeBand13.setOrder(13);
        staffSalaries.addNestedQuestion(incomeBand13);
        final Question incomeBand5 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_5_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand5.setShowDefinition(false);
        incomeBand5.setShowText(false);
        incomeBand5.setOrder(5);
        staffSalaries.addNestedQuestion(incomeBand5);
        final Question incomeBand14 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_14_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand14.setShowDefinition(false);
        incomeBand14.setShowText(false);
        incomeBand14.setOrder(14);
        staffSalaries.addNestedQuestion(incomeBand14);
        final Question incomeBand6 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_6_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand6.setShowDefinition(false);
        incomeBand6.setShowText(false);
        incomeBand6.setOrder(6);
        staffSalaries.addNestedQuestion(incomeBand6);
        final Question incomeBand15 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_15_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand15.setShowDefinition(false);
        incomeBand15.setShowText(false);
        incomeBand15.setOrder(15);
        staffSalaries.addNestedQuestion(incomeBand15);
        final Question incomeBand7 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_7_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand7.setShowDefinition(false);
        incomeBand7.setShowText(false);
        incomeBand7.setOrder(7);
        staffSalaries.addNestedQuestion(incomeBand7);
        final Question incomeBand16 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_16_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand16.setShowDefinition(false);
        incomeBand16.setShowText(false);
        incomeBand16.setOrder(16);
        staffSalaries.addNestedQuestion(incomeBand16);
        final Question incomeBand8 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_8_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand8.setShowDefinition(false);
        incomeBand8.setShowText(false);
        incomeBand8.setOrder(8);
        staffSalaries.addNestedQuestion(incomeBand8);
        final Question incomeBand17 = getQuestion(QuestionSet.STAFF_SALARIES, new NumberFieldLabeled(AR25Constants.STAFF_SALARIES_SALARY_BAND_17_FIELD_NAME, false, resourceBundle), resourceBundle, true);
        incomeBand17.setShowDefinition(false);
        incomeBand17.setShowText(false);
        incomeBand17.setOrder(17);
        staffSalaries.addNestedQuestion(incomeBand17);
        // Employee benefits is a one-argument IncomeField nested last with order 18, after the
        // seventeen bands.
        final IncomeField employeeBenefitsValueField = new IncomeField("staffsalaries_employee_benefits");
        final Question employeeBenefitsValue = getQuestion(QuestionSet.STAFF_SALARIES, employeeBenefitsValueField, resourceBundle);
        employeeBenefitsValue.setShowDefinition(false);
        employeeBenefitsValue.setOrder(18);
        staffSalaries.addNestedQuestion(employeeBenefitsValue);


        QuestionSetWrapper qsw = new QuestionSetWrapper(staffSalariesTitle, QuestionSet.STAFF_SALARIES, Arrays.asList(staffSalaries));
        // AR25StaffSalariesCheck handles the page-level rules for the bands.
        qsw.setChecker(new AR25StaffSalariesCheck());
        questions.put(QuestionSet.STAFF_SALARIES, qsw);
        FormValidation incomeValidation = new FormValidation("staffsalaries.error.total.greater-than-income",
                ValidationUtils.LOWER_OR_EQUAL, income, Arrays.asList(employeeBenefitsValueField));
        // The validation is attached after the wrapper was put into the map; this still takes
        // effect because the map holds the same wrapper object. With spending 100,000 and benefits
        // 120,000 the sides are 100,000 and 120,000 under LOWER_OR_EQUAL.
        qsw.addFormValidation(incomeValidation);


    }

    /**
     * One volunteering count, a NumberField with flags false, true and its own title key, on an
     * untitled page built with the four-argument wrapper constructor.
     */
    private void addVolunteersQuestion(Map<QuestionSet, QuestionSetWrapper> questions, ResourceBundle resourceBundle) {
        Field volunteersField = new NumberField("volunteering", false, true, resourceBundle);
        volunteersField.setTitleKey("volunteering.field.title");
        Question volunteers = getQuestion(QuestionSet.VOLUNTEERS, volunteersField, resourceBundle);
        volunteers.setShowDefinition(false);
        questions.put(QuestionSet.VOLUNTEERS, new QuestionSetWrapper(QuestionSet.VOLUNTEERS.getQsetKey(), null, QuestionSet.VOLUNTEERS, Arrays.asList(volunteers)));
    }

    /**
     * Builds one page of thirteen governance radios sharing one ordered yes/no/not-applicable
     * option map. Each radio is created with the true flag and given the same render group name,
     * governanceRadioGroup.
     */
    private void addGovernanceQuestions(Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle) {
        final LinkedHashMap<String, String> yesNoNotApplicableOptions =
                loadOrderedOptions(AR25Constants.YES_NO_NOT_APPLICABLE, resourceBundle);

        String governanceRadioGroup = "governanceRadioGroup";

            // Each governance field name is also its key in initializeMappings, mapped to ids 67.1
            // to 67.13 in this same order.
            Question governanceQuestion1 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_internal_charity_financial_controls", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion1.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion2 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_safeguarding", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion2.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion3 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_financial_reserves", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion3.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion4 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_complaints", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion4.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion5 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_serious_incidents", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion5.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion6 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_internal_risk", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion6.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion7 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_trustee_expenses", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion7.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion8 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_conflict_of_interest", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion8.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion9 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_investments", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion9.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion10 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_campaigns", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion10.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion11 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_bullying_harassment", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion11.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion12 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_social_media", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion12.setRenderGroupName(governanceRadioGroup);

            Question governanceQuestion13 = getQuestion(QuestionSet.GOVERNANCE, new RadioGroupField("governance_engaging_external", yesNoNotApplicableOptions, true), resourceBundle);
            governanceQuestion13.setRenderGroupName(governanceRadioGroup);

        // The thirteen questions are listed in the wrapper in the same order they were created.
        final QuestionSetWrapper
                governanceQuestionWrapper =
                new QuestionSetWrapper(QuestionSet.GOVERNANCE, Arrays.asList(
                        governanceQuestion1, governanceQuestion2, governanceQuestion3, governanceQuestion4,
                        governanceQuestion5, governanceQuestion6, governanceQuestion7, governanceQuestion8,
                        governanceQuestion9, governanceQuestion10, governanceQuestion11, governanceQuestion12, governanceQuestion13));
        questions.put(QuestionSet.GOVERNANCE, governanceQuestionWrapper);
    }

    /**
     * Builds the safeguarding page, a yes/no radio with three nested check radios, and the
     * separate serious incident page.
     */
    private void addSafeguardingQuestions(Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle,
                                          final Map<String, String> yesNoOptions) {
        final Field safeguardingMainQuestionRadio = new RadioGroupField("safeguarding", yesNoOptions);
        Question safeguardingMainQuestion = getQuestion(QuestionSet.SAFEGUARDING, safeguardingMainQuestionRadio, resourceBundle);

        // The nested checks use their own option list, SAFEGUARDING_YES_NO_NOT_APPLICABLE, not the
        // governance list.
        final LinkedHashMap<String, String> yesNoNotApplicableOptions = loadOrderedOptions(AR25Constants.SAFEGUARDING_YES_NO_NOT_APPLICABLE, resourceBundle);

        String safeGuardingChecksRadioRenderGroup = "safeGuardingChecksRadioRenderGroup";

            // Each check is created with the true flag, put in the
            // safeGuardingChecksRadioRenderGroup render group and nested under the main radio, so
            // only the main radio is listed in the wrapper.
            Question safeGuardingOption1 = getQuestion(QuestionSet.SAFEGUARDING, new RadioGroupField("standard_DBS_checks", yesNoNotApplicableOptions, true), resourceBundle);
            safeGuardingOption1.setRenderGroupName(safeGuardingChecksRadioRenderGroup);
        safeguardingMainQuestion.addNestedQuestion(safeGuardingOption1);
            Question safeGuardingOption2 = getQuestion(QuestionSet.SAFEGUARDING, new RadioGroupField("enhanced_DBS_checks", yesNoNotApplicableOptions, true), resourceBundle);
            safeGuardingOption2.setRenderGroupName(safeGuardingChecksRadioRenderGroup);
        safeguardingMainQuestion.addNestedQuestion(safeGuardingOption2);
            Question safeGuardingOption3 = getQuestion(QuestionSet.SAFEGUARDING, new RadioGroupField("required_enhanced_barred_ist", yesNoNotApplicableOptions, true), resourceBundle);
            safeGuardingOption3.setRenderGroupName(safeGuardingChecksRadioRenderGroup);
        safeguardingMainQuestion.addNestedQuestion(safeGuardingOption3);

        final LinkedHashMap<String, String> yesNoOptionsMap = new LinkedHashMap<>(2);
        yesNoOptionsMap.put(AR25Constants.YES_VALUE, "questions.yes");
        yesNoOptionsMap.put(AR25Constants.NO_VALUE, "questions.no");

        QuestionSetWrapper safeguardingQuestionSetWrapper
                = new QuestionSetWrapper(QuestionSet.SAFEGUARDING, Arrays.asList(
                safeguardingMainQuestion));
        questions.put(QuestionSet.SAFEGUARDING, safeguardingQuestionSetWrapper);

        // Serious incident options come from SERIOUS_INCIDENT_OPTIONS as an ordered map, not the
        // shared yes/no map.
        final LinkedHashMap<String, String> yesNoOptionalOptions =
                loadOrderedOptions(AR25Constants.SERIOUS_INCIDENT_OPTIONS, resourceBundle);
        final Question rsi = getQuestion(QuestionSet.SERIOUS_INCIDENT, new RadioGroupField("rsi", yesNoOptionalOptions), resourceBundle);
        // As with charity details, extra-information text from the bundle is paired with
        // AR25Constants.NO_VALUE.
        rsi.setAdditionalInfo(getResource(resourceBundle, "rsi.additionalInfo"), AR25Constants.NO_VALUE);

        questions.put(QuestionSet.SERIOUS_INCIDENT, new QuestionSetWrapper(QuestionSet.SERIOUS_INCIDENT, Arrays.asList(rsi)));
    }

    /**
     * Builds one page of twelve select fields that all share the
     * positive/negative/no-impact/not-applicable/unknown ordered option map; each field passes its
     * own external.impact.error.message key as the third constructor argument.
     */
    private void addExternalRiskAndImpactQuestions(Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle) {
        final LinkedHashMap<String, String> positiveNegativeNoImpactNAUnknownOptions =
                loadOrderedOptions(AR25Constants.POSITIVE_NEGATIVE_NA_NO_IMPACT_UNKNOWN, resourceBundle);

        // The select field names here, starting with donations, are the keys initializeMappings
        // gives ids 68.1 to 68.12.
        final SelectField donationsField = new SelectField("donations", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.donations");
        final Question donations = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, donationsField, resourceBundle);

        final SelectField otherIncomeGrantsField = new SelectField("other_income_grants", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.other.income.grants");
        final Question otherIncomeGrants = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, otherIncomeGrantsField, resourceBundle);

        final SelectField otherIncomeContractsField = new SelectField("other_income_contracts", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.other.income.contracts");
        final Question otherIncomeContracts = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, otherIncomeContractsField, resourceBundle);

        final SelectField otherIncomeInvestmentField = new SelectField("other_income_investment", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.other.income.investment");
        final Question otherIncomeInvestment = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, otherIncomeInvestmentField, resourceBundle);

        final SelectField expenditureOnCharitableActivitiesField = new SelectField("expenditure_on_charitable_activities", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.expenditure.on.charitable.activities");
        final Question expenditureOnCharitableActivities = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, expenditureOnCharitableActivitiesField, resourceBundle);

        final SelectField expenditureOnOverheadsField = new SelectField("expenditure_on_overheads", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.expenditure.on.overheads");
        final Question expenditureOnOverheads = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, expenditureOnOverheadsField, resourceBundle);

        final SelectField numberOfVolunteersField = new SelectField("number_of_volunteers", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.number.of.volunteers");
        final Question numberOfVolunteers = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, numberOfVolunteersField, resourceBundle);

        final SelectField numberOfEmployeesField = new SelectField("number_of_employees", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.number.of.employees");
        final Question numberOfEmployees = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, numberOfEmployeesField, resourceBundle);

        final SelectField numberOfTrusteesField = new SelectField("number_of_trustees", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.number.of.trustees");
        final Question numberOfTrustees = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, numberOfTrusteesField, resourceBundle);

        final SelectField fundraisingActivitiesField = new SelectField("fundraising_activities", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.fundraising.activities");
        final Question fundraisingActivities = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, fundraisingActivitiesField, resourceBundle);

        final SelectField capacityTodeliverServicesField = new SelectField("capacity_to_deliver_services", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.capacity.to.deliver.services");
        final Question capacityTodeliverServices = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, capacityTodeliverServicesField, resourceBundle);

        final SelectField totalServiceDemandField = new SelectField("total_service_demand", positiveNegativeNoImpactNAUnknownOptions, "external.impact.error.message.total.service.demand");
        final Question totalServiceDemand = getQuestion(QuestionSet.EXTERNAL_RISK_IMPACT, totalServiceDemandField, resourceBundle);

        // The twelve questions are listed in creation order, which is also the order of their 68.x
        // ids.
        QuestionSetWrapper externalRiskAndImpactQuestionWrapper = new QuestionSetWrapper(QuestionSet.EXTERNAL_RISK_IMPACT, Arrays.asList(donations
                , otherIncomeGrants, otherIncomeContracts, otherIncomeInvestment, expenditureOnCharitableActivities, expenditureOnOverheads,
                numberOfVolunteers, numberOfEmployees, numberOfTrustees, fundraisingActivities, capacityTodeliverServices, totalServiceDemand));
        questions.put(QuestionSet.EXTERNAL_RISK_IMPACT,externalRiskAndImpactQuestionWrapper);

    }

    /**
     * Builds the declaration page from the role options returned by addCheckAndSubmitQuestions,
     * read-only name, email and date fields, an editable phone field and a single-option
     * confirmation checkbox. All seven questions have their text hidden.
     */
    private void addDeclarationQuestions(Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle, final Map<String, String> charityRoleOptions) {

        // The confirmation checkbox gets a one-entry option map loaded from YES_OPTION_KEY.
        final Map<String, String> yesOption = loadOptions(AR25Constants.YES_OPTION_KEY, resourceBundle);
        // The role radio reuses the map passed in and uses the three-argument RadioGroupField with
        // true, not the five-argument form with a label key used on the check-and-submit page.
        final Question declarationCharityRole = getQuestion(QuestionSet.DECLARATION, new RadioGroupField("submitter_position", charityRoleOptions, true), resourceBundle, false);

        // Names, email and date are read-only fields created through getTextField; only the phone
        // field stays editable.
        final TextField firstNameField = getTextField("submitter_firstName", resourceBundle);
        firstNameField.setReadOnly(true);
        
        final Question declarationFirstName = getQuestion(QuestionSet.DECLARATION, firstNameField, resourceBundle, false);
        declarationFirstName.setDisplayInGroup(false);
        // Although read-only, first name, surname and email here carry custom validations,
        // NAME_CHECK and EMAIL_CHECK, which the matching check-and-submit fields do not have.
        declarationFirstName.setCustomValidation(new FieldValidation("submit.invalid.firstName", ValidationUtils.NAME_CHECK));

        final TextField surnameField = getTextField("submitter_surname", resourceBundle);
        surnameField.setReadOnly(true);
        final Question declarationSurname = getQuestion(QuestionSet.DECLARATION, surnameField, resourceBundle, false);

        declarationSurname.setDisplayInGroup(false);
        declarationSurname.setCustomValidation(new FieldValidation("submit.invalid.surname", ValidationUtils.NAME_CHECK));

        // The phone field has its own empty-field message key and PHONE_NUMBER_CHECK, the same
        // pair used on the check-and-submit page.
        final TextField declarationPhoneField = getTextField("submitter_phoneNumber", resourceBundle);
        declarationPhoneField.setEmptyFieldErrorMessageKey("submit.empty.phone.number");
        final Question declarationPhoneNumber = getQuestion(QuestionSet.DECLARATION, declarationPhoneField, resourceBundle, false);
        declarationPhoneNumber.setDisplayInGroup(false);
        declarationPhoneNumber.setCustomValidation(new FieldValidation("submit.invalid.phone.number", ValidationUtils.PHONE_NUMBER_CHECK));

        final TextField emailField = getTextField("submitter_email", resourceBundle);
        emailField.setReadOnly(true);
        final Question declarationEmail = getQuestion(QuestionSet.DECLARATION, emailField, resourceBundle, false);

        declarationEmail.setDisplayInGroup(false);
        declarationEmail.setCustomValidation(new FieldValidation("submit.invalid.email", ValidationUtils.EMAIL_CHECK));
        
        final TextField declarationDateField = getTextField("submission_date", resourceBundle);
        declarationDateField.setReadOnly(true);
        // The date question is the one declaration question created with the three-argument
        // getQuestion rather than the four-argument form with false.
        final Question declarationDate = getQuestion(QuestionSet.DECLARATION, declarationDateField, resourceBundle);
        declarationDate.setDisplayInGroup(false);

        final CheckboxGroupField declarationConfirmationField =
                new CheckboxGroupField("submit_confirmation", yesOption);
        declarationConfirmationField.setEmptyFieldErrorMessageKey("ucd.terms.and.declaration.mandatory-checkbox-declaration");
        // The confirmation checkbox hides its label; this page builds it with the two-argument
        // CheckboxGroupField, without a label key.
        declarationConfirmationField.setShowLabel(false);
        final Question declarationConfirmation =
                getQuestion(QuestionSet.DECLARATION, declarationConfirmationField, resourceBundle, false);


        // List order puts phone before email, while the fields were created with email last; the
        // wrapper takes this list order.
        List<Question> declarationQuestions = Arrays.asList(declarationCharityRole, declarationFirstName,
                declarationSurname, declarationPhoneNumber, declarationEmail, declarationDate, declarationConfirmation);

        // Text is hidden on every declaration question through the list, so a question added to
        // the list is affected too.
        declarationQuestions.forEach(question -> question.setShowText(false));

        questions.put(QuestionSet.DECLARATION, new QuestionSetWrapper(QuestionSet.DECLARATION, declarationQuestions));
    }

    /**
     * Builds the check-and-submit page and returns the role option map so addDeclarationQuestions
     * can reuse it. The fields mirror the declaration page, but this version gives the role radio
     * and confirmation checkbox explicit label keys and puts no name or email checks on the
     * read-only fields.
     */
    private Map<String, String> addCheckAndSubmitQuestions(Map<QuestionSet, QuestionSetWrapper> questions, final ResourceBundle resourceBundle) {

        final Map<String, String> charityRoleOptions = loadOptions(AR25Constants.SUBMITTER_POSITION_OPTION_KEYS, resourceBundle);
        // The label key is built with String.format, so "%s.label" with submitter_position yields
        // submitter_position.label; the same pattern below yields submit_confirmation.label.
        final Question charityRole = getQuestion(QuestionSet.CHECK_AND_SUBMIT,
                new RadioGroupField("submitter_position", String.format("%s.label", "submitter_position"), charityRoleOptions, true, resourceBundle), resourceBundle, false);
        final TextField firstNameField = getTextField("submitter_firstName", resourceBundle);
        firstNameField.setReadOnly(true);
        final Question submitterFirstName = getQuestion(QuestionSet.CHECK_AND_SUBMIT, firstNameField,
                resourceBundle, false);
        submitterFirstName.setDisplayInGroup(false);

        final TextField surnameField = getTextField("submitter_surname", resourceBundle);
        surnameField.setReadOnly(true);
        final Question submitterSurname =
                getQuestion(QuestionSet.CHECK_AND_SUBMIT, surnameField, resourceBundle, false);
        submitterSurname.setDisplayInGroup(false);

        final TextField emailField = getTextField("submitter_email", resourceBundle);
        emailField.setReadOnly(true);
        final Question submitterEmail =
                getQuestion(QuestionSet.CHECK_AND_SUBMIT, emailField, resourceBundle, false);
        submitterEmail.setDisplayInGroup(false);

        final TextField phoneField = getTextField("submitter_phoneNumber", resourceBundle);
        phoneField.setEmptyFieldErrorMessageKey("submit.empty.phone.number");
        final Question submitterPhoneNumber =
                getQuestion(QuestionSet.CHECK_AND_SUBMIT, phoneField, resourceBundle, false);
        submitterPhoneNumber.setDisplayInGroup(false);
        // Phone is the only field on this page with a custom validation, PHONE_NUMBER_CHECK.
        submitterPhoneNumber.setCustomValidation(new FieldValidation("submit.invalid.phone.number", ValidationUtils.PHONE_NUMBER_CHECK));

        final TextField submissionDateField = getTextField("submission_date", resourceBundle);
        submissionDateField.setReadOnly(true);
        final Question submissionDate =
                getQuestion(QuestionSet.CHECK_AND_SUBMIT, submissionDateField, resourceBundle);
        submissionDate.setDisplayInGroup(false);
        // The single-option yes map is loaded again here rather than shared with the declaration
        // page, which loads its own.
        final Map<String, String> yesOption = loadOptions(AR25Constants.YES_OPTION_KEY, resourceBundle);
        final CheckboxGroupField confirmationField =
                new CheckboxGroupField("submit_confirmation", String.format("%s.label", "submit_confirmation"), yesOption, resourceBundle);
        confirmationField.setEmptyFieldErrorMessageKey("ucd.terms.and.declaration.mandatory-checkbox-declaration");
        confirmationField.setShowLabel(false);
        final Question submitConfirmation =
                getQuestion(QuestionSet.CHECK_AND_SUBMIT, confirmationField, resourceBundle, false);

        List<Question> submitQuestions = Arrays.asList(charityRole, submitterFirstName,
                submitterSurname, submitterPhoneNumber, submitterEmail, submissionDate, submitConfirmation);
        // Text is hidden on all seven questions, matching the declaration page.
        submitQuestions.forEach(question -> question.setShowText(false));

        questions.put(QuestionSet.CHECK_AND_SUBMIT, new QuestionSetWrapper(QuestionSet.CHECK_AND_SUBMIT, submitQuestions));

        // Returns the same map instance used for the role radio, so both pages share one option
        // object.
        return charityRoleOptions;
    }

    /**
     * Lists, per question set, one field name that skipQuestion treats as skipped. Because each
     * value is a single string, a second put for the same QuestionSet would replace the first; the
     * LinkedHashMap keeps insertion order and the result is read-only.
     */
    protected Map<QuestionSet, String> initializeExclusions() {
        final Map<QuestionSet, String> exclusions = new LinkedHashMap<>();

        exclusions.put(QuestionSet.FUNDING_OVERSEAS_1, "countries");
        exclusions.put(QuestionSet.FUNDING_OVERSEAS_2, "totalOverseesFunds");

        return Collections.unmodifiableMap(exclusions);
    }

    /**
     * Maps field names to question id strings, some plain numbers and some dotted such as 6.1.
     * Keys are the field names given to the fields in the builders, so renaming a field needs the
     * matching key here changed too; a repeated key would overwrite the earlier id.
     */
    protected Map<String, String> initializeMappings() {
        final Map<String, String> mappings = new LinkedHashMap<>();

        // field key -> question id
        mappings.put("income", "2");
        mappings.put("spending", "3");
        mappings.put("rsi", "4");
        mappings.put("grant_making", "6");
        // The three grant-recipient field names carry dots, as the income breakdown names do, and
        // are matched here exactly as written.
        mappings.put("grantMaking.individuals", "6.1");
        mappings.put("grantMaking.charities", "6.2");
        mappings.put("grantMaking.organisations", "6.3");
        mappings.put("grant.making.recipient.above.related.parties", "6.4");

        mappings.put("incFromGovernment_numberOfContracts", "7.1");
        mappings.put("incFromGovernment_valueOfContracts", "7.2");
        mappings.put("incFromGovernment_numberOfGrants", "8.1");
        mappings.put("incFromGovernment_valueOfGrants", "8.2");

        mappings.put("incomeBreakdown.donations.legacies", "60.1");
        mappings.put("incomeBreakdown.investments", "60.2");
        mappings.put("incomeBreakdown.charitable.activities", "60.3");
        mappings.put("incomeBreakdown.other.trading.activities", "60.4");
        mappings.put("incomeBreakdown.other", "60.5");

        mappings.put("donation_corporate", "61.1");
        mappings.put("donation_individual", "61.2");
        mappings.put("donation_related_party", "61.3");
        mappings.put("asIncomeFromOverseas", "9");
        mappings.put("countries", "9.2");

        mappings.put("ar25IncomeOverseasReceived_methods", "9.3");
        mappings.put("activities_overseas_confirmation", "62.1");
        mappings.put("activities_overseas_countries", "62.2");
        mappings.put("activities_overseas_written", "62.3");
        mappings.put("spending_overseas_confirmation", "10");
        mappings.put("spendingCountries", "10.1");
        mappings.put("spending_overseas_expenditure", "10.2");
        mappings.put("ar25SpendingOverseas2_methods", "10.8");
        mappings.put("ar25SpendingOverseas3_spending_value", "10.7");
        mappings.put("subsidiaries", "11");
        mappings.put("subsidiaries_dissovled", "11.2");
        mappings.put("subsidiaries_NumberOfdirectors", "11.3");
        mappings.put("property", "65");
        mappings.put("trustee_employment", "12.2");
        mappings.put("trustee_services", "12.3");
        mappings.put("staffsalaries", "13");
        // This entry is keyed by the bare prefix staffsalaries_salary_band_, a single entry with
        // id 13.1 rather than one key per band.
        mappings.put("staffsalaries_salary_band_", "13.1");

        mappings.put("number_of_people_on_fixed-term-contract", "13.4");
        mappings.put("number_of_self_employed_people", "13.5");
        mappings.put("number_of_employees_outside_uk", "13.6");
        mappings.put("staffsalaries_employee_benefits", "13.7");
        mappings.put("total_amount_spent_on_employees_payroll", "13.8");
        mappings.put("number_of_people_permanently_employed", "13.9");
        mappings.put("safeguarding", "15");
        mappings.put("standard_DBS_checks", "15.2");
        mappings.put("enhanced_DBS_checks", "15.3");
        mappings.put("required_enhanced_barred_ist", "15.4");
        mappings.put("volunteering", "13.3");

        mappings.put("governance_internal_charity_financial_controls", "67.1");
        mappings.put("governance_safeguarding", "67.2");
        mappings.put("governance_financial_reserves", "67.3");
        mappings.put("governance_complaints", "67.4");
        mappings.put("governance_serious_incidents", "67.5");
        mappings.put("governance_internal_risk", "67.6");
        mappings.put("governance_trustee_expenses", "67.7");
        mappings.put("governance_conflict_of_interest", "67.8");
        mappings.put("governance_investments", "67.9");
        mappings.put("governance_campaigns", "67.10");
        mappings.put("governance_bullying_harassment", "67.11");
        mappings.put("governance_social_media", "67.12");
        mappings.put("governance_engaging_external", "67.13");


        mappings.put("donations", "68.1");
        mappings.put("other_income_grants", "68.2");
        mappings.put("other_income_contracts", "68.3");
        mappings.put("other_income_investment", "68.4");
        mappings.put("expenditure_on_charitable_activities", "68.5");
        mappings.put("expenditure_on_overheads", "68.6");
        mappings.put("number_of_volunteers", "68.7");
        mappings.put("number_of_employees", "68.8");
        mappings.put("number_of_trustees", "68.9");
        mappings.put("fundraising_activities", "68.10");
        mappings.put("capacity_to_deliver_services", "68.11");
        mappings.put("total_service_demand", "68.12");

        mappings.put("accountBasedOnGroup", "16");

        mappings.put("donations_and_legacies", "17");
        mappings.put("legacies", "18");
        mappings.put("endowments_received", "19");
        mappings.put("other_trading_activities", "20");
        mappings.put("investment_income", "21");
        mappings.put("charitable_activities", "22");
        mappings.put("other_income", "23");
        mappings.put("total_income_endowments", "24");

        mappings.put("resources_expRaisingFunds", "25");
        mappings.put("resources_expManagementCosts", "26");
        mappings.put("resources_expOther", "27");
        mappings.put("resources_expCharitableActivities", "28");
        mappings.put("resources_expGrants", "29");
        mappings.put("resources_expGovernanceCosts", "30");
        mappings.put("resources_expTotal", "31");

        mappings.put("resources_expFixedAssets", "32");
        mappings.put("resources_expActuarial", "33");
        mappings.put("resources_expInvestments", "34");
        mappings.put("resources_expOtherGainsLosses", "35");

        // The asset fields map to ids 36 to 40 in the order they appear on the assets page.
        mappings.put("totalFixedAssets", "36");
        mappings.put("fixedAssetInvestment", "37");
        mappings.put("totalCurrentAssets", "38");
        mappings.put("currentAssetInvestment", "39");
        mappings.put("cash", "40");

        mappings.put("creditorsDueWithin1Year", "41");
        mappings.put("creditorsDueAfter1Year", "42");
        mappings.put("benefitPensionSchemeAsset", "43");
        mappings.put("totalLiabilities", "53");

        mappings.put("endowmentsFunds", "44");
        mappings.put("restrictedFunds", "45");
        mappings.put("unrestrictedFunds", "46");
        mappings.put("totalFunds", "47");
        mappings.put("48", "48");

        mappings.put("additionalInformation_support_costs", "49");
        mappings.put("additionalInformation_depreciation_charge", "50");
        mappings.put("additionalInformation_level_of_reserves", "51");
        mappings.put("additionalInformation_number_of_employees", "52");


        // Returned read-only, like the exclusions table.
        return Collections.unmodifiableMap(mappings);
    }

    /**
     * Looks the key up in MAPPINGS; getOrDefault with a null default returns exactly what a plain
     * get would, so a key with no entry yields null.
     */
    public String getQuestionId(final String fieldKey) {
        return MAPPINGS.getOrDefault(fieldKey, null);
    }

    public boolean skipQuestion(final QuestionSet questionSet, final String fieldKey) {
        // containsKey is checked first so equalsIgnoreCase is not called on a missing entry; the
        // comparison ignores case, so for a set whose excluded name is countries, Countries also
        // matches, while a null fieldKey gives false.
        return EXCLUSIONS.containsKey(questionSet) && EXCLUSIONS.get(questionSet).equalsIgnoreCase(fieldKey);
    }

}
