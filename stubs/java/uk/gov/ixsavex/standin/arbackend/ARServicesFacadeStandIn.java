// Stand-in for the annual-return backend: writes each submission it receives as a JSON file into an
// output folder, the system property standin.arbackend.dir (default target/standin-arbackend).
package uk.gov.ixsavex.standin.arbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.QuestionResponseModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.DeclarationModel;
import uk.gov.ixsavex.portal.ccewservice.service.ARServicesFacade;

/**
 * One file per submission kind and financial period: annual-return-&lt;orgId&gt;-&lt;period&gt;.json
 * and tar-accts-&lt;orgId&gt;-&lt;period&gt;.json; a later submission replaces the earlier one.
 */
public class ARServicesFacadeStandIn implements ARServicesFacade {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    @Override
    public void submitAnnualReturn(String arCycle, long orgId, long financialPeriodId, List<QuestionResponseModel> responses,
                                   DeclarationModel declaration, boolean accountsAttached) throws IOException {
        Map<String, Object> submission = submission(arCycle, orgId, financialPeriodId, declaration);
        submission.put("accountsAttached", accountsAttached);
        submission.put("responses", responses);
        write("annual-return", orgId, financialPeriodId, submission);
    }

    @Override
    public void submitTarAccts(String arCycle, long orgId, long financialPeriodId, Map<String, String> answers,
                               Map<String, byte[]> documents, DeclarationModel declaration) throws IOException {
        Map<String, Object> submission = submission(arCycle, orgId, financialPeriodId, declaration);
        submission.put("answers", answers);
        // file name -> content in Base64
        Map<String, String> files = new LinkedHashMap<>();
        documents.forEach((name, content) -> files.put(name, Base64.getEncoder().encodeToString(content)));
        submission.put("documents", files);
        write("tar-accts", orgId, financialPeriodId, submission);
    }

    private static Map<String, Object> submission(String arCycle, long orgId, long financialPeriodId,
                                                  DeclarationModel declaration) {
        Map<String, Object> submission = new LinkedHashMap<>();
        submission.put("arCycle", arCycle);
        submission.put("orgId", orgId);
        submission.put("financialPeriodId", financialPeriodId);
        submission.put("declaration", declaration);
        return submission;
    }

    private static void write(String kind, long orgId, long financialPeriodId, Map<String, Object> submission)
            throws IOException {
        Path folder = Files.createDirectories(Path.of(System.getProperty("standin.arbackend.dir", "target/standin-arbackend")));
        Files.writeString(folder.resolve(kind + "-" + orgId + "-" + financialPeriodId + ".json"), GSON.toJson(submission),
                StandardCharsets.UTF_8);
    }
}
