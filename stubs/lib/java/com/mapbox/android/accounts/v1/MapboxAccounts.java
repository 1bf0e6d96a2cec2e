// Stand-in for mapbox-android-accounts (not served by the registry): the end-user id and the
// maps SKU token that Mapbox's AccountsManager asks for.
package com.mapbox.android.accounts.v1;

import java.util.UUID;

public class MapboxAccounts {
    public static String obtainEndUserId() {
        return UUID.randomUUID().toString();
    }

    public static String obtainMapsSkuUserToken(String userId) {
        return "100" + System.currentTimeMillis() + userId;
    }
}
