/*
 * Pairs a parent identifier with a handled flag. Both fields can be changed after construction,
 * and neither is validated, so null identifiers are accepted.
 */
package hu.welvirel.onlineradioapplication.model;

public class SyncStateHolder{

    String parentId;

    boolean handled;

    public SyncStateHolder(String parentId, boolean handled) {
        this.parentId = parentId;
        this.handled = handled;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
