package uk.gov.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The back-button history of one annual return: the visited pages in order, one of them active.
 */
public class FlowStackModel {

    private final List<FlowStepModel> steps = new ArrayList<>();

    public FlowStepModel getActiveStep() {
        int index = getActiveIndex();
        return index < 0 ? null : steps.get(index);
    }

    public FlowStepModel getNextStep() {
        int index = getActiveIndex();
        return index < 0 || index + 1 >= steps.size() ? null : steps.get(index + 1);
    }

    /**
     * The page before the active one, or null on the first page; a history with no active page
     * has no usable previous page.
     */
    public FlowStepModel getPreviousStep() throws PageNotFoundException {
        if (steps.isEmpty()) {
            return null;
        }
        int index = getActiveIndex();
        if (index < 0) {
            throw new PageNotFoundException("No active page in the flow stack");
        }
        return index == 0 ? null : steps.get(index - 1);
    }

    public FlowStepModel getExistingFlowStepByUrl(String url) {
        return steps.stream().filter(step -> step.getUrl().equalsIgnoreCase(url)).findFirst().orElse(null);
    }

    public void setFlowStackActive(FlowStepModel activeStep) {
        steps.forEach(step -> step.setActive(step == activeStep));
    }

    /**
     * Leaves exactly one page active: the last active one, or the last page when none is.
     */
    public void resetFlowStack() {
        if (!steps.isEmpty()) {
            int index = getActiveIndex();
            setFlowStackActive(steps.get(index < 0 ? steps.size() - 1 : index));
        }
    }

    /**
     * Adds the page after the others; a new active page makes it the only active one.
     */
    public void addFlowStep(FlowStepModel flowStep) {
        steps.add(flowStep);
        if (flowStep.isActive()) {
            setFlowStackActive(flowStep);
        }
    }

    private int getActiveIndex() {
        for (int index = steps.size() - 1; index >= 0; index--) {
            if (steps.get(index).isActive()) {
                return index;
            }
        }
        return -1;
    }
}
