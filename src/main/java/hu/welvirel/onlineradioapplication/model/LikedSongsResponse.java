/*
 * Binds a response carrying a list of liked song records and a list of their stations.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikedSongsResponse {
    List<LikedSong> records;
    List<LikedSongStation> radios;
}
