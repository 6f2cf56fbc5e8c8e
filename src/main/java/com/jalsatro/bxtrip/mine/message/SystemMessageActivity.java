/*
 * Shows the system messages stored in the local database for the logged-in user. The user's
 * messages are queried on an IO thread and delivered to the adapter on the main thread. A clear
 * button deletes all stored messages through a Completable on the same thread pair. The query's
 * Disposable is kept so onDestroy can stop delivery.
 */
package com.jalsatro.bxtrip.mine.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.db.AppDatabase;
import com.jalsatro.bxtrip.db.SystemMessageDao;
import com.jalsatro.bxtrip.mine.adapter.SystemMessageAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private SystemMessageAdapter adapter;

    /**
     * Obtained from the AppDatabase singleton in initViews; it is used both for loading and for
     * deleting.
     */
    private SystemMessageDao messageDao;

    /**
     * Holds only the load query's subscription; the clear operation's subscription is not stored.
     */
    private Disposable subscription;

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        listView = (ListView) findViewById(R.id.ll_system_message);
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.tv_message_clear).setOnClickListener(this);

        adapter = new SystemMessageAdapter(this);

        listView.setAdapter(adapter);

        Context context = BxApplication.getInstance();

        UserBean userBean = AppUtils.loadLoginUser(context);
        String userId = userBean.getUserName();

        AppDatabase database = AppDatabase.getInstance();
        messageDao = database.getSystemMessageDao();

        // Without a user name no query is made, and the list stays empty.
        if (!TextUtils.isEmpty(userId)) {
            loadMessages(userId);
        }
    }

    // Reads the user's stored messages off the main thread and shows them on the main thread.
    private void loadMessages(final String userName) {
        subscription = messageDao.getMessagesByUser(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    Log.v("JPushReceiver" + "从数据库获取的消息", messages.toString());
                    // Each emission replaces the whole list, so an emitted result is never merged
                    // with rows already shown.
                    adapter.clear();
                    adapter.addMessages(messages);
                    adapter.notifyDataSetChanged();
                }, throwable -> Log.e("SystemMessageActivity", "load messages failed", throwable));
    }

    // Deletes all stored messages off the main thread.
    private void clearMessages() {
        // clearMessages does not touch the adapter; the screen only changes if the messages query
        // emits again.
        Completable.create(emitter -> deleteAll(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, throwable -> Log.e("SystemMessageActivity", "clear messages failed", throwable));
    }

    /**
     * Runs on the IO scheduler because of subscribeOn. If deleteAll throws, the exception reaches
     * the error callback in clearMessages instead of onComplete.
     */
    private void deleteAll(CompletableEmitter emitter) throws Exception {
        messageDao.deleteAll();
        emitter.onComplete();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back_layout) {
            finish();
        } else if (id == R.id.tv_message_clear) {
            clearMessages();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        initViews();
        // The tip flag is cleared after the views and the query are set up.
        AppUtils.setHasSystemMsgTip(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.setHasSystemMsgTip(false);
        // Disposing stops later query results from reaching the adapter after the activity is
        // destroyed. The null check covers the case where no user name was found and no query was
        // started.
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
