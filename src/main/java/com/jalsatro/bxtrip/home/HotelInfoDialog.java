/*
 * Shows a bottom sheet with one product's name, price, sales count and picture, loaded by the
 * goods code from the fragment arguments. onCreateDialog builds the views and the image options.
 * onStart sends a single POST with request id 1, onSuccess fills the views from the reply and
 * stores its status, and onStop cancels the pending call. The stored status then decides whether
 * the go button opens the product page in WebViewActivity or shows a sold-out toast.
 */
package com.jalsatro.bxtrip.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.transform.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;

public class HotelInfoDialog extends BottomSheetDialogFragment implements View.OnClickListener, ResultListener {

    private TextView titleView;
    private TextView costView;
    private TextView saleView;
    private ImageView iconView;
    private ImageView nutletIcon;
    /**
     * Built once in onCreateDialog and applied to every picture load in onSuccess: a
     * RoundedCornerTransform of 6 plus a fixed override size.
     */
    private RequestOptions requestOptions;
    /**
     * The call sent by requestGoodsInfo, kept so that onStop can cancel it.
     */
    private Call<Map<String,Object>> apiCall;
    private String goodCode;
    /**
     * Product status from the last successful reply: 1 lets the go button open the product page
     * and 0 shows the sold-out toast. It stays 0 until a reply arrives, and becomes -1 when the
     * reply has no status.
     */
    private int status;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View contentView = View.inflate(getContext(), R.layout.dialog_hotel_info, null);
        RoundedCornerTransform transformation = new RoundedCornerTransform(6);
        // Width and height come from the same 75 dp conversion, so the loaded picture is resized
        // to a square.
        int width = DensityUtils.dp2px(BxApplication.getAppContext(), 75.0F);
        int hight = DensityUtils.dp2px(BxApplication.getAppContext(), 75.0F);
        requestOptions = RequestOptions.bitmapTransform(transformation).override(width, hight);
        titleView = contentView.findViewById(R.id.tv_hotel_title);
        costView = contentView.findViewById(R.id.tv_hotel_cost);
        saleView = contentView.findViewById(R.id.tv_hotel_sale);
        iconView = contentView.findViewById(R.id.iv_hotel_icon);
        nutletIcon = contentView.findViewById(R.id.iv_icon_nutlet);

        ImageView closeView = contentView.findViewById(R.id.iv_close_dialog);
        TextView toGoView = contentView.findViewById(R.id.tv_hotel_info_to_go);
        closeView.setOnClickListener(this);
        toGoView.setOnClickListener(this);
        dialog.setContentView(contentView);

        // 设置背景透明
        View shadowView = (View) dialog.getWindow().findViewById(R.id.design_bottom_sheet);

        // The sheet container is looked up after setContentView has placed the content inside it.
        // Its background is then replaced by a color of value 0.
        Drawable background = new ColorDrawable(0);
        shadowView.setBackgroundDrawable(background);

        return dialog;
    }

    /**
     * Sends the goods code with isGetObtainedGoods set to 1 as a POST. It is enqueued with request
     * id 1, which onSuccess checks before reading the reply.
     */
    private void requestGoodsInfo(String goodsCode){
        Map<String, Object> paramets = new HashMap<>();
        paramets.put("goodsCode", goodsCode);
        paramets.put("isGetObtainedGoods",1);
        apiCall = new RequestManager().createRetrofit("https://api.travelapp.example:8443/").create(ApiService.class).post(paramets);
        new RequestManager().enqueue(apiCall, this,1);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing key yields an empty string, and an empty code sends no request, so the
            // views keep their inflated content.
            goodCode = bundle.getString("goodCode", "");
            if (!TextUtils.isEmpty(goodCode)){
                // Runs on every start, so the data is fetched again each time the dialog becomes
                // visible after onStop has cancelled the previous call.
                requestGoodsInfo(goodCode);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the request started in onStart so that no reply is handled after the dialog
        // stops. A null call means no code was given.
        if (apiCall != null && apiCall.isExecuted()){
            apiCall.cancel();
        }
    }

    @Override
    public void onSuccess(Object response, int requestId) {
        // The reply is read as a map with code and data keys. A missing code becomes an empty
        // string and fails the check below.
        Map<String, Object> result = (Map<String, Object>) response;
        String code = result.get("code") == null ? "" : result.get("code").toString();
        Object data;
        if (requestId == 1 & code.equals("00000")) {
            if (result.get("data") == null) {
                // A null data field becomes an empty map, so every field below takes its default:
                // empty name, picture and price, counts of 0 and status -1.
                data = new HashMap<String, Object>();
            } else {
                data = result.get("data");
            }
            Map<String, Object> goodsInfo = (Map<String, Object>) data;
            //  goodsName / imgUrls / adultOfferPrice / adultCoreCount / saledAmount / status
            String name = goodsInfo.get("goodsName") == null? "": goodsInfo.get("goodsName").toString();
            String pic = goodsInfo.get("imgUrls") == null? "": goodsInfo.get("imgUrls").toString();
            String price = goodsInfo.get("adultOfferPrice") == null? "": goodsInfo.get("adultOfferPrice").toString();
            // Numbers are unboxed as Double and truncated, e.g. 3.0 becomes 3. A value of any
            // other type throws ClassCastException.
            long kernel = goodsInfo.get("adultCoreCount") == null? 0: (long)(double)goodsInfo.get("adultCoreCount") ;
            long sale = goodsInfo.get("saledAmount") == null? 0: (long)(double)goodsInfo.get("saledAmount");
            status = goodsInfo.get("status") == null? -1: (int)(double)goodsInfo.get("status");

            titleView.setText(name);
            // With no core count, the plain price format is used and the icon is hidden. With a
            // count of 2, the format instead receives the price and "2", and the icon is shown.
            if (kernel == 0){
                String format = getString(R.string.txt_pay_money);
                costView.setText(String.format(format, price));
                nutletIcon.setVisibility(View.GONE);
            }else {
                String format = getString(R.string.txt_pay_money_and_kernel);
                costView.setText(String.format(format, price,kernel+""));
                nutletIcon.setVisibility(View.VISIBLE);
            }
            String format = getString(R.string.txt_hotel_sale);
            saleView.setText(String.format(format, sale+""));
            Glide.with(getContext()).load(pic).apply(requestOptions).into(iconView);

        }
    }

    @Override
    public void onError(int requestId) {

    }

    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onClick(View view) {
        // Close dismisses the sheet. The go button acts on the stored status: 1 dismisses and
        // opens the product page for the stored code with link class 2, 0 shows a toast, and any
        // other value, such as -1, does nothing.
        int id = view.getId();
        switch (id){
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.tv_hotel_info_to_go:
                if (status == 1){
                    dismiss();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("link", "https://api.travelapp.example:8443/h5web/mall/index.html#/productDetail?goodsCode=" + goodCode);
                    intent.putExtra("webViewLinkClass", 2);
                    startActivity(intent);
                }else if (status == 0){
                    ToastUtils.showToast(BxApplication.getAppContext(), BxApplication.getAppContext().getString(R.string.txt_sold_out));
                }
                break;
        }
    }
}
