/*
 * A plain holder of six public token-response fields, all strings, with no logic.
 */
package com.valretor.toponsdk;

public class WeichatResponse {
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
