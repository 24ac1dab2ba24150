package uk.gov.ixsavex.ar25.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.portal.common.util.DateUtils;
import uk.gov.ixsavex.standin.portal.PageResult;
import uk.gov.ixsavex.standin.portal.StandInPortal;

/**
 * J13: the declaration that sends the accounts alone (CIO 1001, period 7001, income 18,500).
 */
class DeclarationPortletHandlerAR25Test {

    @Test
    void declaresAndSendsTheAccounts(@TempDir Path dir) throws Exception {
        // The backend folder is set before the portal starts so that submissions land in the
        // temporary folder, where the check that the folder does not exist can see them.
        System.setProperty("standin.arbackend.dir", dir.resolve("backend").toString());
        StandInPortal portal = StandInPortal.start(dir.resolve("portal"));
        portal.signIn("1001");
        portal.dashboard("7001", "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
        // Files.writeString returns the path it wrote, so one expression both creates the accounts
        // file and names it after the "@" that marks the parameter as a file upload.
        portal.action("submit-accounts-no-scrutiny", "userAction=ADD", "radioOption=one",
                "tarAcctsDocument_one=@" + Files.writeString(dir.resolve("accounts.pdf"), "%PDF accounts"));

        QuestionSetWrapper declaration = (QuestionSetWrapper) portal.render("declaration").attributes().get("currentQuestionSet");
        // The expected date comes from the same utility applied to the current date, so the check
        // holds whatever day the test runs.
        assertEquals(DateUtils.convertDateToString(new Date()),
                declaration.getQuestionByFieldName("submission_date").getField().getProperty("value"));

        String[] answers = {"userAction=CONTINUE", "submitter_position=2", "submitter_firstName=Mary",
            "submitter_surname=Jones", "submitter_email=info@alderbrook.example", "submitter_phoneNumber=01632960001",
            "submission_date=02/05/2025", "submit_confirmation=true"};
        // Arrays.copyOf with one less element drops the last answer, submit_confirmation=true, and
        // posts the other seven.
        PageResult unconfirmed = portal.action("declaration", Arrays.copyOf(answers, answers.length - 1));
        assertEquals(Map.of("submit_confirmation", "ucd.terms.and.declaration.mandatory-checkbox-declaration"),
                unconfirmed.errors());
        // The backend folder still missing shows that the refused declaration sent nothing.
        assertFalse(Files.exists(dir.resolve("backend")));

        assertEquals("/group/annual-return-2025/confirmation-accounts", portal.action("declaration", answers).redirect());
        // The submission file is named after organisation 1001 and period 7001.
        JsonObject submission = JsonParser.parseString(Files.readString(dir.resolve("backend/tar-accts-1001-7001.json")))
                .getAsJsonObject();
        assertEquals("2", submission.getAsJsonObject("declaration").get("position").getAsString());
        JsonObject documents = submission.getAsJsonObject("documents");
        // One file was uploaded, so the test reads the first and only key of the documents object.
        String name = documents.keySet().iterator().next();
        assertEquals("%PDF accounts", new String(Base64.getDecoder().decode(documents.get(name).getAsString())));
        // The stored document name carries a prefix up to its first hyphen; the part after it must
        // be the uploaded file name.
        assertEquals("accounts.pdf", name.substring(name.indexOf('-') + 1));
        portal.stop();
    }
}
