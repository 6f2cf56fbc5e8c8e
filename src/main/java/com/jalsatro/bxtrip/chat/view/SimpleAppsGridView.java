package com.jalsatro.bxtrip.chat.view;

import android.content.Context;
import android.widget.GridView;

/** The apps panel of the chat keyboard (ChatroomEmoticonsKeyBoard.addFuncView). */
public class SimpleAppsGridView extends GridView {

    public SimpleAppsGridView(Context context) {
        super(context);
        setNumColumns(4);
    }
}
