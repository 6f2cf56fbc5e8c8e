/*
 * Covers a video's comment sheet in the feed: reading, posting, replying, liking and deleting
 * comments. It also covers the refusals, on screen and from the server, when a user who neither
 * wrote a comment nor owns the video tries to delete it. sheet() opens the list and waits for a
 * count, send() fills and submits the input dialog, and delete() long-presses a row and confirms.
 * All three act on ShadowDialog.getLatestDialog(), so each must run while its dialog is the newest
 * one.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.PraiseListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Job 2: a video's comments read, posted, replied to, liked and deleted, and who may delete one. */
public class CommentsTest extends VideoTestBase {

    /** The comment sheet of the shown video, once its comments are loaded. */
    private static PraiseListAdapter sheet(VideoTypeListActivity activity, int count) throws InterruptedException {
        // Each tap opens the sheet anew, so the count passed in is the number of comments the
        // server should now hold.
        page(activity, R.id.player_civ_evaluate).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.evl_list_view);
        waitFor(() -> list.getAdapter().getCount() == count);
        return (PraiseListAdapter) list.getAdapter();
    }

    private static void send(String text) throws InterruptedException {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.frg_evl_input_et)).setText(text);
        input.findViewById(R.id.frg_evl_send_msg).performClick();
        // The input dialog closing is taken as the sign that the post was sent.
        waitFor(() -> !input.isShowing());
    }

    /** Long press on a comment of the sheet and confirm the delete. */
    private static void delete(VideoTypeListActivity activity, int index) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.evl_list_view);
        // The listener is called directly, with index as both the position and the id and no row
        // view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, index, index);
        // The confirmation dialog opened by the long press is now the latest one, and its positive
        // button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
    }

    @Test
    public void commentsAreReadPostedRepliedLikedAndDeleted() throws Exception {
        loggedIn(newPhone(), null);
        VideoTypeListActivity activity = feed(5, "videoID", "v1001");
        PraiseListAdapter comments = sheet(activity, 1);
        assertEquals("好美", comments.getItemAt(0).get("comment"));

        // Tapping frg_evl_text opens the input dialog that send() then fills.
        ShadowDialog.getLatestDialog().findViewById(R.id.frg_evl_text).performClick();
        send("山顶见");
        // The video's own count rises to 2 before the sheet is reopened, which then lists the new
        // comment first.
        waitFor(() -> videos(activity).get(0).getCommentSum() == 2);
        comments = sheet(activity, 2);
        assertEquals("山顶见", comments.getItemAt(0).get("comment"));

        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.evl_list_view);
        // Clicking row 1, the older comment, makes the next post a reply, and its quote map
        // carries that comment's text.
        list.performItemClick(null, 1, 1);
        send("同感");
        comments = sheet(activity, 3);
        assertEquals("好美", ((Map<?, ?>) comments.getItemAt(0).get("quote")).get("comment"));

        // The like is tapped in a view built for row 1. The likeSum in these maps is a double, so
        // one like reads 1.0.
        comments.getView(1, null, list).findViewById(R.id.item_praise_list_layout1).performClick();
        PraiseListAdapter liked = comments;
        waitFor(() -> Boolean.TRUE.equals(liked.getItemAt(1).get("like")));
        assertEquals(1.0, liked.getItemAt(1).get("likeSum"));

        // Deleting row 1 takes the list from three to two. Afterwards both the local count and the
        // server's count read 2.
        delete(activity, 1);
        waitFor(() -> liked.getCount() == 2);
        assertEquals("删除成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(2, videos(activity).get(0).getCommentSum());
        assertEquals(2.0, video("v1001").get("commentSum"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void onlyTheAuthorOrTheVideosOwnerMayDeleteAComment() throws Exception {
        UserBean author = loggedIn(newPhone(), null);
        // The author posts to v1004, owned by bx10001, directly through the API. A second post
        // without type and videoUser is refused with code 10035.
        Map<String, Object> made = (Map<String, Object>) api(author).commentVideo(params("comment", "排队吗", "type", 0,
                "userName", author.getUserName(), "videoId", "v1004", "videoUser", "bx10001")).execute().body().get("data");
        assertEquals("10035", api(author).commentVideo(params("comment", "包赌博", "userName", author.getUserName(),
                "videoId", "v1004")).execute().body().get("code"));

        // For another fresh user, the screen refuses the delete with a toast and the API's
        // deleteComment returns code 10036.
        UserBean other = loggedIn(newPhone(), null);
        VideoTypeListActivity activity = feed(5, "videoID", "v1004");
        sheet(activity, 1);
        delete(activity, 0);
        assertEquals("不能删除他人的评论~", ShadowToast.getTextOfLatestToast());
        assertEquals("10036", api(other).deleteComment(params("id", made.get("commentId"), "type", "0",
                "userName", other.getUserName())).execute().body().get("code"));

        // This user owns v1004 and may delete the author's comment, after which the server lists
        // no comments for the video.
        loggedIn("13800000001", null);
        activity = feed(5, "videoID", "v1004");
        PraiseListAdapter comments = sheet(activity, 1);
        delete(activity, 0);
        waitFor(() -> comments.getCount() == 0);
        List<?> left = (List<?>) api(null).queryComments(params("videoId", "v1004")).execute().body().get("data");
        assertTrue(left.isEmpty());
    }
}
