/*
 * Holds one country entry's titles, url, default domain file name and locale, bound to JSON keys
 * named like the fields.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
    String flag_title;
    String site_title;
    String url;
    String def_domain_file_name;
    String locale;
}
