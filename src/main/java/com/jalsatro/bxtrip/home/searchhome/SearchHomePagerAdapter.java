/*
 * Supplies one SearchHomeContentFragment page for each tab map in the list given by
 * SearchHomeFragment, passing each page the map at its position. The page count is the list's
 * size, and the list is held by reference as passed in.
 */
package com.jalsatro.bxtrip.home.searchhome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Map;

public class SearchHomePagerAdapter
  extends FragmentPagerAdapter
{
  private List<Map<String, Object>> tabs;
  
  public SearchHomePagerAdapter(FragmentManager supportFragmentManager, List<Map<String, Object>> tabs)
  {
    super(supportFragmentManager);
    this.tabs = tabs;
  }
  
  @Override
  public Fragment getItem(int position)
  {
    return SearchHomeContentFragment.newInstance((Map)this.tabs.get(position));
  }
  
  @Override
  public int getCount()
  {
    return this.tabs.size();
  }
}
