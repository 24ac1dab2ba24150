package uk.gov.common.handlers;

public class DatabaseHandler {

}
