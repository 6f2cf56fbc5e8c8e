/*
 * Shows suggested search words as a list, one row per map in the shared list, with the text read
 * from each map's "name" key. RecyclerView obtains rows through onCreateViewHolder, which
 * delegates to createHolder, and fills them through onBindViewHolder, which delegates to
 * bindHolder. Tapping a row passes its word to the hosting SearchGuideActivity's search method.
 * The list is kept by reference, so after the caller changes it, the caller has to notify the
 * adapter.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.List;
import java.util.Map;

public class GuessWordAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Map<String, Object>> data;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GuessWordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public GuessWordAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public GuessWordViewHolder createHolder(ViewGroup parent, int type) {
        // Passing parent with false gives the row layout params that suit the RecyclerView without
        // attaching the row, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_guess_word, parent, false);
        GuessWordViewHolder viewHolder = new GuessWordViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(GuessWordViewHolder holder, int position) {

        Map<String, Object> map = data.get(position);
        // A missing key or a null value shows an empty string rather than the text "null". The
        // click listener captures the same string.
        String name = map.get("name") == null ? "" : map.get("name").toString();
        holder.wordText.setText(name);

        holder.container.setOnClickListener((view)-> {
           onGuessWordClick(name, view);
        });
    }

    private void onGuessWordClick(String word, View view) {
        // The cast requires the adapter to be built with a SearchGuideActivity as its context. Any
        // other context throws ClassCastException on the first tap.
        SearchGuideActivity activity = (SearchGuideActivity) context;
        activity.search(word);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class GuessWordViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView wordText;

        public GuessWordViewHolder(View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.tv_guess_word);
            container = itemView.findViewById(R.id.cl_guess_word);
        }
    }
}
