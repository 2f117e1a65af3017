/*
 * Robolectric shadow of Geocoder that answers every lookup at once with one address in New South
 * Wales at fixed coordinates. A name lookup uses the given name as the locality, and a coordinate
 * lookup always gives Sydney. isPresent reports a geocoder, so app code that checks it goes on to
 * look up.
 */
package com.rallatro.hiya;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The device's geocoder for tests: every name is a place in Sydney, New South Wales. */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    /**
     * Builds the one-element result list. maxResults is never read, so even a maxResults of 0 gets
     * one address.
     */
    private static List<Address> place(String name) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(name);
        address.setAdminArea("New South Wales");
        address.setLatitude(-33.87);
        address.setLongitude(151.21);
        return Collections.singletonList(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return place("Sydney");
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return place(locationName);
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        // The listener form calls back on the calling thread before the method returns.
        listener.onGeocode(place(locationName));
    }
}
