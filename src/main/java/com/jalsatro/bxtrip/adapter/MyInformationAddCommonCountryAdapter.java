/*
 * Lists CountryBean rows as "name (serial)", with a letter header (tv_country_en) shown at the
 * start of each retrieval-letter group, and passes the tapped bean to a CountrySelectListener.
 * Header visibility is decided in bindViewHolder by comparing each row's retrieval letter with the
 * previous row's. It is also hidden entirely when the static MyInformationActivity.countryList
 * holds more entries than this adapter's list. getItemViewType computes a section code from the
 * letter, but only one layout is ever inflated, whatever the type.
 */
package com.jalsatro.bxtrip.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.CountryBean;
import com.jalsatro.bxtrip.mine.information.MyInformationActivity;

import java.util.List;

/**
 * 适配器--国家选择列表 adapter
 */
public class MyInformationAddCommonCountryAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before any row is clicked, since onClick calls it directly.
     */
    CountrySelectListener countrySelectListener;

    List<CountryBean> countries;
    Context context;

    int selectedIndex = 0;

    public MyInformationAddCommonCountryAdapter(Context context, List<CountryBean> countries) {
        this.context = context;
        this.countries = countries;
    }

    public void setCountries(List<CountryBean> countries) {
        this.countries = countries;
    }

    public void setOnCountrySelectListener(CountrySelectListener countrySelectListener) {
        this.countrySelectListener = countrySelectListener;
    }

    //按首字母返回item类型，分组的第一项加1000
    @Override
    public int getItemViewType(int position) {
        // Values are 0-25 for a letter A-Z, plus 1000 at the start of a group, and -1 for an empty
        // list or a non-letter retrieval; e.g. "b" at position 0 gives 1 + 1000 = 1001.
        int section = getSectionIndex(position);
        return section;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutIndex) {
        return inflateViewHolder(parent, layoutIndex);
    }

    //加载item布局，宽度充满父布局
    public ViewHolder inflateViewHolder(ViewGroup parent, int layoutIndex) {

        ViewHolder holder;
        // Inflating with a null parent leaves the root without layout params. The inner
        // cl_main_root's params (which must be LinearLayout.LayoutParams or the cast throws) are
        // therefore widened to MATCH_PARENT and reused for the root.
        View view = View.inflate(parent.getContext(), R.layout.item_myinformation_country_dapter, null);

        ConstraintLayout cl_main_root = (ConstraintLayout) view.findViewById(R.id.cl_main_root);
        LinearLayout.LayoutParams constraintParams = (LinearLayout.LayoutParams) cl_main_root.getLayoutParams();
        constraintParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(constraintParams);

        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    //由Adapter自己调用，绑定控件和数据
    public void bindViewHolder(ViewHolder holder, int position) {

        // A null retrieval is treated as an empty string, which never produces a header in the
        // comparison below.
        String retrieval = "";
        if (countries.get(position).getRetrieval() == null) {
            retrieval = "";
        } else {
            retrieval = countries.get(position).getRetrieval();
        }

        // The first row always shows its letter header, even when the letter is empty.
        if (position == 0) {
            holder.countryEnNameView.setText(retrieval);
            holder.countryEnNameView.setVisibility(View.VISIBLE);
        } else {
            String retrieval2 = "";
            int sectionIndex = position - 1;
            // Every row from position 1 on is compared with the row before.
            // A header shows when the previous letter is non-empty and differs, e.g.
            // previous "A", current "B".
            if (sectionIndex >= 0 && position < countries.size()) {
                if (countries.get(sectionIndex).getRetrieval() == null) {
                    retrieval2 = "";
                } else {
                    retrieval2 = countries.get(sectionIndex).getRetrieval();
                }
                if (retrieval2.length() > 0 && !retrieval2.equals(retrieval)) {
                    holder.countryEnNameView.setText(retrieval);
                    holder.countryEnNameView.setVisibility(View.VISIBLE);
                } else {
                    holder.countryEnNameView.setVisibility(View.GONE);
                }
            } else {
                // Reached only when position is outside the list, which normal binding does not
                // request.
                holder.countryEnNameView.setVisibility(View.GONE);
            }
        }

        // When the full static list is longer than this one, e.g. 200 entries against 5 search
        // results, every header is hidden regardless of the letter checks above.
        if (MyInformationActivity.countryList != null && MyInformationActivity.countryList.size() > 0) {
            if (MyInformationActivity.countryList.size() > countries.size()) {
                holder.countryEnNameView.setVisibility(View.GONE);
            }
        }
        // Nulls become empty strings, so a country without a serial shows as "Name ()".
        String countryName = countries.get(position).getCountryName() == null ? "" : countries.get(position).getCountryName();
        String serial = countries.get(position).getSerial() == null ? "" : countries.get(position).getSerial();
        holder.countryNameView.setText(countryName + " (" + serial + ")");
        // position is captured at bind time; the click re-checks it against the current list
        // because setCountries may have replaced it with a shorter one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countries == null || position >= countries.size()) {
                    return;
                }
                CountryBean country = countries.get(position);
                countrySelectListener.onCountrySelected(country);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (countries == null) {
            return 0;
        } else {
            return countries.size();
        }
    }

    //判断是否是头部标签
    private int getSectionIndex(int position) {
        // Splitting on spaces gives the 26 single letters A-Z, whose index i is the section
        // number.
        String alph = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z";
        String[] sections = alph.split(" ");
        int selectedIndex = -1;
        List<CountryBean> branches = countries;
        if (branches == null || branches.size() < 1) {
            return -1;
        }
        String retrieval = "";
        if (countries.get(position).getRetrieval() == null) {
            retrieval = "";
        } else {
            retrieval = countries.get(position).getRetrieval();
        }
        for (int i = 0; i < sections.length; i++) {
            String section = sections[i];
            // The match is case-insensitive on the current row's letter; a retrieval of more than
            // one character matches no section and leaves -1.
            if (retrieval.toUpperCase().equals(section)) {
                //判断是否是第一项或者是否与前一项字母重复
                if (position < countries.size() && position > 1 && position + 1 < countries.size()) {
                    String retrieval2 = "";
                    if (countries.get(position - 1).getRetrieval() == null) {
                        retrieval2 = "";
                    } else {
                        retrieval2 = countries.get(position - 1).getRetrieval();
                    }
                    String curretrieval = "";
                    if (countries.get(position).getRetrieval() == null) {
                        curretrieval = "";
                    } else {
                        curretrieval = countries.get(position).getRetrieval();
                    }
                    if (!retrieval2.equals(curretrieval)) {
                        // The 1000 offset marks a row whose letter differs from the previous one,
                        // e.g. "C" after "B" gives 2 + 1000 = 1002.
                        selectedIndex = i + 1000;
                    } else {
                        selectedIndex = i;
                    }
                } else if (position == 0) {
                    selectedIndex = i + 1000;
                } else {
                    selectedIndex = i;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Holds the country text (tv_country) and the letter header (tv_country_en) of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView countryNameView;
        TextView countryEnNameView;

        public ViewHolder(View view) {
            super(view);
            countryNameView = (TextView) view.findViewById(R.id.tv_country);
            countryEnNameView = (TextView) view.findViewById(R.id.tv_country_en);

        }
    }


    /**
     * Receives the CountryBean of the row the user tapped.
     */
    public interface CountrySelectListener {
        void onCountrySelected(CountryBean country);
    }
}
