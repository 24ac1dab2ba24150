package uk.gov.common.models;

public class FlowStackModel {
    public FlowStackModel() {
    }

    public FlowStepModel getActiveStep() {
        throw new UnsupportedOperationException();
    }

    public FlowStepModel getNextStep() {
        throw new UnsupportedOperationException();
    }

    public FlowStepModel getPreviousStep() throws PageNotFoundException {
        throw new UnsupportedOperationException();
    }

    public FlowStepModel getExistingFlowStepByUrl(String value) {
        throw new UnsupportedOperationException();
    }

    public void setFlowStackActive(FlowStepModel flowStepModel) {
        throw new UnsupportedOperationException();
    }

    public void resetFlowStack() {
        throw new UnsupportedOperationException();
    }

    public void addFlowStep(FlowStepModel flowStepModel) {
        throw new UnsupportedOperationException();
    }
}
