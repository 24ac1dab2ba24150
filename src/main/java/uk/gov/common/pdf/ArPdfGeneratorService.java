package uk.gov.common.pdf;

import com.itextpdf.text.DocumentException;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import javax.portlet.PortletPreferences;
import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.DeclarationModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details.CharityDetailsModel;

public class ArPdfGeneratorService {
    public String generatePdfFileName(String value, Locale locale, String value2) {
        throw new UnsupportedOperationException();
    }

    public void generateArPdf(File file, List<QuestionSetWrapper> list, ThemeDisplay themeDisplay, CharityDetailsModel charityDetailsModel, DeclarationModel declarationModel, FinancialPeriodModel financialPeriodModel, String value, PortletPreferences portletPreferences) throws DocumentException, IOException {
        throw new UnsupportedOperationException();
    }
}
