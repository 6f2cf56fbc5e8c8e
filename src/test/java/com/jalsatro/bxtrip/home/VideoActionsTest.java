/*
 * Drives the share, collect, chat-room, report and delete actions on VideoTypeListActivity, using
 * helpers from VideoTestBase to open the feed, reach the current page's views and read server
 * state. Client effects are checked on the feed's video beans, and server effects by calling the
 * API after each action. longPressCollect opens the long-press menu and taps collect, so a second
 * call toggles the video back.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.VideoLongClickDialogFragment;
import com.jalsatro.bxtrip.bean.ChannelBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Job 3: share to WeChat, collect and uncollect by long press, report another's video, delete one's own. */
public class VideoActionsTest extends VideoTestBase {

    private static void longPressCollect(VideoTypeListActivity activity) throws InterruptedException {
        // The long-press menu is added as a fragment asynchronously; the helper waits until it can
        // be found by tag and until its view exists before tapping collect.
        page(activity, R.id.player_cloud_view).performLongClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("VideoLongClickDialogFragment") != null);
        VideoLongClickDialogFragment menu = (VideoLongClickDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VideoLongClickDialogFragment");
        waitFor(() -> menu.getView() != null);
        menu.getView().findViewById(R.id.iv_collect).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> collected(UserBean user) throws Exception {
        // Queries the collected list by user name without a login and returns the "data" list.
        return (List<Map<String, Object>>) api(null).collectVideo(params("querUserName", user.getUserName())).execute().body().get("data");
    }

    @Test
    public void aVideoIsSharedCollectedUncollectedAndReported() throws Exception {
        UserBean me = loggedIn(newPhone(), null);
        VideoTypeListActivity activity = feed(5, "videoID", "v1002");
        page(activity, R.id.player_civ_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wx).performClick();
        // The test starts WXEntryActivity itself and hands it a default response, which must count
        // as one relay.
        WXEntryActivity wechat = start(WXEntryActivity.class, null);
        wechat.onResp(new SendMessageToWX.Resp());
        // Waits until both the bean and the server show one relay; the server's number is read
        // back as the double 1.0.
        waitFor(() -> videos(activity).get(0).getRelaySum() == 1 && served("v1002", "relaySum").equals(1.0));
        assertEquals(1.0, video("v1002").get("relaySum"));


        longPressCollect(activity);
        waitFor(() -> videos(activity).get(0).isCollect());
        assertEquals("v1002", collected(me).get(0).get("serial"));
        longPressCollect(activity);
        waitFor(() -> !videos(activity).get(0).isCollect());
        assertTrue(collected(me).isEmpty());
        // The same menu's chat button opens the room dialog, which carries the current video as
        // checkItem.
        page(activity, R.id.player_cloud_view).performLongClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("VideoLongClickDialogFragment") != null);
        ((VideoLongClickDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoLongClickDialogFragment"))
                .getView().findViewById(R.id.iv_chat).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CameraCreateRoomDialogFragment") != null);
        assertEquals("v1002", ((ChannelBean) activity.getSupportFragmentManager().findFragmentByTag("CameraCreateRoomDialogFragment")
                .getArguments().getSerializable("checkItem")).getSerial());

        // For another user's video, the share dialog's second action is labelled for reporting.
        page(activity, R.id.player_civ_share).performClick();
        assertEquals("举报", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jb).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ReportActivity report = start(ReportActivity.class, intent);
        ListView reasons = report.findViewById(R.id.act_report_list);
        // The report screen lists four reasons; submitting with none chosen only shows a prompt
        // toast.
        waitFor(() -> reasons.getAdapter().getCount() == 4);
        report.findViewById(R.id.act_btn_jb).performClick();
        assertEquals("请选择举报类型~", ShadowToast.getTextOfLatestToast());
        reasons.performItemClick(null, 1, 1);
        ((EditText) report.findViewById(R.id.act_report_input)).setText("反复推广");
        report.findViewById(R.id.act_btn_jb).performClick();
        // A complete report finishes the activity and shows the success toast.
        waitFor(report::isFinishing);
        assertEquals("举报信息提交成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheOwnerMayDeleteAVideo() throws Exception {
        UserBean other = loggedIn(newPhone(), null);
        // A user who does not own v1003 must get code 10031 when deleting it.
        assertEquals("10031", api(other).deleteVideo(params("serial", "v1003", "userName", "bx10003")).execute().body().get("code"));

        // Logged in as the owner, the same dialog action is labelled for deleting.
        loggedIn("13800000003", null);
        VideoTypeListActivity activity = feed(5, "videoID", "v1003");
        page(activity, R.id.player_civ_share).performClick();
        assertEquals("删除", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jb).performClick();
        waitFor(activity::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the delete, looking the video up returns code 10030.
        assertEquals("10030", api(null).getVideoInfoById(params("videoId", "v1003")).execute().body().get("code"));
    }
}
