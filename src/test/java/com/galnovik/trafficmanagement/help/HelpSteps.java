package com.galnovik.trafficmanagement.help;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.base.LocationInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Shared steps of the help tests: a logged-in user and a position of the device. */
final class HelpSteps {

	static final String UID = "1";
	static final String ADDRESS = "云南省昆明市五华区人民中路18号";

	private HelpSteps() {
	}

	/** The device reports a GPS fix in Kunming, which the geocoder turns into the address. */
	static void locate() {
		LocationInfo info = BtApp.getInstance().getLocationInfo();
		Address address = new Address(Locale.CHINA);
		address.setLocality("昆明市");
		address.setAddressLine(0, ADDRESS);
		try {
			Field geocoder = LocationInfo.class.getDeclaredField("geocoder");
			geocoder.setAccessible(true);
			shadowOf((Geocoder) geocoder.get(info)).setFromLocation(Collections.singletonList(address));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.04);
		fix.setLongitude(102.712);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) BtApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last row the stand-in stored. */
	static Map<String, String> last(List<Map<String, String>> rows) {
		return rows.get(rows.size() - 1);
	}
}
