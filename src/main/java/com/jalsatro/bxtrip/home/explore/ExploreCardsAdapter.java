/*
 * Builds the explore page's grid of cards from two string-array resources and a parallel array of
 * drawables, then binds each card to a view holder that shows its image, title and description.
 * Card order comes from the title array, so a card's position is also the number passed to the
 * click listener when its view is tapped. With no listener set, taps do nothing.
 */
package com.jalsatro.bxtrip.home.explore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.ExploreCardBean;

import java.util.ArrayList;
import java.util.List;

public class ExploreCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<ExploreCardBean> cards;

    private OnCardClickListener listener;

    ExploreCardsAdapter(Context context) {
        this.context = context;
        loadCards();
    }

    /**
     * Pairs titles, descriptions and images by index. The loop runs over titles, so the
     * description array and the six-entry image array must each have at least as many entries as
     * there are titles, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void loadCards() {
        String[] titles = context.getResources().getStringArray(R.array.explore_cards_title);
        String[] descriptions = context.getResources().getStringArray(R.array.explore_cards_description);
        int[] imgs = new int[]{
                R.drawable.pic_explore_ticket,  //首图
                R.drawable.pic_explore_hotel ,
                R.drawable.pic_explore_sale,
                R.drawable.pic_explore_travel,
                R.drawable.pic_explore_world,
                R.drawable.pic_explore_accountbook
        };
        this.cards = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            this.cards.add(new ExploreCardBean(titles[i], descriptions[i], imgs[i]));
        }
    }

    private void onCardClicked(int position, View view) {
        if (listener != null) {
            listener.onCardClick(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    /**
     * Ignores viewType because the adapter has a single kind of row. The layout is inflated with
     * no parent.
     */
    public CardViewHolder createCardHolder(ViewGroup parent, int viewType) {
        View cardView = View.inflate(context, R.layout.explore_recycler_item_cards, null);
        return new CardViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CardViewHolder instances.
        bindCard((CardViewHolder) holder, position);
    }

    public void setListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public void bindCard(CardViewHolder holder, final int position) {
        // Replaces any listener left on a recycled holder. The lambda captures the position at
        // bind time, and the clicked view is passed along but not used.
        holder.rootView.setOnClickListener((view) -> onCardClicked(position, view));
        ExploreCardBean card = cards.get(position);
        holder.titleView.setText(card.getTitle());
        holder.descriptionView.setText(card.getDescription());
        holder.cardImage.setImageResource(card.getImgID());
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        ImageView cardImage;

        TextView titleView;

        TextView descriptionView;

        View rootView;

        CardViewHolder(View itemView) {
            super(itemView);
            cardImage = (ImageView) itemView.findViewById(R.id.iv_card);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description) ;
            rootView = itemView;
        }
    }

    interface OnCardClickListener {

        void onCardClick(int position);
    }
}
