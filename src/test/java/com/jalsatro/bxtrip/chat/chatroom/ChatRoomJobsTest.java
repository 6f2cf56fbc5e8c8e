/*
 * Exercises the chat-room features end to end through the real screens. It covers entering public
 * and private rooms, membership, notices, text, emoticons and pictures, playlist edits by the
 * owner, deleting rooms, creating rooms from a video, and sharing. Room data comes from the server
 * through the inherited api helper, using the seeded rooms 900001 and 900002; chat goes through
 * ChatService. login signs a user in to both the app and ChatService, and enter opens
 * ChatRoomActivity from a room's map. Most checks poll with waitFor before they assert.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.CameraCreatePrivateRoomDialogFragment;
import com.jalsatro.bxtrip.CameraCreateRoomDialogFragment;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.ChannelBean;
import com.jalsatro.bxtrip.bean.RoomInfo;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.SharedPrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatService;
import cn.jpush.im.android.api.model.Message;

/** The chat-room jobs through the app's screens, against the server and IM stand-ins. */
public class ChatRoomJobsTest extends StandInTest {

    /** The user of the phone (seed user bx1000n: 1380000000n) logged in to the app, without an avatar, and to the IM. */
    private static UserBean login(String phone) throws IOException {
        // A null avatar argument gives a user without an avatar. The IM account uses the app user
        // name and the fixed password im.
        UserBean user = loggedIn(phone, null);
        imUser(user.getUserName());
        ChatService.login(user.getUserName(), "im");
        return user;
    }

    private static void imUser(String userName) {
        // Every IM account in this class gets the password im, which login uses to sign in.
        ChatService.register(userName, "im");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> room(String roomId) throws IOException {
        // Searches the room list by name with the room id, takes the first of up to ten rows, and
        // returns null when nothing matches. The delete test uses that null to show a room is
        // gone.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) api(null)
                .getChatroomList(params("name", roomId, "currentPage", 1, "rows", 10)).execute().body().get("data");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static ActivityController<ChatRoomActivity> enter(Map<String, Object> roomInfoMap) throws InterruptedException {
        // Copies the map into a HashMap, so the extra is Serializable whatever Map type the caller
        // passes.
        Intent intent = new Intent(BxApplication.getInstance(), ChatRoomActivity.class)
                .putExtra("roomInfoMap", (Serializable) new HashMap<>(roomInfoMap));
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        // A visible play controller counts as the room having loaded. The controller is returned
        // so callers can drive the later lifecycle steps.
        waitFor(() -> controller.get().findViewById(R.id.ll_play_controller).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Opens the room's playlist and returns it once loaded. */
    private static RecyclerView playlist(ChatRoomActivity activity, int size) throws InterruptedException {
        // Clicking the video list opens a dialog. getLatestDialog returns that dialog here because
        // nothing else opens a dialog in between.
        activity.findViewById(R.id.ll_video_list).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rl_chatroom_video_list);
        // Waits until the adapter exists and holds exactly size videos; for the seeded room 900001
        // that is one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == size);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    private static List<String> memberNames(String roomId) {
        List<String> names = new java.util.ArrayList<>();
        try {
            for (Map<String, Object> m : (List<Map<String, Object>>) api(null)
                    .getChatRoomMembers(params("roomId", roomId, "currentPage", 1, "rows", 20)).execute().body().get("data")) {
                names.add(m.get("userName").toString());
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return names;
    }

    @Test
    public void enteringAPublicRoomShowsItsPlaylistMembersAndNoticesAndLeavingEndsIt() throws Exception {
        // A new phone, so no earlier test's visit can satisfy the member checks below.
        String me = login(newPhone()).getUserName();
        ActivityController<ChatRoomActivity> controller = enter(room("900001"));
        ChatRoomActivity activity = controller.get();
        assertEquals("阿岚的房间", text(activity, R.id.tv_chatroom_title));
        // INVISIBLE, not GONE: for a non-owner the delete control keeps its place in the layout
        // but is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_del_room).getVisibility());
        RecyclerView playlist = playlist(activity, 1);
        // A non-owner gets no add-video entry; in the owner test below the same view is VISIBLE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_video).getVisibility());
        assertEquals("白云山的清晨", text(playlist.getChildAt(0), R.id.tv_video_describe));
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.ll_play_controller).performClick();
        // Compares the resource the icon's drawable was created from, via its shadow, not the
        // drawn pixels.
        assertEquals(R.drawable.icon_nav_play,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_play_controller)).getDrawable()).getCreatedFromResId());
        // Joining happens asynchronously, so the server's member list is polled until the new user
        // appears.
        waitFor(() -> memberNames("900001").contains(me));
        assertTrue(memberNames("900001").contains(me));
        RecyclerView members = activity.findViewById(R.id.rl_room_members);
        assertTrue(members.getAdapter().getItemCount() >= 1);

        // The room takes notices from broadcasts with the action com.jalsatro.chatroom and the
        // text in the chatroom extra, and shows that text in the remind bar.
        activity.sendBroadcast(new Intent("com.jalsatro.chatroom").putExtra("chatroom", "北行进入了房间"));
        waitFor(() -> activity.findViewById(R.id.tv_message_remind).getVisibility() == View.VISIBLE);
        assertEquals("北行进入了房间", text(activity, R.id.tv_message_remind));

        // Destroying the activity must take the user off the room's member list on the server,
        // which is polled below.
        controller.pause().stop().destroy();
        waitFor(() -> !memberNames("900001").contains(me));
        assertFalse(memberNames("900001").contains(me));
    }

    /** The target of the password dialog, as the room list is. */
    public static class RoomList extends Fragment {
        /**
         * Stays null until the password dialog sends a result through onActivityResult; then it
         * holds the intent with the entered room's extras.
         */
        Intent entered;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            entered = data;
        }
    }

    @Test
    public void aPrivateRoomOpensOnlyWithItsPassword() throws Exception {
        // By the login javadoc's pattern this phone is seed user bx10003, the name checked at the
        // end.
        login("13800000003");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        RoomList list = new RoomList();
        // commitNow attaches the fragment at once, so it can serve as a target fragment before the
        // dialog is shown.
        host.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        CameraCreatePrivateRoomDialogFragment dialog = new CameraCreatePrivateRoomDialogFragment();
        // The dialog takes the room's server map as its arguments and returns the entered room to
        // the target fragment with request code 1.
        dialog.setArguments(BundleUtils.mapToBundle(room("900002")));
        dialog.setTargetFragment(list, 1);
        dialog.show(host.getSupportFragmentManager(), "pwd");
        waitFor(() -> dialog.getDialog() != null);
        Dialog window = dialog.getDialog();
        assertEquals("北行", text(window.getWindow().getDecorView(), R.id.tv_private_who));

        ((EditText) window.findViewById(R.id.et_private_pwd)).setText("321");
        window.findViewById(R.id.bt_private_enter).performClick();
        // A wrong password only shows a toast; the target gets no result, so entered stays null.
        assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(list.entered);

        ((EditText) window.findViewById(R.id.et_private_pwd)).setText("123");
        window.findViewById(R.id.bt_private_enter).performClick();
        // The right password sends the room id to the target as a string extra. The extras are
        // then turned back into a map to open the room.
        assertEquals("900002", list.entered.getStringExtra("roomId"));
        ChatRoomActivity activity = enter(BundleUtils.toMap(list.entered.getExtras())).get();
        assertEquals("北行的房间", text(activity, R.id.tv_chatroom_title));
        // Entering the private room also adds bx10003 to its member list on the server.
        assertTrue(memberNames("900002").contains("bx10003"));
    }

    @Test
    public void textAndEmoticonsGoToTheRoomAndOthersMessagesArrive() throws Exception {
        login("13800000003");
        // A second IM user joins room 900001 directly through ChatService, so it receives this
        // user's messages and can send its own.
        imUser("bx10001");
        ChatService.enterChatRoom("bx10001", 900001);
        ChatRoomActivity activity = enter(room("900001")).get();
        EditText input = activity.findViewById(R.id.et_chat);
        ListView chat = activity.findViewById(R.id.lv_chat);
        // The list may already hold messages, so every count below is relative to this starting
        // number.
        int shown = chat.getAdapter().getCount();

        input.setText("大家好");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(shown + 1, chat.getAdapter().getCount());
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        // The latest message in bx10001's view of the room shows the text reached the other
        // member.
        assertEquals("大家好", ((TextContent) lastOf("bx10001").getContent()).getText());

        ChatService.sendText("bx10001", ConversationType.chatroom, "900001", "欢迎欢迎");
        // Room messages from others arrive asynchronously, so this waits for the list to grow by
        // one more.
        waitFor(() -> chat.getAdapter().getCount() == shown + 2);
        Message arrived = (Message) chat.getAdapter().getItem(shown + 1);
        assertEquals("欢迎欢迎", ((TextContent) arrived.getContent()).getText());
        assertEquals("bx10001", arrived.getFromUser().getUserName());

        activity.findViewById(R.id.btn_face).performClick();
        // The emoticon panel's grid is the first child of the ly_kvml container.
        GridView grid = (GridView) ((ViewGroup) activity.findViewById(R.id.ly_kvml)).getChildAt(0);
        ListAdapter emoticons = grid.getAdapter();
        // Item 0 puts its emoji into the input. The last item then removes it, and the
        // second-to-last item sends a picture message instead of inserting text.
        emoticons.getView(0, null, grid).performClick();
        assertEquals("😀", input.getText().toString());
        emoticons.getView(emoticons.getCount() - 1, null, grid).performClick();
        assertEquals("", input.getText().toString());
        emoticons.getView(emoticons.getCount() - 2, null, grid).performClick();
        waitFor(() -> chat.getAdapter().getCount() == shown + 3);
        // The picture message shows in this list and, as the next line checks, also reaches
        // bx10001.
        assertTrue(((Message) chat.getAdapter().getItem(shown + 2)).getContent() instanceof ImageContent);
        assertTrue(lastOf("bx10001").getContent() instanceof ImageContent);
    }

    private static Message lastOf(String userName) {
        return ChatService.conversation(userName, ConversationType.chatroom, "900001", null, false).getLatestMessage();
    }

    @Test
    public void theOwnerAddsAVideoFromTheSelectionAndDeletesItFromThePlaylist() throws Exception {
        // This phone owns room 900001, so its playlist dialog offers to add a video.
        UserBean owner = login("13800000001");
        ChatRoomActivity activity = enter(room("900001")).get();
        RecyclerView playlist = playlist(activity, 1);
        Dialog listDialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, listDialog.findViewById(R.id.tv_add_video).getVisibility());
        listDialog.findViewById(R.id.tv_add_video).performClick();
        // A one-element array lets the waitFor lambda hand out the selection fragment's view once
        // it exists.
        View[] select = new View[1];
        waitFor(() -> {
            // The fragment and its grid appear only some time after the click, so both are looked
            // up afresh on each poll.
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("SeclectDialogFragment");
            select[0] = dialog == null ? null : dialog.getView();
            return select[0] != null && select[0].findViewById(R.id.act_type_detail_grid) != null;
        });
        ViewGroup collected = select[0].findViewById(R.id.act_type_detail_grid);
        // Child 1 of the container is the grid the test picks from; v1003 is its first entry.
        GridView grid = (GridView) collected.getChildAt(1);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("v1003", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("serial"));
        // Picking a video appends it to the playlist, so it becomes entry 1, after the existing
        // video.
        grid.performItemClick(null, 0, 0);
        waitFor(() -> playlist.getAdapter().getItemCount() == 2);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("v1003", ((ChatRoomVideoAdapter) playlist.getAdapter()).getVideos().get(1).get("videoId"));

        // A long press opens the entry's menu; in it, the view with id alert_black_user deletes
        // the video.
        playlist.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_black_user).performClick();
        waitFor(() -> playlist.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        Map<String, String> made = new HashMap<>();                         // the only video, deleted while it plays
        made.put("name", "阿岚的单片房间");
        made.put("status", "0");
        made.put("videos", "v1001");
        // The reply's data holds the new roomId. videos names a single id, so deleting that video
        // empties the playlist.
        String roomId = ((Map<?, ?>) api(owner).createChatroom(made).execute().body().get("data")).get("roomId").toString();
        ChatRoomActivity single = enter(room(roomId)).get();
        RecyclerView only = playlist(single, 1);
        only.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_black_user).performClick();
        waitFor(() -> only.getAdapter().getItemCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));  // past the video's end
        // With the playlist empty, the end of playback leaves the room without a play controller,
        // so it is GONE.
        assertEquals(View.GONE, single.findViewById(R.id.ll_play_controller).getVisibility());
    }

    @Test
    public void onlyTheOwnerMayDeleteTheRoom() throws Exception {
        // The test creates its own room, so deleting it leaves the seeded rooms alone.
        UserBean owner = login("13800000002");
        Map<String, String> made = new HashMap<>();
        made.put("name", "北行的临时房间");
        made.put("status", "0");
        made.put("videos", "v1002");
        String roomId = ((Map<?, ?>) api(owner).createChatroom(made).execute().body().get("data")).get("roomId").toString();
        UserBean guest = login("13800000003");
        ChatRoomActivity guestView = enter(room(roomId)).get();
        assertEquals(View.INVISIBLE, guestView.findViewById(R.id.ll_del_room).getVisibility());
        // Calling the delete API directly as the guest also fails, with code 10021, so the server
        // refuses a non-owner and not only the screen.
        assertEquals("10021", api(guest).deleteChatRoom(params("roomId", roomId, "userName", "bx10003")).execute().body().get("code"));

        // Signs in as the owner again; the same room now shows the delete control.
        login("13800000002");
        ChatRoomActivity ownerView = enter(room(roomId)).get();
        assertEquals(View.VISIBLE, ownerView.findViewById(R.id.ll_del_room).getVisibility());
        ownerView.findViewById(R.id.ll_del_room).performClick();
        // Confirming in the alert finishes the activity, and after that the room no longer turns
        // up in a search.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(ownerView::isFinishing);
        assertTrue(ownerView.isFinishing());
        assertNull(room(roomId));
    }

    @Test
    public void aRoomIsCreatedFromAVideoPublicOrPrivateUnderAFreeName() throws Exception {
        login("13800000003");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Map<String, Object> video = params("serial", "v1003", "nickname", "小舟", "description", "西湖夜色", "scenicName", "西湖");

        // With no name typed, the name is the video's nickname plus the room suffix, status 0
        // marks the room public, and the signed-in user is the owner.
        Map<String, Object> created = create(host, video, null, R.id.bt_public);
        assertEquals("小舟的房间", created.get("name"));
        assertEquals("0", created.get("status"));
        assertEquals("bx10003", created.get("ownerUsername"));

        created = create(host, video, "小舟的私密房间", R.id.bt_private);
        assertEquals("1", created.get("status"));
        // Reads the password from the server's room record, not from the dialog; it must be six
        // digits.
        String password = room(created.get("roomId").toString()).get("password").toString();
        assertTrue(password, password.matches("\\d{6}"));        // each private room gets its own
        Map<String, Object> second = create(host, video, "小舟的书房", R.id.bt_private);
        // A second private room from the same video gets a different password.
        assertNotEquals(password, room(second.get("roomId").toString()).get("password"));

        // A public room with the default name already exists, so nothing is entered: create
        // returns null and the failure toast shows.
        assertNull(create(host, video, null, R.id.bt_public));
        assertEquals(host.getString(R.string.txt_create_room_fail_text), ShadowToast.getTextOfLatestToast());
    }

    /** The room the create dialog made and entered, or null when none was entered. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> create(FragmentActivity host, Map<String, Object> video, String name, int button)
            throws InterruptedException {
        // Wraps the video map in a ChannelBean for the dialog, optionally types a name, and
        // presses the public or private button. The room map is read from the intent the host was
        // asked to start.
        CameraCreateRoomDialogFragment dialog = new CameraCreateRoomDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("checkItem", new ChannelBean(video));
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "create");
        waitFor(() -> dialog.getDialog() != null);
        if (name != null) {
            ((EditText) dialog.getDialog().findViewById(R.id.et_create_room_name)).setText(name);
        }
        dialog.getDialog().findViewById(button).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps it in the array. If no
        // intent is recorded before waitFor returns, the array holds null and create returns null.
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0] == null ? null : (Map<String, Object>) started[0].getSerializableExtra("roomInfoMap");
    }

    @Test
    public void aRoomIsSharedToWeChatAndASharedInvitationOpensTheRoom() throws Exception {
        login("13800000003");                       // a user without an avatar
        ChatRoomActivity activity = enter(room("900001")).get();
        // The share button opens a ShareDialog.
        activity.findViewById(R.id.iv_share_room).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.btn_share_wx).performClick();
        // The request reaches the WeChat SDK, which refuses it: this phone has no WeChat app.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        // After the refused request the share dialog stays open until cancel is pressed.
        assertTrue(share.isShowing());
        share.findViewById(R.id.btn_dlg_cancel).performClick();
        assertFalse(share.isShowing());

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // An invitation for room 900002, passed to the share-data dialog under the
        // ShareDataChatRoom key.
        RoomInfo invitation = new RoomInfo(900002, "北行的房间", "bx10002", "北行", "私密小组");
        ShareDataForChatRoomDialogFragment dialog = new ShareDataForChatRoomDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("ShareDataChatRoom", invitation);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "invite");
        waitFor(() -> dialog.getDialog() != null);
        assertEquals("北行的房间", text(dialog.getDialog().getWindow().getDecorView(), R.id.tv_title_text));
        dialog.getDialog().findViewById(R.id.bt_enter_chat_room).performClick();
        Intent[] started = new Intent[1];
        // Entering from the invitation starts ChatRoomActivity with the room id as a string in
        // roomInfoMap.
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        Intent entered = started[0];
        assertEquals(ChatRoomActivity.class.getName(), entered.getComponent().getClassName());
        assertEquals("900002", ((Map<?, ?>) entered.getSerializableExtra("roomInfoMap")).get("roomId"));
        // The invitation is also saved under SHARE_DATA_LAST_CHAT_ROOM in its toStr form.
        assertEquals(invitation.toStr(), SharedPrefsHelper.getInstance().get(host, "SHARE_DATA_LAST_CHAT_ROOM", ""));
    }
}
