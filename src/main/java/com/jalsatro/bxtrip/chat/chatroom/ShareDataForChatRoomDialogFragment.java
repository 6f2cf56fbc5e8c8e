/*
 * Shows a dialog for a shared chat room that cannot be cancelled by back or by an outside touch,
 * looks that room up on the server, and lets a logged-in user enter it. onCreateDialog reads the
 * RoomInfo argument "ShareDataChatRoom" and starts a lookup by room id with flag 1. onSuccess
 * keeps the results in searchResults and retitles the dialog with the first row's nickName. The
 * enter button uses the stored first row, or, if none is held, repeats the lookup with flag 2, and
 * that reply enters the room directly. A user who is not logged in is sent to LoginActivity.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.RoomInfo;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.SharedPrefsHelper;


import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class ShareDataForChatRoomDialogFragment extends DialogFragment implements ResultListener{
	TextView titleText;
	Dialog dialog = null;
	View rootView;
	/**
	 * Null when the argument is absent; then no lookup runs.
	 */
	RoomInfo roomInfo;
	
	/**
	 * Rows from the latest lookup reply. Only the first row is used, both as the room to enter and
	 * as the source of the title.
	 */
	List<Map<String, Object>> searchResults;
	/**
	 * Appends "的房间" to a non-empty name, and a null or empty name leaves a single space. Any
	 * exception, such as titleText not yet being bound, is printed and ignored.
	 */
	private void setTitleText(String nickName){
		try {
			if(nickName != null && nickName.length() >= 1){
				titleText.setText(nickName + "的房间");
			} else {
				titleText.setText(" ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	View.OnClickListener buttonClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			try {
				switch(view.getId()){
					case R.id.bt_cancel_chat_room:
						ShareDataForChatRoomDialogFragment.this.dismiss();
						break;
					case R.id.bt_enter_chat_room:
						// A held result is entered at once. Otherwise a logged-in user triggers a
						// fresh lookup with flag 2, whose success enters the room without another
						// tap.
						if(searchResults != null && searchResults.size() > 0){
							enterRoom(searchResults.get(0));
						} else {
							UserBean loginUserBean = AppUtils.getLoginUser();
							if(loginUserBean != null && loginUserBean.getUserName() != null && loginUserBean.getUserName().length() > 0){
								// The room id is sent as the search name.
								searchUser(roomInfo.getRoomId() + "",2);
							} else {
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								getActivity().startActivity(intent);
							}
						}
						break;	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Asks the chat room list endpoint for the first page of up to 10 rows matching the given
	 * name. The flag decides how onSuccess treats the reply.
	 */
	private void searchUser(String userName,int flag) {
		try {
			Map<String, Object> requestMap = new HashMap<>();
			requestMap.put("currentPage", 1);
			requestMap.put("rows", 10);
			requestMap.put("name", userName);
			RequestManager rm = new RequestManager();
			Call<Map<String, Object>> call = rm
					.createRetrofit("http://203.0.113.10:8080/")
					.create(ApiService.class)
					.getChatroomList(requestMap);
			rm.enqueue(call, this, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void enterRoom(Map<String, Object> item) {
		try {
			// 校验 roomId 是否为数字，否则抛出异常
			Long.parseLong(item.get("roomId").toString());
			UserBean loginUserBean = AppUtils.getLoginUser();
			if(loginUserBean != null && loginUserBean.getUserName() != null && loginUserBean.getUserName().length() > 0){
				Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
				intent.putExtra("roomInfoMap",(Serializable) item);
				getActivity().startActivity(intent);
				// Saves the shared RoomInfo's string form, not the looked-up row, after the chat
				// activity starts.
				SharedPrefsHelper.getInstance().put(BxApplication.getInstance(), "SHARE_DATA_LAST_CHAT_ROOM", roomInfo.toStr());
				dismiss();
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(Object obj, int flag) {
		try {
			Map<String, Object> dataMap = (Map<String, Object>) obj;
			String code = (dataMap.get("code") == null ? "" : dataMap.get("code").toString());
			String nickName = "";
			System.out.println("---------->>Share obj=" + obj.toString());
			if (flag == 1) {
				// Non-success codes return before searchResults changes. An empty list is stored
				// but returns before the title is set.
				if (!code.equals("00000")) {
					return;
				}
				searchResults = (List<Map<String, Object>>) dataMap.get("data");
				if (searchResults == null || searchResults.size() <= 0) {
					return ;
				} else {
					nickName = (searchResults.get(0).get("nickName") != null ? searchResults.get(0).get("nickName").toString() : "");
				}
			} else if (flag == 2) { // 进入房间
				if (!code.equals("00000")) {
					return;
				}
				searchResults = (List<Map<String, Object>>) dataMap.get("data");
				if (searchResults == null || searchResults.size() <= 0) {
					return ;
				} else {
					// Enters the room first and then still updates the title from the same row;
					// enterRoom dismisses the dialog when it succeeds.
					enterRoom(searchResults.get(0));
					nickName = (searchResults.get(0).get("nickName") != null ? searchResults.get(0).get("nickName").toString() : "");
				}
			} else {
				// Flags other than 1 and 2 are ignored.
				return;
			}
			setTitleText(nickName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void onCancel(int flag) {
	}

	@Override
	public void onError(int flag) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Because cancelling is turned off below, the cancel button is the control here that
		// dismisses the dialog.
		dialog = new Dialog(getActivity(), R.style.ChatRoomTitleDialogStyle44);
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		rootView = layoutInflater.inflate(R.layout.dialogfragment_share_data_for_chat_room, null);
		dialog.setContentView(rootView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.gravity = Gravity.CENTER;  
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  
        lp.alpha = 1.0f;  
        dialogWindow.setAttributes(lp);
        try {
			if (getArguments() != null) {
				// DialogFragment calls onCreateDialog before onCreateView, so roomInfo is already
				// set when onCreateView reads it.
				roomInfo = getArguments().getSerializable("ShareDataChatRoom") != null
						? (RoomInfo)getArguments().getSerializable("ShareDataChatRoom") : null;
			}
			if(roomInfo != null){
				UserBean loginUserBean = AppUtils.getLoginUser();
				if(loginUserBean != null && loginUserBean.getUserName() != null && loginUserBean.getUserName().length() > 0){
					searchUser(roomInfo.getRoomId() + "",1);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A non-null view returned here is put into the dialog in place of the one set in
		// onCreateDialog. titleText and the button listeners therefore belong to this copy.
		rootView = inflater.inflate(R.layout.dialogfragment_share_data_for_chat_room, container, false);
		try {
			Button enter_chat_room = (Button) rootView.findViewById(R.id.bt_enter_chat_room);
			Button cancel_chat_room =  (Button) rootView.findViewById(R.id.bt_cancel_chat_room);
			titleText = (TextView)rootView.findViewById(R.id.tv_title_text);
			TextView contentText = (TextView)rootView.findViewById(R.id.tv_content);
			String nickName = "";
			if(roomInfo != null){
				
				// The first title uses the inviter name from RoomInfo; onSuccess later replaces it
				// with the looked-up nickName.
				if(roomInfo.getInviter() != null){
					nickName = roomInfo.getInviter();
				} else {
					nickName = "";
				}
				
				if(nickName != null && nickName.length() >= 1){
					titleText.setText(nickName + "的房间");
				} else {
					titleText.setText(" ");
				}
			}
			
			enter_chat_room.setOnClickListener(buttonClickListener);
			cancel_chat_room.setOnClickListener(buttonClickListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}


}
