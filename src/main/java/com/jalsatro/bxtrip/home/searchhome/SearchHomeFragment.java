/*
 * Shows the search home screen, a tab strip over a pager whose tabs come from one server request.
 * onCreateView inflates the layout only once and hands the same root view back on later calls.
 * onResume starts the tab request only while no tab list is stored. onSuccess, the ResultListener
 * callback, builds the pager adapter and gives each tab a custom view holding its title and
 * background image. Tapping the search button opens SearchGuideActivity.
 */
package com.jalsatro.bxtrip.home.searchhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.home.search.SearchGuideActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class SearchHomeFragment extends BaseFragment
  implements ResultListener
{
  /**
   * Kept for the fragment's whole life, so the layout is inflated and initViews runs once per
   * instance, not once per onCreateView.
   */
  private View rootView;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * Null until a response with the matching request code and code value arrives. onResume treats
   * null as "not loaded yet".
   */
  private List<Map<String, Object>> searchTabs;
  
  public static SearchHomeFragment newInstance()
  {
    SearchHomeFragment fragment = new SearchHomeFragment();
    return fragment;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.search_home_fragment, container, false);
      
      initViews();
    }
    else
    {
      // A root view returned a second time can still be attached to the container from the
      // previous call. Removing it first lets the new container add it.
      ViewGroup parent = (ViewGroup)this.rootView.getParent();
      if (parent != null) {
        parent.removeView(this.rootView);
      }
    }
    return this.rootView;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Cancel and error callbacks leave the list null, so a failed request is tried again on the
    // next resume.
    if (this.searchTabs == null) {
      loadTabs();
    }
  }
  
  private void initViews()
  {
    AppUtils.fitStatusBarView((Context) getActivity(), this.rootView.findViewById(R.id.frg_status_bar));
    // The system UI visibility flag is set only on API level 23 and higher.
    if (Build.VERSION.SDK_INT >= 23) {
      getActivity().getWindow().getDecorView().setSystemUiVisibility(8192);
    }
    this.tabLayout = ((TabLayout)this.rootView.findViewById(R.id.tab_layout_search));
    this.viewPager = ((ViewPager)this.rootView.findViewById(R.id.vp_search_content));
    
    TextView btnTextView = (TextView)this.rootView.findViewById(R.id.tv_search_btn);
    btnTextView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(SearchHomeFragment.this.getActivity(), SearchGuideActivity.class);
        SearchHomeFragment.this.startActivity(intent);
      }
    });
  }
  
  private void loadTabs()
  {
    // Builds a Retrofit service for a fixed base address and gets the tab call. The response comes
    // back through this fragment's ResultListener methods.
    Call<Map<String, Object>> apiService = new RequestManager().createRetrofit("http://back.travel-service.example:8080/").create(ApiService.class).getSearchHomeTabs();
    // Request code 1 is the value onSuccess checks before it uses the response.
    new RequestManager().enqueue(apiService, this, 1);
  }
  
  @Override
  public void onCancel(int requestCode) {}
  
  @Override
  public void onSuccess(Object result, int requestCode)
  {
    Map<String, Object> resultMap = (Map)result;
    // A missing code becomes an empty string, so the success check below fails and nothing is
    // built.
    String code = resultMap.get("code") == null ? "" : resultMap.get("code").toString();
    if ((requestCode == 1) && (code.equals("00000")))
    {
      // A null data becomes an empty list, which gives a pager with no tabs. The list is stored
      // before the detach check, so a late response still stops onResume from fetching again.
      // A fragment already removed from its screen is no longer added, and has nothing to fill.
      this.searchTabs = ((resultMap.get("data") == null) ? new ArrayList() : (List)resultMap.get("data"));
      if (isDetached() || !isAdded()) {
        return;
      }
      // The adapter takes the stored list, so the page count equals the number of tab entries.
      final SearchHomePagerAdapter mAdapter = new SearchHomePagerAdapter(getChildFragmentManager(), this.searchTabs);
      this.viewPager.setAdapter(mAdapter);
      // setupWithViewPager creates and selects the first tab before the loop below gives it a
      // custom view. The null checks make the listener skip that first call.
      this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
      {
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
          View tabView = tab.getCustomView();
          if (tabView == null) {
            return;
          }
          // The tag holds the title TextView, stored on each custom view in the loop below.
          TextView textView = (TextView)tabView.getTag();
          textView.setTextSize(2, 14.0F);
          textView.setTypeface(Typeface.defaultFromStyle(1));
          textView.setTextColor(SearchHomeFragment.this.getResources().getColor(R.color.white));
        }
        
        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
          View tabView = tab.getCustomView();
          if (tabView == null) {
            return;
          }
          TextView textView = (TextView)tabView.getTag();
          textView.setTextSize(2, 13.0F);
          textView.setTypeface(Typeface.defaultFromStyle(0));
          textView.setTextColor(SearchHomeFragment.this.getResources().getColor(R.color.color_light_gray_e8e8e8));
        }
        
        @Override
        public void onTabReselected(TabLayout.Tab tab) {}
      });
      this.tabLayout.setupWithViewPager(this.viewPager);
      // With three entries, tabs 0 to 2 each get an inflated view. Tab 0 is styled as selected
      // here because its selection event came while its custom view was still null.
      for (int i = 0; i < mAdapter.getCount(); i++)
      {
        Map<String, Object> tabBean = (Map)this.searchTabs.get(i);
        String name = tabBean.get("name") == null ? "" : tabBean.get("name").toString();
        // A missing name or image address becomes an empty string before it is shown or loaded.
        String bgUrl = tabBean.get("imgUrl") == null ? "" : tabBean.get("imgUrl").toString();
        
        TabLayout.Tab tab = this.tabLayout.getTabAt(i);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_search_view, null);
        ImageView bgImageView = (ImageView)customView.findViewById(R.id.iv_tab_bgImg);
        TextView textView = (TextView)customView.findViewById(R.id.tv_tab_title);
        if (i == 0)
        {
          textView.setTextSize(2, 14.0F);
          textView.setTypeface(Typeface.defaultFromStyle(1));
          textView.setTextColor(getResources().getColor(R.color.white));
        }
        textView.setText(name);
        Glide.with(getActivity()).load(bgUrl).into(bgImageView);
        // The TextView is stored as the tag so the selection listener can restyle the title
        // without a lookup.
        customView.setTag(textView);
        tab.setCustomView(customView);
      }
    }
  }
  
  /**
   * Errors are ignored and searchTabs stays null, which lets the next onResume request the tabs
   * again.
   */
  @Override
  public void onError(int requestCode) {}
}
