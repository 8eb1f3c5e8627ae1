/*
 * Describes one stream entry parsed from JSON, ignoring unknown keys, and carries a media playback
 * state for it. The display text is built from its name and bandwidth.
 */
package hu.welvirel.onlineradioapplication.model;

import android.support.v4.media.session.PlaybackStateCompat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.Util;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamServer {

	private String rsu_id;

	private String rsu_name;

	private String rsu_url;

	private String rsu_hash;

	private String rsu_rec_on;

	private String rsu_bandwidth;

	private String rsu_error;

	/**
	 * Each server starts in STATE_NONE at position 0 and speed 0 until a new state is set.
	 */
	private PlaybackStateCompat state = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0, 0).build();

	/**
	 * Gives, for example, "Main - 128 Kbps"; missing fields print as null.
	 */
	public String getFormattedName() {
		return rsu_name + " - " + rsu_bandwidth + " Kbps";
	}

	public boolean rsuRec() {
		// Null or empty rsu_rec_on yields true; otherwise only "1" does.
		return Util.NotNullOrEmpty(rsu_rec_on) ? rsu_rec_on.equals("1") : true;
	}

	@Override
	public String toString() {
		return getFormattedName();
	}
}
