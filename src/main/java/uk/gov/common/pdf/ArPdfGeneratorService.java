/*
 * Builds the PDF with iText in one pass. The heading, charity number and financial period come
 * first, then each printable set's title, when it has one, with its answered questions, and last
 * the declaration and submission date. Fixed labels are looked up in the request locale through
 * LanguageUtil. Question texts and option labels come already resolved on the questions. The file
 * name offered for download is built separately by generatePdfFileName.
 */
package uk.gov.common.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.Validator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.portlet.PortletPreferences;

import org.osgi.service.component.annotations.Component;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Field;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.DeclarationModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.FinancialPeriodModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.charity_details.CharityDetailsModel;

/**
 * Writes the PDF of a submitted annual return: the charity and financial period, every printable
 * set with its answered questions, and the declaration.
 */
@Component(service = ArPdfGeneratorService.class)
public class ArPdfGeneratorService {

    /**
     * Four Helvetica styles: title, section headings, then the bold label and plain value that
     * addLine pairs.
     */
    private static final Font HEADING = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);

    private static final Font SECTION = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);

    private static final Font QUESTION = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

    private static final Font ANSWER = new Font(Font.FontFamily.HELVETICA, 10);

    /**
     * "<charity number>_<period end date>_<language>.pdf", e.g. 1190001_31-03-2025_en.pdf.
     */
    public String generatePdfFileName(String charityDisplayId, Locale locale, String financialPeriodEndDate) {
        // Slashes in the end date become hyphens so the name holds no path separator: "31/03/2025"
        // gives 31-03-2025, and the locale adds its language code such as "en".
        return charityDisplayId + "_" + financialPeriodEndDate.replace('/', '-') + "_" + locale.getLanguage() + ".pdf";
    }

    public void generateArPdf(File file, List<QuestionSetWrapper> printableQuestions, ThemeDisplay themeDisplay,
                              CharityDetailsModel charityDetails, DeclarationModel declaration,
                              FinancialPeriodModel financialPeriod, String submissionDate, PortletPreferences prefs)
            throws DocumentException, IOException {
        Locale locale = themeDisplay.getLocale();
        Document document = new Document();
        // The stream is closed even when adding content throws; document.close() is reached only
        // after every paragraph was added, and it runs while the stream is still open, as it
        // finishes the PDF.
        try (OutputStream out = new FileOutputStream(file)) {
            // The writer must be attached before open(), or the added paragraphs reach no output.
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph(LanguageUtil.get(locale, "ar.pdf.title"), HEADING));
            addLine(document, LanguageUtil.get(locale, "ar.pdf.charity.number"), charityDetails.getCharityDisplayId());
            addLine(document, LanguageUtil.get(locale, "ar.pdf.financial.period"),
                    financialPeriod.getStartDateAsString() + " - " + financialPeriod.getEndDateAsString());
            // Sets print in list order; the list from PrintDataLoader starts with the charity-name
            // section, which has no questions, so only its title prints.
            for (QuestionSetWrapper questionSetWrapper : printableQuestions) {
                // Most sets have no title of their own: their questions say what they are about.
                if (questionSetWrapper.getTitle() != null) {
                    document.add(new Paragraph(questionSetWrapper.getTitle(), SECTION));
                }
                addQuestions(document, questionSetWrapper.getQuestions());
            }
            document.add(new Paragraph(LanguageUtil.get(locale, "ar.pdf.declaration"), SECTION));
            addLine(document, LanguageUtil.get(locale, "ar.pdf.submitted.by"),
                    declaration.getFirstName() + " " + declaration.getSurname());
            addLine(document, LanguageUtil.get(locale, "submission_date.label"), submissionDate);
            document.close();
        }
    }

    /**
     * The answered questions, follow-up questions after their parent. A chosen option prints as
     * its label.
     */
    private void addQuestions(Document document, List<Question> questions) throws DocumentException {
        // Follow-up questions are visited even when their parent is unanswered, so an answered
        // follow-up still prints.
        for (Question question : questions) {
            Field field = question.getField();
            String value = field.getProperty("value");
            // Blank and unanswered questions print nothing.
            if (Validator.isNotNull(value)) {
                Map<String, String> options = field.getOptions();
                // Each chosen value prints as its option label, else as itself: value "a,c" with
                // options {a=Yes, c=Other} prints "Yes, Other", and free text with no options
                // prints unchanged.
                addLine(document, question.getProperty("text"), Arrays.stream(value.split(","))
                        .map(chosen -> options.getOrDefault(chosen, chosen)).collect(Collectors.joining(", ")));
            }
            addQuestions(document, question.getNestedQuestions());
        }
    }

    /**
     * The label sits bold on its own line with the value plain beneath it.
     */
    private void addLine(Document document, String label, String value) throws DocumentException {
        document.add(new Paragraph(label, QUESTION));
        document.add(new Paragraph(value, ANSWER));
    }
}
