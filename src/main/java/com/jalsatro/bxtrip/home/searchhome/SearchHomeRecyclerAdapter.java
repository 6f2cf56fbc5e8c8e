/*
 * Builds a vertical RecyclerView of mixed rows: row 0 is a horizontal strip of topic tags, row 3
 * is a horizontal strip of suggested users, and every other row shows one group of eight content
 * cards, alternating between two card layouts. The feed arrives as loosely typed maps through
 * setTopicData and addHotContents, and the user list through setFollowUsers. Card taps go either
 * to the registered CardClickListener or straight to a detail activity. Follow taps from the
 * nested user adapter come back here and send a follow or unfollow request. The shared
 * selectedPosition field links each request to the onSuccess callback that flips that user's
 * follow flag.
 */
package com.jalsatro.bxtrip.home.searchhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.InterestUserBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.search.SearchFastPhotoMainActivity;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHomeRecyclerAdapter extends RecyclerView.Adapter implements ResultListener, MaybeInterestingAdapter.MaybeInterestingClickListener {
    /**
     * Activity context, used to inflate rows, load images and start activities.
     */
    private Context context;
    /**
     * Raw feed map from setTopicData; its "topicTag" and "hotContent" entries become the two lists
     * below.
     */
    private Map<String, Object> topicData;
    /**
     * Each inner list is one card group, and a group is only drawn when it holds exactly eight
     * card maps. Group i is shown at adapter position i + 1 for the first two groups and at i + 2
     * after that, because the follow strip takes position 3.
     */
    private List<List<Map<String, Object>>> hotContents;
    private List<Map<String, Object>> topicTags;
    /**
     * Suggested users handed to the nested adapter; it may stay null until setFollowUsers is
     * called.
     */
    private List<InterestUserBean.DataBean> followUsers;
    /**
     * Created lazily the first time the follow row is bound, so it is null until then.
     */
    private MaybeInterestingAdapter maybeInterestingAdapter;

    /**
     * Built once in the constructor and reused for every avatar and cover load instead of being
     * rebuilt on each bind.
     */
    private final com.bumptech.glide.request.RequestOptions avatarOptions;
    private final com.bumptech.glide.request.RequestOptions coverOptions;

    private FollowListener followListener;

    CardClickListener cardClickListener;
    /**
     * Index in the nested user list of the last follow tap. onSuccess reads it when a response
     * arrives, so a result is applied to whichever user was tapped most recently.
     */
    private int selectedPosition;

    public SearchHomeRecyclerAdapter(Activity activity) {
        context = activity;
        topicData = new HashMap<>();
        hotContents = new ArrayList<>();
        topicTags = new ArrayList<>();

        avatarOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.pic_mine_notloggedin)
                .error(R.mipmap.pic_mine_notloggedin);
        coverOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.pic_video_01)
                .error(R.mipmap.pic_video_01);
    }

    /**
     * Replaces the whole feed and shares the lists held in the map rather than copying them, so
     * later addHotContents calls also grow the map's list. A missing key gives a fresh empty list.
     * No notify call is made here, so the caller must refresh the adapter afterwards.
     */
    public void setTopicData(Map<String, Object> data) {
        topicData = data;
        topicTags = topicData.get("topicTag") == null ? new ArrayList<>() : (List<Map<String, Object>>) topicData.get("topicTag");
        hotContents = topicData.get("hotContent") == null ? new ArrayList<>() : (List<List<Map<String, Object>>>) topicData.get("hotContent");
    }

    /**
     * Returns the live list; changes made through it change what the adapter shows after the next
     * refresh.
     */
    public List<List<Map<String, Object>>> getHotContents() {
        return hotContents;
    }

    /**
     * Appends more groups for paging. Like setTopicData it does not notify, so the caller must
     * refresh.
     */
    public void addHotContents(List<List<Map<String, Object>>> contents) {
        hotContents.addAll(contents);
    }

    /**
     * If the follow row has not been bound yet, the list is only stored here and is handed to the
     * nested adapter when that row is first bound. Otherwise both adapters are refreshed at once,
     * so the strip's visibility is recomputed as well.
     */
    public void setFollowUsers(List<InterestUserBean.DataBean> beans) {
        followUsers = beans;
        if (maybeInterestingAdapter != null) {
            maybeInterestingAdapter.setItems(followUsers);
            maybeInterestingAdapter.notifyDataSetChanged();
            this.notifyDataSetChanged();
        }
    }

    public MaybeInterestingAdapter getMaybeInterestingAdapter() {
        return maybeInterestingAdapter;
    }

    /**
     * Maps positions to four layouts: 3 for the topic strip, 2 for the follow strip, 0 for style A
     * and 1 for style B. For example, position 1 is A, 2 is B, 3 is the follow strip, 4 is B and 5
     * is A. The position 3 check must come before the odd test, or the follow strip would be drawn
     * as an A card row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //topic list
            return 3;
        }
        if (position == 3) {
            return 2;
        }

        //奇数位置用A样式
        if (position % 2 == 1) {
            return 0;
        }

        return 1;
    }

    /**
     * The viewType values match those returned by getItemViewType; any value other than 0, 1 or 2
     * falls into the topic strip layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_search_page_type_a, parent, false);
            holder = new CardTypeAViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_search_page_type_b, parent, false);
            holder = new CardTypeBViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_horizontal_follow_list, parent, false);
            holder = new FollowViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_horizontal_topic_list, parent, false);
            holder = new TopicViewHolder(view);
        }
        return holder;
    }

    /**
     * Card rows turn the adapter position back into a group index, skipping the topic row and,
     * from position 4 on, the follow row. The two strip rows bind their nested adapters instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, Object> cardData;
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 0) {
            // style A
            if (hotContents.size() <= 0) {
                return;
            }

            //取第几组数据
            int dataIndex = position < 3 ? position - 1 : position - 2;
            List<Map<String, Object>> cards = hotContents.get(dataIndex);
            // A group with any count other than eight is not bound, and the recycled views keep
            // whatever they last showed.
            if (cards.size() != 8) {
                return;
            }

            CardTypeAViewHolder holderA = (CardTypeAViewHolder) holder;
            // Each index selects its own set of numbered slot views in the holder; cardIndex and
            // dataIndex are passed along so click callbacks can tell which card was tapped.
            for (int cardIndex = 0; cardIndex < 8; cardIndex++) {
                cardData = cards.get(cardIndex);
                switch (cardIndex) {
                    case 0:
                        bindCard(cardData, holderA.card1, holderA.cover1, holderA.head1, holderA.nickname1, holderA.title1, holderA.type1, cardIndex, dataIndex);
                        break;
                    case 1:
                        bindCard(cardData, holderA.card2, holderA.cover2, holderA.head2, holderA.nickname2, holderA.title2, holderA.type2, cardIndex, dataIndex);
                        break;
                    case 2:
                        bindCard(cardData, holderA.card3, holderA.cover3, holderA.head3, holderA.nickname3, holderA.title3, holderA.type3, cardIndex, dataIndex);
                        break;
                    case 3:
                        bindCard(cardData, holderA.card4, holderA.cover4, holderA.head4, holderA.nickname4, holderA.title4, holderA.type4, cardIndex, dataIndex);
                        break;
                    case 4:
                        bindCard(cardData, holderA.card5, holderA.cover5, holderA.head5, holderA.nickname5, holderA.title5, holderA.type5, cardIndex, dataIndex);
                        break;
                    case 5:
                        bindCard(cardData, holderA.card6, holderA.cover6, holderA.head6, holderA.nickname6, holderA.title6, holderA.type6, cardIndex, dataIndex);
                        break;
                    case 6:
                        bindCard(cardData, holderA.card7, holderA.cover7, holderA.head7, holderA.nickname7, holderA.title7, holderA.type7, cardIndex, dataIndex);
                        break;
                    case 7:
                        bindCard(cardData, holderA.card8, holderA.cover8, holderA.head8, holderA.nickname8, holderA.title8, holderA.type8, cardIndex, dataIndex);
                        break;
                }
            }


        } else if (itemViewType == 1) {
            // Style B uses the same group mapping and the eight-card rule as style A; only the
            // inflated layout differs.
            if (hotContents.size() <= 0) {
                return;
            }
            //取第几组数据
            int dataIndex = position < 3 ? position - 1 : position - 2;
            List<Map<String, Object>> cards = hotContents.get(dataIndex);
            if (cards.size() != 8) {
                return;
            }

            CardTypeBViewHolder holderB = (CardTypeBViewHolder) holder;
            for (int cardIndex = 0; cardIndex < 8; cardIndex++) {
                cardData = cards.get(cardIndex);
                switch (cardIndex) {
                    case 0:
                        bindCard(cardData, holderB.card1, holderB.cover1, holderB.head1, holderB.nickname1, holderB.title1, holderB.type1, cardIndex, dataIndex);
                        break;
                    case 1:
                        bindCard(cardData, holderB.card2, holderB.cover2, holderB.head2, holderB.nickname2, holderB.title2, holderB.type2, cardIndex, dataIndex);
                        break;
                    case 2:
                        bindCard(cardData, holderB.card3, holderB.cover3, holderB.head3, holderB.nickname3, holderB.title3, holderB.type3, cardIndex, dataIndex);
                        break;
                    case 3:
                        bindCard(cardData, holderB.card4, holderB.cover4, holderB.head4, holderB.nickname4, holderB.title4, holderB.type4, cardIndex, dataIndex);
                        break;
                    case 4:
                        bindCard(cardData, holderB.card5, holderB.cover5, holderB.head5, holderB.nickname5, holderB.title5, holderB.type5, cardIndex, dataIndex);
                        break;
                    case 5:
                        bindCard(cardData, holderB.card6, holderB.cover6, holderB.head6, holderB.nickname6, holderB.title6, holderB.type6, cardIndex, dataIndex);
                        break;
                    case 6:
                        bindCard(cardData, holderB.card7, holderB.cover7, holderB.head7, holderB.nickname7, holderB.title7, holderB.type7, cardIndex, dataIndex);
                        break;
                    case 7:
                        bindCard(cardData, holderB.card8, holderB.cover8, holderB.head8, holderB.nickname8, holderB.title8, holderB.type8, cardIndex, dataIndex);
                        break;
                }
            }

        } else if (itemViewType == 2) {
            FollowViewHolder followViewHolder = (FollowViewHolder) holder;
            // The nested adapter is created and attached only on the first bind of this row, and
            // it keeps the user list passed to it at that point. Later binds reuse it, and later
            // lists reach it through setFollowUsers.
            if (this.maybeInterestingAdapter == null) {
                this.maybeInterestingAdapter = new MaybeInterestingAdapter(context);
                this.maybeInterestingAdapter.setItems(followUsers);
                followViewHolder.recyclerView.setAdapter(this.maybeInterestingAdapter);
                this.maybeInterestingAdapter.setClickListener(this);
            }
            // An empty or missing user list hides the strip's container instead of showing an
            // empty row.
            if (this.maybeInterestingAdapter.getItems() != null && this.maybeInterestingAdapter.getItems().size() > 0) {
                followViewHolder.container.setVisibility(View.VISIBLE);

            } else {
                followViewHolder.container.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so it always refers to this adapter's
            // current nested adapter.
            followViewHolder.notInterestIcon.setOnClickListener((view) -> {
                onNotInterestClick(view);
            });
        } else if (itemViewType == 3) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            // A new TopicAdapter is created on each bind from the current topicTags list; an empty
            // list hides the container.
            if (topicTags.size() > 0) {
                topicViewHolder.container.setVisibility(View.VISIBLE);
                TopicAdapter topicAdapter = new TopicAdapter(context, topicTags);
                topicViewHolder.recyclerView.setAdapter(topicAdapter);

            } else {
                topicViewHolder.container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the nested adapter's own item list, then refreshes both adapters so the follow row
     * is bound again, finds no items and hides its container.
     */
    private void onNotInterestClick(View view) {
        if (this.maybeInterestingAdapter.getItems() != null) {
            this.maybeInterestingAdapter.getItems().clear();
            if (this.maybeInterestingAdapter != null) {
                this.maybeInterestingAdapter.notifyDataSetChanged();
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Fills one card slot. Each of the five fields read from the map falls back to an empty string
     * when missing. The type flag decides both the badge icon and the click action.
     */
    private void bindCard(Map<String, Object> cardData, CardView container, ImageView cover, ImageView head, TextView nickname, TextView title, ImageView type, int cardIndex, int dataIndex) {
        String nicknameStr = cardData.get("nickname") == null ? "" : cardData.get("nickname").toString();
        String type_video_or_shoot = cardData.get("videoOrShoot") == null ? "" : cardData.get("videoOrShoot").toString();
        String tittleStr = cardData.get("description") == null ? "" : cardData.get("description").toString();
        String cover_url = cardData.get("cover") == null ? "" : cardData.get("cover").toString();
        String head_url = cardData.get("headImg") == null ? "" : cardData.get("headImg").toString();

        // An empty description is replaced by the app's "no description" string, so the title view
        // is never left blank.
        if (TextUtils.isEmpty(tittleStr)) {
            tittleStr = BxApplication.getContext().getString(R.string.txt_no_description);
        }

        // Type "0" shows the play badge and reports clicks to the CardClickListener.
        if (type_video_or_shoot.equals("0")) {
            type.setImageResource(R.drawable.icon_video_play_start);

            container.setOnClickListener((view) -> {
                onCardClick(cardData, cardIndex, dataIndex, view);
            });

        } else if (type_video_or_shoot.equals("1")) {
            // Type "1" shows the voice badge and opens the detail screen directly.
            type.setImageResource(R.drawable.icon_watefall_voice);

            container.setOnClickListener((view) -> {
                onVoiceCardClick(cardData, view);
            });
        } else {
            // Any other value clears the badge and removes the click listener. Because holders are
            // reused, leaving this out would keep the previous card's icon and click action on
            // this slot.
            type.setImageDrawable(null);
            container.setOnClickListener(null);
        }

        // Cover and avatar loads use the shared options, so the placeholder and error images
        // appear until loading ends or when it fails.
        Glide.with(context)
                .load(cover_url)
                .apply(coverOptions)
                .into(cover);
        Glide.with(context)
                .load(head_url)
                .apply(avatarOptions)
                .into(head);

        nickname.setText(nicknameStr);
        title.setText(tittleStr);
    }

    /**
     * The tapped view is not used; when no listener is registered the tap does nothing.
     */
    private void onCardClick(Map cardData, int cardIndex, int dataIndex, View view) {
        if (cardClickListener != null) {
            cardClickListener.onCardClick(cardData, cardIndex, dataIndex);
        }
    }

    /**
     * Passes the card's "serial" value as the "shootId" extra. A card with an empty or missing
     * serial opens nothing.
     */
    private void onVoiceCardClick(Map cardData, View view) {
        Intent intent = new Intent(context, SearchFastPhotoMainActivity.class);

        String shootId = cardData.get("serial") == null ? "" : cardData.get("serial").toString();
        if (TextUtils.isEmpty(shootId)) {
            return;
        }
        intent.putExtra("shootId", shootId);
        context.startActivity(intent);
    }

    /**
     * Counts one topic row plus one row per group, and adds the follow row only once there are at
     * least two groups, because it sits at position 3. Examples: 0 groups gives 1 row, 1 group
     * gives 2, 2 groups give 4 (positions 1 and 2 are cards and 3 is the follow strip), and 3
     * groups give 5, with group 2 at position 4.
     */
    @Override
    public int getItemCount() {
        if (hotContents.size() < 2) {
            // topic row plus content groups; the follow list row is added from two groups on
            return hotContents.size() + 1;
        }
        return hotContents.size() + 2;
    }

    /**
     * Callback for both requests sent from onFollowClick. The body is assumed to be a map with a
     * "code" entry, and a missing code counts as an empty string and fails the match.
     */
    @Override
    public void onSuccess(Object body, int requestType) {
        Map<String, Object> mapData = (Map<String, Object>) body;
        String returnCode = mapData.get("code") == null ? "" : mapData.get("code").toString();

        // Request type 3 is the follow request and 4 the unfollow request, matching the values
        // passed to enqueue in onFollowClick. Other types are ignored.
        if (requestType == 3) {
            // follow
            if (returnCode.equals("00000") && this.maybeInterestingAdapter != null
                    && this.selectedPosition < this.maybeInterestingAdapter.getItems().size()) {
                this.maybeInterestingAdapter.getItems().get(this.selectedPosition).setFollow(true);
                this.maybeInterestingAdapter.notifyDataSetChanged();
            }
        } else if (requestType == 4) {
            // unfollow
            if (returnCode.equals("00000") && this.maybeInterestingAdapter != null
                    && this.selectedPosition < this.maybeInterestingAdapter.getItems().size()) {
                this.maybeInterestingAdapter.getItems().get(this.selectedPosition).setFollow(false);
                this.maybeInterestingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Records the tapped index for onSuccess before anything else. A logged-out user, recognised
     * by an empty user name, is sent to the login screen and no request is made.
     */
    @Override
    public void onFollowClick(int index, InterestUserBean.DataBean bean) {
        this.selectedPosition = index;

        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getContext());

        //check login status
        if (TextUtils.isEmpty(userBean.getUserName())) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }

        // The user's current follow flag chooses the request: following users get an unfollow and
        // others get a follow. Both send the same three fields.
        if (bean.isFollow()) {
            //unfollow
            Map<String, Object> userInfo = new HashMap<>();
            userInfo.put("follow", userBean.getUserName());
            userInfo.put("followed", bean.getUserName());
            userInfo.put("userName", userBean.getUserName());

            RequestManager httpRequest = new RequestManager();
            // The request is tagged with type 4 so onSuccess clears the follow flag.
            httpRequest.enqueue(httpRequest.createRetrofitWithToken("http://api.example:8080/", userBean.getToken(), userBean.getAbsTk())
                    .create(ApiService.class)
                    .unfollow(userInfo), this, 4);

        } else {
            //follow
            Map<String, Object> userInfo = new HashMap<>();
            userInfo.put("follow", userBean.getUserName());
            userInfo.put("followed", bean.getUserName());
            userInfo.put("userName", userBean.getUserName());

            // The request is tagged with type 3 so onSuccess sets the follow flag.
            new RequestManager().enqueue(new RequestManager()
                    .createRetrofitWithToken("http://api.example:8080/", userBean.getToken(), userBean.getAbsTk())
                    .create(ApiService.class)
                    .follow(userInfo), this, 3);
        }
    }

    /**
     * Forwards taps on a suggested user to the outer listener, if one is set.
     */
    @Override
    public void onItemClick(int index, InterestUserBean.DataBean bean) {
        if (this.followListener != null) {
            this.followListener.onItemClick(index, bean);
        }
    }

    /**
     * Failed and cancelled requests are ignored, so the follow flag keeps its earlier value.
     */
    @Override
    public void onError(int state) {

    }

    @Override
    public void onCancel(int dx) {

    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public void setCardClickListener(CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    /**
     * Holds eight numbered slots, each with a card, cover, title, avatar, nickname and type badge.
     * All lookups happen once here so bindCard never searches the view tree.
     */
    class CardTypeAViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        CardView card1;
        CardView card2;
        CardView card3;
        CardView card4;
        CardView card5;
        CardView card6;
        CardView card7;
        CardView card8;

        ImageView cover1;
        ImageView cover2;
        ImageView cover3;
        ImageView cover4;
        ImageView cover5;
        ImageView cover6;
        ImageView cover7;
        ImageView cover8;

        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;
        TextView title5;
        TextView title6;
        TextView title7;
        TextView title8;


        ImageView head1;
        ImageView head2;
        ImageView head3;
        ImageView head4;
        ImageView head5;
        ImageView head6;
        ImageView head7;
        ImageView head8;

        TextView nickname1;
        TextView nickname2;
        TextView nickname3;
        TextView nickname4;
        TextView nickname5;
        TextView nickname6;
        TextView nickname7;
        TextView nickname8;

        ImageView type1;
        ImageView type2;
        ImageView type3;
        ImageView type4;
        ImageView type5;
        ImageView type6;
        ImageView type7;
        ImageView type8;

        public CardTypeAViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            card1 = (CardView) itemView.findViewById(R.id.cv_card_1);
            card2 = (CardView) itemView.findViewById(R.id.cv_card_2);
            card3 = (CardView) itemView.findViewById(R.id.cv_card_3);
            card4 = (CardView) itemView.findViewById(R.id.cv_card_4);
            card5 = (CardView) itemView.findViewById(R.id.cv_card_5);
            card6 = (CardView) itemView.findViewById(R.id.cv_card_6);
            card7 = (CardView) itemView.findViewById(R.id.cv_card_7);
            card8 = (CardView) itemView.findViewById(R.id.cv_card_8);

            cover1 = (ImageView) itemView.findViewById(R.id.iv_card_cover_1);
            cover2 = (ImageView) itemView.findViewById(R.id.iv_card_cover_2);
            cover3 = (ImageView) itemView.findViewById(R.id.iv_card_cover_3);
            cover4 = (ImageView) itemView.findViewById(R.id.iv_card_cover_4);
            cover5 = (ImageView) itemView.findViewById(R.id.iv_card_cover_5);
            cover6 = (ImageView) itemView.findViewById(R.id.iv_card_cover_6);
            cover7 = (ImageView) itemView.findViewById(R.id.iv_card_cover_7);
            cover8 = (ImageView) itemView.findViewById(R.id.iv_card_cover_8);

            title1 = (TextView) itemView.findViewById(R.id.tv_card_title_1);
            title2 = (TextView) itemView.findViewById(R.id.tv_card_title_2);
            title3 = (TextView) itemView.findViewById(R.id.tv_card_title_3);
            title4 = (TextView) itemView.findViewById(R.id.tv_card_title_4);
            title5 = (TextView) itemView.findViewById(R.id.tv_card_title_5);
            title6 = (TextView) itemView.findViewById(R.id.tv_card_title_6);
            title7 = (TextView) itemView.findViewById(R.id.tv_card_title_7);
            title8 = (TextView) itemView.findViewById(R.id.tv_card_title_8);

            head1 = (ImageView) itemView.findViewById(R.id.iv_card_head_1);
            head2 = (ImageView) itemView.findViewById(R.id.iv_card_head_2);
            head3 = (ImageView) itemView.findViewById(R.id.iv_card_head_3);
            head4 = (ImageView) itemView.findViewById(R.id.iv_card_head_4);
            head5 = (ImageView) itemView.findViewById(R.id.iv_card_head_5);
            head6 = (ImageView) itemView.findViewById(R.id.iv_card_head_6);
            head7 = (ImageView) itemView.findViewById(R.id.iv_card_head_7);
            head8 = (ImageView) itemView.findViewById(R.id.iv_card_head_8);

            nickname1 = (TextView) itemView.findViewById(R.id.tv_nickname_1);
            nickname2 = (TextView) itemView.findViewById(R.id.tv_nickname_2);
            nickname3 = (TextView) itemView.findViewById(R.id.tv_nickname_3);
            nickname4 = (TextView) itemView.findViewById(R.id.tv_nickname_4);
            nickname5 = (TextView) itemView.findViewById(R.id.tv_nickname_5);
            nickname6 = (TextView) itemView.findViewById(R.id.tv_nickname_6);
            nickname7 = (TextView) itemView.findViewById(R.id.tv_nickname_7);
            nickname8 = (TextView) itemView.findViewById(R.id.tv_nickname_8);

            type1 = (ImageView) itemView.findViewById(R.id.iv_type_1);
            type2 = (ImageView) itemView.findViewById(R.id.iv_type_2);
            type3 = (ImageView) itemView.findViewById(R.id.iv_type_3);
            type4 = (ImageView) itemView.findViewById(R.id.iv_type_4);
            type5 = (ImageView) itemView.findViewById(R.id.iv_type_5);
            type6 = (ImageView) itemView.findViewById(R.id.iv_type_6);
            type7 = (ImageView) itemView.findViewById(R.id.iv_type_7);
            type8 = (ImageView) itemView.findViewById(R.id.iv_type_8);
        }
    }

    /**
     * Same slot structure and view ids as the style A holder, resolved against the style B layout.
     */
    class CardTypeBViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        CardView card1;
        CardView card2;
        CardView card3;
        CardView card4;
        CardView card5;
        CardView card6;
        CardView card7;
        CardView card8;

        ImageView cover1;
        ImageView cover2;
        ImageView cover3;
        ImageView cover4;
        ImageView cover5;
        ImageView cover6;
        ImageView cover7;
        ImageView cover8;

        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;
        TextView title5;
        TextView title6;
        TextView title7;
        TextView title8;


        ImageView head1;
        ImageView head2;
        ImageView head3;
        ImageView head4;
        ImageView head5;
        ImageView head6;
        ImageView head7;
        ImageView head8;

        TextView nickname1;
        TextView nickname2;
        TextView nickname3;
        TextView nickname4;
        TextView nickname5;
        TextView nickname6;
        TextView nickname7;
        TextView nickname8;

        ImageView type1;
        ImageView type2;
        ImageView type3;
        ImageView type4;
        ImageView type5;
        ImageView type6;
        ImageView type7;
        ImageView type8;

        public CardTypeBViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            card1 = (CardView) itemView.findViewById(R.id.cv_card_1);
            card2 = (CardView) itemView.findViewById(R.id.cv_card_2);
            card3 = (CardView) itemView.findViewById(R.id.cv_card_3);
            card4 = (CardView) itemView.findViewById(R.id.cv_card_4);
            card5 = (CardView) itemView.findViewById(R.id.cv_card_5);
            card6 = (CardView) itemView.findViewById(R.id.cv_card_6);
            card7 = (CardView) itemView.findViewById(R.id.cv_card_7);
            card8 = (CardView) itemView.findViewById(R.id.cv_card_8);

            cover1 = (ImageView) itemView.findViewById(R.id.iv_card_cover_1);
            cover2 = (ImageView) itemView.findViewById(R.id.iv_card_cover_2);
            cover3 = (ImageView) itemView.findViewById(R.id.iv_card_cover_3);
            cover4 = (ImageView) itemView.findViewById(R.id.iv_card_cover_4);
            cover5 = (ImageView) itemView.findViewById(R.id.iv_card_cover_5);
            cover6 = (ImageView) itemView.findViewById(R.id.iv_card_cover_6);
            cover7 = (ImageView) itemView.findViewById(R.id.iv_card_cover_7);
            cover8 = (ImageView) itemView.findViewById(R.id.iv_card_cover_8);

            title1 = (TextView) itemView.findViewById(R.id.tv_card_title_1);
            title2 = (TextView) itemView.findViewById(R.id.tv_card_title_2);
            title3 = (TextView) itemView.findViewById(R.id.tv_card_title_3);
            title4 = (TextView) itemView.findViewById(R.id.tv_card_title_4);
            title5 = (TextView) itemView.findViewById(R.id.tv_card_title_5);
            title6 = (TextView) itemView.findViewById(R.id.tv_card_title_6);
            title7 = (TextView) itemView.findViewById(R.id.tv_card_title_7);
            title8 = (TextView) itemView.findViewById(R.id.tv_card_title_8);

            head1 = (ImageView) itemView.findViewById(R.id.iv_card_head_1);
            head2 = (ImageView) itemView.findViewById(R.id.iv_card_head_2);
            head3 = (ImageView) itemView.findViewById(R.id.iv_card_head_3);
            head4 = (ImageView) itemView.findViewById(R.id.iv_card_head_4);
            head5 = (ImageView) itemView.findViewById(R.id.iv_card_head_5);
            head6 = (ImageView) itemView.findViewById(R.id.iv_card_head_6);
            head7 = (ImageView) itemView.findViewById(R.id.iv_card_head_7);
            head8 = (ImageView) itemView.findViewById(R.id.iv_card_head_8);

            nickname1 = (TextView) itemView.findViewById(R.id.tv_nickname_1);
            nickname2 = (TextView) itemView.findViewById(R.id.tv_nickname_2);
            nickname3 = (TextView) itemView.findViewById(R.id.tv_nickname_3);
            nickname4 = (TextView) itemView.findViewById(R.id.tv_nickname_4);
            nickname5 = (TextView) itemView.findViewById(R.id.tv_nickname_5);
            nickname6 = (TextView) itemView.findViewById(R.id.tv_nickname_6);
            nickname7 = (TextView) itemView.findViewById(R.id.tv_nickname_7);
            nickname8 = (TextView) itemView.findViewById(R.id.tv_nickname_8);

            type1 = (ImageView) itemView.findViewById(R.id.iv_type_1);
            type2 = (ImageView) itemView.findViewById(R.id.iv_type_2);
            type3 = (ImageView) itemView.findViewById(R.id.iv_type_3);
            type4 = (ImageView) itemView.findViewById(R.id.iv_type_4);
            type5 = (ImageView) itemView.findViewById(R.id.iv_type_5);
            type6 = (ImageView) itemView.findViewById(R.id.iv_type_6);
            type7 = (ImageView) itemView.findViewById(R.id.iv_type_7);
            type8 = (ImageView) itemView.findViewById(R.id.iv_type_8);
        }
    }

    /**
     * The layout manager and spacing decoration are set up once per holder here rather than on
     * bind. Adding the decoration on every bind would stack the offsets.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        RecyclerView recyclerView;
        ConstraintLayout container;
        ImageView notInterestIcon;

        public FollowViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_maybe_interesting);
            this.container = (ConstraintLayout) itemView.findViewById(R.id.cl_interesting);
            this.notInterestIcon = (ImageView) itemView.findViewById(R.id.iv_not_interest);
            //horizontal recyclerview
            LinearLayoutManager httLayoutManager = new LinearLayoutManager(context);
            httLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.recyclerView.setLayoutManager(httLayoutManager);

            //space
            SpacesItemDecoration sid = new SpacesItemDecoration();
            this.recyclerView.addItemDecoration(sid);
        }
    }

    /**
     * Set up the same way as the follow holder: horizontal layout and a single spacing decoration
     * added once.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        RecyclerView recyclerView;
        ConstraintLayout container;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_topic_list);
            this.container = (ConstraintLayout) itemView.findViewById(R.id.cl_topic);

            //horizontal recyclerview
            LinearLayoutManager httLayoutManager = new LinearLayoutManager(context);
            httLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.recyclerView.setLayoutManager(httLayoutManager);

            //space
            SpacesItemDecoration sid = new SpacesItemDecoration();
            this.recyclerView.addItemDecoration(sid);
        }
    }

    /**
     * Puts a 5dp gap to the right of every item and a 16dp margin to the left of the first item
     * only, with dp converted to pixels on each call.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int offsetPx = DensityUtils.dp2px(BxApplication.getContext(), 5f);
            int leftSpacePx = DensityUtils.dp2px(BxApplication.getContext(), 16f);
            outRect.left = 0;
            outRect.right = offsetPx;
            outRect.bottom = 0;
            outRect.top = 0;

            // Extra left space only for the first item
            int itemPos = parent.getChildAdapterPosition(view);
            if (itemPos == 0) {
                outRect.left = leftSpacePx;
            }
        }
    }

    /**
     * Receives taps on suggested users, forwarded by onItemClick.
     */
    interface FollowListener {
        void onItemClick(int index, InterestUserBean.DataBean bean);
    }

    /**
     * cardIndex is the card's slot from 0 to 7 within its group, and dataIndex is the group's
     * index in hotContents, as computed in onBindViewHolder.
     */
    public interface CardClickListener {
        void onCardClick(Map<String, Object> cardData, int cardIndex, int dataIndex);
    }
}
