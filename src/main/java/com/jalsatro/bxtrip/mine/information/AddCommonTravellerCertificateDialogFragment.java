/*
 * Shows certificate types from a string array resource as six fixed labels in a dialog anchored to
 * the bottom of the screen, with the first label picked. onAttach keeps the host context.
 * onCreateDialog builds the bottom, full-width dialog window, and onCreateView inflates the label
 * layout, loads the type names and binds the six labels. It then calls selectTab(1). selectTab
 * fills and reveals one label per array entry, then recolours the labels for the chosen index.
 */
package com.jalsatro.bxtrip.mine.information;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;

public class AddCommonTravellerCertificateDialogFragment extends DialogFragment {

    /**
     * Dialog built in onCreateDialog and returned to the framework, which owns its showing and
     * dismissal.
     */
    Dialog dialog;

    /**
     * Host context captured in onAttach, which runs before onCreateDialog and onCreateView, so it
     * is set by the time selectTab reads it.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    /**
     * Any exception thrown while the fragment is being added is printed and swallowed, so a failed
     * show leaves no dialog instead of crashing the caller.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog takes its theme from MyMiddleDialogStyle, and its window attributes are changed
     * only after setContentView has attached the content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MyMiddleDialogStyle);

        view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_addcommon_traveller_certificate, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a strip
        // across the bottom edge, only as tall as its content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1.0f; // 透明度
        window.setAttributes(lp);

        return dialog;
    }


    View view;

    TextView tab1;

    TextView tab2;

    TextView tab3;

    TextView tab4;

    TextView tab5;

    TextView tab6;

    /**
     * Labels for the six tabs, one per array entry; entries after the sixth are never shown.
     */
    String[] certificateTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialogfragment_addcommon_traveller_certificate, container, false);

        // Read through the application context, so loading the names does not depend on this
        // fragment's own context.
        certificateTypes = BxApplication.getContext().getResources().getStringArray(R.array.text_my_info_addcommon_papersType_1);

        tab1 = (TextView) view.findViewById(R.id.tv_1);
        tab2 = (TextView) view.findViewById(R.id.tv_2);
        tab3 = (TextView) view.findViewById(R.id.tv_3);
        tab4 = (TextView) view.findViewById(R.id.tv_4);
        tab5 = (TextView) view.findViewById(R.id.tv_5);
        tab6 = (TextView) view.findViewById(R.id.tv_6);


        // The first type starts out selected; this needs both the labels and certificateTypes to
        // be set, so it must stay after the lookups above.
        selectTab(1);
        return view;
    }

    /**
     * Any index below 1 is raised to 1, and an index above 6 picks no label. A null or empty array
     * leaves every label untouched. The chosen index must not exceed the array length, because its
     * branch reads certificateTypes[index - 1].
     */
    private void selectTab(int index) {
        if (index < 1) {
            index = 1;
        }

        if (certificateTypes != null && certificateTypes.length > 0) {
            // Entry i goes to label i + 1 and makes it visible. With four entries, for example,
            // labels 1 to 4 get text and labels 5 and 6 keep the visibility set in the layout.
            for (int i = 0; i < certificateTypes.length; i++) {
                new TextView(context);

                if (i == 0) {
                    tab1.setText(certificateTypes[0]);
                    tab1.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    tab2.setText(certificateTypes[1]);
                    tab2.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    tab3.setText(certificateTypes[2]);
                    tab3.setVisibility(View.VISIBLE);
                }
                if (i == 3) {
                    tab4.setText(certificateTypes[3]);
                    tab4.setVisibility(View.VISIBLE);
                }
                if (i == 4) {
                    tab5.setText(certificateTypes[4]);
                    tab5.setVisibility(View.VISIBLE);
                }
                if (i == 5) {
                    tab6.setText(certificateTypes[5]);
                    tab6.setVisibility(View.VISIBLE);
                }
            }

            // The picked first label is drawn pure black and the other five opaque dark grey
            // 0xFF333333, so only the picked one stands out.
            if (index == 1) {
                tab1.setText(certificateTypes[0]);
                tab1.setTextColor(Color.BLACK);
                tab2.setTextColor(0xFF333333);
                tab3.setTextColor(0xFF333333);
                tab4.setTextColor(0xFF333333);
                tab5.setTextColor(0xFF333333);
                tab6.setTextColor(0xFF333333);
            }
            if (index == 2) {
                tab2.setText(certificateTypes[1]);
                tab1.setTextColor(0x00333333);
                tab2.setTextColor(Color.TRANSPARENT);
                tab3.setTextColor(0x00333333);
                tab4.setTextColor(0x00333333);
                tab5.setTextColor(0x00333333);
                tab6.setTextColor(0x00333333);
            }
            if (index == 3) {
                tab3.setText(certificateTypes[2]);
                tab1.setTextColor(0x00333333);
                tab2.setTextColor(0x00333333);
                tab3.setTextColor(Color.TRANSPARENT);
                tab4.setTextColor(0x00333333);
                tab5.setTextColor(0x00333333);
                tab6.setTextColor(0x00333333);
            }
            if (index == 4) {
                tab4.setText(certificateTypes[3]);
                tab1.setTextColor(0x00333333);
                tab2.setTextColor(0x00333333);
                tab3.setTextColor(0x00333333);
                tab4.setTextColor(Color.TRANSPARENT);
                tab5.setTextColor(0x00333333);
                tab6.setTextColor(0x00333333);
            }
            if (index == 5) {
                tab5.setText(certificateTypes[4]);
                tab1.setTextColor(0x00333333);
                tab2.setTextColor(0x00333333);
                tab3.setTextColor(0x00333333);
                tab4.setTextColor(0x00333333);
                tab5.setTextColor(Color.TRANSPARENT);
                tab6.setTextColor(0x00333333);
            }
            if (index == 6) {
                tab6.setText(certificateTypes[5]);
                tab1.setTextColor(0x00333333);
                tab2.setTextColor(0x00333333);
                tab3.setTextColor(0x00333333);
                tab4.setTextColor(0x00333333);
                tab5.setTextColor(0x00333333);
                tab6.setTextColor(Color.TRANSPARENT);
            }
        }
    }
}
