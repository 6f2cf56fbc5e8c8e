/*
 * Lists suggested search words, and each row is clickable. A tap is passed to the hosting
 * SearchResultActivity: its resultModel searches the word and its resultUI shows the word as the
 * keyword. When the adapter's context is not that activity, taps do nothing.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.Likeage;

import java.util.List;

public class SearchGuessWordAdapter extends InitAdapterProtocol {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        bindWord(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = inflateViewHolder(parent, viewType);
        return holder;
    }

    public SearchGuessWordAdapter(List list, Context context) {
        super(list, context);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflating against the parent with attachToRoot false keeps the row's layout params from
        // the RecyclerView.
        View view = LayoutInflater.from(this.getmContext()).inflate(R.layout.item_recycler_guess_word, parent, false);
        return new ViewHolder(view);
    }

    public void bindWord(ViewHolder holder, int position){
        // Elements must be Likeage objects. A null element is skipped without resetting the
        // holder.
        final Likeage word = (Likeage) getmListData().get(position);
        if(word == null) {
            return;
        }

        //添加文本
        String txt = word.getName() == null ? "" : word.getName();
        holder.wordText.setText(txt);
        //添加点击方法
        String finalTxt = txt;
        holder.wordContainer.setOnClickListener((final View v)->{
            // The listener captures this row's text and holder when it is bound; rebinding the
            // holder replaces the listener.
            onWordClick(finalTxt, holder, v);
        });
    }

    private void onWordClick(String word, ViewHolder holder, View v){
        // Only a SearchResultActivity host can run the search, so any other context makes the tap
        // a no-op.
        if(getmContext() == null || !(getmContext() instanceof SearchResultActivity)){
            return;
        }
        //调用搜索界面model的搜索类别
        SearchResultActivity activity = (SearchResultActivity) getmContext();
        if(activity == null || activity.resultModel == null){
            return;
        }
        // The model starts the search first. Then the keyword shown in the UI is set from the
        // row's current text, with an empty string if that text is null.
        activity.resultModel.search(word);
        activity.resultUI.setKeyword(holder.wordText.getText() == null ? "" :holder.wordText.getText().toString());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView wordText;
        ConstraintLayout wordContainer;

        public ViewHolder(View view) {
            super(view);
            wordText = (TextView) view.findViewById(R.id.tv_guess_word);
            wordContainer = (ConstraintLayout) view.findViewById(R.id.cl_guess_word);
        }
    }
}
