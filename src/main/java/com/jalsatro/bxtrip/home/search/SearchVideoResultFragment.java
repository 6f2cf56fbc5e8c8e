/*
 * Shows the video search results and keeps their like state in step with like changes made
 * elsewhere. onCreateView links a SearchVideoResultUI and a SearchVideoResultModel to each other,
 * then binds views, sets up the grid (which asks the model for the first page) and adds listeners,
 * in that order. While the fragment exists it receives EventBus like messages on the main thread.
 * It finds the matching video in the model's list, sets its like flag, adjusts its count and
 * redraws the adapter.
 */
package com.jalsatro.bxtrip.home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchVideoResultFragment extends Fragment {
    View rootView;
    /**
     * Both helpers are created with the fragment, and they only learn about each other inside
     * onCreateView.
     */
    SearchVideoResultUI ui=new SearchVideoResultUI();
    SearchVideoResultModel model=new SearchVideoResultModel();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives from onCreate to onDestroy, so like messages still arrive while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.activity_search_video_result,container,false);
        ui.setFragment(this);
        ui.setContext(this.getContext());
        // The links must exist before setupRecyclerView, which calls model.loadData straight away.
        ui.setModel(model);
        model.setUi(ui);
        // bindViews has to run first, because setupRecyclerView and setupListeners use the views
        // it looks up.
        ui.bindViews(rootView);
        ui.setupRecyclerView();
        ui.setupListeners();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //收到订阅号点赞变化消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean bus_getBrandVideoList_bean_bus) {

        if(bus_getBrandVideoList_bean_bus!=null){
            // With no loaded videos the message is dropped and the adapter is not redrawn.
            if(model.getVideoList()==null || model.getVideoList().isEmpty())
                return;
            for(int i=0;i<model.getVideoList().size();i++){
                // Both serials default to "", so a message without a serial matches a video whose
                // serial is null.
                String msgSerial="";
                String localSerial="";
                if(bus_getBrandVideoList_bean_bus.getMap().get("serial")!=null)
                    msgSerial=bus_getBrandVideoList_bean_bus.getMap().get("serial").toString();
                if(model.getVideoList().get(i).getSerial()!=null){
                    localSerial=model.getVideoList().get(i).getSerial();
                }
                boolean isLike=false;
                if(bus_getBrandVideoList_bean_bus.getMap().get("isLike")!=null){
                    // The cast expects a Boolean under "isLike"; any other type throws
                    // ClassCastException.
                    isLike=(boolean)bus_getBrandVideoList_bean_bus.getMap().get("isLike");
                }
                if(msgSerial!=null && localSerial!=null){
                    if(localSerial.equals(msgSerial)){
                        model.getVideoList().get(i).setLike(isLike);
                        int likeCount=model.getVideoList().get(i).getLikeCount();
                        // Example: a count of 0 followed by an unlike gives -1, which is clamped
                        // to 0. A count of 4 followed by a like gives 5.
                        if(!isLike){
                            likeCount--;
                            if(likeCount<0)
                                likeCount=0;
                            model.getVideoList().get(i).setLikeCount(likeCount);
                        }else{
                            likeCount++;
                            model.getVideoList().get(i).setLikeCount(likeCount);
                        }
                        // Only the first video whose serial matches is updated.
                        break;
                    }
                }
            }
            // The adapter is redrawn even when no video matched.
            ui.refreshAdapter();
        }

    }

}
