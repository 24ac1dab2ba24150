package uk.gov.ixsavex.portal.ccewservice.model;

import java.io.Serializable;

/**
 * Legal form of the signed-in user's charity, kept in the HTTP session ("CHARITY_CATEGORY").
 * The flow tells three kinds apart: CIOs, unincorporated charities and the rest (e.g. charitable
 * companies).
 */
public class CharityCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String CIO = "CIO";
    private static final String UNINCORPORATED = "UNINCORPORATED";

    // CIO, UNINCORPORATED or any other form (e.g. CHARITABLE_COMPANY)
    private String type;

    /**
     * True for a charitable incorporated organisation.
     */
    public boolean isCio() {
        return CIO.equals(type);
    }

    /**
     * True for an unincorporated charity (trust or association).
     */
    public boolean isUnincorporatedCharity() {
        return UNINCORPORATED.equals(type);
    }
}
