package com.zenbefen.android.model.additional;

/**
 * A user found by a user search.
 */
public class UserSearchDTO {

    private int id;
    private String name;
    private String email;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
