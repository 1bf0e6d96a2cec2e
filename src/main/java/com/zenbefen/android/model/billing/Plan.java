package com.zenbefen.android.model.billing;

/**
 * The organization's plan, as the server reports it.
 */
public class Plan {

    private int id;
    private String name;

    public Plan() {
    }

    public Plan(Plan other) {
        this.id = other.id;
        this.name = other.name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
