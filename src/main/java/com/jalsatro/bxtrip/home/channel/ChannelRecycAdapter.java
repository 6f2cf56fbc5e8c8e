/*
 * Binds channel maps to rows showing an image, a title and a description, and opens
 * VideoTypeDetailActivity when a row is tapped. RecyclerView's callbacks forward to createHolder
 * and bindHolder, which inflate the row layout and fill it from the map at the given index in
 * items.
 */
package com.jalsatro.bxtrip.home.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.VideoTypeDetailActivity;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChannelRecycAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Channel maps read by index in bindHolder; keys "url", "name", "description" and "serial" are
     * optional and fall back to empty strings.
     */
    private List<Map<String, Object>> items;


    public ChannelViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_channel, viewGroup, false);
        return new ChannelViewHolder(view);
    }

    public void bindHolder(ChannelViewHolder holder, int i) {
        Map<String, Object> item = items.get(i);
        String url = item.get("url") == null ? "" : item.get("url").toString();
        String name = item.get("name") == null ? "" : item.get("name").toString();
        String description = item.get("description") == null ? "" : item.get("description").toString();
        String videoType = item.get("serial") == null ? "" : item.get("serial").toString();
        // An empty url skips loading, leaving whatever image the recycled view showed before.
        if (!url.equals("")) {
            Picasso.with(context).load(url).into(holder.ticketImage);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoTypeDetailActivity.class);
                // The detail screen receives the channel serial as "videoType" and the whole map,
                // which must be Serializable for the cast.
                intent.putExtra("videoType", videoType);
                intent.putExtra("data", (Serializable) item);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoTypeDetailActivity.class);
                intent.putExtra("videoType", videoType);
                intent.putExtra("data", (Serializable) item);
                context.startActivity(intent);
            }
        });
        // The name goes into the type label and the description into the name label.
        holder.typeText.setText(name);
        holder.nameText.setText(description);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Holds the views looked up once per inflated row so binding does not search the layout again.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView ticketImage;
        TextView typeText;
        TextView nameText;
        TextView infoText;

        public ChannelViewHolder(View itemview) {
            super(itemview);
            itemView = itemview;
            ticketImage = (ImageView) itemView.findViewById(R.id.item_ticket_type_img);
            typeText = (TextView) itemView.findViewById(R.id.item_ticket_type);
            nameText = (TextView) itemView.findViewById(R.id.item_ticket_type_name);
            infoText = (TextView) itemView.findViewById(R.id.item_ticket_type_info);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast to ChannelViewHolder holds.
        bindHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through, but createHolder ignores it since there is one row layout.
        return createHolder(parent, viewType);
    }
}
