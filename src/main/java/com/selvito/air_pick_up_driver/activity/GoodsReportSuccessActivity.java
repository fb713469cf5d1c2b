/*
 * Shows the result of a submitted goods report that is handed in through an Intent. launch stores
 * a GoodsReportInfo under the key "GoodsReportBean", and initView reads it back from that key.
 * fillReportInfo then copies its text into the views, turns its URL array into a horizontal image
 * strip, and hides the sections that have no data. Views must be bound before fillReportInfo runs.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.MyRecyclerView;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.GoodsImage;
import com.selvito.air_pick_up_driver.entity.GoodsReportInfo;
import com.selvito.air_pick_up_driver.model.history.HistoryOrderUnit2;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsReportSuccessActivity extends ZMBase_Activity {
    @BindView(R.id.mTvContent)
    TextView mTvContent;
    @BindView(R.id.mTvRemark)
    TextView mTvRemark;
    @BindView(R.id.mLlRemark)
    LinearLayout mLlRemark;
    @BindView(R.id.mRvUploadImages)
    MyRecyclerView mRvUploadImages;
    @BindView(R.id.mTvOrderNum)
    TextView mTvOrderNum;
    @BindView(R.id.mTvTime)
    TextView mTvTime;
    @BindView(R.id.mTvStarAddress)
    TextView mTvStarAddress;
    @BindView(R.id.mTvEndAddress)
    TextView mTvEndAddress;
    @BindView(R.id.mLlOrderId)
    LinearLayout mLlOrderId;
    @BindView(R.id.mLlBookTime)
    LinearLayout mLlBookTime;
    @BindView(R.id.mLlAddress)
    LinearLayout mLlAddress;

    /**
     * Stays null unless the report carries at least one URL, and only then is the adapter built
     * around it.
     */
    private List<GoodsImage> uploadImages;
    private CommonAdapter<GoodsImage> imageAdapter;
    private GoodsReportInfo reportInfo;

    /**
     * uploadImages must already be filled, because the adapter is built on that list and shows its
     * items in a horizontal row.
     */
    private void initUploadImages() {
        mRvUploadImages.setLayoutManager(
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new CommonAdapter<GoodsImage>(this, R.layout.layout_upload_image_item, uploadImages) {
            @Override
            protected void convert(ViewHolder holder, GoodsImage image, int position) {
                ImageView ivUploadImageItem = holder.getView(R.id.iv_picture);

                holder.f(R.id.iv_delete, false);
                Glide.with(mContext).j().load(image.url).apply(
                        new RequestOptions().W(R.drawable.selector_upload_goods_button).d()).into(ivUploadImageItem);

            }
        };
        mRvUploadImages.setAdapter(imageAdapter);
    }

    /**
     * Does nothing if reportInfo is null, for example when the extra was missing, so the layout
     * keeps its inflated defaults.
     */
    private void fillReportInfo() {
        if (reportInfo != null) {
            mTvContent.setText(reportInfo.goodsName);

            // A null or empty remark hides the remark text instead of setting it.
            if (TextUtils.isEmpty(reportInfo.remark)) {
                mTvRemark.setVisibility(View.GONE);
            } else {
                mTvRemark.setText(reportInfo.remark);
            }

            String[] urls = reportInfo.urls;
            // For urls {"a", "b"} this builds two GoodsImage items and a two-item strip. A null or
            // empty array hides the list and never creates an adapter.
            if (urls != null && urls.length > 0) {
                uploadImages = new ArrayList<>();

                for (String url : urls) {
                    GoodsImage image = new GoodsImage();
                    image.url = url;

                    uploadImages.add(image);
                }

                initUploadImages();
            } else {
                mRvUploadImages.setVisibility(View.GONE);
            }

            HistoryOrderUnit2 replayEntity = reportInfo.replayEntity;
            // With no order entity, the order id, booking time and address rows are all hidden.
            if (replayEntity != null) {
                mTvTime.setText(replayEntity.getBookTime());
                mTvOrderNum.setText(replayEntity.getOrderId());
                mTvStarAddress.setText(replayEntity.getFromAddress());
                mTvEndAddress.setText(replayEntity.getToAddress());
            } else {
                mLlOrderId.setVisibility(View.GONE);
                mLlBookTime.setVisibility(View.GONE);
                mLlAddress.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The key must match the one read in initView. The cast there means the report must be
     * Serializable.
     */
    public static void launch(Context context, GoodsReportInfo reportInfo) {
        Intent intent = new Intent(context, GoodsReportSuccessActivity.class);
        intent.putExtra("GoodsReportBean", reportInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Must come before fillReportInfo, or the annotated fields are still null when they are
        // written to.
        ButterKnife.bind(this);

        titleText.setText("报备结果");
        // This is null if the extra is absent, and fillReportInfo then skips all filling.
        reportInfo = (GoodsReportInfo) getIntent().getSerializableExtra("GoodsReportBean");
        fillReportInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView() {
        // The layout is inflated without a parent view.
        return View.inflate(this, R.layout.activity_goods_report_success, null);
    }
}
