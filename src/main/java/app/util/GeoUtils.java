/*
 * Location helpers: a list of country display names, a location-permission check, and a lookup
 * that picks the newer of the last GPS and network fixes. getLastKnownLocation reads each provider
 * only when its matching permission was granted, so a caller holding only coarse permission gets
 * network data alone.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public final class GeoUtils {


    public static String[] getCountryNames() {
        String[] isoCountries = java.util.Locale.getISOCountries();
        String[] countries = new String[isoCountries.length];
        int index = 0;
        for (String iso : isoCountries) {
            // Names come out in the default locale's language, in the same order as the ISO codes
            // they were built from.
            countries[index++] = new java.util.Locale("", iso).getDisplayCountry();
        }
        return countries;
    }

    public static Location getLastKnownLocation(Context context) {
        boolean hasFineLocationPermission =
                DimenUtils.checkPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarseLocationPermission =
                DimenUtils.checkPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        if (!hasFineLocationPermission && !hasCoarseLocationPermission) {
            // Without either permission no provider is queried and the caller gets null.
            return null;
        }

        //Get the LocationManager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        //GPS provider
        android.location.Location gpsProviderLocation = null;
        if (hasFineLocationPermission) {
            gpsProviderLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        //Network provider
        android.location.Location networkProviderLocation = null;
        if (hasCoarseLocationPermission) {
            networkProviderLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        //Find the most recent location
        if (gpsProviderLocation == null) {
            // With no GPS fix the network fix is returned as it is, and that may itself be null.
            return networkProviderLocation;
        }
        if (networkProviderLocation == null) {
            return gpsProviderLocation;
        }

        // The fix with the newer timestamp wins. On a tie the network fix is returned, e.g. both
        // at time 1000 gives the network one.
        if (gpsProviderLocation.getTime() > networkProviderLocation.getTime()) {
            return gpsProviderLocation;
        } else {
            return networkProviderLocation;
        }
    }

    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            // A null context counts as no permission rather than throwing.
            return false;
        }

        return DimenUtils.checkPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || DimenUtils.checkPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }
}
