/*
 * Stand-in for the Places SDK's TypeFilter. The stand-in search (the platform Geocoder) cannot
 * filter by place type, so the filter is accepted and not applied.
 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    REGIONS
}
