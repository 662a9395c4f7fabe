/*
 * Maps coordinates to city codes, and codes to names, using the asset file
 * location_forIPhoneAndWP.idx. The file is parsed into two CityIndex objects: a domestic one from
 * the lines before the overseas marker and an overseas one from the lines after it. Both are
 * cached behind SoftReferences, so the garbage collector may drop them under memory pressure, and
 * the next call rebuilds them by rereading the file. The two public lookups are synchronized on
 * the class, which also guards the two static cache fields.
 */
package com.weibo.wemusic.util.location;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class CityLookup {

	private static SoftReference<CityIndex> domesticIndex;
	private static SoftReference<CityIndex> overseasIndex;

	/**
	 * Rebuilds an index whenever it was never made or its soft reference has been cleared, then
	 * reads it back through that reference.
	 */
	private static CityIndex getIndex(Resources r, boolean isDomestic) {
		if (isDomestic) {
			if (domesticIndex == null || domesticIndex.get() == null) {
				domesticIndex = new SoftReference<CityIndex>(new CityIndex(r,
						isDomestic));
			}
		} else {
			if (overseasIndex == null || overseasIndex.get() == null) {
				overseasIndex = new SoftReference<CityIndex>(new CityIndex(r,
						isDomestic));
			}
		}
		if (isDomestic) {
			return domesticIndex.get();
		} else {
			return overseasIndex.get();
		}
	}

	public static synchronized String findNearestCity(Resources r,
			double latitude, double longitude) {
		String nCity = null;
		// Double.MIN_VALUE is the smallest positive double and serves here as the marker for an
		// unknown coordinate; if either coordinate is unknown, the result is null.
		if (longitude != Double.MIN_VALUE && latitude != Double.MIN_VALUE) {
			CityIndex domestic = getIndex(r, true);
			CityIndex overseas = getIndex(r, false);
			String[] d = domestic.nearestCode(latitude, longitude);
			String[] o = overseas.nearestCode(latitude, longitude);
			double dDistance = Double.parseDouble(d[1]);
			double oDistance = Double.parseDouble(o[1]);
			// Distances are compared in degrees, and a tie keeps the domestic result: 0.5 against
			// 0.5 returns the domestic code.
			if (oDistance < dDistance) {
				nCity = o[0];
			} else {
				nCity = d[0];
			}
		}

		return nCity;
	}

	/**
	 * Treats the argument as a key of cityInfoByCode and returns the first element of the stored
	 * record, the city name, so a city code yields that city's name. The overseas index is asked
	 * first; null resources or empty input return null.
	 */
	public static synchronized String findCityCode(Resources r, String city) {
		String code = null;
		if (r == null || TextUtils.isEmpty(city)) {
			return code;
		}
		CityIndex overseas = getIndex(r, false);
		code = overseas.getCodeByName(city);
		if (code == null) {
			CityIndex domestic = getIndex(r, true);
			code = domestic.getCodeByName(city);
		}
		return code;
	}

	/**
	 * The separator is a plain char, not a regex. Empty tokens between separators and a leading
	 * empty token are kept, while a trailing empty token is dropped, so "a##b#" gives ["a", "",
	 * "b"] and "#a" gives ["", "a"].
	 */
	public static String[] split(String str, char separatorChar) {
		if (str == null) {
			return new String[0];
		}
		final int len = str.length();
		if (len == 0) {
			return new String[0];
		}
		final List<String> list = new ArrayList<String>();
		int start = 0;
		int sepIndex = str.indexOf(separatorChar);
		if (sepIndex == -1) {// str中没有分隔符
			return new String[] { str };
		}
		// 查找分隔符
		while (sepIndex < len && sepIndex != -1) {
			list.add(str.substring(start, sepIndex));
			// 跳过分隔符到下个单词
			start = sepIndex + 1;
			sepIndex = str.indexOf(separatorChar, sepIndex + 1);
		}
		// 将剩下的单词添加入list
		String end = str.substring(start);
		if (end.length() != 0) {
			list.add(end);
		}
		String[] split = new String[list.size()];
		list.toArray(split);
		return split;
	}

	private static final class CityIndex {
		/**
		 * Maps the lowercased first header field of each area to the codes of its cities, in file
		 * order. The three province lists below grow in step with it, one entry per non-empty
		 * area.
		 */
		private LinkedHashMap<String, String[]> cityGroups;
		private HashMap<String, String> nameToCode;
		/**
		 * Maps each code to {name, key, spell, weight, level}; weight is empty when the name
		 * record has no fourth field.
		 */
		private HashMap<String, String[]> cityInfoByCode;
		/**
		 * Array keys hash by identity, so entries can only be reached through the key objects
		 * taken from keySet, which is how nearestCode uses them.
		 */
		private HashMap<double[], String> coordToCode;
		private ArrayList<String> provinceNames;
		private ArrayList<String> provinceKeys;
		private ArrayList<String> provinceExtras;

		private CityIndex(Resources r, boolean isDomestic) {
			load(r, isDomestic);
		}

		private void load(Resources r, boolean isDomestic) {
			provinceNames = new ArrayList<String>();
			provinceKeys = new ArrayList<String>();
			provinceExtras = new ArrayList<String>();
			cityGroups = new LinkedHashMap<String, String[]>();
			nameToCode = new HashMap<String, String>(2000);
			cityInfoByCode = new HashMap<String, String[]>(2000);
			coordToCode = new HashMap<double[], String>(2000);

			BufferedReader br = null;
			InputStreamReader isr = null;
			InputStream inStream = null;
			try {
				inStream = r.getAssets().open("location_forIPhoneAndWP.idx");
				isr = new InputStreamReader(inStream);
				br = new BufferedReader(isr);

				ArrayList<String> cityGroupBuffer = new ArrayList<String>();
				String line = br.readLine();
				String areaName = "";
				String key = "";
				String mcc = "";
				boolean inOverseas = false;
				String extra = "";
				// Lines come in three kinds: an area header starting with "<", a city line with no
				// "<", and a closing tag that flushes the buffered city codes into the current
				// area's group.
				while (line != null) {
					if (isDomestic) {
						if (line.contains("<国际.国外")) {// 国内部分到此结束
							break;
						}
					} else {
						if (!line.contains("<国际.国外") && !inOverseas) {// 跳过所有国内的数据
							line = br.readLine();
							continue;
						}
						if (line.contains("<国际.国外")) {// 进入国外部分
							line = br.readLine();
							inOverseas = true;
							continue;
						}
					}
					// 识别一个地区
					if (line.contains("<") && !line.contains("</")) {
						// 去除开头的<和末尾字符
						String[] areas = split(
								line.substring(1, line.length() - 1), '#');
						mcc = areas[0].toLowerCase(Locale.getDefault());
						areaName = areas[1].toLowerCase(Locale.getDefault());
						key = areas[2].toLowerCase(Locale.getDefault());
						extra = "";
						if (areas.length > 3) {
							extra = areas[3];
						}
						// 识别城市
					} else if (!line.contains("<")) {
						// City lines are comma separated: code, a '#'-separated name record,
						// level, latitude and longitude.
						String[] s = split(line, ',');
						String cityCode = s[0];

						String[] vals = split(s[1], '#');
						String cityName = "";
						// Overseas names keep only the second dot-separated part of the first
						// record field, so a field without a dot leaves the name empty.
						if (!isDomestic) {
							if (vals[0].contains(".")) {
								String[] names = split(vals[0], '.');
								cityName = names[1];
							}
						} else {
							cityName = vals[0];
						}
						String cityKey = vals[1].toLowerCase(Locale
								.getDefault());
						String citySpell = vals[2].toLowerCase(Locale
								.getDefault());
						String cityWeight = "";
						if (vals.length > 3) {
							cityWeight = vals[3];
						}
						String cityLevel = s[2];
						cityInfoByCode.put(cityCode, new String[] { cityName,
								cityKey, citySpell, cityWeight, cityLevel });

						// A missing or unparsable coordinate drops only the coordinate entry; the
						// city is still stored by name and by code.
						try {
							double latitude = Double.parseDouble(s[3]);
							double longitude = Double.parseDouble(s[4]);
							coordToCode.put(new double[] { latitude, longitude },
									cityCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A later city with the same name overwrites the earlier code here.
						nameToCode.put(cityName, cityCode);
						cityGroupBuffer.add(cityCode);

					} else if (!line.contains("</国际.国外")) {
						String[] codes = new String[cityGroupBuffer.size()];
						cityGroupBuffer.toArray(codes);
						if (codes.length != 0) {
							cityGroups.put(mcc, codes);
							provinceNames.add(areaName);
							provinceKeys.add(key);
							provinceExtras.add(extra);
						}
						cityGroupBuffer.clear();
					}

					line = br.readLine();
				}

			} catch (IOException e) {
				// An IOException leaves the index holding whatever lines were read before it.
				e.printStackTrace();
			} finally {
				try {
					if (inStream != null)
						inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (isr != null)
						isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public synchronized String getCodeByName(String city) {
			if (cityInfoByCode.containsKey(city)) {
				return cityInfoByCode.get(city)[0];
			}
			return null;
		}

		/**
		 * Scans every stored coordinate, keeping the one with the smallest straight-line distance
		 * in degrees, and returns its code with that distance as a string. For a point at (30,
		 * 120), a city at (31, 121) is sqrt(2), about 1.414, away.
		 */
		public synchronized String[] nearestCode(double latitude, double longitude) {
			double min = Double.MAX_VALUE;
			double[] min_coord = null;
			for (double[] coord : coordToCode.keySet()) {
				if (min_coord == null) {
					min_coord = coord;
				} else {
					double d1 = Math.abs(min_coord[0] - latitude);
					double d2 = Math.abs(min_coord[1] - longitude);
					min = Math.pow(
							Math.pow(d1, 2) + Math.pow(d2, 2), 0.5);
					d1 = Math.abs(coord[0] - latitude);
					d2 = Math.abs(coord[1] - longitude);
					double d = Math.pow(
							Math.pow(d1, 2) + Math.pow(d2, 2), 0.5);
					if (min > d) {
						min = d;
						min_coord = coord;
					}
				}
			}
			return new String[] {coordToCode.get(min_coord), String.valueOf(min)};
		}
	}
}
