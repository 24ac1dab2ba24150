package uk.gov.ixsavex.portal.ccewservice.model.annualreturn;

public class QuestionResponseModel {

}
