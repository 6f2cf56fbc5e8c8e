/*
 * Shows a fixed list of six travel service entries and opens a screen for the one the user taps.
 * onCreate fills tickets, then onCreateView inflates the layout once and calls resetState.
 * resetState turns each ticket into a name/info/resourceId map for TicketAdapter and maps the
 * tapped position to a destination. Positions 0, 1, 2 and 5 build links from the location cached
 * in BxApplication, so taps on them do nothing while no location is known. Positions 3 and 4 work
 * without it. The order of tickets in onCreate must match these position branches.
 */
package com.jalsatro.bxtrip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.TicketBean;
import com.jalsatro.bxtrip.price.OffSaleTicketActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    出行服务入口列表
 */
public class TicketFragment extends BaseFragment {
    /**
     * Inflated once and reused by onCreateView, so resetState runs only on the first view
     * creation.
     */
    private View rootView;

    /**
     * Filled in onCreate, which runs before onCreateView, so resetState always sees the six
     * entries.
     */
    private List<TicketBean> tickets = new ArrayList<>();

    private void resetState() {
        //沉浸式效果
        AppUtils.fitStatusBarView(this.getActivity(), rootView.findViewById(R.id.frg_status_bar));
        // Copies the tickets into three index-aligned arrays, then into one map per row, keeping
        // ticket order as list position.
        ListView listView = (ListView) rootView.findViewById(R.id.frg_ticket_list);
        String[] titleArray = new String[tickets.size()];
        String[] subTitleArray = new String[tickets.size()];
        int[] iconArray = new int[tickets.size()];

        for (int i = 0; i < tickets.size(); i++) {
            titleArray[i] = tickets.get(i).getTitle();
            subTitleArray[i] = tickets.get(i).getDesc();
            // The value from getId is stored as "resourceId" and later passed to setImageResource,
            // so it must be a drawable or mipmap resource id, as the onCreate entries supply.
            iconArray[i] = tickets.get(i).getId();
        }
        List<Map<String, Object>> listData = new ArrayList<>();
        for (int i = 0; i < titleArray.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", titleArray[i]);
            item.put("info", subTitleArray[i]);
            item.put("resourceId", iconArray[i]);
            listData.add(item);
        }
        TicketAdapter adapter = new TicketAdapter(listData, this.getActivity());
        listView.setAdapter(adapter);
        // The click position is the index into tickets, and only some branches use that entry's
        // URL.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String completeUrl = "";
                Intent i;
                // Without a cached location, every position except 3 and 4 returns here, before
                // any branch reads the location.
                if (((BxApplication)getActivity().getApplication()).getLocation() == null && position != 3 && position != 4) {
                    return;
                }
                // Travel ledger link: the ticket URL plus city, address, coordinates, login user
                // name and token. City and address are URI-encoded; the user name and token are
                // appended as they are.
                if (position == 0) {    //我的旅游账本
                    AMapLocation aMapLocation = ((BxApplication)getActivity().getApplication()).getLocation();  //高德定位结果
                    String cityName = aMapLocation.getCity();      //城市
                    String address = aMapLocation.getAddress();  //详细地址
                    double longitude = aMapLocation.getLongitude(); //经度
                    double latitude = aMapLocation.getLatitude();  //纬度
                    String token = AppUtils.loadLoginUser(getActivity()).getToken();
                    String account = AppUtils.loadLoginUser(getActivity()).getUserName();
                    String param = "?from=native&cityName=" + Uri.encode(cityName) + "&address=" + Uri.encode(address) + "&lat=" + latitude + "&lng=" + longitude
                            + "&userName=" + account + "&token=" + token;
                    completeUrl = tickets.get(position).getUrl() + param;
                    i = new Intent(getActivity(), WebViewActivity.class);
                } else if (position == 1) {     //机票比价
                    i = new Intent(getActivity(), WebViewActivity.class);
                    String cityName = ((BxApplication)getActivity().getApplication()).getLocation().getCity();
                    completeUrl = tickets.get(position).getUrl() + "?fromCityName=" + Uri.encode(cityName) + "&toCityName=";
                    i.putExtra("link", completeUrl);
                    startActivity(i);
                    return;
                } else if (position == 2) {     //酒店比价
                    String city_code = ((BxApplication)getActivity().getApplication()).getLocation().getCity();
                    completeUrl = "http://h5.example:8080/h5web/dist2/index.html#/hotelSearch?" + Uri.encode(city_code);
                    i = new Intent(getActivity(), WebViewActivity.class);
                } else if (position == 3) {     //旅行特卖(低价机票)
                    i = new Intent(getActivity(), OffSaleTicketActivity.class);
                    startActivity(i);
                    return;
                } else if (position == 4) {     //机票促销
                    i = new Intent(getActivity(), WebViewActivity.class);
                    String link = "http://203.0.113.2:7071/weixin/ticketPromotion/toPromotion";
                    i.putExtra("link", link);
                    startActivity(i);
                    return;
                } else if (position == 5) {     //探世界
                    AMapLocation aMapLocation = ((BxApplication)getActivity().getApplication()).getLocation();  //高德定位结果
                    String cityName = aMapLocation.getCity();      //城市
                    String country = aMapLocation.getCountry();      //国家
                    double longitude = aMapLocation.getLongitude(); //经度
                    double latitude = aMapLocation.getLatitude();  //纬度
                    String params = "?from=native";
                    String urlPrefix = "http://h5.example:8080/h5web/dist2/index.html#/eating" + params;
                    String city = "&cityName=" + Uri.encode(cityName);
                    String countryStr = "&country=" + Uri.encode(country);
                    String locationLat = "&lat=" + latitude;
                    String locationLng = "&lng=" + longitude;

                    completeUrl = urlPrefix + city + countryStr + locationLat + locationLng;

                    i = new Intent(getActivity(), WebViewActivity.class);
                } else {
                    // Any position past 5 is ignored.
                    return;
                }
                // Shared tail for positions 0, 2 and 5, which leave the link in completeUrl and
                // the intent in i.
                i.putExtra("link", completeUrl);
                startActivity(i);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_ticket, container, false);
            resetState();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Backs the list with the maps built in resetState, and uses the row index as the item id.
     */
    class TicketAdapter extends BaseAdapter {
        private List<Map<String, Object>> items;
        private Context context;

        public TicketAdapter(List<Map<String, Object>> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public Map<String, Object> getItemMap(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemMap(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //convertView 参数用于将之前加载好的布局进行缓存，以便之后可以进行重用。我们可以借助一下ViewHolder来提升listview的运行效率。
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_ticket_list, null);
            Map<String, Object> item = items.get(position);
            String name = item.get("name").toString();
            String info = item.get("info").toString();
            // Unboxing requires "resourceId" to hold an Integer, as resetState puts there.
            int resourceId = (Integer) item.get("resourceId");
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_ticket_type_img);
            // Image height is 0.61 × (screen width − 20dp). For example, a 1080 px screen at
            // density 3 gives (1080 − 60) × 0.61 = 622.2, cast to 622 px.
            double pic_width = DensityUtils.getScreenWidth((BaseActivity)getActivity()) - DensityUtils.dp2px(getActivity(), 20);
            pic_width *= 0.61;
            ViewGroup.LayoutParams para;
            para = imageView.getLayoutParams();
            para.height = (int) pic_width;
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(para);
            TextView tvName = (TextView) convertView.findViewById(R.id.item_ticket_type_name);
            TextView tvInfo = (TextView) convertView.findViewById(R.id.item_ticket_type_info);
            imageView.setImageResource(resourceId);
            tvName.setText(name);
            tvInfo.setText(info);
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry order defines positions 0 to 5 in the click handler. Only the first two carry URLs
        // that the handler reads.
        tickets.add(new TicketBean("旅行账本", "每一段有价值的旅程都值得被记录", "https://h5.example:8443/h5web/dist2/index.html#/", R.mipmap.pic_ticket_world));
        tickets.add(new TicketBean("机票比价", "多渠道机票实时比价", "http://203.0.113.2:7071/weixin/flight/searchCalendars", R.mipmap.pic_ticket_parity));
        tickets.add(new TicketBean("酒店比价", "多渠道酒店实时比价", null, R.drawable.pic_ticket_hotel));
        tickets.add(new TicketBean("旅行特卖", "旅行特价一网打尽", null, R.mipmap.pic_ticket_sale));
        tickets.add(new TicketBean("机票促销", "最全的促销信息汇总", null, R.drawable.pic_ticket_cx));
        tickets.add(new TicketBean("探世界", "吃喝玩乐是探游这个世界最好的方式", null, R.drawable.pic_ticket_world));
    }
}
