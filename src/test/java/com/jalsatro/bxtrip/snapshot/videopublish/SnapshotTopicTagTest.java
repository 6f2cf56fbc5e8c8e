/*
 * Covers the topic and tag pickers. Each loads a hot list from the server, fills rv_search when a
 * word is typed into et_search, and returns the tapped row as the activity result with an "id" and
 * a "name".
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SnapshotTopicTagTest extends StandInTest {

    /**
     * Waits until the adapter reaches the expected row count, then measures and lays out the list
     * so view holders exist for clicking.
     */
    private static RecyclerView list(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Job 6: hot topics and tags from the server; a typed word finds them or offers itself as new. */
    @Test
    public void topicsAndTagsComeFromTheServer() throws Exception {
        SnapshotPublishTalkActivity talk = Robolectric.buildActivity(SnapshotPublishTalkActivity.class).setup().get();
        assertEquals("周末去哪儿", ((TextView) list(talk, R.id.rv_hot, 5).getChildAt(0).findViewById(R.id.tv_guess_word)).getText().toString());
        ((EditText) talk.findViewById(R.id.et_search)).setText("夜");
        // Typing one character gives two rows; row 0 offers the typed word as new, returning
        // TalkSearchHelper.ADD_ITEM_ID and the text itself.
        list(talk, R.id.rv_search, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PublishResultCodes.TALK_SELECTED, shadowOf(talk).getResultCode());
        assertEquals(TalkSearchHelper.ADD_ITEM_ID, shadowOf(talk).getResultIntent().getIntExtra("id", 0));
        assertEquals("夜", shadowOf(talk).getResultIntent().getStringExtra("name"));

        SnapshotPublishTabActivity tab = Robolectric.buildActivity(SnapshotPublishTabActivity.class).setup().get();
        list(tab, R.id.rv_hot, 10);
        ((EditText) tab.findViewById(R.id.et_search)).setText("西湖");
        // The tag search finds one existing tag, whose server id 3 comes back in the result.
        list(tab, R.id.rv_search, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PublishResultCodes.TAB_SELECTED, shadowOf(tab).getResultCode());
        assertEquals(3, shadowOf(tab).getResultIntent().getIntExtra("id", 0));
    }
}
