/*
 * Endpoint addresses for the word app's server, each built by appending a path to the shared index
 * base, so every call below goes to one host.
 */
package com.le.word.net;

public class Constants {
    public static final String baseUrl = "http://music.example/index.php/";
    public static final String AdImgUrl = "http://music.example/aduploads/";
    public static final String HostUrl = "http://music.example";
    /**
     * The paths ending in a question mark expect a query string to be appended by the caller; the
     * feedback path has none because its fields travel as a POST form.
     */
    public static final String loginUrl = baseUrl + "account/login?";
    public static final String registerUrl = baseUrl + "account/reg?";
    public static final String updateUrl = baseUrl + "update/updatedata?";
    public static final String newsUrl = baseUrl + "news/getnewslist?";
    public static final String adUrl = baseUrl + "ad/getadlist?";
    public static final String feedBackUrl = baseUrl + "message/savemessage";
}
