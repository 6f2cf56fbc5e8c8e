/*
 * RecyclerView adapter that shows one row per map in its list, using the map's "name" entry as the
 * row text. TopicViewHolder looks up the text view once per created row, so binding only sets
 * text.
 */
package com.jalsatro.bxtrip.home.searchhome;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.List;
import java.util.Map;

public class TopicAdapter
  extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder>
{
  private Context context;
  private List<Map<String, Object>> items;
  
  public TopicAdapter(Context context, List<Map<String, Object>> items)
  {
    this.context = context;
    this.items = items;
  }
  
  @Override
  public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(this.context).inflate(R.layout.item_recycler_topic, parent, false);
    TopicViewHolder holder = new TopicViewHolder(view);
    return holder;
  }
  
  @Override
  public void onBindViewHolder(TopicViewHolder holder, int position)
  {
    Map<String, Object> itemBean = (Map)this.items.get(position);
    // A missing name shows as empty text. This also clears text left over from a recycled row.
    String name = itemBean.get("name") == null ? "" : itemBean.get("name").toString();
    
    holder.nameText.setText(name);
  }
  
  @Override
  public int getItemCount()
  {
    // The count follows the list held by reference. A change to that list shows only after the
    // adapter is notified.
    return this.items.size();
  }
  
  class TopicViewHolder
    extends RecyclerView.ViewHolder
  {
    View itemView;
    TextView nameText;
    
    public TopicViewHolder(View itemView)
    {
      super(itemView);
      this.itemView = itemView;
      this.nameText = ((TextView)itemView.findViewById(R.id.tv_topic));
    }
  }
}
