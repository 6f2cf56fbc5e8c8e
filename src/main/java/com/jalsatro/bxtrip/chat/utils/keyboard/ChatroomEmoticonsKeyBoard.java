/*
 * Chat room input bar that builds its children only in initKeyboardViews, so that call must come
 * before setAdapter, addFuncView, the getters or reset, whose fields stay null until then. The
 * face button hides the soft keyboard and toggles the emoticon grid inside a FuncLayout, and any
 * other panel is added under the apps key; reset and the back key in full screen close both the
 * keyboard and the panel.
 */
package com.jalsatro.bxtrip.chat.utils.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.chat.adapter.EmoticonsAdapter;
import com.jalsatro.bxtrip.chat.widget.EmoticonsEditText;
import com.jalsatro.bxtrip.chat.widget.FuncLayout;

/** The chat room's input bar: text field, emoticon button and send button, with the emoticon panel below. */
public class ChatroomEmoticonsKeyBoard extends LinearLayout {

    /**
     * Keys under which the panels are stored in the FuncLayout.
     */
    public static final int FUNC_TYPE_EMOTICON = 1;
    public static final int FUNC_TYPE_APPS = 2;

    private EmoticonsEditText etChat;
    private Button btnSend;
    private FuncLayout funcLayout;
    private GridView emoticonsView;

    public ChatroomEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initKeyboardViews() {
        // Inflating with this as root attaches the layout's views to this bar.
        LayoutInflater.from(getContext()).inflate(R.layout.view_chatroom_keyboard, this);
        etChat = findViewById(R.id.et_chat);
        btnSend = findViewById(R.id.btn_send);
        funcLayout = findViewById(R.id.ly_kvml);
        emoticonsView = new GridView(getContext());
        emoticonsView.setNumColumns(7);
        funcLayout.addFuncView(FUNC_TYPE_EMOTICON, emoticonsView);
        findViewById(R.id.btn_face).setOnClickListener(v -> {
            // The soft keyboard is hidden first so it and the emoticon panel are not open
            // together.
            hideSoftInput();
            funcLayout.toggleFuncView(FUNC_TYPE_EMOTICON);
        });
    }

    public void setAdapter(EmoticonsAdapter adapter) {
        emoticonsView.setAdapter(adapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.FuncLayoutListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_TYPE_APPS, view);
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    /** Closes the soft keyboard and the emoticon panel. */
    public void reset() {
        hideSoftInput();
        funcLayout.hideAllFuncView();
    }

    /** In full screen the back key first closes an open panel. */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Only the key-down of back is taken, and only while a panel is shown; false lets the
        // caller handle the event as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && funcLayout.isFuncShown()) {
            reset();
            return true;
        }
        return false;
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }
}
