/*
 * Represents a row in a podcast list, marked as a header or wrapping PodcastDetails, with a
 * playing flag. The constructor leaves that flag false, and only setPlaying changes it.
 */
package hu.welvirel.onlineradioapplication.model;

public class PodcastListItem {
	
	boolean isHeader;
	PodcastDetails podcastDetails;
	boolean isPlaying;
	
	public PodcastListItem(boolean isHeader, PodcastDetails item) {
		this.isHeader = isHeader;
		this.podcastDetails = item;
	}
	
	public PodcastDetails getPodcastDetails() {
		return podcastDetails;
	}
	
	public boolean isHeader() {
		return isHeader;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	public void setHeader(boolean header) {
		isHeader = header;
	}
	
	public void setPlaying(boolean playing) {
		isPlaying = playing;
	}
	
	public void setPodcastDetails(PodcastDetails podcastDetails) {
		this.podcastDetails = podcastDetails;
	}
}
