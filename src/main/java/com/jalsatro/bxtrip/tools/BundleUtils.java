package com.jalsatro.bxtrip.tools;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves row maps in and out of Bundles, pages lists and widens small tap targets.
 */
public class BundleUtils {

    /** Values that a Bundle can't hold as they are go in as their text. */
    public static Bundle mapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value == null || value instanceof Serializable) {
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            } else {
                bundle.putString(entry.getKey(), value.toString());
            }
        }
        return bundle;
    }

    public static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /** A copy that can be changed without touching the source. */
    public static Map<String, Object> toMap(Map<String, Object> source) {
        return new HashMap<>(source);
    }

    /** Appends at most one page of the source to the target. */
    public <T> void addAll(List<T> target, List<? extends T> source, int pageSize) {
        int count = Math.min(source.size(), pageSize);
        target.addAll(source.subList(0, count));
    }

    /** The 1-based number of the page after the items already held. */
    public int nextPage(List<?> items, int pageSize) {
        int held = items == null ? 0 : items.size();
        return held / pageSize + 1;
    }

    /** Widens the view's tap area by the given pixels on each side, through its parent. */
    public void adjustView(final View view, final int px) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= px;
                bounds.top -= px;
                bounds.right += px;
                bounds.bottom += px;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
