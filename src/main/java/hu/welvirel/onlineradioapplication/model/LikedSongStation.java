/*
 * Holds a station's id, name and locale; toString returns only the name, or null when the name is
 * unset.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikedSongStation {
    String rid;
    String r_name;
    String rsv_locale;

    @Override
    public String toString() {
        return r_name;
    }
}
