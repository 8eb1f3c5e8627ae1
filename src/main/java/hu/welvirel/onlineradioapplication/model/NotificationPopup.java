/*
 * Models a notification popup read by Jackson as seven string fields, with unknown JSON properties
 * ignored. equals, hashCode and toString each go over all seven fields in the same order. equals
 * also asks the other object's canEqual, so a subclass that overrides canEqual can refuse equality
 * with this type and keep the relation symmetric.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Model for notification popup.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationPopup {
	
	/**
	 * Event id.
	 */
	private String np_id;
	/**
	 * Event token.
	 */
	private String np_token;
	/**
	 * Event title.
	 */
	private String np_title;
	/**
	 * Event description.
	 */
	private String np_description;
	/**
	 * These three fields have no Javadoc, but like the others they take part in equals, hashCode
	 * and toString.
	 */
	private String np_app_version;
	private String np_app_ver_visit;
	private String np_app_visit;
	
	/**
	 * Accepts any NotificationPopup, subclasses included; a subclass that adds fields should
	 * override it to accept only its own type.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof NotificationPopup;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof NotificationPopup)) return false;
		NotificationPopup other = (NotificationPopup) o;
		// Called on the other object, so a subclass whose canEqual rejects this type makes the
		// result false even though the instanceof check passed.
		if (!other.canEqual((Object) this)) return false;
		Object this$np_id = getNp_id();
		Object other$np_id = other.getNp_id();
		// Two nulls count as equal, while a null on one side only makes the objects unequal; each
		// later field follows the same rule.
		if (this$np_id == null ? other$np_id != null : !this$np_id.equals(other$np_id)) return false;
		Object this$np_token = getNp_token();
		Object other$np_token = other.getNp_token();
		if (this$np_token == null ? other$np_token != null : !this$np_token.equals(other$np_token)) return false;
		Object this$np_title = getNp_title();
		Object other$np_title = other.getNp_title();
		if (this$np_title == null ? other$np_title != null : !this$np_title.equals(other$np_title)) return false;
		Object this$np_description = getNp_description();
		Object other$np_description = other.getNp_description();
		if (this$np_description == null ? other$np_description != null : !this$np_description.equals(other$np_description))
			return false;
		Object this$np_app_version = getNp_app_version();
		Object other$np_app_version = other.getNp_app_version();
		if (this$np_app_version == null ? other$np_app_version != null : !this$np_app_version.equals(other$np_app_version))
			return false;
		Object this$np_app_ver_visit = getNp_app_ver_visit();
		Object other$np_app_ver_visit = other.getNp_app_ver_visit();
		if (this$np_app_ver_visit == null ? other$np_app_ver_visit != null : !this$np_app_ver_visit.equals(other$np_app_ver_visit))
			return false;
		Object this$np_app_visit = getNp_app_visit();
		Object other$np_app_visit = other.getNp_app_visit();
		if (this$np_app_visit == null ? other$np_app_visit != null : !this$np_app_visit.equals(other$np_app_visit))
			return false;
		return true;
	}
	
	public String getNp_app_ver_visit() {
		return np_app_ver_visit;
	}
	
	public String getNp_app_version() {
		return np_app_version;
	}
	
	public String getNp_app_visit() {
		return np_app_visit;
	}
	
	public String getNp_description() {
		return np_description;
	}
	
	public String getNp_id() {
		return np_id;
	}
	
	public String getNp_title() {
		return np_title;
	}
	
	public String getNp_token() {
		return np_token;
	}
	
	@Override
	public int hashCode() {
		// Starts at 1 and, for each field, multiplies by 59 and adds that field's hash, or 43 for
		// null. With only np_id set and the rest null, the first step gives 59 + np_id.hashCode().
		// Objects that are equal under equals therefore get equal hashes.
		final int PRIME = 59;
		int result = 1;
		Object $np_id = getNp_id();
		result = result * PRIME + ($np_id == null ? 43 : $np_id.hashCode());
		Object $np_token = getNp_token();
		result = result * PRIME + ($np_token == null ? 43 : $np_token.hashCode());
		Object $np_title = getNp_title();
		result = result * PRIME + ($np_title == null ? 43 : $np_title.hashCode());
		Object $np_description = getNp_description();
		result = result * PRIME + ($np_description == null ? 43 : $np_description.hashCode());
		Object $np_app_version = getNp_app_version();
		result = result * PRIME + ($np_app_version == null ? 43 : $np_app_version.hashCode());
		Object $np_app_ver_visit = getNp_app_ver_visit();
		result = result * PRIME + ($np_app_ver_visit == null ? 43 : $np_app_ver_visit.hashCode());
		Object $np_app_visit = getNp_app_visit();
		result = result * PRIME + ($np_app_visit == null ? 43 : $np_app_visit.hashCode());
		return result;
	}
	
	public void setNp_app_ver_visit(String np_app_ver_visit) {
		this.np_app_ver_visit = np_app_ver_visit;
	}
	
	public void setNp_app_version(String np_app_version) {
		this.np_app_version = np_app_version;
	}
	
	public void setNp_app_visit(String np_app_visit) {
		this.np_app_visit = np_app_visit;
	}
	
	public void setNp_description(String np_description) {
		this.np_description = np_description;
	}
	
	public void setNp_id(String np_id) {
		this.np_id = np_id;
	}
	
	public void setNp_title(String np_title) {
		this.np_title = np_title;
	}
	
	public void setNp_token(String np_token) {
		this.np_token = np_token;
	}
	
	/**
	 * Prints every field by name through its getter; string concatenation turns null fields into
	 * the text "null".
	 */
	public String toString() {
		return "NotificationPopup(np_id=" + getNp_id() + ", np_token=" + getNp_token() + ", np_title=" + getNp_title() +
				", np_description=" + getNp_description() + ", np_app_version=" + getNp_app_version() +
				", np_app_ver_visit=" + getNp_app_ver_visit() + ", np_app_visit=" + getNp_app_visit() + ")";
	}
}
