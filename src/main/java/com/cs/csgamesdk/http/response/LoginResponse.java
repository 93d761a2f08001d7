/*
 * Login reply that adds registration time, username, referer, session id, token and timestamp to
 * Response's fields. Only username has a setter. getSessionId reads the snake_case field
 * session_id, so when Gson fills this class, as JHttpClient does for its targets, that field name
 * must match the JSON key.
 */
package com.cs.csgamesdk.http.response;

/**
 * 登录返回结果
 */
public class LoginResponse extends Response {

    private String register_time;
    private String username;
    private String referer;
    private String session_id;
    private String token;
    private String timestamp;

    public LoginResponse() {
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReferer() {
        return referer;
    }

    public String getSessionId() {
        return session_id;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
