/*
 * Holds a podcast's file size and duration; JSON fields that are absent leave them at 0.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Class for podcast other data.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PodcastOtherData {
	
	private int file_size;
	private int duration;
}
