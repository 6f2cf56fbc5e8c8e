/*
 * Dialog showing a chat room's theme, name and description from the fragment arguments. It closes
 * from its close button or from a touch outside it.
 */
package com.jalsatro.bxtrip;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

/**
 * A room's title card in the room list (ChatListFragment.onTitleClick): its theme, its name and
 * its description, from the arguments "theme", "name" and "description".
 */
public class ChatRoomTitleDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ChatRoomTitleDialogStyle44);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_chat_room_title, null);
        // Arguments must be set before the dialog is shown, because the setText calls read from
        // this bundle. A missing key shows empty text.
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.tv_room_theme)).setText(args.getString("theme"));
        ((TextView) rootView.findViewById(R.id.tv_room_name)).setText(args.getString("name"));
        ((TextView) rootView.findViewById(R.id.tv_room_description)).setText(args.getString("description"));
        rootView.findViewById(R.id.iv_room_title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.setContentView(rootView);
        // A touch outside the card dismisses it as well as the close icon.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
