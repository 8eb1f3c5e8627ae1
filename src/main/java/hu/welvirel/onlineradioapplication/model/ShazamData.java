/*
 * Carries a song's title, artist, YouTube and iTunes strings; Jackson skips unknown JSON keys.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShazamData {

    private String title;

    private String artist;

    private String youtube;

    private String itunes;
}
