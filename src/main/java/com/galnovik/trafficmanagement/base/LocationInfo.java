/*
 * Tracks the device position: start registers this listener with every enabled provider. Each
 * update stores the coordinates, then asks Geocoder for the first matching address to set city and
 * the address line. Until the first update, coordinates are 0.0 and address and city are null.
 */
package com.galnovik.trafficmanagement.base;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

/**
 * 当前定位：经纬度来自 LocationManager，地址和城市来自 Geocoder
 */
public class LocationInfo implements LocationListener {

	private Geocoder geocoder;
	private String address;
	private String city;
	private double longitude;
	private double latitude;

	/**
	 * Must run before any update arrives, since onLocationChanged uses the geocoder created here.
	 */
	void start(Context context, LocationManager manager) {
		geocoder = new Geocoder(context);
		for (String provider : manager.getProviders(true)) {
			// Updates for each provider come at most every 60000 ms and only after moving at least
			// 50 metres.
			manager.requestLocationUpdates(provider, 60000, 50, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		try {
			List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
			// If the lookup finds nothing or throws, city and address keep their earlier values
			// even though the coordinates are already updated.
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				city = a.getLocality();
				address = a.getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
