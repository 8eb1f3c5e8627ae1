package hu.welvirel.onlineradioapplication.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subscription entry of the notification sync answer. name and time are set for programme
 * entries only.
 */
public class NotificationEvent {
	
	@SerializedName("id")
	@Expose
	private String id;
	
	@SerializedName("name")
	@Expose
	private String name;
	
	@SerializedName("time")
	@Expose
	private String time;
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTime() {
		return time;
	}
	
}
