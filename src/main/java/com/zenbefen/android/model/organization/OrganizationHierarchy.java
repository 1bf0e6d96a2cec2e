/*
 * Models one node of an organization tree: an id, a name and child nodes of the same type, which
 * default to an empty array.
 */
package com.zenbefen.android.model.organization;

/**
 * An organization and its sub-organizations, as a tree.
 */
public class OrganizationHierarchy {

    private int id;
    private String name;
    private OrganizationHierarchy[] children = new OrganizationHierarchy[0];

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrganizationHierarchy[] getChildren() {
        return children;
    }
}
