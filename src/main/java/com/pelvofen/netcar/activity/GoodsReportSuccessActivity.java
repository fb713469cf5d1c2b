/*
 * Shows the outcome of a goods report that arrives through the launching intent. The screen shows
 * the goods name, an optional remark, a horizontal strip of uploaded pictures and, when the report
 * is tied to an order, its number, booking time and addresses. launch stores the report under the
 * same key that initViews reads back, so the two must stay in step. Sections with no data are
 * hidden rather than left empty.
 */
package com.pelvofen.netcar.activity;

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
import com.pelvofen.netcar.base_tools.MyRecyclerView;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.GoodsReportBean;
import com.pelvofen.netcar.entity.UploadImageBean;
import com.pelvofen.netcar.resp.history.HistoryOrderUnit;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsReportSuccessActivity extends ZMBase_Activity
{
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_remark)
    TextView mTvRemark;
    @BindView(R.id.ll_remark)
    LinearLayout mLlRemark;
    @BindView(R.id.rv_upload_images)
    MyRecyclerView mRvUploadImages;
    @BindView(R.id.tv_order_num)
    TextView mTvOrderNum;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_star_address)
    TextView mTvStarAddress;
    @BindView(R.id.tv_end_address)
    TextView mTvEndAddress;
    @BindView(R.id.ll_order_id)
    LinearLayout mLlOrderId;
    @BindView(R.id.ll_book_time)
    LinearLayout mLlBookTime;
    @BindView(R.id.ll_address)
    LinearLayout mLlAddress;
    /**
     * Null when the intent carries no report, in which case fillData leaves every view untouched.
     */
    private GoodsReportBean goodsReport;
    /**
     * Built only when the report has at least one URL, and null otherwise.
     */
    private List<UploadImageBean> uploadImages;
    private CommonAdapter<UploadImageBean> imageAdapter;

    @Override
    protected View createContentView()
    {
        return View.inflate(this, R.layout.activity_goods_report_success, null);
    }

    @Override
    protected void initViews()
    {
        // Binds against the activity's own content view, unlike screens that pass an inflated
        // root.
        ButterKnife.bind(this);
        titleText.setText("报备结果");
        // The key must match the one used in launch, or this reads null.
        goodsReport = (GoodsReportBean) getIntent().getSerializableExtra("GoodsReportBean");
        // Filling happens here, after binding, because fillData writes to the bound views.
        fillData();
    }

    @Override
    protected void initData()
    {

    }

    // 初始化图片适配器
    private void initImageAdapter()
    {
        mRvUploadImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Reuses the upload-item layout but hides its delete icon, because these pictures are only
        // displayed and cannot be removed.
        imageAdapter = new CommonAdapter<UploadImageBean>(this, R.layout.layout_upload_image_item, uploadImages)
        {
            @Override
            protected void convert(ViewHolder holder, UploadImageBean uploadImageBean, int i)
            {
                ImageView ivPicture = holder.getView(R.id.iv_picture);
                holder.setVisible(R.id.iv_delete, false);
                // Loads each URL as a bitmap, showing the default image until it arrives and
                // center-cropping the result into the cell.
                Glide.with(mContext)
                        .asBitmap()
                        .load(uploadImageBean.url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.img_default)
                                .centerCrop())
                        .into(ivPicture);
            }
        };
        mRvUploadImages.setAdapter(imageAdapter);
    }

    private void fillData()
    {
        //报备成功
        if (goodsReport != null)
        {
            mTvContent.setText(goodsReport.goodsName);
            // An empty or null remark hides the remark text instead of showing a blank line.
            if (TextUtils.isEmpty(goodsReport.remark))
            {
                mTvRemark.setVisibility(View.GONE);
            }
            else
            {
                mTvRemark.setText(goodsReport.remark);
            }

            String[] urls = goodsReport.urls;
            // A null or empty array hides the picture list. For example, two URLs give two items
            // in the strip.
            if (urls != null && urls.length > 0)
            {
                uploadImages = new ArrayList<>();
                for (String url : urls)
                {
                    UploadImageBean uploadImage = new UploadImageBean();
                    uploadImage.url = url;
                    uploadImages.add(uploadImage);
                }
                // Called only after the list is filled, because the adapter is built around this
                // list.
                initImageAdapter();
            }
            else
            {
                mRvUploadImages.setVisibility(View.GONE);
            }
            HistoryOrderUnit replayEntity = goodsReport.replayEntity;
            // Without a linked order, the three order rows are hidden together.
            if (replayEntity != null)
            {
                mTvTime.setText(replayEntity.getBookTime());
                mTvOrderNum.setText(replayEntity.getOrderId());
                mTvStarAddress.setText(replayEntity.getFromAddress());
                mTvEndAddress.setText(replayEntity.getToAddress());
            }
            else
            {
                mLlOrderId.setVisibility(View.GONE);
                mLlBookTime.setVisibility(View.GONE);
                mLlAddress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the screen with the report passed as a Serializable extra; it is read back in
     * initViews.
     */
    public static void launch(Context context, GoodsReportBean bean)
    {
        Intent intent = new Intent(context, GoodsReportSuccessActivity.class);
        intent.putExtra("GoodsReportBean", bean);
        context.startActivity(intent);
    }
}
