package hu.welvirel.onlineradioapplication.model;

import java.util.Set;

import lombok.Data;

/**
 * Body of the login request. Token and oauthTokenSecret may stay null; they are sent as "".
 * order stays 0 (the default order) when the app has no saved order.
 */
@Data
public class AuthBody {
    private String email;
    private String first_name;
    private String last_name;
    private String provider;
    private String source;
    private String token;
    private String oauthTokenSecret;
    private String uuid;
    private SubInfo subInfo;
    private Set<String> fav;
    private boolean favSelected;
    private int order;
    private boolean squality_on;
}
