package uk.gov.common.models;

/**
 * One visited page of the back-button history: its URL ("?step=N" for a step of a multi-step
 * page) and whether it is the page the user is on.
 */
public class FlowStepModel {

    private final String url;
    private boolean active;

    public FlowStepModel(String url, boolean active) {
        this.url = url;
        this.active = active;
    }

    public String getUrl() {
        return url;
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
