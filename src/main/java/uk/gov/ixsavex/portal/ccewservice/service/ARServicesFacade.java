package uk.gov.ixsavex.portal.ccewservice.service;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.QuestionResponseModel;
import uk.gov.ixsavex.portal.ccewservice.model.ucd.DeclarationModel;

/**
 * The annual-return backend, which receives the submitted returns and accounts of a charity's
 * financial period.
 */
public interface ARServicesFacade {

    /**
     * Sends a completed return: its answers as backend rows and the submitter's declaration.
     * accountsAttached: the report and accounts went to the backend with submitTarAccts.
     */
    void submitAnnualReturn(String arCycle, long orgId, long financialPeriodId, List<QuestionResponseModel> responses,
                            DeclarationModel declaration, boolean accountsAttached) throws IOException;

    /**
     * Sends the trustees' annual report and accounts: the answers of the upload page, the
     * documents (stored file name -> content) and the submitter's declaration.
     */
    void submitTarAccts(String arCycle, long orgId, long financialPeriodId, Map<String, String> answers,
                        Map<String, byte[]> documents, DeclarationModel declaration) throws IOException;
}
