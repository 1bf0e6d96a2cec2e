package com.zenbefen.android.model.permissions;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A user role of an organization and the permissions it grants.
 */
public class Role {

    private int id;
    private String name;
    private Permission[] permissions = new Permission[0];

    public Role() {
    }

    public Role(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(Permission permission) {
        return permissions != null && ArrayUtils.contains(permissions, permission);
    }
}
