/*
 * Wraps a parsed reply made of a status flag and one User; undeclared JSON keys are ignored.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.model.User.User;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class UserResponse {
    boolean status;
    User user;
}
