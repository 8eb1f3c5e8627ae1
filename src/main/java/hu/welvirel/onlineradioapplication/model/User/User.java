/*
 * Holds one account parsed from JSON, nesting a Settings and a SubscriptionData object; undeclared
 * JSON keys are ignored.
 */
package hu.welvirel.onlineradioapplication.model.User;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class User {
    String u_id;
    String u_email;
    String u_last_login;
    Settings settings;
    SubscriptionData subscription;
}
