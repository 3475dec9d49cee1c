/*
 * Holds the user's person id and nickname with no checks, set through setters; either stays null
 * until set.
 */
package com.evlerex.mobile.common.model;

/** The logged-in user as user/info answers it. */
public class User {
    private String personId;
    private String nickname;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
