/*
 * Message object carrying an int download state, set by the only constructor; the public field can
 * also be read or replaced directly, not just through the accessors.
 */
package hu.welvirel.onlineradioapplication.model.events;

public class DownloadStateChangeMessage {

    public int downloadState;

    public DownloadStateChangeMessage(int downloadState)
    {
        this.downloadState = downloadState;
    }

    //region GETTERS AND SETTERS

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
    //endregion
}
