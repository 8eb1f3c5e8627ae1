/*
 * Holds a radio station id paired with a locale string, built either directly or from a
 * dash-separated parameter by parseLocalizedStation.
 */
package hu.welvirel.onlineradioapplication.model;

public class LocalizedRadioStation {
	
	String rId;
	String locale;
	
	public LocalizedRadioStation(String rId, String locale) {
		this.locale = locale;
		this.rId = rId;
	}
	
	public static LocalizedRadioStation parseLocalizedStation(String parameter) {
		if (parameter == null) {
			return null;
		}
		String[] parameters = parameter.split("-");
		// no locale suffix: fall back to the default locale
		if (parameters.length == 1) {
			// The whole parameter becomes the id here, so "abc-", whose trailing empty part is
			// dropped by split, keeps its dash.
			return new LocalizedRadioStation(parameter, "ro_RO");
		} else {
			// Only the first and last parts are kept, so "a-b-c" gives id "a" and locale "c".
			return new LocalizedRadioStation(parameters[0], parameters[parameters.length - 1]);
		}
	}
	
	public String getLocale() {
		return locale;
	}
	
	public String getrId() {
		return rId;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public void setrId(String rId) {
		this.rId = rId;
	}
	
}
