package com.bravero.iktchen.entity;

/**
 * The reply of login and register: the login token of the account.
 */
public class RegisterResult {

    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "RegisterResult{token='" + token + "'}";
    }
}
