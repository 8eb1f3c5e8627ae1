/*
 * Holds one subscription record parsed from JSON by Jackson, with Lombok generating accessors;
 * JSON keys not declared here are skipped instead of failing the parse.
 */
package hu.welvirel.onlineradioapplication.model.User;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionData {
    String s_name;
    String us_id;
    String us_from;
    String us_to;
    String us_type;
    String us_renew;
    int s_test;
    String purchase_token;
}
