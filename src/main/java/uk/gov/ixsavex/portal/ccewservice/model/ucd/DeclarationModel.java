package uk.gov.ixsavex.portal.ccewservice.model.ucd;

/**
 * Who declared the return or the accounts correct, and when: the submitter's details as answered on
 * the check-and-submit or declaration page.
 */
public class DeclarationModel {

    // the submitter_position option value, the submitter's role in the charity
    private String position;
    private String firstName;
    private String surname;
    private String phoneNumber;
    private String email;
    private String submissionDate;

    public DeclarationModel(String position, String firstName, String surname, String phoneNumber, String email,
                            String submissionDate) {
        this.position = position;
        this.firstName = firstName;
        this.surname = surname;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.submissionDate = submissionDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getSubmissionDate() {
        return submissionDate;
    }
}
