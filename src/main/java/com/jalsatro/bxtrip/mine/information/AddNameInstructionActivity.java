/*
 * Static instruction screen whose title bar sits below the status bar and whose back icon only
 * closes the activity; initViews must run before setListeners and the margin code, which both use
 * the views it binds.
 */
package com.jalsatro.bxtrip.mine.information;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.AppUtils;

public class AddNameInstructionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_name_instruction);

		initViews();
		initData();
		setListeners();

		// push the title bar below the status bar
		int statuHigh = AppUtils.getStatusBarHeight(this);
		// The margin is changed only for a positive status bar height, and the cast requires the
		// title container's parent to be a LinearLayout.
		if (statuHigh > 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
			layoutParams.topMargin = statuHigh;
			statusLayout.setLayoutParams(layoutParams);
		}
	}

	RelativeLayout statusLayout;
	ImageView backButton;


	private void initViews(){
		statusLayout = (RelativeLayout)findViewById(R.id.rl_main_status);
		backButton = (ImageView)findViewById(R.id.iv_status_back);
	}

	private void initData(){

	}

	private void setListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing here returns the user to whichever screen started this activity.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
