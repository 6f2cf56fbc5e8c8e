/*
 * Hosts the snapshot publish screen and merges the results of child pickers into the publish
 * state. onCreate wires a controller and a bridge together, hands the controller the decor view,
 * and calls initViews and initData. onActivityResult handles three request codes. Code 3301 is a
 * place choice, which updates the bridge's location map and the location text and icon.
 * REQUEST_CODE_TALK is a topic, which replaces the single entry in the topic map and shows the
 * name after topicPrefix. REQUEST_CODE_TAG is a tag, which is appended to the controller's tag
 * list unless its id is already there, after which the tag layout is redrawn.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SnapshotPublishActivity extends Activity {
    /**
     * Put before a chosen topic name for display, so a topic named Food is shown as "# Food".
     */
    public static String topicPrefix = "# ";

    SnapshotPublishController publishController = new SnapshotPublishController();
    SnapshotPublishBridge publishBridge = new SnapshotPublishBridge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_publish);
        publishController.setContext((Context) this);
        publishController.setActivity(this);
        publishController.setBridge(publishBridge);
        publishBridge.setController(publishController);

        publishController.setRootView(getWindow().getDecorView());
        publishController.initViews();
        publishController.initData();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads extras, so a result that comes back with no Intent is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 3301) {
            boolean hidePlace = data.getBooleanExtra("hidePlace", false);
            // When the picker asks for the place to be hidden, the current location state is left
            // as it was rather than cleared.
            if (hidePlace) {
                return;
            }
            // positionType sets the precision. Above 1 means a specific point of interest taken
            // from the extras. Exactly 1 means the current city from the app's last AMap location.
            // 0, which is also the default when the extra is absent, or any negative value clears
            // the shown location.
            int type = data.getIntExtra("positionType", 0);
            if (type > 1) {//大于1，精确到具体地点
                String poiName = data.getStringExtra("title");
                publishController.getLocationText().setText(poiName);
                String cityName = data.getStringExtra("cityName");
                String province = data.getStringExtra("province");
                String lat = data.getStringExtra("lat");
                String lng = data.getStringExtra("lng");
                String detail = data.getStringExtra("detail");
                String scenicName = data.getStringExtra("scenicName");
                String scenicCode = data.getStringExtra("scenicCode");
                // The map is cleared first so that keys from an earlier choice, such as
                // scenicCode, do not survive when the new place lacks them. Empty extras are
                // skipped, so a missing key means no value.
                if (publishBridge.getLocationMap() != null) {
                    publishBridge.getLocationMap().clear();
                    if (!TextUtils.isEmpty(cityName)) {
                        publishBridge.getLocationMap().put("cityName", cityName);
                    }
                    if (!TextUtils.isEmpty(province)) {
                        publishBridge.getLocationMap().put("province", province);
                    }
                    if (!TextUtils.isEmpty(lat)) {
                        publishBridge.getLocationMap().put("lat", lat);
                    }
                    if (!TextUtils.isEmpty(lng)) {
                        publishBridge.getLocationMap().put("lng", lng);
                    }
                    if (!TextUtils.isEmpty(detail)) {
                        publishBridge.getLocationMap().put("detail", detail);
                    }
                    if (!TextUtils.isEmpty(scenicName)) {
                        publishBridge.getLocationMap().put("scenicName", scenicName);
                    }
                    if (!TextUtils.isEmpty(scenicCode)) {
                        publishBridge.getLocationMap().put("scenicCode", scenicCode);
                    }
                }
                publishController.getLocationText().setVisibility(View.VISIBLE);
                publishController.getLocationIcon().setImageResource(R.drawable.icon_bottom_location_chosen);
            } else if (type == 1) {//等于1，精确到当前城市
                BxApplication bxApplication = (BxApplication) this.getApplication();
                AMapLocation aMapLocation = bxApplication.getLocation();
                // With no cached location, nothing changes, including the visible location text.
                if (aMapLocation == null) {
                    return;
                }
                String cityName = aMapLocation.getCity();  //城市信息
                String province = aMapLocation.getProvince(); //省信息
                String country = aMapLocation.getCountry(); //国家信息
                if (publishBridge.getLocationMap() != null) {
                    publishBridge.getLocationMap().clear();
                    if (!TextUtils.isEmpty(cityName)) {
                        publishBridge.getLocationMap().put("cityName", cityName);
                    }
                    if (!TextUtils.isEmpty(province)) {
                        publishBridge.getLocationMap().put("province", province);
                    }
                    if (!TextUtils.isEmpty(country)) {
                        publishBridge.getLocationMap().put("country", country);
                    }
                    // detail is the province followed directly by the city with no separator;
                    // "Zhejiang" and "Hangzhou" give "ZhejiangHangzhou".
                    if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(cityName)) {
                        publishBridge.getLocationMap().put("detail", province + cityName);
                    }
                }
                publishController.getLocationText().setVisibility(View.VISIBLE);
                publishController.getLocationText().setText(cityName);
                publishController.getLocationIcon().setImageResource(R.drawable.icon_bottom_location_chosen);

            } else {
                // Any other type empties and hides the location text and restores the unselected
                // icon, but leaves the bridge's location map as it is.
                publishController.getLocationText().setText("");
                publishController.getLocationText().setVisibility(View.GONE);
                publishController.getLocationIcon().setImageResource(R.drawable.icon_bottom_location_nor);
            }
        } else if (requestCode == SnapshotPublishController.REQUEST_CODE_TALK) {//话题
            // The id defaults to 0 when the extra is missing.
            int topicId = data.getIntExtra("id", 0);
            String topicName = data.getStringExtra("name");
            BxApplication.showLog("GO_TALK_ACTIVITY id=" + topicId + ",name=" + topicName);
            if (!TextUtils.isEmpty(topicName)) {
                if (publishController.getTopicText() != null) {
                    String showText = topicPrefix + topicName ;
                    publishController.getTopicText().setText(showText);
                }
            }
            // Only one topic is kept, because the map is emptied before each put; after two picks
            // only the second id and name remain. The entry is stored even when the name is empty,
            // and in that case the shown text is not changed.
            if (publishController.getTopicMap().isEmpty()) {
                publishController.getTopicMap().put(topicId, topicName);
            } else {
                publishController.getTopicMap().clear();
                publishController.getTopicMap().put(topicId, topicName);
            }
            int maxCount = TalkSearchHelper.MAX_COUNT;
        } else if (requestCode == SnapshotPublishController.REQUEST_CODE_TAG) {//标签
            int tabId = data.getIntExtra("id", 0);
            String tabName = data.getStringExtra("name");
            // The icon switches to its chosen state as soon as any tag result arrives, including
            // one that turns out to be a duplicate.
            if (publishController.getTagIcon() != null) {
                publishController.getTagIcon().setImageResource(R.drawable.icon_bottom_tag_chosen);
            }
            if (publishController.getTagList() != null) {
                // A tag whose id is already listed ends handling here, with no add and no redraw;
                // picking id 7 twice leaves one entry.
                for (int index3 = 0; index3 < publishController.getTagList().size(); index3++) {
                    // A listed entry with no id is compared as -101.
                    int globalId = publishController.getTagList().get(index3).get("id") == null ? -101 : (int) publishController.getTagList().get(index3).get("id");
                    if (tabId == globalId) {//说明已经选择了，就不用重复
                        return;
                    }
                }

                // Each tag is a map with the keys id, holding an Integer, and name; the duplicate
                // check above and the display loop below read that shape.
                Map<String, Object> cityMap = new HashMap<>();
                cityMap.put("id", tabId);
                cityMap.put("name", tabName);
                publishController.getTagList().add(cityMap);
            }
            // 最近被选择的 添加
            if (!publishController.getTagList().isEmpty()) {
                // Names are gathered in list order, skipping null or empty ones, and the whole
                // list is redrawn into the tag layout each time.
                LinkedList<String> showTabList = new LinkedList<>();
                for (int index3 = 0; index3 < publishController.getTagList().size(); index3++) {
                    String selectName = publishController.getTagList().get(index3).get("name") == null ? "" : publishController.getTagList().get(index3).get("name").toString();
                    if (!TextUtils.isEmpty(selectName)) {
                        showTabList.add(selectName);
                    }
                }
                publishController.showTags(showTabList, publishController.getTagLayout());
            }
            int maxCount = TabSearchHelper.MAX_COUNT;
        }
    }
}
