package uk.gov.ixsavex.portal.liferaystore.service;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import uk.gov.common.handlers.DatabaseHandler;
import uk.gov.ixsavex.portal.liferaystore.model.Charity;

/**
 * Reads charities from the LS_Charity table.
 */
@Component(service = CharityLocalService.class)
public class CharityLocalService {
    @Reference
    protected DatabaseHandler databaseHandler;

    /**
     * The charity with that id, or null when there is none.
     */
    public Charity findById(long charityId) {
        return databaseHandler.findFirst("SELECT organizationId FROM LS_Charity WHERE charityId = ?",
                resultSet -> new Charity(resultSet.getObject("organizationId", Long.class)), charityId);
    }
}
