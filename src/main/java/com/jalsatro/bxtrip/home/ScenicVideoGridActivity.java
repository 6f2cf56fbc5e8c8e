/*
 * Shows a paged two-column grid of videos for the scenic spot whose scenicCode comes in the launch
 * intent, plus an optional audio guide played through a TXVodPlayer that is created on first use.
 * onCreate sets page to 1 and calls loadVideoList, and the reply arrives at onSuccess, onCancel or
 * onError under request code 1; page 1 replaces the grid and later pages are appended to it. The
 * reply's soundUrl is kept as the tag of the audio row. The parity of audioClickCount, shared by
 * onClick, controlPlayback and onPause, decides whether the next call starts, resumes or pauses
 * that audio while a small dialog fragment shows the spot name. Like-state changes posted on
 * EventBus are written back into the grid's item maps.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.home.adapter.VideoTypeDetailAdapter;
import com.jalsatro.bxtrip.home.explore.FlightDataWVActivity;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.price.OffSaleTicketActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshGridView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ScenicVideoGridActivity extends BaseActivity implements View.OnClickListener, ResultListener, ITXVodPlayListener {

    /**
     * Created on first use by getPlayer and set back to null in onDestroy; playback calls in this
     * activity reach it through getPlayer.
     */
    TXVodPlayer vodPlayer;
    private TextView titleView;
    private LinearLayout audioLayout;
    private TextView playAndLookText;
    private ImageView playAndLookIcon;
    private PullToRefreshGridView gridView;
    private VideoTypeDetailAdapter gridAdapter;
    /**
     * Page number sent with the next list request. Pull-down resets it to 1 and pull-up raises it
     * before the request; cancel or error lowers it again when it is above 1, so a failed pull-up
     * asks for the same page next time.
     */
    private int page;
    /**
     * An even value means the next tap on the audio row starts playback (at 0) or resumes it. An
     * odd value means playback is running or was paused from the dialog's close icon. Each audio
     * tap leaves it odd, and onPause moves an odd value up to the next even one.
     */
    int audioClickCount = 0;
    /**
     * Kept after the first show and reused for every later show.
     */
    ScenicVideo_PlayAndLook_DialogFragment playAndLookFragment;
    /**
     * Taken from the last successful reply and handed to the dialog each time it is shown.
     */
    String scenicName = "";

    /**
     * Only recolours the two sort tabs and sends no request. Type 0 highlights the time tab; any
     * other value highlights the hot tab.
     */
    private void updateTabColors(int type) {
        TextView hotView = findViewById(R.id.act_v_detail_hot);
        TextView timeView = findViewById(R.id.act_v_detail_time);
        if (type == 0) {
            hotView.setTextColor(Color.parseColor("#666666"));
            timeView.setTextColor(Color.parseColor("#5079ee"));
        } else {
            hotView.setTextColor(Color.parseColor("#5079ee"));
            timeView.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Maps the click counter to a player action: 0 starts the URL stored as the audio row's tag,
     * any other even value resumes, and an odd value pauses. Example: the first tap passes 0 and
     * starts, close passes 1 and pauses, and the next tap raises 1 to 2 and resumes.
     */
    private void controlPlayback(int type) {
        if (getPlayer((TXCloudVideoView) null) == null) {
            return;
        }
        if (type % 2 == 0) {
            if (type == 0) {
                // Reads the tag that onSuccess set from soundUrl, so it relies on a reply having
                // arrived first.
                getPlayer((TXCloudVideoView) null).startPlay(audioLayout.getTag().toString());
            } else {
                getPlayer((TXCloudVideoView) null).resume();
            }
        } else {
            getPlayer((TXCloudVideoView) null).pause();
        }
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.act_v_detail_hot).setOnClickListener(this);
        findViewById(R.id.act_v_detail_time).setOnClickListener(this);
        findViewById(R.id.act_v_detail_btn).setOnClickListener(this);
        findViewById(R.id.audio_layout).setOnClickListener(this);
        findViewById(R.id.act_sc_tsj_layout).setOnClickListener(this);
        findViewById(R.id.act_sc_explore_layout).setOnClickListener(this);
        findViewById(R.id.act_sc_hotel_layout).setOnClickListener(this);
        findViewById(R.id.act_sc_sale_layout).setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        audioLayout = findViewById(R.id.audio_layout);
        playAndLookText = findViewById(R.id.tv_playAndLook);
        playAndLookIcon = findViewById(R.id.img_playAndLook);

        gridView = findViewById(R.id.act_type_detail_grid);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                // Reset before loading so onSuccess takes the replace branch instead of appending.
                page = 1;
                loadVideoList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                // Raised before the request; onCancel and onError undo this when the request does
                // not succeed.
                page++;
                loadVideoList();
            }
        });
        List<Map> items = new ArrayList<>();
        // Half the screen width less a 15dp margin, with height in a 169:245 ratio. Example: a
        // width of 338 px gives a height of 338 * 245 / 169 = 490 px.
        int width = (AppUtils.getDeviceWidth(this) / 2) - DensityUtils.dp2px(this, 15);
        int height = width * 245 / 169;
        gridAdapter = new VideoTypeDetailAdapter(this, width, height);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScenicVideoGridActivity.this, VideoTypeListActivity.class);
                String videoType = getIntent().getStringExtra("videoType");
                String scenicCode = getIntent().getStringExtra("scenicCode");
                intent.putExtra("videoType", videoType);
                // The whole list and the current page are passed along with the tapped position,
                // so the list screen gets the same items and paging position as this grid.
                intent.putExtra("listData", (Serializable) gridAdapter.getItems());
                intent.putExtra("clickIndex", position);
                intent.putExtra("pages", page);
                intent.putExtra("hasData", true);
                intent.putExtra("fromType", 1);
                intent.putExtra("scenicCode", scenicCode);
                startActivity(intent);
            }
        });

        findViewById(R.id.act_v_detail_record).setOnClickListener(this);
        findViewById(R.id.btn_search_layout).setOnClickListener(this);
    }

    /**
     * Registers this activity as the close listener, so taps on the dialog's close icon reach the
     * iv_close branch of onClick. showNow runs the fragment transaction at once instead of queuing
     * it.
     */
    private void showPlayAndLookDialog() {
        if (playAndLookFragment == null) {
            playAndLookFragment = new ScenicVideo_PlayAndLook_DialogFragment();
        }
        playAndLookFragment.setCloseListener(this);
        playAndLookFragment.setScenicName(scenicName);
        playAndLookFragment.showNow(getSupportFragmentManager(), "ScenicVideo_PlayAndLook_DialogFragment");
    }

    /**
     * Asks for 10 rows of the current page for the scenic code from the launch intent.
     */
    private void loadVideoList() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", 10);
        params.put("scenicCode", getIntent().getStringExtra("scenicCode"));
        Call<Map<String, Object>> call = new RequestManager().createRetrofit("http://203.0.113.10:8080/")
                .create(ApiService.class)
                .getVideosByScenicSpot(params);
        // Request code 1 is the value the three result callbacks check to recognise this list
        // request.
        new RequestManager().enqueueWithLoading(call, this, 1, "正在加载数据...", true, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean eventBusBean){

        // Events that arrive before the adapter has items are dropped.
        if(eventBusBean==null||gridAdapter==null||gridAdapter.getItems()==null) {
            return;
        }
        List<Map<String, Object>> bList=gridAdapter.getItems();

        if(bList==null||bList.size()<=0){
            return;
        }

        for (int i = 0; i < bList.size(); i++) {

            String compareSerial="";
            // A missing serial on either side is compared as an empty string.
            if(eventBusBean.getMap().get("serial")!=null){
                compareSerial=eventBusBean.getMap().get("serial").toString();
            }

            String listSerial="";
            if(bList.get(i).get("serial")!=null){
                listSerial=bList.get(i).get("serial").toString();
            }

            // A missing isLike in the event is treated as false.
            boolean isLike = false;
            if (eventBusBean.getMap().get("isLike") != null) {
                isLike = (boolean) eventBusBean.getMap().get("isLike");
            }

            if(compareSerial!=null){
                if(listSerial!=null){
                    // Only the first item with a matching serial is updated; the loop stops there.
                    if(listSerial.equals(compareSerial)){
                        bList.get(i).put("isLike", isLike);
                        break;
                    }
                }
            }


        }


    }

    /**
     * Builds the player on first call and registers this activity as its VOD listener; later calls
     * return the same instance until onDestroy clears it.
     */
    public TXVodPlayer getPlayer(TXCloudVideoView playerRenderView) {
        if (vodPlayer == null) {
            vodPlayer = new TXVodPlayer(this);
            vodPlayer.setVodListener(this);
        }
        return vodPlayer;
    }

    @Override
    public void onSuccess(Object object, int requestCode) {
        Map<String, Object> res = (Map<String, Object>) object;
        // A missing code becomes an empty string, so it fails the success check and leads to the
        // toast.
        String retCode = res.get("code") == null ? "" : res.get("code").toString();
        if (requestCode == 1) {
            if (retCode.equals("00000")) {
                Map<String, Object> data = new HashMap<>();
                if (res.get("data") == null) {
                    data = new HashMap<>();
                } else {
                    data = (Map<String, Object>) res.get("data");
                }
                scenicName = data.get("scenicName") == null ? "" : data.get("scenicName").toString();
                String introduce = data.get("introduce") == null ? "" : data.get("introduce").toString();
                // When soundUrl is present, the audio row is shown and its tag holds the URL that
                // controlPlayback later starts.
                if (data.get("soundUrl") != null) {
                    audioLayout.setTag(data.get("soundUrl"));
                    audioLayout.setVisibility(View.VISIBLE);
                    // Auto-plays only while the counter is still 0, so refreshes and later pages
                    // do not restart the audio once it has been tapped.
                    if (audioClickCount == 0) {
                        findViewById(R.id.audio_layout).performClick();     //默认开始播放
                    }

                } else {

                    // Clearing the tag keeps a URL from an earlier reply from being reused.
                    audioLayout.setTag("");
                    audioLayout.setVisibility(View.GONE); //默认隐藏

                }

                List<Map<String, Object>> dataList = new ArrayList<>();
                if (data.get("dataList") == null) {
                    dataList = new ArrayList<>();
                } else {
                    dataList = (List<Map<String, Object>>) data.get("dataList");
                }
                // The first page replaces the list and also fills the title and introduction;
                // other pages append to the adapter's current list.
                if (page == 1) {
                    titleView.setText(scenicName);
                    ((TextView) findViewById(R.id.act_v_detail_info)).setText(introduce);
                    gridAdapter.setItems(dataList);
                } else {
                    List<Map<String, Object>> maps = gridAdapter.getItems();
                    maps.addAll(dataList);
                    gridAdapter.setItems(maps);
                }
                gridAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(this, "暂无相关视频数据，请稍后再试~");
            }
            // Ends the pull-to-refresh state for both success and failure codes.
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        if (requestCode == 1) {
            // Undoes a pull-up increment; page 1 is never lowered.
            if (page > 1) {
                page--;
            }
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == 1) {
            ToastUtils.showToast(this, "获取数据失败~");
            if (page > 1) {
                page--;
            }
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.act_v_detail_hot:
                // The hot tab passes 1 and the time tab passes 0 to updateTabColors.
                updateTabColors(1);
                break;
            case R.id.act_v_detail_time:
                updateTabColors(0);
                break;
            case R.id.act_sc_tsj_layout:
                AMapLocation location = ((BxApplication) getApplication()).getLocation();
                // Without a known location this entry does nothing.
                if (location == null) {
                    break;
                }
                String cityName = location.getCity();
                String country = location.getCountry();
                double lon = location.getLongitude();
                double lat = location.getLatitude();

                // City and country are URL-encoded; latitude and longitude are appended as plain
                // decimal numbers.
                String tsjLink = "http://web.example:8080/h5web/dist2/index.html#/eating?from=native"
                        + "&cityName=" + Uri.encode(cityName)
                        + "&country=" + Uri.encode(country)
                        + "&lat=" + lat
                        + "&lng=" + lon;
                Intent tsjIntent = new Intent(ScenicVideoGridActivity.this, WebViewActivity.class);
                tsjIntent.putExtra("link", tsjLink);
                startActivity(tsjIntent);
                break;
            case R.id.act_sc_explore_layout:
            case R.id.act_v_detail_btn:

                // Location is checked before login here, so with no location a logged-out user is
                // not sent to the login screen.
                if (((BxApplication) getApplication()).getLocation() == null) {
                    break;
                }
                String toCityName = getIntent().getStringExtra("cityName");
                String fromCityName = ((BxApplication) getApplication()).getLocation().getCity();
                String user = AppUtils.getLoginUser().getUserName();
                // An empty user name opens the login screen instead of the flight page.
                if (TextUtils.isEmpty(user)) {
                    Intent intent = new Intent(ScenicVideoGridActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent exploreIntent = new Intent(ScenicVideoGridActivity.this, FlightDataWVActivity.class);
                exploreIntent.putExtra("fromCityName", fromCityName);
                exploreIntent.putExtra("toCityName", toCityName);
                startActivity(exploreIntent);

                break;
            case R.id.act_sc_hotel_layout:
                String uName = AppUtils.getLoginUser().getUserName();
                String tk = AppUtils.getLoginUser().getToken();
                // Unlike the explore branch, login is checked before location here.
                if (TextUtils.isEmpty(uName)) {
                    Intent loginIntent = new Intent(ScenicVideoGridActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                if (BxApplication.getInstance().getLocation() == null) {
                    break;
                }
                String hotelLink = "http://web.example:8080/h5web/dist2/index.html#/hotelSearch?from=native"
                        + "&cityName=" + Uri.encode(BxApplication.getInstance().getLocation().getCity())
                        + "&userName=" + uName
                        + "&token=" + tk;
                Intent hotelIntent = new Intent(ScenicVideoGridActivity.this, WebViewActivity.class);
                hotelIntent.putExtra("link", hotelLink);
                startActivity(hotelIntent);
                break;
            case R.id.act_sc_sale_layout:
                Intent saleIntent = new Intent(ScenicVideoGridActivity.this, OffSaleTicketActivity.class);
                startActivity(saleIntent);
                break;
            case R.id.btn_search_layout:
                Intent searchIntent = new Intent(this, SearchVideoActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.audio_layout:
                try {
                    // Taps are ignored while the dialog is showing, so the counter cannot drift.
                    if (playAndLookFragment != null && playAndLookFragment.getDialog() != null) {
                        return;
                    }
                    // Moves an odd value to the next even one, so controlPlayback resumes instead
                    // of pausing.
                    if (audioClickCount % 2 != 0) {
                        audioClickCount++;
                    }
                    controlPlayback(audioClickCount);
                    // Leaves the counter odd, which marks playback as running.
                    audioClickCount++;
                    playAndLookText.setTextColor(Color.parseColor("#fc716e"));
                    playAndLookIcon.setImageResource(R.drawable.icon_voiced_red);
                    showPlayAndLookDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Comes from the close icon inside the dialog, because this activity is set as its
            // close listener.
            case R.id.iv_close:
                playAndLookFragment.dismiss();
                // Moves an even value to the next odd one, so controlPlayback pauses. Example:
                // after onPause has raised 1 to 2, close makes it 3 and pauses.
                if (audioClickCount % 2 == 0) {
                    audioClickCount++;
                }
                controlPlayback(audioClickCount);
                playAndLookText.setTextColor(Color.parseColor("#5079ed"));
                playAndLookIcon.setImageResource(R.drawable.icon_voiced);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_video_grid);
        initViews();
        // Set before the first load so the reply replaces the grid.
        page = 1;
        loadVideoList();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the audio and drops the player, so a later getPlayer call would build a new one.
        getPlayer((TXCloudVideoView) null).stopPlay(true);
        vodPlayer = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the audio is actually playing.
        if (getPlayer((TXCloudVideoView) null).isPlaying()) {
            getPlayer((TXCloudVideoView) null).pause();
        }
        playAndLookText.setTextColor(Color.parseColor("#5079ed"));
        playAndLookIcon.setImageResource(R.drawable.icon_voiced);
        // Example: a counter of 1 becomes 2, so the next audio tap resumes instead of pausing. A
        // counter of 0 is left alone, so the first tap still starts the audio.
        if (audioClickCount > 0 && audioClickCount % 2 == 1) {
            audioClickCount++;
        }
    }
}
