package uk.gov.common.models;

public class FlowStepModel {
    public FlowStepModel(String value, boolean flag) {
    }

    public String getUrl() {
        throw new UnsupportedOperationException();
    }
}
