/*
 * Common reply fields status, msg and error, read-only here. Subclasses add their own fields, and
 * all of them stay null until filled.
 */
package com.cs.csgamesdk.http.response;

/**
 * 通用返回结果
 */
public class Response {

    private String status;
    private String msg;
    private String error;

    public Response() {
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }
}
