/*
 * Adds read-only phone and email fields to the common status fields of Response. Both stay null
 * until filled from outside.
 */
package com.cs.csgamesdk.http.response;

/**
 * 客服信息返回结果
 */
public class GameServiceResponse extends Response {

    private String phone;
    private String email;

    public GameServiceResponse() {
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
