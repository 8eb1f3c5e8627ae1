/*
 * Event wrapping a UserResponse given to the constructor; receivers reach the status flag and the
 * User, with its settings and subscription, through getResponse, and the setter can swap the
 * response.
 */
package hu.welvirel.onlineradioapplication.model.events;

import hu.welvirel.onlineradioapplication.model.UserResponse;

public class SettingsUpdatedEvent {
    UserResponse response;

    public SettingsUpdatedEvent(UserResponse response) {
        this.response = response;
    }

    //region GETTERS AND SETTERS

    public UserResponse getResponse() {
        return response;
    }

    public void setResponse(UserResponse response) {
        this.response = response;
    }

    //endregion
}
