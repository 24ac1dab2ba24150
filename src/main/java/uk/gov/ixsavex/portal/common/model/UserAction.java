package uk.gov.ixsavex.portal.common.model;

/**
 * The button the user clicked on a page, with any data posted along with it.
 */
public class UserAction {

    /**
     * The buttons a page can post.
     */
    public enum Action {
        CONTINUE, SAVE_AND_EXIT, SAVE_ONLY, ADD
    }

    private final Action action;
    private final String data;

    public UserAction(Action action, String data) {
        this.action = action;
        this.data = data;
    }

    public UserAction.Action getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
