/*
 * Stand-in for the jaaksi pickerview library's WheelAdapter (org.jaaksi.pickerview.adapter), written
 * for bxtrip: the items a PickerView shows.
 */
package org.jaaksi.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemSize();

    T getItem(int index);
}
