/*
 * Models a podcast item read by Jackson, keeping its metadata as strings. It turns the text in
 * a_other_data into a PodcastOtherData only when duration or file size is asked for.
 * getAudioDuration and getFileSize each call loadOtherData first. That call parses a_other_data
 * through JSONParser only while otherData is null and caches the result; setOtherData can preset
 * or reset the cache. Because equals and hashCode include otherData, their results for an item can
 * change after its first duration or size call.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.JSONParser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PodcastDetails {
	
	private String a_id;
	private String a_title;
	private String a_description;
	private String a_source_url;
	private String a_create_date;
	/**
	 * Raw text that loadOtherData hands to JSONParser.readValue to build otherData.
	 */
	private String a_other_data;
	private String ap_id;
	private String apr_id;
	/**
	 * Cache of the parsed a_other_data. It is null until loadOtherData or setOtherData fills it.
	 */
	private PodcastOtherData otherData;
	
	protected boolean canEqual(Object other) {
		return other instanceof PodcastDetails;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof PodcastDetails)) return false;
		PodcastDetails other = (PodcastDetails) o;
		// Asks the other object's canEqual, so a subclass that narrows canEqual can decline
		// equality.
		if (!other.canEqual((Object) this)) return false;
		Object this$a_id = getA_id();
		Object other$a_id = other.getA_id();
		// Null equals null, while a null on one side only gives false; each following field uses
		// the same rule.
		if (this$a_id == null ? other$a_id != null : !this$a_id.equals(other$a_id)) return false;
		Object this$a_title = getA_title();
		Object other$a_title = other.getA_title();
		if (this$a_title == null ? other$a_title != null : !this$a_title.equals(other$a_title)) return false;
		Object this$a_description = getA_description();
		Object other$a_description = other.getA_description();
		if (this$a_description == null ? other$a_description != null : !this$a_description.equals(other$a_description))
			return false;
		Object this$a_source_url = getA_source_url();
		Object other$a_source_url = other.getA_source_url();
		if (this$a_source_url == null ? other$a_source_url != null : !this$a_source_url.equals(other$a_source_url))
			return false;
		Object this$a_create_date = getA_create_date();
		Object other$a_create_date = other.getA_create_date();
		if (this$a_create_date == null ? other$a_create_date != null : !this$a_create_date.equals(other$a_create_date))
			return false;
		Object this$a_other_data = getA_other_data();
		Object other$a_other_data = other.getA_other_data();
		if (this$a_other_data == null ? other$a_other_data != null : !this$a_other_data.equals(other$a_other_data))
			return false;
		Object this$ap_id = getAp_id();
		Object other$ap_id = other.getAp_id();
		if (this$ap_id == null ? other$ap_id != null : !this$ap_id.equals(other$ap_id)) return false;
		Object this$apr_id = getApr_id();
		Object other$apr_id = other.getApr_id();
		if (this$apr_id == null ? other$apr_id != null : !this$apr_id.equals(other$apr_id)) return false;
		Object this$otherData = getOtherData();
		Object other$otherData = other.getOtherData();
		// Compares the parsed cache too, so an item whose otherData was loaded differs from an
		// unparsed copy when PodcastOtherData.equals does not accept null.
		if (this$otherData == null ? other$otherData != null : !this$otherData.equals(other$otherData)) return false;
		return true;
	}
	
	public String getA_create_date() {
		return a_create_date;
	}
	
	public String getA_description() {
		return a_description;
	}
	
	public String getA_id() {
		return a_id;
	}
	
	public String getA_other_data() {
		return a_other_data;
	}
	
	public String getA_source_url() {
		return a_source_url;
	}
	
	public String getA_title() {
		return a_title;
	}
	
	public String getAp_id() {
		return ap_id;
	}
	
	public String getApr_id() {
		return apr_id;
	}
	
	public int getAudioDuration() {
		// Must run before otherData is read, since otherData is null until parsed or set.
		loadOtherData();
		// If loadOtherData leaves otherData null, this call throws NullPointerException;
		// getFileSize behaves the same way.
		return otherData.getDuration();
	}

	/**
	 * Returns the same field as getA_create_date.
	 */
	public String getCreateDate() {
		return a_create_date;
	}
	
	public int getFileSize() {
		loadOtherData();
		return otherData.getFile_size();
	}
	
	public PodcastOtherData getOtherData() {
		return otherData;
	}
	
	@Override
	public int hashCode() {
		// Starts at 1 and, for each of the nine fields, multiplies by 59 and adds its hash, or 43
		// for null. The hash includes otherData, so it can change once the cache is filled.
		final int PRIME = 59;
		int result = 1;
		Object $a_id = getA_id();
		result = result * PRIME + ($a_id == null ? 43 : $a_id.hashCode());
		Object $a_title = getA_title();
		result = result * PRIME + ($a_title == null ? 43 : $a_title.hashCode());
		Object $a_description = getA_description();
		result = result * PRIME + ($a_description == null ? 43 : $a_description.hashCode());
		Object $a_source_url = getA_source_url();
		result = result * PRIME + ($a_source_url == null ? 43 : $a_source_url.hashCode());
		Object $a_create_date = getA_create_date();
		result = result * PRIME + ($a_create_date == null ? 43 : $a_create_date.hashCode());
		Object $a_other_data = getA_other_data();
		result = result * PRIME + ($a_other_data == null ? 43 : $a_other_data.hashCode());
		Object $ap_id = getAp_id();
		result = result * PRIME + ($ap_id == null ? 43 : $ap_id.hashCode());
		Object $apr_id = getApr_id();
		result = result * PRIME + ($apr_id == null ? 43 : $apr_id.hashCode());
		Object $otherData = getOtherData();
		result = result * PRIME + ($otherData == null ? 43 : $otherData.hashCode());
		return result;
	}
	
	protected void loadOtherData() {
		// Parses only on the first call. If a_other_data is changed through its setter after that,
		// the cached values stay until setOtherData(null) clears the cache.
		if (otherData == null) {
			otherData = new JSONParser().readValue(a_other_data, PodcastOtherData.class);
		}
	}
	
	public void setA_create_date(String a_create_date) {
		this.a_create_date = a_create_date;
	}
	
	public void setA_description(String a_description) {
		this.a_description = a_description;
	}
	
	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
	
	public void setA_other_data(String a_other_data) {
		this.a_other_data = a_other_data;
	}
	
	public void setA_source_url(String a_source_url) {
		this.a_source_url = a_source_url;
	}
	
	public void setA_title(String a_title) {
		this.a_title = a_title;
	}
	
	public void setAp_id(String ap_id) {
		this.ap_id = ap_id;
	}
	
	public void setApr_id(String apr_id) {
		this.apr_id = apr_id;
	}
	
	public void setOtherData(PodcastOtherData otherData) {
		this.otherData = otherData;
	}
	
	/**
	 * Includes otherData, which prints "null" until it has been parsed or set.
	 */
	public String toString() {
		return "PodcastDetails(a_id=" + getA_id() + ", a_title=" + getA_title() + ", a_description=" + getA_description() +
				", a_source_url=" + getA_source_url() + ", a_create_date=" + getA_create_date() + ", a_other_data=" +
				getA_other_data() + ", ap_id=" + getAp_id() + ", apr_id=" + getApr_id() + ", otherData=" +
				getOtherData() + ")";
	}
}
