/*
 * Pairs a podcast id with a playback time stored as a long.
 */
package hu.welvirel.onlineradioapplication.model;

public class PodcastState {
	
	String podcastId;
	long podcastTime;
	
	public PodcastState(String podcastId, long podcastTime) {
		this.podcastId = podcastId;
		this.podcastTime = podcastTime;
	}
	
	public String getPodcastId() {
		return podcastId;
	}
	
	public long getPodcastTime() {
		return podcastTime;
	}
	
	public void setPodcastId(String podcastId) {
		this.podcastId = podcastId;
	}
	
	/**
	 * Takes an int that is widened to long, so a time beyond the int range can be given only
	 * through the constructor.
	 */
	public void setPodcastTime(int podcastTime) {
		this.podcastTime = podcastTime;
	}
}
