/*
 * Backs the airport city list. current() picks one of four city lists from the searchMode and
 * abroadTab flags, and getCount, getItem and getView all read that list. Positions 0 and 1 are
 * bound to a grid of history or hot cities, built fresh on each bind with a click listener that
 * reports to OnAirportSelectedListener; later rows each show one city with its letter heading. The
 * setters only swap references and flags, so the caller must call notifyDataSetChanged to redraw.
 */
package com.jalsatro.bxtrip.trends;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.AirportBean;
import com.jalsatro.bxtrip.widget.DefinedGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list of AirportActivity. Each list it shows starts with two placeholder rows: row 0
 * is the history grid and row 1 the hot-city grid; the cities follow, sorted by letter, with the
 * letter shown above the first city of each letter. The domestic or international list is shown
 * by tab, and the keyword results instead of either while in search mode.
 */
public class AirportAdapter extends BaseAdapter {

    public interface OnAirportSelectedListener {
        void onAirportSelected(AirportBean airport);
    }

    private Context context;
    private List<AirportBean> domestic;
    private List<AirportBean> international;
    /**
     * The hot lists start empty so the hot grid can be bound before hot data arrives; the history
     * lists have no such default and must not be null.
     */
    private List<AirportBean> domesticHot = new ArrayList<>();
    private List<AirportBean> internationalHot = new ArrayList<>();
    private List<AirportBean> history;
    private List<AirportBean> internationalHistory;
    private List<AirportBean> searchDomestic;
    private List<AirportBean> searchInternational;
    private boolean searchMode;
    private boolean abroadTab;
    private OnAirportSelectedListener listener;

    public AirportAdapter(Context context, List<AirportBean> header, List<AirportBean> history,
                          List<AirportBean> search, List<AirportBean> internationalHistory) {
        this.context = context;
        // Both tabs start on the same header list, and both search slots on the same search list,
        // until the setters give each its own.
        this.domestic = header;
        this.international = header;
        this.history = history;
        this.internationalHistory = internationalHistory;
        this.searchDomestic = search;
        this.searchInternational = search;
    }

    public void setOnAirportSelectedListener(OnAirportSelectedListener listener) {
        this.listener = listener;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setAbroadTab(boolean abroadTab) {
        this.abroadTab = abroadTab;
    }

    public void setData(List<AirportBean> searchDomestic, List<AirportBean> searchInternational) {
        this.searchDomestic = searchDomestic;
        this.searchInternational = searchInternational;
    }

    public void setDomesticData(List<AirportBean> cities, List<AirportBean> hot) {
        this.domestic = cities;
        this.domesticHot = hot;
    }

    public void setInternationalData(List<AirportBean> cities, List<AirportBean> hot) {
        this.international = cities;
        this.internationalHot = hot;
    }

    private List<AirportBean> current() {
        if (searchMode) {
            return abroadTab ? searchInternational : searchDomestic;
        }
        return abroadTab ? international : domestic;
    }

    /** The position of the first city whose letter is the given one, or -1. */
    public int getPositionForSection(char section) {
        List<AirportBean> list = current();
        // The scan starts at 2 to skip the grid rows and compares the upper-cased first letter, so
        // section must be upper case: sort letters starting with "b" match 'B'.
        for (int i = 2; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return current().size();
    }

    @Override
    public AirportBean getItem(int position) {
        return current().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the grid layout and the city row layout from being recycled into
        // each other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 2 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // The grid rows can't be clicked as list rows; their cities are picked through the grid's
        // own click listener.
        return position >= 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < 2) {
            return headerView(position, convertView);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_airport_city, null);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.item_airport_letter);
        TextView name = (TextView) convertView.findViewById(R.id.item_airport_name);
        List<AirportBean> list = current();
        AirportBean city = list.get(position);
        String sort = city.getSortLetters() == null ? "" : city.getSortLetters();
        // The row before position 2 is a grid row, so the first city always counts as a new
        // letter. With letters A, A, B at positions 2 to 4, headings show at 2 and 4 only.
        String before = position > 2 && list.get(position - 1).getSortLetters() != null ? list.get(position - 1).getSortLetters() : "";
        // A city without sort letters never shows a heading.
        letter.setVisibility(!sort.equals("") && !sort.equals(before) ? View.VISIBLE : View.GONE);
        letter.setText(sort);
        String english = city.getAirportNameEn() == null ? "" : " " + city.getAirportNameEn();
        name.setText(city.getAirportName() + english);
        // Checked cities are drawn blue, others dark grey.
        name.setTextColor(Color.parseColor(city.isChecked() ? "#40a8ff" : "#333333"));
        return convertView;
    }

    private View headerView(int position, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_airport_grid, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.item_airport_grid_title);
        DefinedGridView grid = (DefinedGridView) convertView.findViewById(R.id.item_airport_grid);
        final List<AirportBean> cities;
        // In search mode both grids get empty lists, so only the matching cities show.
        if (searchMode) {
            cities = new ArrayList<>();
        } else if (position == 0) {
            cities = abroadTab ? internationalHistory : history;
        } else {
            cities = abroadTab ? internationalHot : domesticHot;
        }
        title.setText(position == 0 ? R.string.textHistory : R.string.textHot);
        // An empty history or hot list hides its title and leaves an empty grid.
        title.setVisibility(cities.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter on each bind captures this call's list, so a recycled header view never
        // shows the cities of the other row or tab.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cities.size();
            }

            @Override
            public AirportBean getItem(int i) {
                return cities.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_airport_grid_city, null);
                }
                TextView name = (TextView) view;
                name.setText(cities.get(i).getAirportName());
                name.setTextColor(Color.parseColor(cities.get(i).isChecked() ? "#40a8ff" : "#333333"));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // With no listener set, taps on grid cities do nothing.
                if (listener != null) {
                    listener.onAirportSelected(cities.get(i));
                }
            }
        });
        return convertView;
    }
}
