/*
 * Shows a summary of a chosen fare, taken from the launching intent's extras (cities, dates, seat
 * type, lowest price, channel), while an animation plays, then after about three seconds opens
 * WebViewActivity on the intent's "link" extra. onResume starts a one-second Timer whose
 * background task counts seconds and, on the third tick, posts message 1 to the handler. The
 * handler runs on the main thread, stops the timer and starts the web view for result 1201.
 * onPause cancels the timer so the jump cannot fire while the screen is hidden, and
 * onActivityResult closes this screen once the web view returns.
 */
package com.jalsatro.bxtrip.price;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class AutoSkipActivity extends BaseActivity implements View.OnClickListener {

    private Timer timer;

    /**
     * Seconds counted by the timer task on the timer's own thread; only the exact value 3 triggers
     * the jump.
     */
    private int elapsedSeconds;

    private ImageView animImage;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may start activities; the timer thread reaches the UI only through this handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // Stops the timer so no further ticks run after the jump; onPause cancels it again
                // and drops it when WebViewActivity covers this screen.
                if (timer != null) {
                    timer.cancel();

                    timer.purge();
                }
                //在这里进行页面跳转
                String link = getIntent().getStringExtra("link");

                Intent it = new Intent(AutoSkipActivity.this, WebViewActivity.class);

                it.putExtra("link", link);
                // Request code 1201 is matched in onActivityResult to close this screen when the
                // web view comes back.
                startActivityForResult(it, 1201);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_skip);

        initViews();
    }

    private void initViews() {

        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_auto_skip).setOnClickListener(this);

        Intent data = getIntent();
        String departCity = data.getStringExtra("dptCity");
        String arrivalCity = data.getStringExtra("desCity");
        String dateStart = data.getStringExtra("date");
        String dateEnd = data.getStringExtra("endDate");
        String seatType = data.getStringExtra("seatType");
        // Defaults to 0 when the extra is missing, so the price label then reads 0.
        int lowestPrice = data.getIntExtra("lowestPrice", 0);
        String channelName = data.getStringExtra("channelName");
        String channelId = data.getStringExtra("channelId");

        TextView fromCityHead = (TextView) findViewById(R.id.title_auto_skip_from);

        TextView toCityHead = (TextView) findViewById(R.id.title_auto_skip_to);

        TextView fromCity = (TextView) findViewById(R.id.auto_skip_from_city);

        TextView toCity = (TextView) findViewById(R.id.auto_skip_to_city);

        TextView seatTypView = (TextView) findViewById(R.id.auto_skip_seat_type);

        TextView dateStartView = (TextView) findViewById(R.id.auto_skip_go_date);

        TextView dateEndView = (TextView) findViewById(R.id.auto_skip_back_date);

        TextView channelNameView = (TextView) findViewById(R.id.auto_skip_channel_name);

        TextView priceView = (TextView) findViewById(R.id.auto_skip_price);

        fromCityHead.setText(departCity);
        fromCity.setText(departCity);
        toCityHead.setText(arrivalCity);
        toCity.setText(arrivalCity);

        dateStartView.setText(dateStart);
        // A non-null end date marks a round trip: the return-date row is shown and both arrows
        // switch to round-trip icons; otherwise the layout's one-way defaults stay.
        if (dateEnd != null) {
            dateEndView.setText(dateEnd);
            findViewById(R.id.auto_skip_back_date_layout).setVisibility(View.VISIBLE);
            ImageView arrow = (ImageView) findViewById(R.id.auto_skip_city_arrow);
            arrow.setImageResource(R.mipmap.icon_content__bidirectional);

            ImageView arrowHead = (ImageView) findViewById(R.id.title_auto_skip_arrow);
            arrowHead.setImageResource(R.mipmap.icon_roundway);
        }

        // A missing seat type falls back to a fixed label.
        seatTypView.setText(seatType != null ? seatType : "经济舱");
        fromCityHead.setText(departCity);
        channelNameView.setText(channelName);
        priceView.setText(lowestPrice + "");

        TextView channelTextView = (TextView) findViewById(R.id.auto_skip_channel);
        channelTextView.setText(getString(R.string.auto_price_title6) + channelName);

        animImage = (ImageView) findViewById(R.id.auto_skip_anim_img);

        TextView weekDayBack = (TextView) findViewById(R.id.auto_skip_back_date_week);

        // Weekday labels are filled only for dates DateUtils can parse; a ParseException leaves
        // the label with its layout text.
        if (dateEnd != null) {
            try {
                weekDayBack.setText(DateUtils.getWeekday(dateEnd));
            } catch (ParseException e){
            }
        }

        TextView weekDayGo = (TextView) findViewById(R.id.auto_skip_go_date_week);

        if (dateStart != null) {
            try {
                weekDayGo.setText(DateUtils.getWeekday(dateStart));
            } catch (ParseException e){
            }
        }

        ImageView channelImage = (ImageView) findViewById(R.id.auto_skip_channel_img);

        // The channel logo path is keyed by channelId and passed through RequestManager.toServer
        // before Picasso loads it asynchronously into the image view.
        String imgUrl = "http://images.example/weixin/images/flight/" + channelId + ".png";

        Picasso.with(this).load(RequestManager.toServer(imgUrl)).into(channelImage);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request 1201, including a cancelled one, finishes this screen.
        if (requestCode == 1201) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.btn_back_auto_skip) {

            finish();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // A cancelled Timer cannot be scheduled again, so it is set to null here and onResume
        // builds a fresh one.
        if (timer != null) {
            timer.cancel();

            timer.purge();

            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes after 1000 ms, then one every 1000 ms; ticks at 1 s, 2 s and 3 s
        // bring elapsedSeconds to 3 and post message 1 at about 3 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;

                // 3秒后跳转
                if (elapsedSeconds == 3) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 1000, 1000);
        // The image's drawable must be an AnimationDrawable set by the layout, or this cast
        // throws; the animation is restarted on every resume.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();

        animationDrawable.start();
    }

}
