/*
 * Stand-in for the jaaksi pickerview library's OptionPicker (org.jaaksi.pickerview.picker), written for
 * bxtrip: picks one item on each of hierarchy levels. With one list, levels are linked (each column
 * shows the subs of the item chosen in the column before); with one list per level they are apart.
 */
package org.jaaksi.pickerview.picker;

import android.content.Context;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.widget.PickerView;

public class OptionPicker extends BasePicker {

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    private final OnOptionSelectListener listener;
    private final PickerView<OptionDataSet>[] columns;
    private List<? extends OptionDataSet>[] data;
    private boolean updating;

    @SuppressWarnings("unchecked")
    private OptionPicker(Context context, int hierarchy, OnOptionSelectListener listener, Interceptor interceptor) {
        super(context);
        this.listener = listener;
        this.interceptor = interceptor;
        columns = new PickerView[hierarchy];
        for (int i = 0; i < hierarchy; i++) {
            final int level = i;
            columns[i] = createPickerView(i);
            columns[i].setOnSelectedListener((view, position) -> {
                if (!updating) {
                    fill(level + 1);
                }
            });
        }
    }

    public static class Builder {
        private final Context context;
        private final int hierarchy;
        private final OnOptionSelectListener listener;
        private BasePicker.Interceptor interceptor;

        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            this.context = context;
            this.hierarchy = hierarchy;
            this.listener = listener;
        }

        public Builder setInterceptor(BasePicker.Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public OptionPicker create() {
            return new OptionPicker(context, hierarchy, listener, interceptor);
        }
    }

    @SafeVarargs
    public final void setData(List<? extends OptionDataSet>... options) {
        data = options;
        fill(0);
    }

    /** Selects on each level the item whose getValue() equals the value given for it. */
    public void setSelectedWithValues(String... values) {
        for (int level = 0; level < columns.length && level < values.length; level++) {
            PickerView<OptionDataSet> column = columns[level];
            for (int i = 0; column.getAdapter() != null && i < column.getAdapter().getItemSize(); i++) {
                OptionDataSet item = column.getAdapter().getItem(i);
                if (item != null && values[level] != null && values[level].equals(item.getValue())) {
                    column.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onConfirm() {
        int[] positions = new int[columns.length];
        OptionDataSet[] options = new OptionDataSet[columns.length];
        for (int i = 0; i < columns.length; i++) {
            positions[i] = columns[i].getSelectedPosition();
            options[i] = columns[i].getSelectedItem();
        }
        if (listener != null) {
            listener.onOptionSelect(this, positions, options);
        }
    }

    /** Shows the items of the levels from the given one on, each starting at its first item. */
    private void fill(int from) {
        updating = true;
        for (int level = from; level < columns.length; level++) {
            List<? extends OptionDataSet> items;
            if (data == null) {
                items = null;
            } else if (data.length == 1) {
                OptionDataSet parent = level == 0 ? null : columns[level - 1].getSelectedItem();
                items = level == 0 ? data[0] : parent == null ? null : parent.getSubs();
            } else {
                items = level < data.length ? data[level] : null;
            }
            columns[level].setAdapter(new ListAdapter<OptionDataSet>(items));
            columns[level].setSelectedPosition(0);
        }
        updating = false;
    }
}
