/*
 * Keeps two most-recent-first histories in the "flight_trends" preferences: routes under
 * "trends_history" and flight entries under "flight_history". Each history is one string of
 * entries joined by "-", so no entry may itself contain "-". Saving moves an entry to the front,
 * drops any older copy through removeEntry and keeps at most five; removing drops every equal
 * entry. getAirportHistory turns the route history into a list of distinct airports.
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

public class FlightTrendsHelper {

    public static void saveTrendsHistory(Context context, String fromCityName, String fromCityCode, String toCityName, String toCityCode) {
        SharedPreferences sp = context.getSharedPreferences("flight_trends", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();

        // A route is stored as fromName&fromCode@toName&toCode, so names and codes must not
        // contain "&", "@" or "-".
        String cur = fromCityName + "&" + fromCityCode + "@" + toCityName + "&" + toCityCode;  //拼装字符串
        Log.d("--->", "save起降地历史记录" + cur);
        String tmp = sp.getString("trends_history", "");
        if (tmp.equals("")) {
            editor.putString("trends_history", cur);
        } else {
            // Moves this route to the front. Its older copy is removed as a whole entry.
            String history = cur + "-" + removeEntry(tmp, cur);
            // Joining onto an empty rest leaves a trailing "-", e.g. when the only stored route
            // was cur itself; that separator is cut here.
            history = history.replace("--", "-");
            if (history.endsWith("-")) {
                history = history.substring(0, history.length() - 1);
            }
            // The old list holds at most five entries, so at most six remain and one trim is
            // enough: stored A-B-C-D-E plus F gives F-A-B-C-D, while saving C gives C-A-B-D-E.
            if (history.split("-").length > 5) {
                history = history.substring(0, history.lastIndexOf("-"));
            }
            editor.putString("trends_history", history);
        }
        editor.commit();
    }

    public static void removeTrendsHistory(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences("flight_trends", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        String local = sp.getString("trends_history", "");
        // If removal empties the list, an empty string is stored, which getTrendsHistory reads as
        // no history.
        if (!local.equals("")) {
            // Only whole entries equal to info are removed.
            local = removeEntry(local, info);
            local = local.replace("--", "-");
            if (local.startsWith("-")) {
                local = local.substring(1);
            }
            editor.putString("trends_history", local);
            editor.commit();
        }
    }

    public static String[] getTrendsHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("flight_trends", Activity.MODE_PRIVATE);
        String trendsHistory = sp.getString("trends_history", "");
        // Returns an empty array, never null, when nothing is stored.
        return "".equals(trendsHistory) ? (new String[]{}) : trendsHistory.split("-");
    }

    public static List<AirportBean> getAirportHistory(Context context) {
        String[] history = getTrendsHistory(context);
        // Each route yields its departure airport and then its arrival airport, so data holds
        // twice as many items as history; each entry must contain "@" and "&" or the indexing
        // throws.
        String[] data = new String[history.length * 2];
        for (int i = 0; i < history.length; i++) {
            String s = history[i].split("@")[0];
            String v = history[i].split("@")[1];
            data[i * 2] = s;
            data[i * 2 + 1] = v;
        }

        List<AirportBean> code = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            String c = data[i].split("&")[1];
            boolean b = false;
            // Deduplicates by code with a linear scan; the first occurrence, counting from the
            // newest route, supplies the name kept. E.g. X&AAA@Y&BBB-Y&BBB@Z&CCC gives AAA, BBB,
            // CCC.
            for (int j = 0; j < code.size(); j++) {
                if (c.equals(code.get(j).getAirportCode())) {
                    b = true;
                    break;
                }
            }

            if (!b) {
                String name = data[i].split("&")[0];
                AirportBean ab = new AirportBean();
                ab.setAirportName(name);
                ab.setAirportCode(c);

                code.add(ab);
            }
        }

        return code;
    }

    public static void saveFlightHistory(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences("flight_trends", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        String s = sp.getString("flight_history", "");
        if (!s.equals("")) {
            s = info + "-" + removeEntry(s, info);
            s = s.replace("--", "-");
            if (s.endsWith("-")) {
                s = s.substring(0, s.length() - 1);
            }
            // Same five-entry cap as saveTrendsHistory.
            if (s.split("-").length > 5) {
                s = s.substring(0, s.lastIndexOf("-"));
            }
            editor.putString("flight_history", s);
        } else {
            editor.putString("flight_history", info);
        }
        editor.commit();
    }

    public static void removeFlightHistory(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences("flight_trends", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        String s = sp.getString("flight_history", "");
        // Unlike removeTrendsHistory, this writes even when nothing was stored, storing an empty
        // string.
        s = removeEntry(s, info).replace("--", "-");
        if (s.startsWith("-")) {
            s = s.substring(1);
        }
        editor.putString("flight_history", s);
        editor.commit();
    }

    public static String[] getFlightHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("flight_trends", Activity.MODE_PRIVATE);
        String info = sp.getString("flight_history", "");
        // Returns null, not an empty array, when no flight history is stored, so callers must
        // check for it.
        if (!info.equals("")) {
            return info.split("-");
        }
        return null;
    }

    /**
     * Returns the "-" joined list without the entries equal to item, and without empty entries.
     */
    private static String removeEntry(String list, String item) {
        // Splitting skips empty pieces, so doubled or trailing separators vanish, e.g.
        // removeEntry("a--b-a", "a") gives "b".
        StringBuilder sb = new StringBuilder();
        for (String entry : list.split("-")) {
            if (entry.length() > 0 && !entry.equals(item)) {
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append(entry);
            }
        }
        return sb.toString();
    }


}
