/*
 * Lists system messages and, on sign-in messages that are still unread, shows a button that marks
 * the message read and opens a web page for the logged-in user. Messages come from addMessages and
 * are shown as given. The DAO taken from the app database at construction serves only to store the
 * read flag. A tap sets the flag in memory, writes it on an IO thread and starts WebViewActivity
 * without waiting for that write, so the page opens even if saving fails.
 */
package com.jalsatro.bxtrip.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.message.SystemMessage;
import com.jalsatro.bxtrip.db.AppDatabase;
import com.jalsatro.bxtrip.db.SystemMessageDao;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
    private Context context;
    private SystemMessageDao messageDao;
    private List<SystemMessage> messages;

    public SystemMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<SystemMessage>();
        // Fetched once here and reused for every read-state write made by this adapter.
        messageDao = AppDatabase.getInstance().getSystemMessageDao();
    }

    public SystemMessage getMessage(int pos) {
        return messages.get(pos);
    }

    public void clear() {
        messages.clear();
    }

    public void addMessages(List<SystemMessage> list) {
        messages.addAll(list);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MessageViewHolder();
            convertView = View.inflate(context, R.layout.message_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_message_title);
            viewHolder.body = (TextView) convertView.findViewById(R.id.tv_message_body);
            viewHolder.signIn = (TextView) convertView.findViewById(R.id.tv_sign_in);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_message_date);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (MessageViewHolder) convertView.getTag();
        }

        final SystemMessage message = messages.get(pos);

        viewHolder.title.setText(message.getTitle());
        viewHolder.body.setText(message.getBody());
        viewHolder.date.setText(message.getDate());

        // The null check comes first so a message without a type takes the hidden branch instead
        // of throwing. The button shows only for sign-in messages that are unread. INVISIBLE keeps
        // its space in the row, and every branch sets the visibility, so a recycled row never
        // keeps the button of its previous message.
        if (message.getMessagType() != null && message.getMessagType().equals("签到")) {
            viewHolder.signIn.setVisibility(View.VISIBLE);
            viewHolder.signIn.setText("去签到");
            if (!message.isRead()) {
                viewHolder.signIn.setVisibility(View.VISIBLE);
                viewHolder.signIn.setText("去签到");
            }
            else{
                viewHolder.signIn.setVisibility(View.INVISIBLE);
            }
        }
        else{
            viewHolder.signIn.setVisibility(View.INVISIBLE);
        }

        // Replaced on each bind so it captures this row's message; taps reach it only while the
        // button is visible.
        viewHolder.signIn.setOnClickListener((view) -> onSignInClick(message, view));

        return convertView;
    }

    class MessageViewHolder{
        TextView title;
        TextView body;
        TextView signIn;
        TextView date;
    }

    /**
     * The flag is set before saving, so the button hides on the next redraw, but the adapter never
     * refreshes the row itself, so the button stays on screen until the owner notifies the list.
     */
    private void onSignInClick(SystemMessage message, View view) {
        message.setRead(true);
        // persist the read state off the main thread
        Completable.create(emitter -> markMessageRead(message, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> {
        }, throwable -> Log.e("SystemMessageAdapter", "mark read failed", throwable));

        // The login user is loaded at tap time, so the link carries the current user name and
        // token as query parameters.
        Intent intent = new Intent(context, WebViewActivity.class);
        UserBean user = AppUtils.loadLoginUser(BxApplication.getInstance());

        intent.putExtra("link", "https://web.example:8443/h5web/dist2/index.html#/myTask?userName=" + user.getUserName()
                + "&token=" + user.getToken());

        context.startActivity(intent);
    }

    /**
     * Runs on the IO scheduler. If update throws, onComplete is skipped and Completable.create
     * routes the exception to the error handler, which only logs it, leaving the in-memory flag
     * set with nothing stored.
     */
    private void markMessageRead(SystemMessage message, CompletableEmitter emitter) throws Exception {
        messageDao.update(message);
        emitter.onComplete();
    }
}
