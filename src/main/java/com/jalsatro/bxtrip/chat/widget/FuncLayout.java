/*
 * Panel holding function views under int keys with at most one shown; currentKey is -1 while
 * closed. Toggling a key shows its view and hides the others, or closes the panel when that key is
 * already open, and every registered listener is told of each open and close.
 */
package com.jalsatro.bxtrip.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The panel under the chat input that shows one of its function views (emoticons, apps) at a time. */
public class FuncLayout extends LinearLayout {

    public interface FuncLayoutListener {
        void onFuncPop(int height);

        void onFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<FuncLayoutListener> listeners = new ArrayList<>();
    /**
     * -1 means closed; isFuncShown and hideAllFuncView test this.
     */
    private int currentKey = -1;

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFuncView(int key, View view) {
        funcViews.put(key, view);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnKeyBoardListener(FuncLayoutListener listener) {
        listeners.add(listener);
    }

    /** Shows the view of the key, or closes the panel when that view is already shown. */
    public void toggleFuncView(int key) {
        if (currentKey == key) {
            hideAllFuncView();
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            // Toggling key 2 while key 1 is shown hides view 1 and shows view 2 without a close
            // callback.
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentKey = key;
        setVisibility(VISIBLE);
        for (FuncLayoutListener listener : listeners) {
            // The height is the panel's layout param: pixels when fixed, or a negative
            // MATCH_PARENT or WRAP_CONTENT constant otherwise.
            listener.onFuncPop(getLayoutParams().height);
        }
    }

    public void hideAllFuncView() {
        // When closed this returns before touching views or telling listeners.
        if (currentKey < 0) {
            return;
        }
        funcViews.get(currentKey).setVisibility(GONE);
        currentKey = -1;
        setVisibility(GONE);
        for (FuncLayoutListener listener : listeners) {
            listener.onFuncClose();
        }
    }

    public boolean isFuncShown() {
        return currentKey >= 0;
    }
}
