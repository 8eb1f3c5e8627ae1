/*
 * Holds raw song fields parsed from JSON and turns them into cover image URLs. Each public getter
 * first calls generateUrls to rebuild the derived base URLs. It then prefers the iTunes image,
 * then the YouTube image, then imageUrl, and appends a size suffix.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.Util;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SongDetails {

	private String itunes_pic;

	private String artist;

	private String track;

	private String rs_artist;

	private String rs_track;

	private String rs_youtube_id;

	private String time;

	private String rs_id;

	private String f_time;

	private String live;

	private String type;

	private String imageUrl = "";

	private String iTunesImageUrl = "";

	private String YTImageUrl = "";

	private String YTDefaultQuality = "/mqdefault.webp";

	private String itunesDefaultQuality = "/source/300x300bb.webp";

	private String YTSDQuality = "/default.webp";

	private String itunesSDQuality = "/source/50x50bb.webp";

	/**
	 * Only called when iTunesImageUrl is non-empty, which needs a non-empty itunes_pic, so
	 * itunes_pic is not null here. A URL already on the given host comes back without a suffix.
	 */
	private String extractImageUrl(String quality, String url) {
		if (iTunesImageUrl.contains(url.replace("https://", ""))) {
			return iTunesImageUrl;
		}
		// For these paths the suffix drops /source, so /source/300x300bb.webp becomes
		// /300x300bb.webp.
		if ((itunes_pic.contains("Music") || itunes_pic.contains("Features") || itunes_pic.contains("Video")
				|| itunes_pic.contains("Podcast"))
				&& (itunes_pic.contains(".jpg") || itunes_pic.contains(".png") || itunes_pic.contains(".webp"))) {
			return iTunesImageUrl + quality.replace("/source", "");
		}
		return iTunesImageUrl + quality;
	}

	/**
	 * Runs on every getter call; YTImageUrl is prefixed only when it lacks the prefix, so repeated
	 * calls do not stack it.
	 */
	private void generateUrls(String url) {
		if (Util.NotNullOrEmpty(rs_youtube_id)) {
			YTImageUrl = "https://i1.ytimg.com/vi_webp/" + rs_youtube_id;
		} else if (Util.NotNullOrEmpty(YTImageUrl) && !YTImageUrl.startsWith("https://i1.ytimg.com/vi_webp/")) {
			YTImageUrl = "https://i1.ytimg.com/vi_webp/" + YTImageUrl;
		}

		// A literal "false" counts as no picture and clears iTunesImageUrl.
		if (Util.NotNullOrEmpty(itunes_pic) && !itunes_pic.equals("false")) {
			if (itunes_pic.contains(url.replace("https://", ""))) {
				iTunesImageUrl = itunes_pic;

			} else {
				iTunesImageUrl = "https://is1-ssl.mzstatic.com/image/thumb/" + itunes_pic;
			}
		} else {
			iTunesImageUrl = "";
		}
	}

	public String getImageUrl(String url) {
		generateUrls(url);
		if (Util.NotNullOrEmpty(iTunesImageUrl)) {
			return extractImageUrl(itunesDefaultQuality, url);
		} else if (Util.NotNullOrEmpty(YTImageUrl)) {
			return YTImageUrl + YTDefaultQuality;
		} else {
			return imageUrl;
		}
	}

	public String getSmallImageUrl(String url) {
		generateUrls(url);
		if (Util.NotNullOrEmpty(iTunesImageUrl)) {
			return extractImageUrl(itunesSDQuality, url);
		} else if (Util.NotNullOrEmpty(YTImageUrl)) {
			return YTImageUrl + YTSDQuality;
		} else {
			return imageUrl;
		}
	}
}
