/*
 * Carries a single string field read from JSON; other keys are ignored.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebcamData {
    private String r_webcam;
}
