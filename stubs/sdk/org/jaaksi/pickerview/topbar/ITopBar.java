/*
 * Stand-in for the jaaksi pickerview library's ITopBar (org.jaaksi.pickerview.topbar), written for
 * bxtrip: the bar above a picker's columns, with its cancel and confirm buttons and its title.
 */
package org.jaaksi.pickerview.topbar;

import android.view.View;
import android.widget.TextView;

public interface ITopBar {
    View getTopBarView();

    View getBtnCancel();

    View getBtnConfirm();

    TextView getTitleView();
}
