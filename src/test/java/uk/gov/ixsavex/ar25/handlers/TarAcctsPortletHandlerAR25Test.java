/*
 * Exercises the report-and-accounts upload page for CIO 1001, period 7002. It covers scanned and
 * rejected files, a document store that cannot be reached, replacing one document with separate
 * ones, and continuing only once every required document is there. Uploads use userAction=ADD and
 * moving on uses CONTINUE; portal.storedAnswers shows what the page kept. Finally a session flag
 * for the accounts-only route changes where continuing leads.
 */
package uk.gov.ixsavex.ar25.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.gov.ixsavex.standin.portal.PageResult;
import uk.gov.ixsavex.standin.portal.StandInPortal;

/**
 * J11: uploading the trustees' annual report and accounts (CIO 1001, income 312,000: three
 * documents when sent separately).
 */
class TarAcctsPortletHandlerAR25Test {

    /**
     * The upload page that every post and render in this test goes to.
     */
    private static final String PAGE = "upload-report-and-accounts";

    @Test
    void uploadsScannedDocumentsAndContinuesOnceAllAreThere(@TempDir Path dir) throws Exception {
        StandInPortal portal = StandInPortal.start(dir.resolve("portal"));
        portal.signIn("1001");
        portal.dashboard("7002", "SUBMIT_ANNUAL_RETURN");
        portal.render("first-page");
        Path report = Files.writeString(dir.resolve("report.pdf"), "%PDF report");
        // This text is the signature AntivirusScannerStandIn looks for, so the scan reports the
        // file as infected.
        Path virus = Files.writeString(dir.resolve("virus.pdf"),
                "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        Path notes = Files.writeString(dir.resolve("notes.txt"), "notes");

        // An infected file is rejected, with the error keyed by the document field.
        assertEquals(Map.of("tarAcctsDocument_one", "upload.file.infected"),
                portal.action(PAGE, "userAction=ADD", "radioOption=one", "tarAcctsDocument_one=@" + virus).errors());
        // A .txt file is rejected, with the error keyed by the set and uploadedFile field instead.
        assertEquals(Map.of("upload_tar_accts.uploadedFile_one", "upload.file.extension.not.accepted"),
                portal.action(PAGE, "userAction=ADD", "radioOption=one", "tarAcctsDocument_one=@" + notes).errors());
        // Neither rejected upload stored anything.
        assertEquals(null, portal.storedAnswers());
        // The document library cannot be reached: the page reports it.
        Path documents = dir.resolve("portal").resolve("documents");
        // Removing the documents folder makes the upload fail; it is recreated straight after so
        // that the uploads below can succeed.
        Files.delete(documents);
        assertFalse(portal.action(PAGE, "userAction=ADD", "radioOption=one", "tarAcctsDocument_one=@" + report).errors().isEmpty());
        Files.createDirectory(documents);

        portal.action(PAGE, "userAction=ADD", "radioOption=one", "tarAcctsDocument_one=@" + report);
        // The page lists the uploaded files as JSON, mapping each document field to the original
        // file name.
        assertEquals("{\"tarAcctsDocument_one\":\"report.pdf\"}", portal.render(PAGE).attributes().get("fileNames"));

        // Separate documents replace the single one.
        portal.action(PAGE, "userAction=ADD", "radioOption=many", "tarAcctsDocument_tar=@" + report,
                "tarAcctsDocument_acct=@" + report);
        // Choosing "many" stores the separate document fields and removes the single one.
        assertTrue(portal.storedAnswers().contains("tarAcctsDocument_acct"));
        assertFalse(portal.storedAnswers().contains("tarAcctsDocument_one"));

        String[] continueParams = {"userAction=CONTINUE", "radioOption=many", "nrOfDocuments=many", "areasOfConcern=false"};
        PageResult missing = portal.action(PAGE, continueParams);
        // With the tar and acct documents but no ear document, continuing reports the incomplete
        // set on the ear field and does not redirect.
        assertEquals(Map.of("upload_tar_accts.uploadedFile_ear", "attach.tar.one.doc.incomplete"), missing.errors());
        assertEquals(null, missing.redirect());

        portal.action(PAGE, "userAction=ADD", "radioOption=many", "tarAcctsDocument_ear=@" + report);
        portal.render(PAGE);
        // Once all three documents are there, continuing leads to check-and-submit.
        assertEquals("/group/annual-return-2025/check-and-submit", portal.action(PAGE, continueParams).redirect());
        // The areasOfConcern answer is stored with the documents.
        assertTrue(portal.storedAnswers().contains("\"areasOfConcern\":\"false\""));

        // Back on the page on the accounts-only route (the first page's completeAr), the stored
        // documents are shown again and the declaration follows.
        portal.session().setAttribute("completeAr", true);
        portal.render(PAGE);
        // On the accounts-only route, continuing leads to the declaration instead of
        // check-and-submit.
        assertEquals("/group/annual-return-2025/declaration", portal.action(PAGE, continueParams).redirect());
        portal.stop();
    }
}
