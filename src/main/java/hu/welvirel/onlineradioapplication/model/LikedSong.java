/*
 * Holds one liked song record and builds two thumbnail image URLs from its YouTube id.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikedSong {
    private String rsv_id;
    private String rid;
    private String rsv_name;
    private String rs_youtube_id;
    private String f_time;

    private String YTDefaultQuality = "/mqdefault.jpg";
    private String YTSDQuality = "/default.jpg";

    /**
     * Concatenates the fixed prefix, the id and the suffix field, so a null id puts the text null
     * into the URL; the small variant differs only in its suffix.
     */
    public String getImageUrl() {
        return "https://i1.ytimg.com/vi/" + rs_youtube_id + YTDefaultQuality;
    }

    public String getSmallImageUrl() {
        return "https://i1.ytimg.com/vi/" + rs_youtube_id + YTSDQuality;
    }
}
