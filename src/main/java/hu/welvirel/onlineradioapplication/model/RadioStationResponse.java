/*
 * Wraps a response: appconfig starts as an empty AppConfig, while radios and notipopups stay null
 * until they are set.
 */
package hu.welvirel.onlineradioapplication.model;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@Getter @Setter
@ToString
public class RadioStationResponse {
    private AppConfig appconfig = new AppConfig();
    private List<RadioStation> radios;
    private List<NotificationPopup> notipopups;

}
