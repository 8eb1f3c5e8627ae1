/*
 * Event carrying a single boolean, formPlayer, that the only constructor sets; isFormPlayer reads
 * it and the setter can replace it after creation.
 */
package hu.welvirel.onlineradioapplication.model.events;

public class OrderChangedEvent {

    boolean formPlayer;

    public OrderChangedEvent(boolean formPlayer) {
        this.formPlayer = formPlayer;
    }

    //region GETTERS AND SETTERS

    public boolean isFormPlayer() {
        return formPlayer;
    }

    public void setFormPlayer(boolean formPlayer) {
        this.formPlayer = formPlayer;
    }

    //endregion
}
