package com.valretor.toponsdk;

/**
 * The signed-in user; Gson maps the public fields by name.
 */
public class UserWithTokenModel {
    public String openid;
    public String nickname;
}
