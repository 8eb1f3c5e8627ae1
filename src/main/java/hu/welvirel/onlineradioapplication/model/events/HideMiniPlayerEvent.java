package hu.welvirel.onlineradioapplication.model.events;

public class HideMiniPlayerEvent {

    boolean hide;

    /**
     * true hides the mini player, false brings it back collapsed.
     */
    public HideMiniPlayerEvent(boolean hide) {
        this.hide = hide;
    }

    //region GETTERS AND SETTERS

    public boolean isHide() {
        return hide;
    }

    //endregion
}
