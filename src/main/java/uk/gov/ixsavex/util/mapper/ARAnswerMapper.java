package uk.gov.ixsavex.util.mapper;

import java.util.List;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;
import uk.gov.ixsavex.annualreturn.fundingoverseas.model.FundingIncome;
import uk.gov.ixsavex.portal.ccewservice.model.annualreturn.QuestionResponseModel;

public class ARAnswerMapper {
    public static List<QuestionResponseModel> mapMatrixTypeAnswer(int number, FundingIncome fundingIncome) {
        throw new UnsupportedOperationException();
    }

    public static List<QuestionResponseModel> mapOptionGroupFieldAnswers(Question question, String value) {
        throw new UnsupportedOperationException();
    }

    public static List<QuestionResponseModel> mapOverseasFundingOptionGroupFieldAnswers(Question question, String value) {
        throw new UnsupportedOperationException();
    }

    public static List<QuestionResponseModel> mapMultiValueFieldAnswers(Question question, String value) {
        throw new UnsupportedOperationException();
    }

    public static List<QuestionResponseModel> mapSimpleValueAnswer(String value) {
        throw new UnsupportedOperationException();
    }
}
