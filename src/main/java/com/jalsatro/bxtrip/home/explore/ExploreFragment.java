/*
 * Hosts the explore page: it inflates a layout holding a two-column card grid and a banner pager,
 * wires both adapters, and registers itself as the cards' click listener. A tapped card's position
 * picks a destination. Some cards first send a user with no stored user name to the login screen.
 * Several need the last location held by the application object and do nothing while it is null.
 * Most open a web view with a link built from location and login data, with city and address
 * values URL-encoded.
 */
package com.jalsatro.bxtrip.home.explore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.price.OffSaleTicketActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;

/**
 * 发现页Fragment
 */
public class ExploreFragment extends BaseFragment implements ExploreCardsAdapter.OnCardClickListener {


    public static ExploreFragment newInstance() {

        return new ExploreFragment();
    }

    private void initViews(View content) {
        RecyclerView cardsView = (RecyclerView) content.findViewById(R.id.rv_cards);
        ViewPager bannerView = (ViewPager) content.findViewById(R.id.vp_banner);
        TextView descView = (TextView) content.findViewById(R.id.tv_description);

        // Two columns; spanCount below must stay equal to this so the spacing decoration puts its
        // offsets on the right columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        ExploreCardsAdapter cardsAdapter = new ExploreCardsAdapter(getActivity());
        cardsAdapter.setListener(this);
        cardsView.setLayoutManager(layoutManager);


        int spanCount = 2;
        // This converts 10dp to pixels. With includeEdge false, spacing goes only between cells.
        // For 2 columns and 31px, column 0 gets left 0 and right 31-31/2=16, and column 1 gets
        // left 31/2=15 and right 0, so the gap is 31px. Every row but the first gets a 31px top
        // offset.
        int spacing = DensityUtils.dp2px(BxApplication.getInstance(),10.0F);
        boolean includeEdge = false;
        cardsView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        cardsView.setAdapter(cardsAdapter);

        ExploreBannerAdapter bannerAdapter = new ExploreBannerAdapter(getActivity());
        bannerView.setAdapter(bannerAdapter);
    }

    @Override
    public void onCardClick(int position) {
        Intent intent;
        // Positions follow the card order from the title resource array. Any position outside 0 to
        // 5 matches no case and does nothing.
        switch(position){
            //办理机票：跳转H5或者WebView,查价页面
            case 0:
                // An empty or null user name counts as logged out: the login screen opens and this
                // card's action is not carried out afterwards.
                if(TextUtils.isEmpty(AppUtils.getLoginUser().getUserName())){
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                // Without a location fix there is no departure city, so the tap is silently
                // ignored.
                if(((BxApplication) getActivity().getApplication()).getLocation() == null){
                    return;
                }
                String fromCity = ((BxApplication) getActivity().getApplication()).getLocation().getCity();
                intent = new Intent(getActivity(),FlightDataWVActivity.class);
                intent.putExtra("fromCityName",fromCity);
                startActivity(intent);
                break;

            //办理酒店
            case 1:
                String userName = AppUtils.getLoginUser().getUserName();
                String token = AppUtils.getLoginUser().getToken();
                if(TextUtils.isEmpty(userName)){
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                if(((BxApplication) getActivity().getApplication()).getLocation() == null){
                    return;
                }
                // The city goes in URL-encoded, followed by the logged-in user's name and token.
                String link = "https://back.tripserver.example:8443/h5web/dist2/index.html#/hotelSearch?from=native&cityName="+
                        Uri.encode(((BxApplication) getActivity().getApplication()).getLocation().getCity())+"&userName="+userName+"&token="+token;
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link",link);
                startActivity(intent);
                break;

            //特价机票
            case 2:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link","http://203.0.113.10:7071/weixin/ticketPromotion/toPromotion");
                startActivity(intent);
                break;

            //旅游
            case 3:
                intent = new Intent(getActivity(), OffSaleTicketActivity.class);
                startActivity(intent);
                break;

            //吃喝玩乐
            case 4:
                // This card needs no login, only a location; the city, country and coordinates all
                // go into the link.
                AMapLocation loc = ((BxApplication) getActivity().getApplication()).getLocation();
                if(loc == null){
                    return;
                }
                String cityName = loc.getCity();
                String city = loc.getCountry();
                double longitude = loc.getLongitude();
                double latitude = loc.getLatitude();
                String url = "http://back.tripserver.example:8080/h5web/dist2/index.html#/eating?from=native&cityName="+Uri.encode(cityName)+"&country="+Uri.encode(city)+"&lat="+latitude +"&lng="+longitude;
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link",url);
                startActivity(intent);
                break;

            //汇总记账
            case 5:
                AMapLocation loc2 = ((BxApplication) getActivity().getApplication()).getLocation();
                if(loc2 == null){
                    return;
                }
                String cityName2 = loc2.getCity();
                String address = loc2.getAddress();
                double longitude2 = loc2.getLongitude();
                double latitude2 = loc2.getLatitude();
                // Login data here comes from loadLoginUser with the activity. The user name is
                // URL-encoded into the link and the token is appended after it.
                String token1 = AppUtils.loadLoginUser(getActivity()).getToken();
                String url2 = "https://back.tripserver.example:8443/h5web/dist2/index.html#/?from=native&cityName="+Uri.encode(cityName2)+"&address="+Uri.encode(address)+"&lat="+latitude2 +"&lng="+longitude2+"&userName="+
                        Uri.encode(AppUtils.loadLoginUser(getActivity()).getUserName())+"&token="+token1;

                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link",url2);
                startActivity(intent);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View content = inflater.inflate(R.layout.explore_fragment, container, false);
        initViews(content);

        return content;
    }
}
