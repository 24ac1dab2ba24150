package uk.gov.ixsavex.portal.liferaystore.service;

import uk.gov.ixsavex.portal.liferaystore.model.Charity;

public class CharityLocalService {
    public Charity findById(long id) {
        throw new UnsupportedOperationException();
    }
}
