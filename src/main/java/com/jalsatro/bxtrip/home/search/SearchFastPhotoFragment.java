/*
 * Hosts the snapshot search results. In onCreateView it links a SearchFastPhotoUI view helper and
 * a SearchFastPhotoPresenter to each other, then binds views, sets up the grid (which starts the
 * first load) and attaches listeners. It also listens on the default EventBus for
 * RefreshSnapshotListBean events. For each event it updates the like flag and like count of the
 * matching items in the presenter's list, then redraws the list.
 */
package com.jalsatro.bxtrip.home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.RefreshSnapshotListBean;
import com.jalsatro.bxtrip.bean.SearchFastPhotoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFastPhotoFragment extends Fragment {

    View rootView;
    SearchFastPhotoUI ui = new SearchFastPhotoUI();
    SearchFastPhotoPresenter presenter = new SearchFastPhotoPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers here and unregisters in onDestroy, so events reach it for its
        // whole lifetime, including while its view is being recreated.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_search_video_result, container, false);
        ui.setFragment(this);
        ui.setContext(getContext());
        ui.setPresenter(presenter);

        // The order matters. The presenter is set on ui before setupRecyclerView, which calls
        // presenter.loadData. bindViews runs before both setup calls, which use the bound views.
        presenter.setView(ui);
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

    /**
     * MAIN delivery runs the handler on the UI thread, so it may update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleSnapshotListCallBackDataNotify(RefreshSnapshotListBean refreshSnapshotListBean) {
        if (refreshSnapshotListBean == null) return;
        if (refreshSnapshotListBean.getShootId()==null|| TextUtils.isEmpty(refreshSnapshotListBean.getShootId())){
            return;
        }
        if (presenter.getDataList()!=null&&!presenter.getDataList().isEmpty()){
            for (int i = 0; i < presenter.getDataList().size(); i++) {
                // The loop does not stop at the first match, so every item with an equal shootId
                // is updated.
                if (((SearchFastPhotoBean) presenter.getDataList().get(i)).getShootId()!=null&&((SearchFastPhotoBean) presenter.getDataList().get(i)).getShootId().equals(refreshSnapshotListBean.getShootId())){
                    ((SearchFastPhotoBean) presenter.getDataList().get(i)).setLike(!refreshSnapshotListBean.isList());
                    // isList true means unlike: the flag is set false and the count drops by one,
                    // with a floor of 0. For example, 0 stays 0 and 3 becomes 2. isList false
                    // means like: the flag is set true and the count rises, for example from 3 to
                    // 4.
                    int like = ((SearchFastPhotoBean) presenter.getDataList().get(i)).getLiekSum();
                    if (refreshSnapshotListBean.isList()) {
                        like--;
                        like = like<0?0:like;
                        ((SearchFastPhotoBean) presenter.getDataList().get(i)).setLiekSum(like);
                    }else {
                        ((SearchFastPhotoBean) presenter.getDataList().get(i)).setLiekSum(like+1);
                    }

                }
            }
            // The list is redrawn once after the loop, and only when it is non-empty.
            ui.refreshAdapter();
        }

    }
}
