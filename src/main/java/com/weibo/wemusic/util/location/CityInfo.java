/*
 * Holds a city's name and code, with setters that the location listener uses to update them.
 */
package com.weibo.wemusic.util.location;

public final class CityInfo implements Comparable<Object> {
	private String cityName;
	private String displayName;
	private String region;
	private String cityCode;
	private int weight = 0;
	private int rank = 0;

	public CityInfo() {
	}

	public CityInfo(String city, String cityNo) {
		cityName = city;
		displayName = null;
		region = null;
		cityCode = cityNo;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String code) {
		this.cityCode = code;
	}

	/**
	 * Orders by rank descending, so a higher rank sorts first. Equal ranks compare as 0, and a
	 * non-CityInfo argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		if (rank > ((CityInfo) another).rank) {
			return -1;
		} else if (rank == ((CityInfo) another).rank) {
			return 0;
		} else {
			return 1;
		}
	}
}
