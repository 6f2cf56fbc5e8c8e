/*
 * Shows the achievement list for one reply map held by the adapter. Row 0 is the header, built
 * from the map's "achievementIndex" entry. Each row after it shows one entry of the "country"
 * list. Counting and binding both read the map each time, so a map swapped in through setData
 * shows after the caller notifies the adapter. Values go through text(), which prints whole
 * numbers without a decimal part and turns absent values into empty text.
 */
package com.jalsatro.bxtrip.mine.achievement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The achievement list: a header with the counts of the data's achievementIndex (days, countries,
 * cities, scenic spots), then one row per country of the data's "country" list with its cities.
 */
public class MyAchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The parsed reply, read without copying; getItemCount and onBindViewHolder both look into it.
     */
    private Map data;

    public MyAchievementAdapter(Context context, Map data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Only replaces the map; the list redraws only when the caller notifies the adapter
     * afterwards.
     */
    public void setData(Map data) {
        this.data = data;
    }

    /**
     * A missing "country" entry counts as an empty list, so the adapter still has its header row.
     */
    private List<Map> countries() {
        return data.get("country") == null ? new ArrayList<Map>() : (List<Map>) data.get("country");
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a country row; onCreateViewHolder picks the layout by
        // the same numbers.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The header plus one row per country; for example, 3 countries give 4 rows.
        return 1 + countries().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_recycler_achievement_header : R.layout.item_recycler_achievement_content;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // A missing index stays null, and text() turns each of its values into "", so the
            // header still binds.
            Map index = data.get("achievementIndex") == null ? null : (Map) data.get("achievementIndex");
            ((TextView) holder.itemView.findViewById(R.id.tv_achievement_days)).setText(
                    context.getString(R.string.txt_achievement_days, text(index, "days")));
            ((TextView) holder.itemView.findViewById(R.id.tv_achievement_statistics)).setText(
                    context.getString(R.string.txt_achievement_statistics, text(index, "country"), text(index, "ctiy"), text(index, "scenic")));
            return;
        }
        // Shifted by one for the header, so position 1 shows the first country.
        Map country = countries().get(position - 1);
        ((TextView) holder.itemView.findViewById(R.id.tv_country_name)).setText(text(country, "countryName"));
        // The cities are joined through each element's toString with two spaces, so ["A", "B"]
        // shows "A  B".
        List cities = country.get("city") == null ? new ArrayList() : (List) country.get("city");
        ((TextView) holder.itemView.findViewById(R.id.tv_country_cities)).setText(TextUtils.join("  ", cities));
    }

    /** The value as text, whole numbers without ".0"; "" when absent. */
    private static String text(Map map, String key) {
        // A null map and a missing key both end as "" below.
        Object value = map == null ? null : map.get(key);
        // A Double with no fraction prints as a long, so 12.0 gives "12", while 12.5 fails the
        // rint test and prints "12.5".
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : value.toString();
    }
}
