/*
 * Keeps two short recent-first histories in one private SharedPreferences file: airport pairs and
 * flight strings. Each history is a single string of entries joined by "-". Saving drops any entry
 * equal to the new one, puts the new one first and trims the list to five. Deleting drops every
 * equal entry. A pair entry has the form name&code@name&code, which getCitiesHistory splits to
 * list distinct airports, so names, codes and flight strings must not contain "-", "@" or "&"
 * where the code splits on them.
 */
package com.jalsatro.bxtrip.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.jalsatro.bxtrip.bean.AirportBean;

import java.util.ArrayList;
import java.util.List;

public class CacheSearchHistory {

	/**
	 * Name of the SharedPreferences file that holds both history keys, TRENDS_HISTORY and
	 * TRENDS_FLIGHT_HISTORY.
	 */
	public static final String TRENDS = "flight_trends";

	public static final String AIRPORTS_DIVIDER = "@";

	public static final String UNIT_DIVIDER = "&";

	public static final String TRENDS_HISTORY = "trends_history";

	public static final String DIVIDER = "-";

	public static final String DOUBLE_DIVIDER = "--";

	public static final String TRENDS_FLIGHT_HISTORY = "flight_history";

	/**
	 * 保存起降地历史记录
	 * @param context
	 * @param airportFrom
	 * @param airportFromCode
	 * @param airportTo
	 * @param airportToCode
	 */
	public static void saveTrendsHistory(Context context, String airportFrom,
			String airportFromCode, String airportTo, String airportToCode) {
		SharedPreferences sp = context.getSharedPreferences(TRENDS,
				Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Builds one pair entry; for example ("Beijing", "PEK", "Shanghai", "SHA") gives
		// "Beijing&PEK@Shanghai&SHA".
		String airports = airportFrom + UNIT_DIVIDER + airportFromCode
				+ AIRPORTS_DIVIDER + airportTo + UNIT_DIVIDER + airportToCode;
		Log.d("--->", "save起降地历史记录" + airports);
		String orgin = sp.getString(TRENDS_HISTORY, "");
		if (orgin.equals("")) {
			edit.putString(TRENDS_HISTORY, airports);
		} else {
			// Moves the entry to the front. Every existing copy is cut out first. Example: stored
			// "A-B-C", saving B gives "B-A-C".
			String rest = removeEntry(orgin, airports);
			orgin = rest.equals("") ? airports : airports + DIVIDER + rest;
			// Collapses any "--" into a single divider.
			orgin = orgin.replace(DOUBLE_DIVIDER, DIVIDER);
			String[] temp = orgin.split(DIVIDER);
			// Six pieces after prepending means one too many, so cutting at the last "-" drops the
			// oldest entry. Lists written here hold at most five before a save, so one cut is
			// enough.
			if (temp.length > 5) {
				orgin = orgin.substring(0, orgin.lastIndexOf(DIVIDER));
			}
			edit.putString(TRENDS_HISTORY, orgin);
		}
		edit.commit();
	}

	/**
	 * Returns an empty array rather than null when nothing is stored.
	 */
	public static String[] getTrendsHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TRENDS,
				Activity.MODE_PRIVATE);
		String trends = sp.getString(TRENDS_HISTORY, "");
		if ("".equals(trends)) {
			return new String[0];
		}
		return trends.split(DIVIDER);
	}

	/**
	 * 只获取城市信息
	 */
	public static List<AirportBean> getCitiesHistory(Context context) {
		String[] trendsHistory = CacheSearchHistory.getTrendsHistory(context);
		// Each pair fills two slots: the departure at the even index and the arrival at the odd
		// one. Every entry must contain "@" and each side "&", or the split indexing throws.
		String[] cities = new String[trendsHistory.length * 2];
		for (int i = 0; i < trendsHistory.length; i++) {
			int offset = i * 2;
			String departure = trendsHistory[i]
					.split(AIRPORTS_DIVIDER)[0];
			String terminal = trendsHistory[i].split(AIRPORTS_DIVIDER)[1];
			cities[offset] = departure;
			cities[offset + 1] = terminal;
		}
		List<AirportBean> citylist = new ArrayList<AirportBean>();
		// Deduplicates by airport code and keeps the first occurrence, so the order follows
		// recency. For example, history "A@B-B@C" yields A, B, C.
		for (int i = 0; i < cities.length; i++) {
			boolean flag = false;
			String code = cities[i].split(UNIT_DIVIDER)[1];
			for (int j = 0; j < citylist.size(); j++) {
				if (code.equals(citylist.get(j).getAirportCode())) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				String name = cities[i].split(UNIT_DIVIDER)[0];
				AirportBean city = new AirportBean();
				city.setAirportName(name);
				city.setAirportCode(code);
				citylist.add(city);
			}
		}
		return citylist;
	}

	public static void deleteTrendsHistory(Context context,
			String trendsHistoryItem) {
		SharedPreferences sp = context.getSharedPreferences(TRENDS,
				Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		String orgin = sp.getString(TRENDS_HISTORY, "");
		// When nothing is stored, nothing is written.
		if (!orgin.equals("")) {
			orgin = removeEntry(orgin, trendsHistoryItem);
			orgin = orgin.replace(DOUBLE_DIVIDER, DIVIDER);
			edit.putString(TRENDS_HISTORY, orgin);
			edit.commit();
		}
	}

	public static void saveTrendsFlightHistory(Context context,
			String flightHistory) {
		SharedPreferences sp = context.getSharedPreferences(TRENDS,
				Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Uses the same move-to-front and five-entry cap as saveTrendsHistory, but under the
		// flight-history key.
		String orgin = sp.getString(TRENDS_FLIGHT_HISTORY, "");
		if (orgin.equals("")) {
			edit.putString(TRENDS_FLIGHT_HISTORY, flightHistory);
		} else {
			String rest = removeEntry(orgin, flightHistory);
			orgin = rest.equals("") ? flightHistory : flightHistory + DIVIDER + rest;
			orgin = orgin.replace(DOUBLE_DIVIDER, DIVIDER);
			String[] temp = orgin.split(DIVIDER);
			if (temp.length > 5) {
				orgin = orgin.substring(0, orgin.lastIndexOf(DIVIDER));
			}
			edit.putString(TRENDS_FLIGHT_HISTORY, orgin);
		}
		edit.commit();
	}

	/**
	 * Unlike getTrendsHistory, this returns null when the history is empty, so callers must check
	 * for null.
	 */
	public static String[] getTrendsFlightHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TRENDS,
				Activity.MODE_PRIVATE);
		String his = sp.getString(TRENDS_FLIGHT_HISTORY, "");
		if (!his.equals("")) {
			return his.split(DIVIDER);
		}
		return null;
	}

	public static void delTrendsFlightHistory(Context context,
			String hisItem) {
		SharedPreferences sp = context.getSharedPreferences(TRENDS,
				Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		String his = sp.getString(TRENDS_FLIGHT_HISTORY, "");
		// Removes every entry equal to the given item, then collapses any doubled divider.
		his = removeEntry(his, hisItem);
		his = his.replace(DOUBLE_DIVIDER, DIVIDER);
		edit.putString(TRENDS_FLIGHT_HISTORY, his);
		edit.commit();
	}

	/**
	 * Rebuilds the list, skipping empty pieces and every entry equal to item, so the result has no
	 * leading, trailing or doubled dividers. For example, ("A--B-C", "B") gives "A-C", and
	 * removing the only entry gives "".
	 */
	private static String removeEntry(String list, String item) {
		StringBuilder sb = new StringBuilder();
		for (String entry : list.split(DIVIDER)) {
			if (entry.length() > 0 && !entry.equals(item)) {
				if (sb.length() > 0) {
					sb.append(DIVIDER);
				}
				sb.append(entry);
			}
		}
		return sb.toString();
	}
}
