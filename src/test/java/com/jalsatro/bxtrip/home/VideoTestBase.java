package com.jalsatro.bxtrip.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.PagerSnapHelperAdapter;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the video, search and user-page tests share: the feed screen, its pages and the seed's data. */
public abstract class VideoTestBase extends StandInTest {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** The activity started with the intent; it is destroyed after the test (leaving the event bus). */
    static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
    }

    /** The full-screen feed of a source (fromType) with the extras given in pairs, once loaded. */
    static VideoTypeListActivity feed(int fromType, String... extras) throws InterruptedException {
        Intent intent = new Intent(BxApplication.getInstance(), VideoTypeListActivity.class).putExtra("fromType", fromType);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        VideoTypeListActivity activity = start(VideoTypeListActivity.class, intent);
        waitFor(() -> videos(activity).size() > 0);
        return activity;
    }

    static List<TCVideoInfo> videos(VideoTypeListActivity activity) {
        return ((PagerSnapHelperAdapter) recycler(activity).getAdapter()).getVideos();
    }

    static List<String> serials(VideoTypeListActivity activity) {
        List<String> serials = new ArrayList<>();
        for (TCVideoInfo video : videos(activity)) serials.add(video.getSerial());
        return serials;
    }

    static RecyclerView recycler(Activity activity) {
        return activity.findViewById(R.id.frg_RecyclerView);
    }

    /** The shown page of the feed (laid out), or a view of it. */
    static View page(VideoTypeListActivity activity, int id) throws InterruptedException {
        waitFor(() -> recycler(activity).findViewHolderForAdapterPosition(0) != null);
        return recycler(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The fragment shown in a plain host activity. */
    static <F extends Fragment> F host(F fragment) throws InterruptedException {
        FragmentActivity host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    /** A field of the video as the server holds it now ("" when it can't be read). */
    static Object served(String serial, String key) {
        try {
            return video(serial).get(key);
        } catch (IOException e) {
            return "";
        }
    }

    /** A video as the server holds it now. */

    @SuppressWarnings("unchecked")
    static Map<String, Object> video(String serial) throws IOException {
        return ((List<Map<String, Object>>) api(null).getVideoInfoById(params("videoId", serial)).execute().body().get("data")).get(0);
    }
}
