/*
 * Represents one list row that is either a Country header or a RadioStation entry, each set by its
 * own constructor. The expanded flag starts false.
 */
package hu.welvirel.onlineradioapplication.model;

/**
 * Radio or country list item representation.
 */
public class RadioListItemWrapper {
	Country country;
	RadioStation radioStation;
	boolean isExpanded = false;
	
	public RadioListItemWrapper(Country country) {
		this.country = country;
	}
	
	public RadioListItemWrapper(RadioStation radioStation) {
		this.radioStation = radioStation;
	}
	
	public Country getCountry() {
		return country;
	}
	
	public RadioStation getRadioStation() {
		return radioStation;
	}
	
	public boolean isExpanded() {
		return isExpanded;
	}
	
	/**
	 * Looks only at the station, so every row built from a Country is a header, and
	 * setRadioStation(null) turns a station row into one.
	 */
	public boolean isHeader() {
		return radioStation == null;
	}
	
	public void setCountry(Country country) {
		this.country = country;
	}
	
	public void setExpanded(boolean expanded) {
		isExpanded = expanded;
	}
	
	public void setRadioStation(RadioStation radioStation) {
		this.radioStation = radioStation;
	}
}
