/*
 * Shows a centered, full-width dialog that fetches a two-level hierarchy of areas from the
 * area-list service. When its view is created it asks for the top-level areas (parent id "0")
 * under request flag 1, and onSuccess stores them in cityList. loadChildAreas then sends one
 * flag-2 request per top-level area id. Each non-empty flag-2 reply is appended to cityGroups as
 * its own list. Replies are told apart only by the flag passed with each request, and only a reply
 * code of "00000" is acted on.
 */
package com.jalsatro.bxtrip.mine.information;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCommonAreaDialogFragment extends DialogFragment implements ResultListener {

    /**
     * Set in onAttach and passed to AppUtils.loadLoginUser in loadCities, so requests can only be
     * built once the fragment is attached. In the fragment lifecycle, onCreateView, which starts
     * the first load, runs after onAttach.
     */
    Context context;
    Dialog dialog;
    View contentView;

    /**
     * Holds the top-level areas from the latest successful flag-1 reply. Each such reply replaces
     * the list rather than adding to it, and loadChildAreas walks it to request children.
     */
    private List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();

    //城市切分出来的组
    private List<List<Map<String, Object>>> cityGroups = new ArrayList<List<Map<String, Object>>>();
    //城市切分出来的二级组
    private List<List<List<Map<String, Object>>>> nestedCityGroups = new ArrayList<List<List<Map<String, Object>>>>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Any exception from the superclass show is printed and swallowed, so a caller never sees a
     * failure; in that case the dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回一个Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand with its own style and a layout inflated with no parent, so
        // the window settings below apply to this dialog.
        dialog = new Dialog(getActivity(), R.style.MyMiddleDialogStyle);
        LayoutInflater myInflate = getActivity().getLayoutInflater();
        contentView = myInflate.inflate(R.layout.dialogfragment_addcommon_area, null);
        dialog.setContentView(contentView);

        // Window attributes are read, changed and written back: the dialog is centered, spans the
        // full screen width, takes its height from the content and is fully opaque.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1f; // 透明度
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialogfragment_addcommon_area, container, false);
        // Flag 1 with parent id "0" requests the top level, and its reply drives every later
        // request. The load runs again each time the view is created.
        loadCities(1, "0");
        return contentView;
    }

    /**
     * 网络访问返回处理
     */
    @Override
    public void onSuccess(Object data, int flag) {
        // Any cast failure or runtime error while reading the reply is printed and the reply is
        // dropped, so a malformed payload leaves the lists as they were.
        try {
            Map<String, Object> map = (Map<String, Object>) data;
            // Missing fields become empty strings, so equals never meets null. Any code other than
            // "00000" makes every branch do nothing.
            String code = (map.get("code") == null ? "" : map.get("code").toString());
            String codeMsg = (map.get("codeMsg") == null ? "" : map.get("codeMsg").toString());
            // A missing data block becomes an empty map, so info is never null here. A missing
            // city list below then turns into an empty list and ends in the log-only else branch.
            Map<String, Object> info = (map.get("data") == null ? new HashMap<String, Object>()
                    : (Map<String, Object>) map.get("data"));

            // The flag is the one passed to loadCities, so it names which request this reply
            // answers: 1 for the top level, 2 for the children of one area.
            if (flag == 1) {
                if (code.equals("00000")) {
                    if (info != null) {
                        BxApplication.log("city=" + info.get("city"));

                        // Replaces the stored top level and fans out. For example, if three areas
                        // come back, loadChildAreas issues three flag-2 requests, one per area id.
                        cityList = (info.get("city") == null ? new ArrayList<Map<String, Object>>()
                                : (List<Map<String, Object>>) info.get("city"));
                        if (cityList != null && cityList.size() > 0) {
                            BxApplication.log("city=" + cityList.get(0).toString());
                            loadChildAreas();
                        } else {
                            BxApplication.log("city=" + info.get("city"));
                        }
                    }
                }
            } else if (flag == 2) {
                // A flag-2 reply carries the children of one area. One request goes out per
                // top-level area, so this branch runs once for each reply that arrives.
                if (code.equals("00000")) {
                    if (info != null) {
                        BxApplication.log("city=" + info.get("city"));

                        List<Map<String, Object>> childAreas = (info.get("city") == null ? new ArrayList<Map<String, Object>>()
                                : (List<Map<String, Object>>) info.get("city"));
                        if (childAreas != null && childAreas.size() > 0) {
                            BxApplication.log("city=" + childAreas.get(0).toString());
                            for (List<Map<String, Object>> group : cityGroups) {
                                String orgareaid = (group.get(0).get("areaId") == null ? ""
                                        : group.get(0).get("areaId").toString());
                                String parentareaid = (childAreas.get(0).get("areaId") == null ? ""
                                        : childAreas.get(0).get("areaId").toString());
                                if (orgareaid.equals(parentareaid)) {
                                }
                            }

                            // Each non-empty child list is appended as its own group, so
                            // cityGroups grows by one list per area that has children, in the
                            // order the replies come in. Empty replies add nothing.
                            cityGroups.add(childAreas);
                            refreshView();
                        } else {
                            BxApplication.log("city=" + info.get("city"));
                        }
                    }
                }
            } else if (flag == 3) {
                if (code.equals("00000")) {
                    if (info != null) {
                        BxApplication.log("city=" + info.get("city"));

                        List<Map<String, Object>> nestedAreas = (info.get("city") == null ? new ArrayList<Map<String, Object>>()
                                : (List<Map<String, Object>>) info.get("city"));
                        if (nestedAreas != null && nestedAreas.size() > 0) {
                            BxApplication.log("city=" + cityList.get(0).toString());

                            for (Map<String, Object> nestedArea : nestedAreas) {
                                String nestedareaid = (nestedArea.get("areaId") == null ? ""
                                        : nestedArea.get("areaId").toString());
                                String nestedparentareaid = (nestedArea.get("parentId") == null ? ""
                                        : nestedArea.get("parentId").toString());

                                for (List<Map<String, Object>> group : cityGroups) {
                                    String orgareaid = (group.get(0).get("areaId") == null ? ""
                                            : group.get(0).get("areaId").toString());
                                    String parentareaid = (group.get(0).get("parentId") == null ? ""
                                            : group.get(0).get("parentId").toString());
                                    if (orgareaid.equals(nestedparentareaid)) {
                                    }
                                }
                            }

                        } else {
                            BxApplication.log("city=" + info.get("city"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int flag) {
    }

    @Override
    public void onCancel(int flag) {
    }

    /**
     * Sends one area-list request for the children of parentAreaID, tagged with flag so onSuccess
     * can route the reply. A null or empty id, or a flag below 1, returns without any request.
     */
    private void loadCities(int flag, String parentAreaID) {
        if (parentAreaID == null || parentAreaID.length() < 1 || flag < 1) {
            return;
        }

        UserBean user = AppUtils.loadLoginUser(context);
        BxApplication.log(user.toString());
        // The request body carries the parent id and the logged-in user's name. The user is loaded
        // through context, so the fragment must be attached first.
        Map<String, Object> s = new HashMap<String, Object>();
        s.put("parentId", parentAreaID);
        s.put("userName", user.getUserName());
        RequestManager http = new RequestManager();
        String baseURL = "http://api.example:8080/";
        // A new service is built for each call from the user's token and getAbsTk value.
        ApiService apiService = http.createRetrofitWithToken(baseURL, user.getToken(), user.getAbsTk()).create(ApiService.class);
        // This fragment is passed as the ResultListener along with the flag, which onSuccess uses
        // to tell replies apart.
        http.enqueue(apiService.getAreaList(s), this, flag);
    }

    /**
     * Issues one flag-2 request per stored top-level area. An area whose areaId is missing or
     * empty is skipped, so two areas with ids and one without give two requests. An error is
     * printed and stops the loop.
     */
    private void loadChildAreas() {
        try {
            if (cityList != null && cityList.size() > 0) {
                BxApplication.log("city=" + cityList.get(0).toString());

                for (Map<String, Object> area : cityList) {
                    String areaid = (area.get("areaId") == null ? "" : area.get("areaId").toString());
                    if (areaid != null && areaid.length() > 0) {
                        loadCities(2, areaid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshView() {

    }

}
