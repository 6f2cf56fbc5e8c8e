/*
 * Grid adapter for picking photos, where each PhotoItem's getOther() value is its pick order (1,
 * 2, 3...) and null or 0 means not picked. Tapping the number badge picks or unpicks an item,
 * keeping the order numbers gapless and capping the total at nine, counted together with the
 * selectedImages list given from outside. Tapping the picture itself only moves the highlighted
 * selectedPosition. Both taps report to the SelectListener and then redraw the whole list with
 * notifyDataSetChanged, so every row is rebound from the shared list state.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.PhotoItem;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PictureChooseAdapter extends InitAdapterProtocol {
    /**
     * Index of the highlighted item, or -1 for none; bindItem shows the hint icon and background
     * only on this row.
     */
    private int selectedPosition = -1;

    BundleUtils badgeAnimator = new BundleUtils();

    /**
     * Images picked earlier, held by reference; only its size is read, to count toward the
     * nine-item limit. Null means none.
     */
    private ArrayList<String> selectedImages = null;

    public void setSelectedImages(ArrayList<String> imgs) {
        this.selectedImages = imgs;
    }

    /**
     * onPictureChecked gets add true for a pick and false for an unpick; onPictureClick fires on a
     * tap on the picture itself.
     */
    public interface SelectListener {
        void onPictureChecked(int position, boolean add);

        void onPictureClick(int position);
    }

    SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public PictureChooseAdapter(List list, Context context) {
        super( list, context );
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;

        ImageView hintIcon;

        TextView numberText;

        public ViewHolder(View itemView) {
            super( itemView );

            picture = itemView.findViewById( R.id.iv_item_pic );
            hintIcon = itemView.findViewById( R.id.iv_item_pic_hint );
            numberText = itemView.findViewById( R.id.tv_item_number );
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder( LayoutInflater.from( parent.getContext() ).inflate(
                R.layout.item_picture_choice_2, parent, false ) );
    }

    /**
     * Fills one row from the list entry at position and attaches both click handlers; the handlers
     * capture this position, and every change calls notifyDataSetChanged so all rows are rebound.
     */
    public void bindItem(ViewHolder holder, int position) {
        PhotoItem mBean = (PhotoItem) getmListData().get( position );
        // A null entry leaves the holder's views as they were and attaches no listeners.
        if (null == mBean) {
            return;
        }

        RequestOptions options = new RequestOptions();
        // Glide loads the image only when a URI is present; an empty one leaves the picture view
        // untouched.
        if (!TextUtils.isEmpty( mBean.imageUri ))
            Glide.with( (getmContext() ) ).asBitmap().apply( options ).load(
                    mBean.imageUri ).into( holder.picture );

        // A positive order number is shown in the filled badge; anything else shows the empty
        // badge.
        if (mBean.getOther() != null && (int) (mBean.getOther()) > 0) {
            BxApplication.log( "mBean=" + mBean );

            holder.numberText.setText( mBean.getOther() + "" );
            holder.numberText.setBackgroundResource( R.drawable.shape_tv_circle_choice_2 );
        } else {
            holder.numberText.setText( "" );
            holder.numberText.setBackgroundResource( R.drawable.shape_tv_circle_choice_1 );
        }

        if (selectedPosition == position) {
            holder.hintIcon.setVisibility( View.VISIBLE );
            holder.picture.setBackgroundResource( R.drawable.shape_iv_bg_3 );
        } else {
            holder.hintIcon.setVisibility( View.GONE );
            holder.picture.setBackground( null );
        }

        badgeAnimator.adjustView( holder.numberText, 10 );

        holder.numberText.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View view) {
                boolean check = true;

                // If position is no longer in the list, nothing is changed, but the listener is
                // still told add is true and the list is redrawn.
                if (!getmListData().isEmpty() && getmListData().size() > position) {
                    PhotoItem current = (PhotoItem) getmListData().get( position );

                    if (current.getOther() != null && (int) (current.getOther()) >= 1) { //如果已经选择则取消选择
                        check = false;

                        //取消选择后把序号大于它的标签减1
                        int removePosition = 0;
                        if (current.getOther() != null && (int) (current.getOther()) > 0) {
                            removePosition = (int) (current.getOther());
                        }

                        // Moves later picks down by one so the order stays gapless: with picks 1,
                        // 2, 3, unpicking 2 turns 3 into 2.
                        if (removePosition > 0) {
                            for (int i = 0; i < getmListData().size(); i++) {
                                PhotoItem item = (PhotoItem) getmListData().get( i );
                                if (item.getOther() != null
                                        && (int) (item.getOther())
                                        > removePosition) {
                                    item.setOther(
                                            (int) (item.getOther()) - 1 );
                                }
                            }
                        }

                        current.setOther( 0 );
                        // Unpicking always clears the highlight, even if another row had it.
                        selectedPosition = -1;

                    } else {
                        //如果没有选择则增加选择，序号取列表中最大序号加1
                        int selectedMax = 0;
                        // Finds the highest order number; the new pick takes the next one, so with
                        // picks 1 and 2 the next is 3.
                        for (int i = 0; i < getmListData().size(); i++) {
                            PhotoItem item = (PhotoItem) getmListData().get( i );
                            if (item.getOther() != null
                                    && (int) item.getOther() > selectedMax) {
                                selectedMax = (int) item.getOther();
                            }
                        }

                        // The limit is checked when something is already picked here, or when the
                        // earlier images alone already reach the limit.
                        if (selectedMax > 0 || (selectedImages != null && selectedImages.size() >= 9)) {
                            // With nine already picked in this list, the pick is refused and
                            // nothing is reported or redrawn.
                            if (selectedMax >= 9) {
                                ToastUtils.showToast( getmContext(),
                                        BxApplication.getInstance().getString( R.string.txt_nine_picture_at_most ) );
                                return;
                            } else {
                                if (selectedImages != null) {
                                    // Earlier images count too: 4 earlier plus 5 picked here gives
                                    // 9, so a further pick is refused. With no pick here, 9
                                    // earlier images gives 9 + 0 and is refused.
                                    if (!selectedImages.isEmpty() && (selectedImages.size()
                                            + selectedMax) >= 9) {
                                        ToastUtils.showToast( getmContext(), BxApplication.getInstance()
                                                .getString( R.string.txt_nine_picture_at_most ) );

                                        return;
                                    }
                                }
                            }

                            current.setOther( selectedMax + 1 );
                        } else {
                            // A first pick with fewer than nine earlier images always succeeds, as
                            // number 1.
                            current.setOther( 1 );
                        }

                        // A new pick also becomes the highlighted row.
                        selectedPosition = position;

                    }
                }

                if (selectListener != null) {
                    selectListener.onPictureChecked( position, check );
                }

                notifyDataSetChanged();
            }
        } );

        // Tapping the picture highlights it without changing any pick.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View view) {
                selectedPosition = position;

                if (selectListener != null) {
                    selectListener.onPictureClick( position );
                }

                notifyDataSetChanged();
            }
        } );
    }

    /**
     * Forwards to the typed methods; the cast holds because onCreateViewHolder only makes this
     * ViewHolder.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem( (ViewHolder) holder, position );
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder( parent, viewType );
    }
}
