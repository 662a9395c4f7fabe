/*
 * Lazily created singleton that drives a location client and turns its fixes into a current city
 * code. The constructor configures the client and registers CityLocationListener. Each reported
 * position is matched to the nearest city through CityLookup and stored in cityInfo, and updates
 * are stopped once a city is known. getCity returns that code, or an empty string until some fix
 * has produced one.
 */
package com.weibo.wemusic.util.location;

import android.content.Context;

import com.baidu.location.d;
import com.baidu.location.g;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.util.log.AppLogger;

public final class LocationManager {

	private d locClient = null;
	private com.baidu.location.b_2 listener = new CityLocationListener();
	private Context context;
	private CityInfo cityInfo; // 当前城市信息

	/**
	 * The holder class is initialised on the first call, so the constructor runs exactly once, and
	 * only when first needed.
	 */
	public static LocationManager getInstance() {
		return SingletonHolder.instance;
	}

	private LocationManager() {
		context = MusicApplication.getInstance();
		//得到定位client的类实例
		locClient = new d(context);
		//设置定位的相关信息
		g option = new g();
		option.a("gcj02");// 设置坐标类型
		option.b();
		option.b("SinaMusicLoc");// 设置产品线名称
		option.a();
		option.c();
		locClient.a(option);
		locClient.b(listener);
	}

	public final void startLocation() {
		AppLogger.debug("LocSDK3", "startLoc!!!");
		if (locClient != null && !locClient.b()) {
			locClient.c();
		} else {
			AppLogger.debug("LocSDK3","locClient is null or not started");
		}
	}

	public final void stopLocation() {
		AppLogger.debug("LocSDK3", "stopLoc!!!");
		if (locClient != null && locClient.b()) {
			locClient.d();
			AppLogger.debug("LocSDK3", "停止定位：定位服务停止");
		}
	}

	public final String getCity() {
		String cityCode = "";
		if (cityInfo != null) {
			cityCode = cityInfo.getCityCode();
		}
		return cityCode;
	}

	private static final class SingletonHolder {
		public static final LocationManager instance = new LocationManager();
	}

	private final class CityLocationListener implements com.baidu.location.b_2 {

		@Override
		public final void a(com.baidu.location.a_2 location) {
			if (location != null) {
				double longitude = location.b();
				double latitude = location.a();
				AppLogger.debug("LocSDK3", "longitude:" + longitude
						+ ",latitude:" + latitude + ","
						+ "code:" + location.b.f);
				String cityCode = CityLookup.findNearestCity(
						context.getResources(), latitude, longitude);
				// findCityCode is given the code here and returns the matching city name, so
				// cityName holds a name or null.
				String cityName = CityLookup.findCityCode(
						context.getResources(), cityCode);
				if (cityCode != null) {
					if (cityInfo != null) {
						cityInfo.setCityCode(cityCode);
						cityInfo.setCityName(cityName);
					} else {
						cityInfo = new CityInfo(cityName,
								cityCode);
					}
				}

				// Once any fix has produced a city, this and every later callback stop the
				// location updates, even when the later fix found no code.
				if (cityInfo != null) {
					stopLocation();
				}
				AppLogger.debug("LocSDK3", "定位结果：城市=" + cityName + ",cityCode="
						+ cityCode);
			}
		}
	}
}
