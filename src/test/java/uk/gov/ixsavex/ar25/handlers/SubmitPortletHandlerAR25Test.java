/*
 * Takes the return of CIO 1001 for period 7002 from answering pages to submission, and checks what
 * the backend receives. Before the portal starts, the standin system properties point the backend
 * and Azure output at the test's folder. Answers are posted for property, trustee payments and the
 * report and accounts, including an upload. The test then checks the submission JSON, the report
 * file and the first page of the generated PDF, and that the session's answers are cleared.
 * Finally it changes the report-and-accounts answer to "no" and submits again to reach the plain
 * confirmation page.
 */
package uk.gov.ixsavex.ar25.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.standin.portal.PageResult;
import uk.gov.ixsavex.standin.portal.StandInPortal;

/**
 * J12: checking and submitting the return of CIO 1001 for the period 7002.
 */
class SubmitPortletHandlerAR25Test {

    /**
     * The check-and-submit page, posted to with the declaration answers.
     */
    private static final String PAGE = "check-and-submit";

    /**
     * The continue action plus every declaration field. The phone number comes last, so copying
     * all but the last element drops only that field.
     */
    private static final String[] SUBMITTER = {"userAction=CONTINUE", "submitter_position=1", "submitter_firstName=Mary",
        "submitter_surname=Jones", "submitter_email=info@alderbrook.example", "submission_date=02/05/2025",
        "submit_confirmation=true", "submitter_phoneNumber=01632960001"};

    @Test
    void submitsTheMappedReturnAndStoresItsPdf(@TempDir Path dir) throws Exception {
        // The backend facade reads this property each time it writes, so setting it before any
        // submission puts the submission files under dir.
        System.setProperty("standin.arbackend.dir", dir.resolve("backend").toString());
        System.setProperty("standin.azure.dir", dir.resolve("azure").toString());
        StandInPortal portal = StandInPortal.start(dir.resolve("portal"));
        portal.signIn("1001");
        portal.dashboard("7002", "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
        // These four answers, property plus two trustee services and an employment answer, become
        // the four responses checked below.
        portal.action("property", "userAction=CONTINUE", "property=true");
        portal.action("trustee-payments", "userAction=CONTINUE", "trustee_services=1", "trustee_services=2",
                "trustee_employment=false");
        portal.action("send-report-and-accounts", "userAction=CONTINUE", "sendTarAccts=true");
        portal.action("upload-report-and-accounts", "userAction=ADD", "radioOption=one",
                "tarAcctsDocument_one=@" + Files.writeString(dir.resolve("report.pdf"), "%PDF report"));
        portal.render("upload-report-and-accounts");
        portal.action("upload-report-and-accounts", "userAction=CONTINUE", "radioOption=one", "nrOfDocuments=one",
                "areasOfConcern=false");

        // Before anything is posted, the check page already shows the first name and email in its
        // question set.
        QuestionSetWrapper submitter = (QuestionSetWrapper) portal.render(PAGE).attributes().get("currentQuestionSet");
        assertEquals("Mary", submitter.getQuestionByFieldName("submitter_firstName").getField().getProperty("value"));
        assertEquals("info@alderbrook.example", submitter.getQuestionByFieldName("submitter_email").getField().getProperty("value"));

        // Posting without the phone number gives exactly one error, keyed by the bare field name.
        PageResult noPhone = portal.action(PAGE, Arrays.copyOf(SUBMITTER, SUBMITTER.length - 1));
        assertEquals(Map.of("submitter_phoneNumber", "submit.empty.phone.number"), noPhone.errors());
        // The backend folder is created only on a write, so its absence shows that nothing was
        // submitted.
        assertFalse(Files.exists(dir.resolve("backend")));

        // With the report and accounts sent, submission leads to confirmation-with-accounts.
        assertEquals("/group/annual-return-2025/confirmation-with-accounts", portal.action(PAGE, SUBMITTER).redirect());
        JsonObject submission = JsonParser.parseString(Files.readString(dir.resolve("backend/annual-return-1001-7002.json")))
                .getAsJsonObject();
        // One response per answer, in page order. The property answer becomes question 65, each
        // chosen trustee service becomes a 12.3 response with its option, and the employment
        // answer becomes 12.2.
        assertEquals("[{\"questionId\":\"65\",\"answer\":\"true\"},{\"questionId\":\"12.3\",\"option\":\"1\",\"answer\":\"true\"},"
                + "{\"questionId\":\"12.3\",\"option\":\"2\",\"answer\":\"true\"},{\"questionId\":\"12.2\",\"answer\":\"false\"}]",
                submission.get("responses").toString());
        assertEquals("Jones", submission.getAsJsonObject("declaration").get("surname").getAsString());
        assertTrue(submission.get("accountsAttached").getAsBoolean());
        // The report and accounts go in a separate file, under a stored name ending in
        // "-report.pdf".
        assertTrue(Files.readString(dir.resolve("backend/tar-accts-1001-7002.json")).contains("-report.pdf"));
        // Reads the text of page 1 of the PDF written to the Azure folder.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(dir.resolve("azure/1190001_31-03-2025_en.pdf").toString()), 1);
        assertTrue(pdf.contains("Alderbrook Community Food Bank (1190001)"), pdf);
        assertTrue(pdf.contains("Does the charity own or lease property?\nYes"), pdf);
        // After submission the session no longer holds the return's answers.
        assertNull(portal.session().getAttribute("ANNUAL_RETURN_ANSWERS"));

        // Without the report and accounts the plain confirmation follows.
        portal.action("send-report-and-accounts", "userAction=CONTINUE", "sendTarAccts=false");
        // With "no" to the report and accounts, the same submission leads to the plain
        // confirmation page.
        assertEquals("/group/annual-return-2025/confirmation", portal.action(PAGE, SUBMITTER).redirect());
        portal.stop();
    }
}
