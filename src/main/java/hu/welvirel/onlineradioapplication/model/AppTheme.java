/*
 * Describes one theme entry with a name, file and two color strings; isCustom stays false unless
 * the JSON sets it.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppTheme {
    public String name;

    public String file;

    public String color1;

    public String color2;

    public Boolean isCustom = false;
}
