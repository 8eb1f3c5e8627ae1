package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Model class for lyrics response.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LyricsResponse {

	/**
	 * Lyric text.
	 */
	private String txt;

	/**
	 * Status.
	 */
	private String status;
	
}
