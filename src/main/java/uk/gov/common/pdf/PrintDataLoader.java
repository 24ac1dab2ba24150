package uk.gov.common.pdf;

import java.util.List;
import javax.portlet.PortletRequest;
import uk.gov.common.handlers.AnswersHandler;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.annualreturn.service.AnnualReturnCallLocalService;
import uk.gov.ixsavex.portal.ccewservice.service.CharityService;
import uk.gov.ixsavex.portal.ccewservice.service.UCDServicesFacade;

public class PrintDataLoader {
    public PrintDataLoader() {
    }

    public List<QuestionSetWrapper> getPrintableQuestions(PortletRequest request, CharityService charityService, AnswersHandler answersHandler, UCDServicesFacade uCDServicesFacade, AnnualReturnCallLocalService annualReturnCallLocalService) {
        throw new UnsupportedOperationException();
    }
}
