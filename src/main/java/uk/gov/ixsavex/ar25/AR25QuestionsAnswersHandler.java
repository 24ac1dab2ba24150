/*
 * Runs the AR25 annual return question flow as an OSGi component. Render and action requests each
 * read the question set from the request and the portlet preferences, then pass both to a page
 * handler picked by an inherited method from the same request. On activation and on each
 * configuration change, it reads two configuration interfaces from one property map and builds one
 * handler per page type, each with the same services and settings. It then hands a subset of those
 * services to the base class. Answers sent to createAnnualReturnCall are stored as JSON in a
 * record that is created once per key and overwritten after that.
 */
package uk.gov.ixsavex.ar25;

import aQute.bnd.annotation.metatype.Configurable;

import com.google.gson.Gson;
import com.liferay.counter.kernel.service.CounterLocalService;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Modified;
import org.osgi.service.component.annotations.Reference;

import uk.gov.ixsavex.ar25.handlers.ActionRequiredPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.AddCharityAddressPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.ArConfirmationPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.ArFinancialPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.AssetsLiabilitiesPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.BackButtonPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.CommonPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.CustomLayoutFormPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.DeclarationPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.FirstPagePortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.FundingFromOverseasPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.GenericFormPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.IncomeSpendingPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.LocationsPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.PrintPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.SendTarAcctsPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.SpendingOverseasPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.StaffSalariesPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.SubmitPortletHandlerAR25;
import uk.gov.ixsavex.ar25.handlers.TarAcctsPortletHandlerAR25;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.exception.NoSuchAnnualReturnCallException;
import uk.gov.ixsavex.portal.annualreturn.model.AnnualReturnCall;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnLocalService;
import uk.gov.ixsavex.portal.ccewservice.service.AnnualReturnAzureService;
import uk.gov.ixsavex.portal.ccewservice.service.CharityService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;
import uk.gov.ixsavex.portal.common.configuration.FlowWebConfiguration;
import uk.gov.ixsavex.portal.common.configuration.IAnnualReturnConfiguration;
import uk.gov.ixsavex.portal.liferaystore.service.CharityLocalService;
import uk.gov.ixsavex.service.antivirus.service.AntivirusScannerService;
import uk.gov.ixsavex.util.AnnualReturnServiceContainer;
import uk.gov.common.FlowActions;
import uk.gov.common.handlers.DatabaseHandler;
import uk.gov.common.handlers.QuestionsAnswersHandler;
import uk.gov.common.pdf.ArPdfGeneratorService;

/**
 * With immediate = true, the component is activated as soon as all its references are satisfied.
 * It is registered under its own concrete class, so callers look it up by that type. Properties
 * from both listed configuration PIDs arrive together in the single map given to activate.
 */
@Component(immediate = true, service = AR25QuestionsAnswersHandler.class,
        configurationPid = {"uk.gov.ixsavex.config.FlowWebConfiguration", "uk.gov.ixsavex.config.IAnnualReturnConfiguration"})
public class AR25QuestionsAnswersHandler extends QuestionsAnswersHandler {
    private static final Log LOGGER = LogFactoryUtil.getLog(AR25QuestionsAnswersHandler.class);

    // Declarative Services injects the @Reference fields before activate runs, and activate relies
    // on this: each handler it builds receives these fields as they stand at that moment.
    @Reference
    protected AnnualReturnLocalService annualReturnLocalService;

    @Reference
    protected AnnualReturnCallLocalService annualReturnCallLocalService;

    @Reference
    protected AnnualReturnServiceContainer annualReturnServiceContainer;

    @Reference
    protected CharityLocalService charityLocalService;

    @Reference
    protected UCDServicesFacade ucdServicesFacade;

    // Used in the shown code only in activate, where it is passed on to every page handler.
    @Reference
    private DatabaseHandler databaseHandler;

    @Reference
    private AR25AnswersHandler answersHandler;

    @Reference
    private AR25QuestionSetMapper questionSetMapper;

    @Reference
    private CharityService charityService;

    @Reference
    private AR25FieldsValidatorsHandler fieldsValidatorsHandler;

    @Reference
    private AR25BusinessValidatorsHandler businessValidatorsHandler;

    // Given only to the TarAccts handler's constructor.
    @Reference
    private AntivirusScannerService antivirusScannerService;

    // Given, with the Azure service below, only to the Submit handler's constructor.
    @Reference
    private ArPdfGeneratorService pdfGenerator;

    @Reference
    private AnnualReturnAzureService annualReturnAzureService;

    // Supplies new primary keys for AnnualReturnCall records in createAnnualReturnCall.
    @Reference
    private CounterLocalService counterLocalService;

    // Volatile because @Modified reruns activate and replaces both configuration objects while
    // request threads may be reading them.
    private volatile FlowWebConfiguration flowWebConfiguration;
    private volatile IAnnualReturnConfiguration annualReturnConfiguration;

    // Passes the AR25 identifier to the base class, which stores its own copy;
    // createAnnualReturnCall separately uses the same constant as the cycle in its lookup key.
    public AR25QuestionsAnswersHandler() {
        super(AR25Constants.AR25_IDENTIFIER);
    }

    // Render path: reads the question set from the request, records it for the configuration page,
    // and then lets the selected page handler's viewFlow produce the output, using the cycle, the
    // request, the response, the question set and the preferences.
    public void getQuestionAnswerForView(String arCycle, RenderRequest request, RenderResponse response) {
        QuestionSet questionSet = getQuestionSet(request);

        setCurrentQuestionSetForConfigurationPage(request, questionSet);

        PortletPreferences prefs = request.getPreferences();

        getPortletHandler(request).viewFlow(arCycle, request, response, questionSet, prefs);
    }

    // Saves one answer as an upsert keyed by the AR25 identifier, organisation id, financial
    // period, call name and language. If a record with that key exists it is reused; otherwise a
    // new one is created. In both cases every field is then overwritten and the record is written
    // back.
    @Override
    public void createAnnualReturnCall(Object answer, Long financialPeriod,
                                       String orgId, String language, String callName, String annualReturnCycle) {
        Gson gson = new Gson();
        // Gson serialises the whole answer object; for example, a map {"income": 500} becomes the
        // string {"income":500}, and a null answer becomes the text null.
        String activitiesJson = gson.toJson(answer);
        // orgId must be a decimal number that fits in a long. Text such as "abc", or a null value,
        // throws NumberFormatException before any lookup or write happens.
        Long orgIdAsLong = Long.valueOf(orgId);

        // One timestamp is taken so that a new record gets identical createdAt and updatedAt
        // values.
        Date time = Calendar.getInstance().getTime();
        AnnualReturnCall call;
        try {
            // A missing record is reported by NoSuchAnnualReturnCallException rather than by a
            // null return, so the catch block below is the create path.
            call = annualReturnCallLocalService.findByannualReturnCycleAndOrgIdAndFinancialPeriodIdAndCallNameAndLanguage(AR25Constants.AR25_IDENTIFIER,
                    orgIdAsLong, financialPeriod, callName, language);
        } catch (NoSuchAnnualReturnCallException e) {
            // Each call to the counter for this class name yields a fresh id, and that id becomes
            // the new record's primary key.
            long annualReturnCallsId = counterLocalService.increment(AnnualReturnCall.class.getName());
            call = annualReturnCallLocalService.createAnnualReturnCall(annualReturnCallsId);
            // createdAt is set only here, so an existing record keeps its original creation time
            // while updatedAt below moves on each save.
            call.setCreatedAt(time);
        }

        // Every column is reassigned, so on an existing record the stored answer JSON is replaced
        // whole and never merged.
        call.setAnnualReturnCycle(annualReturnCycle);
        call.setAnswer(activitiesJson);
        call.setCallName(callName);
        call.setFinancialPeriodId(financialPeriod);
        call.setOrgId(orgIdAsLong);
        call.setLanguage(language);
        call.setUpdatedAt(time);

        // The same update call persists both a newly created record and an existing one.
        annualReturnCallLocalService.updateAnnualReturnCall(call);
    }

    // Action path: reads the question set from the request and the portlet preferences, then
    // delegates to the selected page handler's continueFlow.
    public void continueFlow(String arCycle, ActionRequest request, ActionResponse response,
                             FlowActions flowActions) {
        QuestionSet questionSet = getQuestionSet(request);

        PortletPreferences prefs = request.getPreferences();

        getPortletHandler(request).continueFlow(arCycle, request, response, questionSet, prefs);
    }

    // Makes the same handler continueFlow call with the same arguments as continueFlow above, so
    // the two entry points differ only in what the request itself carries.
    public void saveAndExitFlow(String arCycle, ActionRequest request, ActionResponse response,
                                FlowActions flowActions) {
        QuestionSet questionSet = getQuestionSet(request);

        PortletPreferences prefs = request.getPreferences();

        getPortletHandler(request).continueFlow(arCycle, request, response, questionSet, prefs);
    }

    // Runs on first activation and again on each configuration change because of @Modified. Each
    // run builds a new set of page handlers with the current configuration, then re-applies the
    // base-class services.
    @Activate
    @Modified
    protected void activate(Map<String, Object> properties) {
        // Both configuration proxies are built from the same merged property map. Each one exposes
        // the entries its interface asks for from the two configuration PIDs.
        annualReturnConfiguration = Configurable.createConfigurable(IAnnualReturnConfiguration.class, properties);
        flowWebConfiguration = Configurable.createConfigurable(FlowWebConfiguration.class, properties);

        // Each page handler receives the same thirteen collaborators in the same order through
        // setConfiguration. A handler added here must follow that argument order.
        AddCharityAddressPortletHandlerAR25 addCharityAddressPortletHandlerAR25 = new AddCharityAddressPortletHandlerAR25();
        addCharityAddressPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        ActionRequiredPortletHandlerAR25 actionRequiredPortletHandlerAR25 = new ActionRequiredPortletHandlerAR25();
        actionRequiredPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        ArConfirmationPortletHandlerAR25 arConfirmationPortletHandlerAR25 = new ArConfirmationPortletHandlerAR25();
        arConfirmationPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        ArFinancialPortletHandlerAR25 arFinancialPortletHandlerAR25 = new ArFinancialPortletHandlerAR25();
        arFinancialPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        AssetsLiabilitiesPortletHandlerAR25 assetsLiabilitiesPortletHandlerAR25 = new AssetsLiabilitiesPortletHandlerAR25();
        assetsLiabilitiesPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        CommonPortletHandlerAR25 commonPortletHandlerAR25 = new CommonPortletHandlerAR25();
        commonPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        CustomLayoutFormPortletHandlerAR25 customLayoutFormPortletHandlerAR25 = new CustomLayoutFormPortletHandlerAR25();
        customLayoutFormPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        DeclarationPortletHandlerAR25 declarationPortletHandlerAR25 = new DeclarationPortletHandlerAR25();
        declarationPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        FirstPagePortletHandlerAR25 firstPagePortletHandlerAR25 = new FirstPagePortletHandlerAR25();
        firstPagePortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        FundingFromOverseasPortletHandlerAR25 fundingFromOverseasPortletHandlerAR25 = new FundingFromOverseasPortletHandlerAR25();
        fundingFromOverseasPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        GenericFormPortletHandlerAR25 genericFormPortletHandlerAR25 = new GenericFormPortletHandlerAR25();
        genericFormPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        IncomeSpendingPortletHandlerAR25 incomeSpendingPortletHandlerAR25 = new IncomeSpendingPortletHandlerAR25();
        incomeSpendingPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        LocationsPortletHandlerAR25 locationsPortletHandlerAR25 = new LocationsPortletHandlerAR25();
        locationsPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        PrintPortletHandlerAR25 printPortletHandlerAR25 = new PrintPortletHandlerAR25();
        printPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        SendTarAcctsPortletHandlerAR25 sendTarAcctsPortletHandlerAR25 = new SendTarAcctsPortletHandlerAR25();
        sendTarAcctsPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        SpendingOverseasPortletHandlerAR25 spendingOverseasPortletHandlerAR25 = new SpendingOverseasPortletHandlerAR25();
        spendingOverseasPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        StaffSalariesPortletHandlerAR25 staffSalariesPortletHandlerAR25 = new StaffSalariesPortletHandlerAR25();
        staffSalariesPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        // The Submit handler is the only one that also takes the PDF generator and the Azure
        // annual return service, and it takes them through its constructor before
        // setConfiguration.
        SubmitPortletHandlerAR25 submitPortletHandlerAR25 = new SubmitPortletHandlerAR25(pdfGenerator, annualReturnAzureService);
        submitPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        // The TarAccts handler is the only one that also takes the antivirus scanner, and it takes
        // it through its constructor.
        TarAcctsPortletHandlerAR25 tarAcctsPortletHandlerAR25 = new TarAcctsPortletHandlerAR25(antivirusScannerService);
        tarAcctsPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        BackButtonPortletHandlerAR25 backButtonPortletHandlerAR25 = new BackButtonPortletHandlerAR25();
        backButtonPortletHandlerAR25.setConfiguration(annualReturnCallLocalService, charityLocalService, ucdServicesFacade, annualReturnConfiguration, flowWebConfiguration, databaseHandler, questionSetMapper, annualReturnLocalService, charityService, answersHandler, fieldsValidatorsHandler, businessValidatorsHandler, annualReturnServiceContainer);

        // Gives the base class the same service instances the handlers received. This step comes
        // after the configuration objects are rebuilt, so on each rerun the base class holds the
        // current references.
        super.setAnnualReturnCallLocalService(annualReturnCallLocalService);
        super.setAnnualReturnLocalService(annualReturnLocalService);
        super.setAnswersHandler(answersHandler);
        super.setCharityLocalService(charityLocalService);
        super.setUcdServicesFacade(ucdServicesFacade);
        super.setQuestionSetMapper(questionSetMapper);
    }

}
