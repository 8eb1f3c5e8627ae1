/*
 * Wraps one SongDetails under the JSON key now_playing, read by Jackson with unknown properties
 * ignored. equals, hashCode and toString all depend only on that single field.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NowPlayingSongDetails {

    private SongDetails now_playing;

    protected boolean canEqual(Object other) {
        return other instanceof NowPlayingSongDetails;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NowPlayingSongDetails)) return false;
        NowPlayingSongDetails other = (NowPlayingSongDetails) o;
        // Asks the other object's canEqual, so a subclass that narrows canEqual can decline
        // equality.
        if (!other.canEqual((Object) this)) return false;
        Object this$now_playing = getNow_playing();
        Object other$now_playing = other.getNow_playing();
        // Equal when both values are null, or when SongDetails.equals holds, so the outcome
        // follows however SongDetails defines equality.
        return this$now_playing == null ? other$now_playing == null : this$now_playing.equals(other$now_playing);
    }

    public SongDetails getNow_playing() {
        return now_playing;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $now_playing = getNow_playing();
        // With a null song the hash is 1 * 59 + 43 = 102.
        result = result * PRIME + ($now_playing == null ? 43 : $now_playing.hashCode());
        return result;
    }

    public void setNow_playing(SongDetails now_playing) {
        this.now_playing = now_playing;
    }

    public String toString() {
        return "NowPlayingSongDetails(now_playing=" + getNow_playing() + ")";
    }
}
