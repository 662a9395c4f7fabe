// Stand-in for the Baidu location SDK's fix (obfuscated com.baidu.location.a_2): latitude,
// longitude and the address with its city code.
package com.baidu.location;

public class a_2 {
	/** The stand-in's only fix: central Beijing. */
	public static final double TEST_LATITUDE = 39.9042;
	public static final double TEST_LONGITUDE = 116.4074;
	public static final String TEST_CITY_CODE = "110000";

	private final double latitude;
	private final double longitude;
	public final Address b;

	a_2(double latitude, double longitude, Address address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.b = address;
	}

	static a_2 testLocation() {
		return new a_2(TEST_LATITUDE, TEST_LONGITUDE, new Address(TEST_CITY_CODE));
	}

	public double a() {
		return latitude;
	}

	public double b() {
		return longitude;
	}

	public static final class Address {
		/** City code. */
		public final String f;

		Address(String cityCode) {
			this.f = cityCode;
		}
	}
}
