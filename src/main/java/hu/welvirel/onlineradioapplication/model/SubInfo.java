package hu.welvirel.onlineradioapplication.model;

import lombok.Data;

/**
 * Subscription state, stored as JSON and sent to the server. A fresh SubInfo means not
 * subscribed: status false, and lastRefresh 0 so the next check refreshes it.
 */
@Data
public class SubInfo {
    private boolean status;
    private String subType;
    /**
     * Purchase time in epoch milliseconds, as text.
     */
    private String startDate;
    private String purchase_token;
    /**
     * Epoch milliseconds of the last store check.
     */
    private long lastRefresh;

    /**
     * Written by hand because Lombok would name the boolean getter isStatus.
     */
    public boolean getStatus() {
        return status;
    }
}
