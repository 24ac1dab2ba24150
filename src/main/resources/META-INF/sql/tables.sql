-- The portal runs this file once, when the module's tables do not exist yet.
CREATE TABLE AR_AnnualReturn (
    annualReturnId BIGINT NOT NULL PRIMARY KEY,
    annualReturnCycle VARCHAR(75),
    orgId BIGINT,
    financialPeriodId BIGINT,
    userId BIGINT,
    createdAt TIMESTAMP,
    updatedAt TIMESTAMP,
    userEnteredData TEXT,
    flowStack TEXT,
    lastPageUrl VARCHAR(255),
    financialPeriodData TEXT
);

CREATE TABLE AR_AnnualReturnCall (
    annualReturnCallId BIGINT NOT NULL PRIMARY KEY,
    annualReturnCycle VARCHAR(75),
    orgId BIGINT,
    financialPeriodId BIGINT,
    callName VARCHAR(75),
    language VARCHAR(75),
    answer TEXT,
    createdAt TIMESTAMP,
    updatedAt TIMESTAMP
);

CREATE TABLE AR_AnnualReturnDbConfiguration (
    annualReturnCycle VARCHAR(75) NOT NULL PRIMARY KEY,
    firstPageForFlow VARCHAR(255),
    submitAccountsPage VARCHAR(255),
    submitAccountsNoScrutinityPage VARCHAR(255)
);

CREATE TABLE LS_Charity (
    charityId BIGINT NOT NULL PRIMARY KEY,
    organizationId BIGINT
);
