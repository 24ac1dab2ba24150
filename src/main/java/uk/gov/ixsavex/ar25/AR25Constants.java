/*
 * Defines the string constants and option maps used by the AR25 annual return: form field names,
 * the answer values stored for choice questions, dotted label and message keys, and validation
 * error keys. It holds no instance state. Every member is static and is set once, when the class
 * is initialised. Most strings are literals, but some are computed at that point: the cycle
 * identifier comes from ArCycle, yes and no come from Boolean, numbered options from
 * Integer.toString, and salary band names from a private helper. The option maps are built last
 * from those constants, so each is filled only after the values it pairs exist.
 */
package uk.gov.ixsavex.ar25;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import uk.gov.ixsavex.portal.annualreturn.model.ArCycle;

import static uk.gov.ixsavex.portal.common.util.CollectionUtils.entriesToLinkedHashMap;
import static uk.gov.ixsavex.portal.common.util.CollectionUtils.entriesToMap;
import static uk.gov.ixsavex.portal.common.util.CollectionUtils.entry;

/**
 * Loading this class runs every static initialiser below in textual order. That includes the
 * ArCycle lookup and all map builds, so the first access to any constant does all of that work.
 */
public class AR25Constants {

	/**
	 * Read from the ArCycle enum during class initialisation. It is not a compile-time constant,
	 * so it cannot be used as a switch case label or an annotation value, and reading it first
	 * initialises ArCycle.
	 */
	public static final String AR25_IDENTIFIER = ArCycle.AR25.getArCycleIdentifier();

	/**
	 * The two literals fold to "%s.label" at compile time. For example,
	 * String.format(FIELD_LABEL_TEMPLATE, "income") gives "income.label". The government-income
	 * label keys further down do not come from this template: applied to
	 * "incFromGovernment_numberOfContracts" it would give
	 * "incFromGovernment_numberOfContracts.label", not the dotted label stored there.
	 */
	public static final String FIELD_LABEL_TEMPLATE = "%s" + ".label";
	/**
	 * This constant and ANSWERS hold identical text, so code using either name reads and writes
	 * the same key. Changing one without the other would split them into two keys.
	 */
	public static final String ANNUAL_RETURN_25_ANSWERS = "AR25_ANSWERS";
	public static final String ANSWERS = "AR25_ANSWERS";
	public static final String INCOME_AND_SPENDING_NAME = "name";

	/**
	 * Boolean.TRUE.toString() is "true" and Boolean.FALSE.toString() is "false". A stored yes or
	 * no therefore round-trips through Boolean.parseBoolean, while "na" parses as false. Neither
	 * is a compile-time constant, so both are assigned at class initialisation before the maps
	 * below read them.
	 */
	public static final String YES_VALUE = Boolean.TRUE.toString();
	public static final String NO_VALUE = Boolean.FALSE.toString();
	/**
	 * "na" is the not-applicable key in YES_NO_NOT_APPLICABLE, SAFEGUARDING_YES_NO_NOT_APPLICABLE
	 * and POSITIVE_NEGATIVE_NA_NO_IMPACT_UNKNOWN.
	 */
	public static final String NOT_APPLICABLE_VALUE = "na";

	public static final String YES_LABEL_KEY = "questions.yes";
	/**
	 * The safeguarding yes, no and not-applicable label keys are used only by
	 * SAFEGUARDING_YES_NO_NOT_APPLICABLE. That map stores the same "true", "false" and "na" values
	 * as the general set but shows these different labels.
	 */
	public static final String SAFEGUARDING_YES_LABEL_KEY = "questions.safeguarding.yes";
	public static final String SAFEGUARDING_NO_LABEL_KEY = "questions.safeguarding.no";
	public static final String NO_LABEL_KEY = "questions.no";
	/**
	 * Unlike the other stored values, "Unknown" is capitalised, and String.equals comparisons are
	 * case-sensitive. It is the key in four maps, which pair it with three different label keys:
	 * UNKNOWN_LABEL_KEY, UNKNOWN_NA_LABEL_KEY and EXTERNAL_IMPACT_UNKNOWN_LABEL_KEY.
	 */
	public static final String UNKNOWN_VALUE = "Unknown";
	public static final String UNKNOWN_LABEL_KEY = "ar.radios.unknown";
	public static final String UNKNOWN_NA_LABEL_KEY = "ar.radios.unknown.na";
	public static final String NOT_APPLICABLE_LABEL_KEY = "questions.structure.notApplicable";
	public static final String SAFEGUARDING_NOT_APPLICABLE_LABEL_KEY = "questions.safeguarding.notApplicable";

	/**
	 * The positive and negative values are shared by two maps. POSITIVE_NEGATIVE_UNKNOWN_NA labels
	 * them with the plain impact keys here, while POSITIVE_NEGATIVE_NA_NO_IMPACT_UNKNOWN uses the
	 * external.impact keys. "noimpact" appears only in the second map.
	 */
	public static final String POSITIVE_IMPACT_LABEL_KEY = "positive.impact";
	public static final String NEGATIVE_IMPACT_LABEL_KEY = "negative.impact";
	public static final String POSITIVE_IMPACT_VALUE = "positive";
	public static final String NEGATIVE_IMPACT_VALUE = "negative";
	public static final String NO_IMPACT_VALUE = "noimpact";
	public static final String EXTERNAL_IMPACT_UNKNOWN_LABEL_KEY = "external.impact.unknown";
	public static final String EXTERNAL_IMPACT_POSITIVE_LABEL_KEY = "external.impact.positive";
	public static final String EXTERNAL_IMPACT_NEGATIVE_LABEL_KEY = "external.impact.negative";
	public static final String EXTERNAL_IMPACT_NONE_LABEL_KEY = "external.impact.none";
	public static final String EXTERNAL_IMPACT_NA_LABEL_KEY = "external.impact.na";

	/**
	 * The field name uses an underscore, while its option label keys follow the dotted pattern
	 * "ar25SpendingOverseas2.methods.option.N" for N from 1 to 7.
	 */
	public static final String AR25_SPENDING_OVERSEAS_2_SPENDING_METHODS_FIELD_NAME = "ar25SpendingOverseas2_methods";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_1_LABEL_KEY = "ar25SpendingOverseas2.methods.option.1";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_2_LABEL_KEY = "ar25SpendingOverseas2.methods.option.2";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_3_LABEL_KEY = "ar25SpendingOverseas2.methods.option.3";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_4_LABEL_KEY = "ar25SpendingOverseas2.methods.option.4";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_5_LABEL_KEY = "ar25SpendingOverseas2.methods.option.5";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_6_LABEL_KEY = "ar25SpendingOverseas2.methods.option.6";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_7_LABEL_KEY = "ar25SpendingOverseas2.methods.option.7";
	/**
	 * The stored answer for each spending method is its full descriptive text, not a code. Editing
	 * the wording changes the value saved for that option, and option 7 is "Other".
	 */
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_1_VALUE = "Businesses authorised to provide 'Payment services'";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_2_VALUE = "Cash couriers";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_3_VALUE = "Cryptocurrency";
	/**
	 * This wording, "or IVTS", differs from income option 4, which ends "(IVTS)". The same method
	 * is therefore stored as two different strings in the spending and income questions, and a
	 * string match across them fails for this option.
	 */
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_4_VALUE = "Informal Value Transfer Systems or IVTS";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_5_VALUE = "Money Service Businesses (MSBs)";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_6_VALUE = "Regulated Banking System";
	public static final String AR25_SPENDING_OVERSEAS_2_OPTION_7_VALUE = "Other";

	/**
	 * The value label and the greater-than-total-spending key use the dotted
	 * "ar25SpendingOverseas2.value" stem, while the question 3 field name below uses underscores.
	 */
	public static final String AR25_SPENDING_OVERSEAS_2_SPENDING_VALUE_FIELD_LABEL = "ar25SpendingOverseas2.value.label";
	public static final String AR25_SPENDING_OVERSEAS_2_SPENDING_VALUE_GREATER_THAN_TOTAL_SPENDING1 = "ar25SpendingOverseas2.value.greaterThan.totalSpending1";
	public static final String AR25_SPENDING_OVERSEAS_3_SPENDING_VALUE_FIELD_NAME = "ar25SpendingOverseas3_spending_value";

	public static final String INVALID_ADDRESS_LINE1 = "submit.invalid.address.line1";
	public static final String INVALID_ADDRESS_LINE2 = "submit.invalid.address.line2";

	/**
	 * This key and EMPTY_COUNTRY_TERRITORY share the "ucd.people.form." prefix rather than the
	 * AR25 key scheme.
	 */
	public static final String INVALID_POSTCODE = "ucd.people.form.invalid-postcode";

	/**
	 * Its three answer values below are stored as full phrases. STRUCTURE_WIDER_GROUP_OPTIONS
	 * pairs them with their label keys and adds "Unknown" as a fourth choice.
	 */
	public static final String STRUCTURE_WIDER_GROUP_FIELD_NAME = "structure_wider_group";
	public static final String CHARITY_FEDERATED_BODY_LABEL_KEY = "the.charity.is.a.federated.parent.body";
	public static final String CHARITY_FEDERATED_BODY_VALUE = "Federated parent body";
	public static final String FEDERATED_MEMBER_LABEL_KEY = "the.charity.is.a.federated.member.subsidiary.body";
	public static final String FEDERATED_MEMBER_VALUE = "Federated member body";
	public static final String NOT_PART_OF_WIDER_GROUP_LABEL_KEY = "no.the.charity.is.not.part.of.a.wider.group.structure";
	public static final String NOT_PART_OF_WIDER_GROUP_VALUE = "Not part of a wider group structure";

	public static final String STRUCTURE_MEMBERS_ENTITLED_TO_VOTE_FIELD_NAME = "structure_members_entitled_to_vote";

	/**
	 * There are six income methods. Their label keys use the singular "method" stem,
	 * "ar25IncomeOverseas.method.option.N", unlike the spending keys' "methods".
	 */
	public static final String AR25_INCOME_OVERSEAS_RECEIVE_METHODS_FIELD_NAME = "ar25IncomeOverseasReceived_methods";
	public static final String AR25_INCOME_OVERSEAS_OPTION_1_LABEL_KEY = "ar25IncomeOverseas.method.option.1";
	public static final String AR25_INCOME_OVERSEAS_OPTION_2_LABEL_KEY = "ar25IncomeOverseas.method.option.2";
	public static final String AR25_INCOME_OVERSEAS_OPTION_3_LABEL_KEY = "ar25IncomeOverseas.method.option.3";
	public static final String AR25_INCOME_OVERSEAS_OPTION_4_LABEL_KEY = "ar25IncomeOverseas.method.option.4";
	public static final String AR25_INCOME_OVERSEAS_OPTION_5_LABEL_KEY = "ar25IncomeOverseas.method.option.5";
	public static final String AR25_INCOME_OVERSEAS_OPTION_6_LABEL_KEY = "ar25IncomeOverseas.method.option.6";
	public static final String AR25_INCOME_OVERSEAS_OPTION_1_VALUE = "Businesses authorised to provide 'Payment services'";
	public static final String AR25_INCOME_OVERSEAS_OPTION_2_VALUE = "Cash couriers";
	public static final String AR25_INCOME_OVERSEAS_OPTION_3_VALUE = "Cryptocurrency";
	public static final String AR25_INCOME_OVERSEAS_OPTION_4_VALUE = "Informal Value Transfer Systems (IVTS)";
	public static final String AR25_INCOME_OVERSEAS_OPTION_5_VALUE = "Money Service Businesses (MSBs)";
	public static final String AR25_INCOME_OVERSEAS_OPTION_6_VALUE = "Other";

	/**
	 * There are five income categories, each with a ".required" error key. The category keys are
	 * dotted and do not share one suffix with their required keys. For example,
	 * "incomeBreakdown.donations.legacies" pairs by name with
	 * "incomeBreakdown.donations.required".
	 */
	public static final String INCOME_BREAKDOWN_DONATIONS_AND_LEGACIES_FIELD_VALUE = "incomeBreakdown.donations.legacies";
	public static final String INCOME_BREAKDOWN_CHARITABLE_ACTIVITIES_FIELD_VALUE = "incomeBreakdown.charitable.activities";
	public static final String INCOME_BREAKDOWN_TRADING_ACTIVITIES_FIELD_VALUE = "incomeBreakdown.other.trading.activities";
	public static final String INCOME_BREAKDOWN_INVESTMENTS_FIELD_VALUE = "incomeBreakdown.investments";
	public static final String INCOME_BREAKDOWN_OTHER_FIELD_VALUE = "incomeBreakdown.other";
	public static final String INCOME_BREAKDOWN_DONATIONS_FIELD_VALUE_REQUIRED = "incomeBreakdown.donations.required";
	public static final String INCOME_BREAKDOWN_TRADING_FIELD_VALUE_REQUIRED = "incomeBreakdown.trading.required";
	public static final String INCOME_BREAKDOWN_CHARITABLE_FIELD_VALUE_REQUIRED = "incomeBreakdown.charitable.required";
	public static final String INCOME_BREAKDOWN_INVESTMENTS_FIELD_VALUE_REQUIRED = "incomeBreakdown.investments.required";
	public static final String INCOME_BREAKDOWN_OTHER_FIELD_VALUE_REQUIRED = "incomeBreakdown.other.required";

	public static final String INCOME_BREAKDOWN_GREATER_THAN_INCOME = "incomeBreakdown.fieldValue.greater-than-income";

	/**
	 * Donor field values use underscores, and the matching required keys just below use dots. The
	 * two sets are tied only by name, so renaming one side does not update the other.
	 */
	public static final String DONATIONS_CORPORATE_DONOR_FIELD_VALUE = "donation_corporate";
	public static final String DONATIONS_INDIVIDUAL_DONOR_FIELD_VALUE = "donation_individual";
	public static final String DONATIONS_RELATED_PARTY_DONOR_FIELD_VALUE = "donation_related_party";

	public static final String DONATIONS_CORPORATE_FIELD_VALUE_REQUIRED = "donation.corporate.field.value.required";
	public static final String DONATIONS_INDIVIDUAL_FIELD_VALUE_REQUIRED = "donation.individual.field.value.required";
	public static final String DONATIONS_RELATED_FIELD_VALUE_REQUIRED = "donation.related.field.value.required";

	/**
	 * Each additional-info key appends ".additionalInfo" to a field name, giving "charitydetail" →
	 * "charitydetail.additionalInfo" here and "rsi" → "rsi.additionalInfo" below.
	 */
	public static final String PROPERTY_FIELD_NAME = "property";
	public static final String CHARITYDETAIL_FIELD_NAME = "charitydetail";
	public static final String CHARITYDETAIL_ADDITIONAL_INFO = "charitydetail.additionalInfo";

	/**
	 * Each title key is its field name plus ".field.title". For example, "income" gives
	 * "income.field.title".
	 */
	public static final String INCOME_FIELD_NAME = "income";
	public static final String INCOME_FIELD_TITLE = "income.field.title";
	public static final String SPENDING_FIELD_NAME = "spending";
	public static final String SPENDING_FIELD_TITLE = "spending.field.title";
	public static final String VOLUNTEERS_FIELD_NAME = "volunteering";
	public static final String VOLUNTEERS_FIELD_TITLE = "volunteering.field.title";

	/**
	 * Each government-income figure has three strings: an underscored field name, a dotted
	 * ".label" key and a dotted ".required" key. The dotted forms are written out here, not
	 * derived from the field name.
	 */
	public static final String INCOME_FROM_GOVERNMENT_NR_OF_CONTRACTS_FIELD_NAME = "incFromGovernment_numberOfContracts";
	public static final String INCOME_FROM_GOVERNMENT_NR_OF_CONTRACTS_FIELD_LABEL =  "incFromGovernment.numberOfContracts.label";
	public static final String INCOME_FROM_GOVERNMENT_NR_OF_CONTRACTS_REQUIRED = "incFromGovernment.numberOfContracts.required";

	public static final String INCOME_FROM_GOVERNMENT_VALUE_OF_CONTRACTS_FIELD_NAME = "incFromGovernment_valueOfContracts";
	public static final String INCOME_FROM_GOVERNMENT_VALUE_OF_CONTRACTS_FIELD_LABEL =  "incFromGovernment.valueOfContracts.label";
	public static final String INCOME_FROM_GOVERNMENT_VALUE_OF_CONTRACTS_REQUIRED = "incFromGovernment.valueOfContracts.required";

	public static final String INCOME_FROM_GOVERNMENT_GRANTS_NR_OF_GRANTS_FIELD_NAME = "incFromGovernment_numberOfGrants";
	public static final String INCOME_FROM_GOVERNMENT_GRANTS_NR_OF_GRANTS_FIELD_LABEL =  "incFromGovernment.numberOfGrants.label";
	public static final String INCOME_FROM_GOVERNMENT_GRANTS_NR_OF_GRANTS_REQUIRED = "incFromGovernment.numberOfGrants.required";

	public static final String INCOME_FROM_GOVERNMENT_GRANTS_VALUE_OF_GRANTS_FIELD_NAME = "incFromGovernment_valueOfGrants";
	public static final String INCOME_FROM_GOVERNMENT_GRANTS_VALUE_OF_GRANTS_FIELD_LABEL =  "incFromGovernment.valueOfGrants.label";
	public static final String INCOME_FROM_GOVERNMENT_VALUE_OF_GRANTS_REQUIRED = "incFromGovernment.valueOfGrants.required";

	/**
	 * By their text, the first key concerns the value of grants, the second the sum of grants and
	 * contracts, and the third the value of contracts, each compared against income.
	 */
	public static final String INCOME_FROM_GOV_GRANTS_VALUE_OF_CONTRACTS_GREATER_THAN_INCOME = "incFromGovGrants.valueOfGrants.greater-than-income";
	public static final String INCOME_FROM_GOV_GRANTS_SUM_VALUE_OF_CONTRACTS_GREATER_THAN_INCOME = "incFromGovGrants.sumOfGrantsAndContracts.greater-than-income";
	public static final String INCOME_FROM_GOV_VALUE_OF_CONTRACTS_GREATER_THAN_INCOME = "incFromGov.valueOfContracts.greater-than-income";

	public static final String RSI_FIELD_NAME = "rsi";
	public static final String RSI_ADDITIONAL_INFO = "rsi.additionalInfo";

	public static final String SUBSIDIARIES_FIELD_NAME = "subsidiaries";
	public static final String SUBSIDIARIES_DISSOLVED_FIELD_NAME = "subsidiaries_dissovled";
	public static final String SUBSIDIARIES_NUMBER_OF_DIRECTORS_FIELD_NAME = "subsidiaries_NumberOfdirectors";

	public static final String FINANCIAL_CONTROLS_FIELD_NAME = "financial_controls";

	/**
	 * The greater-than-60k guidance key and FURTHER_GUIDANCE are separate strings, and neither is
	 * built from this field name.
	 */
	public static final String STAFF_SALARIES_FIELD_NAME = "staffsalaries";
	public static final String FURTHER_GUIDANCE = "further.guidance";
	public static final String STAFF_SALARIES_GREATER_THAN_60K_QUESTION_GUIDANCE = "salary.greater.than.60k.guidance";
	/**
	 * This is a compile-time constant, so the compiler inlines it and it is available when
	 * getSalaryBandFieldName runs during the band initialisers below. If it were computed at
	 * runtime and declared after them, the method call would escape the forward-reference check
	 * and the band names would become "null1", "null2" and so on.
	 */
	public static final String STAFF_SALARIES_SALARY_BAND_FIELD_PREFIX = "staffsalaries_salary_band_";

	/**
	 * Seventeen band names are built by appending the index text to the prefix. For example, "1"
	 * gives "staffsalaries_salary_band_1" and "17" gives "staffsalaries_salary_band_17". Because
	 * they come from a method call, they are not compile-time constants and cannot be used as
	 * switch case labels.
	 */
	public static final String STAFF_SALARIES_SALARY_BAND_1_FIELD_NAME = getSalaryBandFieldName("1");
	public static final String STAFF_SALARIES_SALARY_BAND_2_FIELD_NAME = getSalaryBandFieldName("2");
	public static final String STAFF_SALARIES_SALARY_BAND_3_FIELD_NAME = getSalaryBandFieldName("3");
	public static final String STAFF_SALARIES_SALARY_BAND_4_FIELD_NAME = getSalaryBandFieldName("4");
	public static final String STAFF_SALARIES_SALARY_BAND_5_FIELD_NAME = getSalaryBandFieldName("5");
	public static final String STAFF_SALARIES_SALARY_BAND_6_FIELD_NAME = getSalaryBandFieldName("6");
	public static final String STAFF_SALARIES_SALARY_BAND_7_FIELD_NAME = getSalaryBandFieldName("7");
	public static final String STAFF_SALARIES_SALARY_BAND_8_FIELD_NAME = getSalaryBandFieldName("8");
	public static final String STAFF_SALARIES_SALARY_BAND_9_FIELD_NAME = getSalaryBandFieldName("9");
	public static final String STAFF_SALARIES_SALARY_BAND_10_FIELD_NAME = getSalaryBandFieldName("10");
	public static final String STAFF_SALARIES_SALARY_BAND_11_FIELD_NAME = getSalaryBandFieldName("11");
	public static final String STAFF_SALARIES_SALARY_BAND_12_FIELD_NAME = getSalaryBandFieldName("12");
	public static final String STAFF_SALARIES_SALARY_BAND_13_FIELD_NAME = getSalaryBandFieldName("13");
	public static final String STAFF_SALARIES_SALARY_BAND_14_FIELD_NAME = getSalaryBandFieldName("14");
	public static final String STAFF_SALARIES_SALARY_BAND_15_FIELD_NAME = getSalaryBandFieldName("15");
	public static final String STAFF_SALARIES_SALARY_BAND_16_FIELD_NAME = getSalaryBandFieldName("16");
	public static final String STAFF_SALARIES_SALARY_BAND_17_FIELD_NAME = getSalaryBandFieldName("17");
	/**
	 * The CEO and benefits names are written in full rather than built through the helper, even
	 * though the CEO name shares the "staffsalaries_salary_" stem.
	 */
	public static final String STAFF_SALARIES_SALARY_CEO_FIELD_NAME = "staffsalaries_salary_ceo";
	public static final String STAFF_SALARIES_SALARY_EMPLOYEE_BENEFITS_FIELD_NAME = "staffsalaries_employee_benefits";
	public static final String STAFF_SALARIES_TOTAL_GREATER_THAN_INCOME = "staffsalaries.error.total.greater-than-income";

	/**
	 * The band initialisers above are its only callers in this class. It is plain concatenation
	 * with no check on the index, so any text passed in is appended as given.
	 */
	private static String getSalaryBandFieldName(String salaryBandIndex) {
		return STAFF_SALARIES_SALARY_BAND_FIELD_PREFIX + salaryBandIndex;
	}

	/**
	 * These four names share the "additionalInformation_" prefix followed by an underscored topic.
	 */
	public static final String ADDITIONAL_INFORMATION_SUPPORT_COSTS_FIELD_NAME = "additionalInformation_support_costs";
	public static final String ADDITIONAL_INFORMATION_DEPRECIATION_CHARGE_FIELD_NAME = "additionalInformation_depreciation_charge";
	public static final String ADDITIONAL_INFORMATION_LEVEL_OF_RESERVES_FIELD_NAME = "additionalInformation_level_of_reserves";
	public static final String ADDITIONAL_INFORMATION_NUMBER_OF_EMPLOYEES_FIELD_NAME = "additionalInformation_number_of_employees";

	/**
	 * These income field names are snake_case, distinct from the dotted incomeBreakdown keys above
	 * that cover similar categories.
	 */
	public static final String DONATIONSANDLEGACIES_FIELD_NAME = "donations_and_legacies";
	public static final String LEGACIES_FIELD_NAME = "legacies";
	public static final String ENDOWMENTSRECEIVED_FIELD_NAME = "endowments_received";
	public static final String OTHERTRADINGACTIVITIES_FIELD_NAME = "other_trading_activities";
	public static final String TOTALINCOMEANDENDOWMENTS_FIELD_NAME = "total_income_endowments";
	public static final String INVESTMENTINCOME_FIELD_NAME = "investment_income";
	public static final String CHARITABLEACTIVITIES_FIELD_NAME = "charitable_activities";
	public static final String OTHERINCOME_FIELD_NAME = "other_income";

	/**
	 * Every expenditure field name starts with "resources_exp". The two invalid-value keys further
	 * down use the dotted "resources." form of the same stems, so each pair is linked only by
	 * name.
	 */
	public static final String EXPENDITURE_RAISING_FUNDS_FIELD_NAME = "resources_expRaisingFunds";
	public static final String EXPENDITURE_MANAGEMENT_COSTS_FIELD_NAME = "resources_expManagementCosts";
	public static final String EXPENDITURE_OTHER_FIELD_NAME = "resources_expOther";
	public static final String EXPENDITURE_CHARITABLE_ACTIVITIES_FIELD_NAME = "resources_expCharitableActivities";
	public static final String EXPENDITURE_GRANTS_FIELD_NAME = "resources_expGrants";
	public static final String EXPENDITURE_GOVERNANCE_COSTS_FIELD_NAME = "resources_expGovernanceCosts";
	public static final String EXPENDITURE_TOTAL_FIELD_NAME = "resources_expTotal";
	public static final String EXPENDITURE_FIXED_ASSETS_FIELD_NAME = "resources_expFixedAssets";
	public static final String EXPENDITURE_ACTUARIAL_FIELD_NAME = "resources_expActuarial";
	public static final String EXPENDITURE_INVESTMENTS_FIELD_NAME = "resources_expInvestments";
	public static final String EXPENDITURE_OTHER_GAINS_LOSSES_FIELD_NAME = "resources_expOtherGainsLosses";

	/**
	 * There are three safeguarding check option field names. An invalid combination is reported
	 * with SAFEGUARDING_CHECKS_VALIDATION_ERROR further down.
	 */
	public static final String SAFEGUARDING_FIELD_NAME = "safeguarding";
	public static final String SAFEGUARDING_CHECKS_OPTION_FIELD_1 = "standard_DBS_checks";
	public static final String SAFEGUARDING_CHECKS_OPTION_FIELD_2 = "enhanced_DBS_checks";
	public static final String SAFEGUARDING_CHECKS_OPTION_FIELD_3 = "required_enhanced_barred_ist";
	/**
	 * This full phrase is stored as an answer value. It sits alongside "true" and "false" as the
	 * third key of SERIOUS_INCIDENT_OPTIONS.
	 */
	public static final String NO_INCIDENT_TO_REPORT_VALUE = "No incidents to report";
	public static final String NO_INCIDENT_TO_REPORT_LABEL_KEY = "questions.no.serious.incident.to.report";

	/**
	 * The pattern is a two-digit day, a two-digit month and a four-digit year, separated by
	 * slashes. In the standard Java date pattern letters, upper-case MM is month and lower-case mm
	 * is minutes, so the case must stay as written.
	 */
	public static final String SUBMISSION_DATE_PATTERN = "dd/MM/yyyy";

	/**
	 * These are the field names for the person submitting the return. Their error keys are the
	 * "submit." and "ucd." keys declared further down.
	 */
	public static final String SUBMITTER_POSITION_FIELD_NAME = "submitter_position";
	public static final String SUBMIT_CONFIRMATION_FIELD_NAME = "submit_confirmation";
	public static final String SUBMISSION_DATE_FIELD_NAME = "submission_date";
	public static final String SUBMITTER_FIRST_NAME_FIELD_NAME = "submitter_firstName";
	public static final String SUBMITTER_SURNAME_FIELD_NAME = "submitter_surname";
	public static final String SUBMITTER_PHONE_NUMBER_FIELD_NAME = "submitter_phoneNumber";
	public static final String SUBMITTER_EMAIL_FIELD_NAME = "submitter_email";

	public static final String TRUSTEE_LABEL_KEY = "submitter.position.option.trustee";
	public static final String EMPLOYEE_LABEL_KEY = "submitter.position.option.employee";
	public static final String ADVISOR_LABEL_KEY = "submitter.position.option.advisor";
	public static final String OTHER_LABEL_KEY = "submitter.position.option.other";
	/**
	 * Positions are stored as the strings "1" to "4", built with Integer.toString at class
	 * initialisation. The trustee-payment values further down reuse "1" to "4" with different
	 * meanings, so a value is only meaningful together with its field.
	 */
	public static final String TRUSTEE_VALUE = Integer.toString(1);
	public static final String EMPLOYEE_VALUE = Integer.toString(2);
	public static final String ADVISOR_VALUE = Integer.toString(3);
	public static final String OTHER_VALUE = Integer.toString(4);

	/**
	 * These two label keys are paired with the literal keys "true" and "false" in
	 * ACCOUNT_TYPE_OPTION_KEYS.
	 */
	public static final String ACCOUNT_TYPE_GROUP_ACCOUNTS_LABEL_KEY = "accountType.groupAccounts";
	public static final String ACCOUNT_TYPE_CHARITY_ONLY_ACCOUNTS_LABEL_KEY = "accountType.charityOnlyAccounts";

	/**
	 * These are camelCase balance-sheet keys with no prefix. Each input key has a matching EMPTY_
	 * error key further down, except the two totals, TOTAL_LIABILITIES and TOTAL_FUNDS. The
	 * pension key pairs with EMPTY_BENEFIT_FIELD.
	 */
	public static final String FIXED_ASSETS = "totalFixedAssets";
	public static final String FIXED_ASSETS_INV = "fixedAssetInvestment";
	public static final String CRT_ASSETS = "totalCurrentAssets";
	public static final String CRT_ASSETS_INV = "currentAssetInvestment";
	public static final String CASH_AND_HAND = "cash";
	public static final String CREDITORS = "creditorsDueWithin1Year";
	public static final String CREDITORS_DUE = "creditorsDueAfter1Year";
	public static final String PENSION = "benefitPensionSchemeAsset";
	public static final String TOTAL_LIABILITIES = "totalLiabilities";
	public static final String ENDOWMENT = "endowmentsFunds";
	public static final String RESTRICTED = "restrictedFunds";
	public static final String UNRESTRICTED = "unrestrictedFunds";
	public static final String TOTAL_FUNDS = "totalFunds";

	public static final String ACCOUNT_FIELD_NAME = "accountBasedOnGroup";
	public static final String SEND_TAR_ACCTS_FIELD_NAME = "sendTarAccts";
	/**
	 * Its answers are the literal keys "one" and "many" in NR_OF_DOCS_OPTION_KEYS, labelled by the
	 * two attach.tar keys.
	 */
	public static final String NR_OF_DOCUMENTS_FIELD_NAME = "nrOfDocuments";
	public static final String AREAS_OF_CONCERN_FIELD_NAME = "areasOfConcern";
	public static final String ONE_DOCUMENT_UPLOAD_LABEL_KEY = "attach.tar.one.document";
	public static final String MANY_DOCUMENT_UPLOAD_LABEL_KEY = "attach.tar.many.document";

	/**
	 * The grant-making field name is underscored, while its three recipient category keys and
	 * their required keys are dotted. TOTAL_GRANT_MAKING_GREATER_THAN_SPENDING is the error key
	 * whose name compares the total with spending.
	 */
	public static final String GRANT_MAKING_FIELD_NAME = "grant_making";
	public static final String GRANT_MAKING_INDIVIDUAL_FIELD_NAME = "grantMaking.individuals";
	public static final String GRANT_MAKING_CHARITIES_FIELD_NAME = "grantMaking.charities";
	public static final String GRANT_MAKING_ORGANISATIONS_FIELD_NAME = "grantMaking.organisations";

	public static final String GRANT_MAKING_FIELD_VALUE_REQUIRED_INDIVIDUALS = "grantMaking.individuals.field.required";
	public static final String GRANT_MAKING_FIELD_VALUE_REQUIRED_OTHER_CHARITIES = "grantMaking.other.charities.field.required";
	public static final String GRANT_MAKING_FIELD_VALUE_REQUIRED_OTHER_ORGANISATIONS = "grantMaking.other.organisations.field.required";

	public static final String TOTAL_GRANT_MAKING_GREATER_THAN_SPENDING = "total.grant.making.greater.than.spend";

	/**
	 * TOTAL_OVERSEAS_EMPLOYEES_GREATER_THAN_TOTAL_EMPLOYEES is the error key whose name compares
	 * this count with the total employee count.
	 */
	public static final String NUMBER_OF_EMPLOYEES_OUTSIDE_UK_FIELD_VALUE = "number_of_employees_outside_uk";

	public static final String TOTAL_OVERSEAS_EMPLOYEES_GREATER_THAN_TOTAL_EMPLOYEES = "employee.total.overseas.greater.than.total";

	public static final String NUMBER_OF_PEOPLE_PERMANENTLY_EMPLOYED_FIELD_VALUE="number_of_people_permanently_employed";
	/**
	 * This field name mixes underscores and hyphens, "fixed-term-contract", and the value must be
	 * used exactly as written.
	 */
	public static final String NUMBER_OF_PEOPLE_ON_FIXED_TERM_CONTRACT_FIELD_VALUE="number_of_people_on_fixed-term-contract";
	public static final String NUMBER_OF_SELF_EMPLOYED_PEOPLE_FIELD_VALUE="number_of_self_employed_people";

	public static final String ENTER_A_NUMBER = "enter.a.number";

	/**
	 * These three strings share one topic in three forms: the underscored field name, a dotted
	 * label key, and an error key whose text does not follow the field name.
	 */
	public static final String TOTAL_AMOUNT_SPENT_ON_EMPLOYEES_PAYROLL_FIELD_VALUE = "total_amount_spent_on_employees_payroll";

	public static final String TOTAL_AMOUNT_SPENT_ON_EMPLOYEE_PAYROLL = "total.amount.spent.on.employee.payroll";

	public static final String TOTAL_AMOUNT_SPENT_ON_EMPLOYEES_PAYROLL_GREATER_THAN_SPENDING ="entered.amount.not.higher.than.the.total.spending";

	public static final String GRANT_MAKING_RECIPIENT_ABOVE_RELATED_PARTIES_FIELD_NAME = "grant.making.recipient.above.related.parties";

	public static final String TRUSTEE_EMPLOYMENT_FIELD_NAME = "trustee_employment";
	public static final String TRUSTEE_SERVICES_FIELD_NAME = "trustee_services";
	public static final String TRUSTEE_BEING_TRUSTEE_OPTION_LABEL_KEY = "trustee.payments.being.trustee";
	public static final String TRUSTEE_PAID_FOR_ROLE_LABEL_KEY = "trustee.payments.paid.for.connected.subsidiary";
	public static final String PAID_FOR_PROVIDING_GOODS_LABEL_KEY = "trustee.payments.providing.goods.services";
	public static final String OTHER_TYPE_OF_BENEFIT_NOT_DEFINED_LABEL_KEY = "trustee.payments.other.type.benefit.not.defined";
	public static final String NONE_OF_THE_TRUSTEES_HAVE_BEEN_PAID_LABEL_KEY = "trustee.payments.none.of.the.trustees.have.been.paid";
	/**
	 * Trustee payment answers are stored as "1" to "5". In TRUSTEE_PAYMENTS_EXTENDED_OPTION_KEYS,
	 * value "3" (OTHER_BENEFITS_VALUE) is paired with the goods-and-services label key, and value
	 * "5" with the none-paid label key.
	 */
	public static final String TRUSTEE_OPTION_VALUE = Integer.toString(1);
	public static final String ROLE_IN_CONNECTED_SUBSIDIARY_VALUE = Integer.toString(2);
	public static final String OTHER_BENEFITS_VALUE = Integer.toString(3);
	public static final String OTHER_TYPE_OF_BENEFIT_NOT_DEFINED_VALUE = Integer.toString(4);
	public static final String NONE_OF_THE_TRUSTEES_HAVE_BEEN_PAID_VALUE = Integer.toString(5);
	public static final String TRUSTEE_PAYMENTS_ERROR_INVALID_OPTIONS = "trustee.payments.error.invalid.options";

	public static final String SPENDING_OVERSEAS_CONFIRMATION_FIELD_NAME = "spending_overseas_confirmation";
	public static final String SPENDING_OVERSEAS_COUNTRIES_FIELD_NAME = "spendingCountries";
	public static final String SPENDING_OVERSEAS_EXPENDITURE_FIELD_NAME = "spending_overseas_expenditure";
	public static final String SPENDING_OVERSEAS_NO_SPENDING_FIELD_NAME = "spending_overseas_no_spending";

	public static final String DELIVERING_ACTIVITIES_CONFIRMATION_FIELD_NAME = "activities_overseas_confirmation";
	public static final String DELIVERING_ACTIVITIES_COUNTRIES_FIELD_NAME = "activities_overseas_countries";
	public static final String DELIVERING_ACTIVITIES_AGREEMENTS_FIELD_NAME = "activities_overseas_written";
	/**
	 * This phrase is stored as an answer value, the third key of YES_NO_WITH_PARTNERS next to
	 * "true" and "false".
	 */
	public static final String WITH_PARTNERS_VALUE = "With some overseas partners";
	public static final String WITH_PARTNERS_LABEL_KEY = "delivering.activities.written.partners";

	/**
	 * There are thirteen governance field names, numbered 1 to 13 in the constant names. Their
	 * stored text is descriptive and does not contain the numbers.
	 */
	public static final String GOVERNANCE_FIELD_1_NAME = "governance_internal_charity_financial_controls";
	public static final String GOVERNANCE_FIELD_2_NAME = "governance_safeguarding";
	public static final String GOVERNANCE_FIELD_3_NAME = "governance_financial_reserves";
	public static final String GOVERNANCE_FIELD_4_NAME = "governance_complaints";
	public static final String GOVERNANCE_FIELD_5_NAME = "governance_serious_incidents";
	public static final String GOVERNANCE_FIELD_6_NAME = "governance_internal_risk";
	public static final String GOVERNANCE_FIELD_7_NAME = "governance_trustee_expenses";
	public static final String GOVERNANCE_FIELD_8_NAME = "governance_conflict_of_interest";
	public static final String GOVERNANCE_FIELD_9_NAME = "governance_investments";
	public static final String GOVERNANCE_FIELD_10_NAME = "governance_campaigns";
	public static final String GOVERNANCE_FIELD_11_NAME = "governance_bullying_harassment";
	public static final String GOVERNANCE_FIELD_12_NAME = "governance_social_media";
	public static final String GOVERNANCE_FIELD_13_NAME = "governance_engaging_external";

	/**
	 * Twelve field names are listed here, and ERROR_MESSAGE_ keys just below cover the same twelve
	 * in the same order. Each error key is "external.impact.error.message." plus a dotted form of
	 * the field topic.
	 */
	public static final String DONATIONS_FIELD_NAME = "donations";
	public static final String OTHER_INCOME_GRANTS_FIELD_NAME = "other_income_grants";
	public static final String OTHER_INCOME_CONTRACTS_FIELD_NAME = "other_income_contracts";
	public static final String OTHER_INCOME_INVESTMENT_FIELD_NAME = "other_income_investment";
	public static final String EXPENDITURE_ON_CHARITABLE_ACTIVITIES_FIELD_NAME = "expenditure_on_charitable_activities";
	public static final String EXPENDITURE_ON_OVERHEADS_FIELD_NAME = "expenditure_on_overheads";
	public static final String NUMBER_OF_VOLUNTEERS_FIELD_NAME = "number_of_volunteers";
	public static final String NUMBER_OF_EMPLOYEES_FIELD_NAME = "number_of_employees";
	public static final String NUMBER_OF_TRUSTEES_FIELD_NAME = "number_of_trustees";
	public static final String FUNDRAISING_ACTIVITIES_FIELD_NAME = "fundraising_activities";
	public static final String CAPACITY_TO_DELIVER_SERVICES_FIELD_NAME = "capacity_to_deliver_services";
	public static final String TOTAL_SERVICE_DEMAND_FIELD_NAME = "total_service_demand";

	public static final String ERROR_MESSAGE_DONATIONS = "external.impact.error.message.donations";
	public static final String ERROR_MESSAGE_OTHER_INCOME_GRANTS = "external.impact.error.message.other.income.grants";
	public static final String ERROR_MESSAGE_OTHER_INCOME_CONTRACTS = "external.impact.error.message.other.income.contracts";
	public static final String ERROR_MESSAGE_OTHER_INCOME_INVESTMENT = "external.impact.error.message.other.income.investment";
	public static final String ERROR_MESSAGE_EXPENDITURE_ON_CHARITABLE_ACTIVITIES = "external.impact.error.message.expenditure.on.charitable.activities";
	public static final String ERROR_MESSAGE_EXPENDITURE_ON_OVERHEADS = "external.impact.error.message.expenditure.on.overheads";
	public static final String ERROR_MESSAGE_NUMBER_OF_VOLUNTEERS = "external.impact.error.message.number.of.volunteers";
	public static final String ERROR_MESSAGE_NUMBER_OF_EMPLOYEES = "external.impact.error.message.number.of.employees";
	public static final String ERROR_MESSAGE_NUMBER_OF_TRUSTEES = "external.impact.error.message.number.of.trustees";
	public static final String ERROR_MESSAGE_FUNDRAISING_ACTIVITIES = "external.impact.error.message.fundraising.activities";
	public static final String ERROR_MESSAGE_CAPACITY_TO_DELIVER_SERVICES = "external.impact.error.message.capacity.to.deliver.services";
	public static final String ERROR_MESSAGE_TOTAL_SERVICE_DEMAND = "external.impact.error.message.total.service.demand";

	/**
	 * It is declared as a plain Map, so the declared type gives no iteration order. It has five
	 * entries keyed "1" to "5", all distinct as written. It reads the Integer.toString values
	 * above, which are assigned earlier in textual order during class initialisation.
	 */
	public static final Map<String, String> TRUSTEE_PAYMENTS_EXTENDED_OPTION_KEYS =
			Stream.of(entry(TRUSTEE_OPTION_VALUE, TRUSTEE_BEING_TRUSTEE_OPTION_LABEL_KEY),
							entry(ROLE_IN_CONNECTED_SUBSIDIARY_VALUE, TRUSTEE_PAID_FOR_ROLE_LABEL_KEY),
							entry(OTHER_BENEFITS_VALUE, PAID_FOR_PROVIDING_GOODS_LABEL_KEY),
							entry(OTHER_TYPE_OF_BENEFIT_NOT_DEFINED_VALUE, OTHER_TYPE_OF_BENEFIT_NOT_DEFINED_LABEL_KEY),
							entry(NONE_OF_THE_TRUSTEES_HAVE_BEEN_PAID_VALUE, NONE_OF_THE_TRUSTEES_HAVE_BEEN_PAID_LABEL_KEY)
					)
					.collect(entriesToMap());

	/**
	 * This is a one-entry map holding just the "true" value and its yes label, for a choice that
	 * offers only yes.
	 */
	public static final Map<String, String> YES_OPTION_KEY =
			Stream.of(entry(YES_VALUE, YES_LABEL_KEY))
					.collect(entriesToMap());

	/**
	 * It has two entries, "true" and "false". Like the other plain Map fields, it declares no
	 * iteration order, unlike the LinkedHashMap fields below.
	 */
	public static final Map<String, String> YES_NO_OPTION_KEYS =
			Stream.of(entry(YES_VALUE, YES_LABEL_KEY),
							entry(NO_VALUE, NO_LABEL_KEY)
					)
					.collect(entriesToMap());

	/**
	 * The declared LinkedHashMap type keeps iteration in insertion order, and the entries are
	 * listed here as yes, no, then the no-incidents phrase. The final modifier fixes only the
	 * reference, so a put or remove through this field is seen by every user of the class.
	 */
	public static final LinkedHashMap<String, String> SERIOUS_INCIDENT_OPTIONS = Stream.of(entry(YES_VALUE, YES_LABEL_KEY),
			entry(NO_VALUE, NO_LABEL_KEY), entry(NO_INCIDENT_TO_REPORT_VALUE, NO_INCIDENT_TO_REPORT_LABEL_KEY))
			.collect(entriesToLinkedHashMap());

	/**
	 * There are three entries, keyed "true", "false" and "na", with the general yes, no and
	 * not-applicable label keys.
	 */
	public static final LinkedHashMap<String, String> YES_NO_NOT_APPLICABLE =
			Stream.of(entry(YES_VALUE, YES_LABEL_KEY),
						entry(NO_VALUE, NO_LABEL_KEY),
						entry(NOT_APPLICABLE_VALUE, NOT_APPLICABLE_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * It has the same three stored keys as YES_NO_NOT_APPLICABLE, so an answer saved under either
	 * map means the same value. Only the label keys differ.
	 */
	public static final LinkedHashMap<String, String> SAFEGUARDING_YES_NO_NOT_APPLICABLE =
			Stream.of(entry(YES_VALUE, SAFEGUARDING_YES_LABEL_KEY),
							entry(NO_VALUE, SAFEGUARDING_NO_LABEL_KEY),
							entry(NOT_APPLICABLE_VALUE, SAFEGUARDING_NOT_APPLICABLE_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * There are four entries keyed "1" to "4", held in a plain Map with no declared order.
	 */
	public static final Map<String, String> SUBMITTER_POSITION_OPTION_KEYS =
			Stream.of(entry(TRUSTEE_VALUE, TRUSTEE_LABEL_KEY),
					entry(EMPLOYEE_VALUE, EMPLOYEE_LABEL_KEY),
					entry(ADVISOR_VALUE, ADVISOR_LABEL_KEY),
					entry(OTHER_VALUE, OTHER_LABEL_KEY))
				.collect(entriesToMap());

	/**
	 * The literal keys "true" and "false" have the same text as YES_VALUE and NO_VALUE, so they
	 * compare equal to them with String.equals.
	 */
	public static final LinkedHashMap<String, String> ACCOUNT_TYPE_OPTION_KEYS =
			Stream.of(entry("true", ACCOUNT_TYPE_GROUP_ACCOUNTS_LABEL_KEY),
						entry("false", ACCOUNT_TYPE_CHARITY_ONLY_ACCOUNTS_LABEL_KEY))
				.collect(entriesToLinkedHashMap());

	/**
	 * There are two entries, "one" and "many", in that insertion order.
	 */
	public static final LinkedHashMap<String, String> NR_OF_DOCS_OPTION_KEYS = Stream.of(entry("one", ONE_DOCUMENT_UPLOAD_LABEL_KEY),
					entry("many", MANY_DOCUMENT_UPLOAD_LABEL_KEY))
			.collect(entriesToLinkedHashMap());

	/**
	 * Its seven keys are the full spending-method phrases in option order 1 to 7. Distinct as
	 * written, "Other" is last.
	 */
	public static final LinkedHashMap<String, String> AR25_NUMBER_OF_SPENDING_METHODS_OPTION_KEYS =
			Stream.of(entry(AR25_SPENDING_OVERSEAS_2_OPTION_1_VALUE, AR25_SPENDING_OVERSEAS_2_OPTION_1_LABEL_KEY),
							entry(AR25_SPENDING_OVERSEAS_2_OPTION_2_VALUE, AR25_SPENDING_OVERSEAS_2_OPTION_2_LABEL_KEY),
							entry(AR25_SPENDING_OVERSEAS_2_OPTION_3_VALUE, AR25_SPENDING_OVERSEAS_2_OPTION_3_LABEL_KEY),
							entry(AR25_SPENDING_OVERSEAS_2_OPTION_4_VALUE, AR25_SPENDING_OVERSEAS_2_OPTION_4_LABEL_KEY),
							entry(AR25_SPENDING_OVERSEAS_2_OPTION_5_VALUE, AR25_SPENDING_OVERSEAS_2_OPTION_5_LABEL_KEY),
							entry(AR25_SPENDING_OVERSEAS_2_OPTION_6_VALUE, AR25_SPENDING_OVERSEAS_2_OPTION_6_LABEL_KEY),
							entry(AR25_SPENDING_OVERSEAS_2_OPTION_7_VALUE, AR25_SPENDING_OVERSEAS_2_OPTION_7_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * There are four entries, the three structure phrases followed by "Unknown", which uses the
	 * general unknown label key.
	 */
	public static final LinkedHashMap<String, String> STRUCTURE_WIDER_GROUP_OPTIONS = Stream.of(entry(CHARITY_FEDERATED_BODY_VALUE, CHARITY_FEDERATED_BODY_LABEL_KEY),
					entry(FEDERATED_MEMBER_VALUE, FEDERATED_MEMBER_LABEL_KEY), entry(NOT_PART_OF_WIDER_GROUP_VALUE, NOT_PART_OF_WIDER_GROUP_LABEL_KEY), entry(UNKNOWN_VALUE, UNKNOWN_LABEL_KEY))
			.collect(entriesToLinkedHashMap());

	/**
	 * This map has three entries: positive, negative, and "Unknown" paired with
	 * UNKNOWN_NA_LABEL_KEY. It has no separate "na" key.
	 */
	public static final LinkedHashMap<String, String> POSITIVE_NEGATIVE_UNKNOWN_NA =
			Stream.of(entry(POSITIVE_IMPACT_VALUE, POSITIVE_IMPACT_LABEL_KEY),
							entry(NEGATIVE_IMPACT_VALUE, NEGATIVE_IMPACT_LABEL_KEY),
					entry(UNKNOWN_VALUE, UNKNOWN_NA_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * This map has five entries in the order positive, negative, "Unknown", "noimpact", "na", all
	 * labelled with the external.impact keys.
	 */
	public static final LinkedHashMap<String, String> POSITIVE_NEGATIVE_NA_NO_IMPACT_UNKNOWN =
			Stream.of(entry(POSITIVE_IMPACT_VALUE, EXTERNAL_IMPACT_POSITIVE_LABEL_KEY),
							entry(NEGATIVE_IMPACT_VALUE, EXTERNAL_IMPACT_NEGATIVE_LABEL_KEY),
							entry(UNKNOWN_VALUE, EXTERNAL_IMPACT_UNKNOWN_LABEL_KEY),
							entry(NO_IMPACT_VALUE, EXTERNAL_IMPACT_NONE_LABEL_KEY),
							entry(NOT_APPLICABLE_VALUE, EXTERNAL_IMPACT_NA_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * Two boolean strings plus the partners phrase make three distinct keys.
	 */
	public static final LinkedHashMap<String, String> YES_NO_WITH_PARTNERS =
			Stream.of(entry(YES_VALUE, YES_LABEL_KEY),
							entry(NO_VALUE, NO_LABEL_KEY),
							entry(WITH_PARTNERS_VALUE, WITH_PARTNERS_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * The "Unknown" entry here uses the same UNKNOWN_LABEL_KEY as STRUCTURE_WIDER_GROUP_OPTIONS.
	 */
	public static final LinkedHashMap<String, String> YES_NO_UNKNOWN =
			Stream.of(entry(YES_VALUE, YES_LABEL_KEY),
							entry(NO_VALUE, NO_LABEL_KEY),
							entry(UNKNOWN_VALUE, UNKNOWN_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * Its six keys are the income-method phrases in option order. Key 4 is written "(IVTS)", so it
	 * does not equal the corresponding key in AR25_NUMBER_OF_SPENDING_METHODS_OPTION_KEYS.
	 */
	public static final LinkedHashMap<String, String> AR25_INCOME_METHODS_OPTION_KEYS =
			Stream.of(entry(AR25_INCOME_OVERSEAS_OPTION_1_VALUE, AR25_INCOME_OVERSEAS_OPTION_1_LABEL_KEY),
							entry(AR25_INCOME_OVERSEAS_OPTION_2_VALUE, AR25_INCOME_OVERSEAS_OPTION_2_LABEL_KEY),
							entry(AR25_INCOME_OVERSEAS_OPTION_3_VALUE, AR25_INCOME_OVERSEAS_OPTION_3_LABEL_KEY),
							entry(AR25_INCOME_OVERSEAS_OPTION_4_VALUE, AR25_INCOME_OVERSEAS_OPTION_4_LABEL_KEY),
							entry(AR25_INCOME_OVERSEAS_OPTION_5_VALUE, AR25_INCOME_OVERSEAS_OPTION_5_LABEL_KEY),
							entry(AR25_INCOME_OVERSEAS_OPTION_6_VALUE, AR25_INCOME_OVERSEAS_OPTION_6_LABEL_KEY))
					.collect(entriesToLinkedHashMap());

	/**
	 * These are general validation error keys, mixing the "submit.", "ucd." and "invalid."
	 * prefixes rather than one shared stem.
	 */
	public static final String INVALID_NEGATIVE_NUMBER_RANGE = "invalid.neg.number.range";
	public static final String INVALID_NUMBER_WITH_WHITESPACE = "invalid.number.with.whitespaces";
	public static final String EMPTY_COUNTRY_TERRITORY = "ucd.people.form.invalid-country";
	public static final String EMPTY_PHONE_NUMBER = "submit.empty.phone.number";
	public static final String INVALID_INCOME_RANGE = "invalid.income.range";
	public static final String INVALID_PHONE_NUMBER = "submit.invalid.phone.number";
	public static final String INVALID_EMAIL = "submit.invalid.email";
	public static final String INVALID_FIRST_NAME = "submit.invalid.firstName";
	public static final String INVALID_SURNAME = "submit.invalid.surname";

	public static final String MANDATORY_DECLARATION = "ucd.terms.and.declaration.mandatory-checkbox-declaration";

	public static final String RSI_MUST_REPORT_ALL_INCIDENTS = "rsi.must.report.all";

	/**
	 * Error key for an invalid combination of the three safeguarding check options declared above.
	 */
	public static final String SAFEGUARDING_CHECKS_VALIDATION_ERROR = "safeguarding.invalid.selection";

	/**
	 * Each key pairs by name with one balance-sheet input key above. For example, FIXED_ASSETS
	 * "totalFixedAssets" pairs with EMPTY_FIXED_ASSETS_FIELD "empty.fixed.assets.field". The
	 * totals have no counterpart here.
	 */
	public static final String EMPTY_FIXED_ASSETS_FIELD = "empty.fixed.assets.field";
	public static final String EMPTY_FIXED_ASSETS_INV_FIELD = "empty.fixed.assets.inv.field";
	public static final String EMPTY_CRT_ASSETS_FIELD = "empty.crt.assets.field";
	public static final String EMPTY_CRT_ASSETS_INV_FIELD = "empty.crt.assets.inv.field";
	public static final String EMPTY_CASH_FIELD = "empty.cash.field";
	public static final String EMPTY_CREDITORS_FIELD = "empty.creditors.field";
	public static final String EMPTY_CREDITORS_DUE_FIELD = "empty.creditors.due.field";
	public static final String EMPTY_BENEFIT_FIELD = "empty.benefit.field";
	public static final String EMPTY_ENDOWMENT_FIELD = "empty.funds.endowment.field";
	public static final String EMPTY_UNRESTRICTED_FIELD = "empty.funds.unrestricted.field";
	public static final String EMPTY_RESTRICTED_FIELD = "empty.funds.restricted.field";

	/**
	 * Only raising-funds, charitable-activities and the total have invalid keys, out of the eleven
	 * expenditure field names declared above.
	 */
	public static final String EXPENDITURE_RAISING_FUNDS_INVALID = "resources.expRaisingFunds.invalid";
	public static final String EXPENDITURE_CHARITABLE_ACTIVITIES_INVALID = "resources.expCharitableActivities.invalid";

	public static final String	EXPENDITURE_TOTAL_INVALID = "resources.expTotal.invalid";

	/**
	 * Unlike the dotted keys, these two are a capitalised token and a camelCase name.
	 */
	public static final String SEND_TAR = "SEND_TAR";
	public static final String COMPLETE_AR_PAGE = "completeAr";

}
