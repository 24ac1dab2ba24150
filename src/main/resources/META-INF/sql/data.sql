-- The portal runs this file once, after tables.sql, when the module's tables do not exist yet.
INSERT INTO AR_AnnualReturnDbConfiguration (annualReturnCycle, firstPageForFlow, submitAccountsPage,
    submitAccountsNoScrutinityPage)
VALUES ('AR25', '/group/annual-return-2025/financial-period', '/group/annual-return-2025/submit-accounts',
    '/group/annual-return-2025/submit-accounts-no-scrutiny');
