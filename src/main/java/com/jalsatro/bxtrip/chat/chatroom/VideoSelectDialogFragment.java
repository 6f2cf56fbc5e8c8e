/*
 * A bottom dialog for picking a video for a chat room, with one tab per video channel. onCreate
 * reads the room id from the arguments, and onCreateView builds the title bar and starts the
 * channel request. onSuccess then fills a ViewPager with a ChannalForVideoSeclectAdapter whose
 * first tab is a "收藏" entry copied from the first channel. The search button opens
 * SearchVideoOnlyActivity with the same room id.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.adapter.ChannalForVideoSeclectAdapter;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.home.SearchVideoOnlyActivity;
import com.jalsatro.bxtrip.home.channel.ChannelDetailFragment;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.BundleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoSelectDialogFragment extends DialogFragment implements ResultListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<ChannelDetailFragment> fragments;
    private ChannalForVideoSeclectAdapter adapter;
    /**
     * Set true only after a successful channel response has been put into the pager. A failure
     * code or an exception leaves it false.
     */
    private boolean loaded = false;
    private long roomId;
    View rootView;
    Dialog dialog;
    List<Map<String, Object>> videoList;

    private void initViews() {
        setupTabs();
        setupListeners();
    }

    private void setupTabs() {

    }


    private void setupListeners() {

    }

    private void loadChannels() {
        String baseUrl = "http://203.0.113.10:8080/";
        RequestManager requestManager = new RequestManager();
        // This fragment is passed as the listener, and 1 as the request tag, which is the only tag
        // onSuccess handles.
        requestManager.enqueue(requestManager.createRetrofit(baseUrl).create(ApiService.class).getChannelList(), this, 1);
    }

    @Override
    public void onSuccess(Object obj, int what) {
        try{
            Map<String, Object> map = (Map<String, Object>) obj;
            // A missing code becomes an empty string, which fails the "00000" check like any other
            // error code.
            String code = ((map.get("code") == null) ? "" : map.get("code").toString());
            switch (what) {
                case 1:
                    if(code.equals("00000")){
                        // A null data field is replaced by an empty list, which then makes
                        // videoList.get(0) throw. The catch below turns that into loaded = false,
                        // and no tabs are shown.
                        videoList = (List<Map<String, Object>>) (map.get("data") == null ? new ArrayList<>() : map.get("data"));
                        fragments = new ArrayList<>();
                        Map<String,Object> collect = BundleUtils.toMap(videoList.get(0));
                        collect.put("name","收藏");
                        collect.put("detail","");
                        // The copy of the first channel is renamed and given an empty detail, then
                        // inserted at index 0. With channels A and B, the tabs read 收藏, A, B.
                        videoList.add(0,collect);
                        adapter = new ChannalForVideoSeclectAdapter(this.getChildFragmentManager(), videoList,false,true,roomId);
                        viewPager.setAdapter(adapter);
                        // TabLayout reads its tab titles from the pager's adapter set just above.
                        tabLayout.setupWithViewPager(viewPager);
                        loaded = true;
                    }else{
                        loaded = false;
                    }
                default:
                    break;
            }
        }catch (Exception e){
            loaded = false;
        }

    }

    @Override
    public void onError(int what) {
    }

    @Override
    public void onCancel(int what) {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here. The room id defaults to 0 when the key is absent.
        roomId = getArguments().getLong("roomId", 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MyMiddleDialogStyle);
        // DialogFragment places the view returned by onCreateView into this dialog, so this
        // content is replaced. Only the window size, gravity and alpha set here stay in effect.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_channel, null);

        // 将布局设置给Dialog
        dialog.setContentView(rootView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The division happens before the multiply: a 1921-pixel height gives 1921 / 5 = 384, then
        // 384 * 4 = 1536.
        lp.height = AppUtils.getDeviceHeight(BxApplication.getInstance()) / 5 * 4;
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // tabLayout and viewPager must be found before loadChannels runs, since onSuccess writes
        // into them.
        rootView = inflater.inflate(R.layout.fragment_channel_2, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_channel);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicator));
        RelativeLayout rl_title = (RelativeLayout)rootView.findViewById(R.id.rl_createromm_title);
        rl_title.setVisibility(View.VISIBLE);
        ImageView backBtn = (ImageView) rootView.findViewById(R.id.iv_createromm_title_back);
        TextView title = (TextView)rootView.findViewById(R.id.tv_createromm_title);
        ImageView searchBtn = (ImageView)rootView.findViewById(R.id.iv_createromm_title_search);
        title.setText("选择视频");
        backBtn.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);
        initViews();
        loadChannels();
        return rootView;

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_createromm_title_back:
                    dismiss();
                    break;
                case R.id.iv_createromm_title_search:
                    Intent intent = new Intent(getActivity(), SearchVideoOnlyActivity.class);
                    intent.putExtra("whichViewComeToSearch","VideoSelectDialogFragment");
                    // The room id is sent as a string extra, unlike the long argument this
                    // fragment received.
                    intent.putExtra("roomId",roomId+"");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                // Each fragment is removed in its own committed transaction when the view is
                // destroyed.
                getFragmentManager().beginTransaction().remove(fragments.get(i)).commit();
            }
        }
    }


}
