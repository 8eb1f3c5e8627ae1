package hu.welvirel.onlineradioapplication.model.User;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * The user's settings as the server stores them. The flags are strings, "1" meaning on, and
 * order is the sort order's number as a string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Settings {
    String order;
    List<String> fav;
    @SerializedName("fav-on")
    String favOn;
    @SerializedName("squality-on")
    String squalityOn;
}
