/*
 * Wraps an integer status with a nested ShazamData payload, ignoring unknown JSON keys.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class ShazamResponse {

	private int status;

	private ShazamData data;

}
