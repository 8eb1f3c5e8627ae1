/*
 * Maps a JSON configuration object onto fields through hyphenated keys, keeping the declared
 * defaults when a key is absent and skipping unknown keys.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfig {
    @JsonProperty("socket-ver")
    String socketVer = "2";

    @JsonProperty("socket-port")
    int socketPort = 8000;

    @JsonProperty("game-layer")
    int gameLayer = 0;

    @JsonProperty("app-login")
    int appLogin;

    @JsonProperty("terms-of-use")
    String termsOfUse;

    @JsonProperty("privacy-policy")
    String privacyPolicy;

    @JsonProperty("flags")
    List<Country> countries;

    @JsonProperty("extra-ads")
    int extraAds;

    @JsonProperty("appbg")
    List<AppTheme> appBackgroundList;

    /**
     * Turns the integer into a boolean: only 1 gives true, so 0, 2 or a missing key (left at 0)
     * give false.
     */
    public boolean getExtraAds() {
        return extraAds == 1;
    }
}
