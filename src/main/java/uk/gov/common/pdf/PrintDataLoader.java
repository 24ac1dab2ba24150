package uk.gov.common.pdf;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletRequest;

import uk.gov.common.handlers.AnswersHandler;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.ccewservice.exception.CcewServiceException;
import uk.gov.ixsavex.portal.ccewservice.model.CharityDetail;
import uk.gov.ixsavex.portal.ccewservice.services.models.utils.ServiceUtils;
import uk.gov.ixsavex.portal.ccewservice.service.CharityService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;

/**
 * Gathers what the annual return PDF prints: the answered sets of the return, as the print page
 * shows them, led by a section named after the charity as the register holds it.
 */
public class PrintDataLoader {

    private static final Log LOGGER = LogFactoryUtil.getLog(PrintDataLoader.class);

    public PrintDataLoader() {
    }

    /**
     * The sets of the request's return, their questions filled with its answers (the wrappers are
     * the shared ones: print them before other answers are loaded into them).
     */
    @SuppressWarnings("unchecked")
    public List<QuestionSetWrapper> getPrintableQuestions(PortletRequest request, CharityService charityService,
                                                          AnswersHandler answersHandler, UCDServicesFacade ucdServicesFacade,
                                                          AnnualReturnCallLocalService annualReturnCallLocalService) {
        Map<QuestionSet, Map<String, String>> answers = answersHandler.getAnnualReturnAnswersForPrint(request);
        answersHandler.loadAllQuestions(request, answers);
        List<QuestionSetWrapper> printableQuestions = new ArrayList<>((List<QuestionSetWrapper>) request.getAttribute("printData"));
        long charityId = ServiceUtils.getCurrentCharityIdFromSession(request);
        try {
            CharityDetail charity = charityService.getCharityDetails(charityId);
            printableQuestions.add(0, new QuestionSetWrapper(QuestionSet.CHARITYDETAIL.getQsetKey(),
                    charity.getCharityMainName() + " (" + charity.getRegistrationNumber() + ")",
                    QuestionSet.CHARITYDETAIL, List.of()));
        } catch (CcewServiceException e) {
            LOGGER.error("Could not retrieve charity " + charityId, e);
        }
        return printableQuestions;
    }
}
