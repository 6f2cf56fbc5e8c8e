/*
 * Stand-in for the jaaksi pickerview library's OptionDataSet (org.jaaksi.pickerview.dataset), written
 * for bxtrip: an item of an OptionPicker, with its text, its value and the items of the next level.
 */
package org.jaaksi.pickerview.dataset;

import java.util.List;

public interface OptionDataSet {
    CharSequence getCharSequence();

    String getValue();

    List<? extends OptionDataSet> getSubs();
}
