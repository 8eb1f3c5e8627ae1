/*
 * Holds four lists of notification events that Gson binds to the JSON keys named in each
 * SerializedName annotation, plus a locale field with neither annotation. The lists stay null
 * until Gson or a setter fills them. The locale starts as "ro_RO" on every new instance and
 * changes only through setLocale.
 */
package hu.welvirel.onlineradioapplication.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationEventSyncResponse {
	
	@SerializedName("radio")
	@Expose
	private List<NotificationEvent> radio;
	
	@SerializedName("archive")
	@Expose
	private List<NotificationEvent> archive;
	
	@SerializedName("schedule")
	@Expose
	private List<NotificationEvent> schedule;
	
	@SerializedName("strmerr")
	@Expose
	private List<NotificationEvent> strmerr;
	
	/**
	 * Unannotated, unlike the lists, and initialised on construction, so a freshly built response
	 * already reports "ro_RO".
	 */
	String locale = "ro_RO";
	
	public List<NotificationEvent> getArchive() {
		return archive;
	}
	
	public String getLocale() {
		return locale;
	}
	
	public List<NotificationEvent> getRadio() {
		return radio;
	}
	
	public List<NotificationEvent> getSchedule() {
		return schedule;
	}
	
	public List<NotificationEvent> getStrmerr() {
		return strmerr;
	}
	
	public void setArchive(List<NotificationEvent> archive) {
		this.archive = archive;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public void setRadio(List<NotificationEvent> radio) {
		this.radio = radio;
	}
	
	public void setSchedule(List<NotificationEvent> schedule) {
		this.schedule = schedule;
	}
	
	public void setStrmerr(List<NotificationEvent> strmerr) {
		this.strmerr = strmerr;
	}
	
}
