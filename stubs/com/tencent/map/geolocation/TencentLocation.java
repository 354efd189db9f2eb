// Stand-in for the Tencent location SDK's location: a fix from Android's LocationManager with the address
// Android's Geocoder gives for it.
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    /** No fix from GPS, Wi-Fi or cell (nothing to sense, location off, or no permission). */
    public static final int ERROR_NO_FIX = 2;

    private final Location fix;
    private final Address address;

    TencentLocation(Location fix, Address address) {
        this.fix = fix;
        this.address = address;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public String getNation() {
        return address.getCountryName();
    }

    public String getProvince() {
        return address.getAdminArea();
    }

    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        return address.getSubLocality();
    }

    public String getStreet() {
        return address.getThoroughfare();
    }

    public String getStreetNo() {
        return address.getSubThoroughfare();
    }
}
