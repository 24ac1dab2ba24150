/*
 * Returns true when government funding is below 70% of total income and that income lies in a band
 * chosen by the charity's isCio flag. The band is 500,000 or less when isCio is true, and 10,001
 * to 500,000 otherwise. Income and the grant and contract values come from fixed question sets,
 * and the category comes from the HTTP session behind the portlet request.
 */
package uk.gov.ixsavex.ar25.triggers;

import com.liferay.portal.kernel.util.PortalUtil;

import java.util.Optional;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import uk.gov.ixsavex.portal.annualreturn.constants.QuestionSet;
import uk.gov.ixsavex.portal.annualreturn.model.UserEnteredData;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.AnnualReturnFlowTrigger;
import uk.gov.ixsavex.portal.annualreturn.model.trigger.TriggerContext;
import uk.gov.ixsavex.portal.ccewservice.model.CharityCategory;

public class IncomeBreakdownTrigger implements AnnualReturnFlowTrigger {

    @Override
    public boolean evaluate(Object... args) throws Exception {
        throw new UnsupportedOperationException("Unimplemented method 'evaluate'");
    }

    @Override
    public boolean evaluate(TriggerContext triggerContext) throws Exception {

        UserEnteredData userEnteredData = triggerContext.getUserEnteredData();
        PortletRequest request = triggerContext.getPortletRequest();
        HttpServletRequest httpServletRequest = PortalUtil.getHttpServletRequest(request);
        HttpSession session = httpServletRequest.getSession();
        // The category is expected under the session attribute CHARITY_CATEGORY. Its isCio flag
        // selects which income band applies below.
        CharityCategory charityCategory = (CharityCategory) session.getAttribute("CHARITY_CATEGORY");
    
        Optional<Long> sessionincome = userEnteredData.getLongValue(QuestionSet.INCOME_SPENDING,"income");
        Optional<Long> sessionGrantsValue = userEnteredData.getLongValue(QuestionSet.INCOME_FROM_GOVERNMENT_GRANTS_VALUE, "incFromGovernment_valueOfGrants");
        Optional<Long> sessionContractsValue = userEnteredData.getLongValue(QuestionSet.INCOME_FROM_GOVERNMENT_CONTRACTS_VALUE, "incFromGovernment_valueOfContracts");
    
        // Unanswered values default to zero, so a charity with no grant or contract values is
        // treated as having no government funding.
        Long contractsValue = sessionContractsValue.isEmpty() ? 0 : sessionContractsValue.get();
        Long grantsValue = sessionGrantsValue.isEmpty() ? 0 : sessionGrantsValue.get();
        Long income = sessionincome.isEmpty() ? 0 : sessionincome.get();
    
        boolean belowSeventyFunding = belowSeventyPercent(income, 
                                                        contractsValue, 
                                                        grantsValue);
        // Boolean.TRUE.equals treats a null isCio the same as false.
        boolean isCIO = Boolean.TRUE.equals(charityCategory.isCio());
    
        // Example: income 100,000, grants 40,000 and contracts 20,000 gives 60%, which is below
        // the limit, and 100,000 lies inside both bands, so the result is true. With contracts of
        // 40,000 instead, the share is 80% and the result is false.
        if(!belowSeventyFunding) {
            return false;
        } else if(isCIO && income < 500001) {
            return true;
        } else if(!isCIO && income > 10000
        && income < 500001) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when (contracts + grants) / income is strictly under 0.7, so exactly 70% counts
     * as not below; for example, 70,000 of 100,000 returns false. The values are converted to
     * double first, so the division keeps its fraction instead of truncating.
     */
    private boolean belowSeventyPercent(Long income, Long contractsValue, Long grantsValue) {
        final double govIncomePercentageLimit = 0.7;
        double charityincome = income.doubleValue();
        double contractsTotalValue = contractsValue.doubleValue();
        double grantsTotalValue = grantsValue.doubleValue();
        double govIncomeSum = contractsTotalValue + grantsTotalValue;
        double govIncomepercentage = govIncomeSum/charityincome;
        
        if(govIncomepercentage >= govIncomePercentageLimit) {
            return false;
        }
        return true;
        }
}
