/*
 * Screen where a driver reports a passenger's item found in the car: the driver picks one item
 * type from a fixed grid, links an order or marks the report as having none, adds up to three
 * photos and a remark, then submits. Each photo goes through a storage permission check, a
 * single-image picker, rotation correction and recompression, and then an upload whose returned
 * URL is stored on that photo's entry. Submission sends the chosen type, the order id, the URLs of
 * photos whose upload succeeded and the remark. On success it opens the result screen and closes
 * this one. The type list, photo list, chosen name and order id are shared state read by the click
 * handlers and by the submit step.
 */
package com.pelvofen.netcar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.BitmapUtils;
import com.pelvofen.netcar.base_tools.ImageUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.entity.GoodsReportBean;
import com.pelvofen.netcar.entity.GoodsTypeBean;
import com.pelvofen.netcar.entity.UploadImageBean;
import com.pelvofen.netcar.helper.OssUploader;
import com.pelvofen.netcar.popup.TipPopup;
import com.pelvofen.netcar.resp.history.HistoryOrderUnit;
import com.pelvofen.netcar.view.MarginDecoration;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 物品报备页面
 */
@SuppressLint("NonConstantResourceId")
public class GoodsReportingActivity extends ZMBase_Activity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.rv_goods_type)
    RecyclerView mRvGoodsType;
    @BindView(R.id.edt_advice)
    EditText mEdtAdvice;
    @BindView(R.id.rv_upload_images)
    RecyclerView mRvUploadImages;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.iv_upload)
    ImageView ivUpload;
    @BindView(R.id.tv_choose_result)
    TextView mTvChooseResult;
    /**
     * Type entries behind the grid; once the user has chosen, exactly one of them has selected
     * set.
     */
    private List<GoodsTypeBean> goodsTypes = null;
    private CommonAdapter<GoodsTypeBean> goodsTypeAdapter = null;
    /**
     * Picked photos in pick order; the upload button is hidden while this holds three or more.
     */
    private List<UploadImageBean> uploadImages = null;
    private CommonAdapter<UploadImageBean> uploadImageAdapter = null;
    /**
     * Name of the chosen type; null until the user taps one, and submit refuses while it is empty.
     */
    private String goodsName = null;
    /**
     * Filled from the result with request code 222. orderId is reset by every such result, so it
     * is null for a report without an order.
     */
    private HistoryOrderUnit replayEntity = null;
    /**
     * Sent as orderId on submit; stays null until an order-choice result links an order.
     */
    private String orderId = null;
    /**
     * Kept from createContentView so the confirmation popup has a view to anchor to.
     */
    private View contentView = null;

    /**
     * Both lists are created before their adapters, because each adapter is built over the list
     * field as it stands at that moment; the uploader is first needed only after a photo is
     * picked.
     */
    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        titleText.setText("捡到乘客物品");
        loadGoodsTypes();
        initUploadImageList();
        initGoodsTypeView();
        initUploadImageView();
        uploader = new OssUploader(this, "lost");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View createContentView() {
        contentView = View.inflate(this, R.layout.activity_goods_reporting, null);
        return contentView;
    }

    //物品类型
    private void loadGoodsTypes() {
        // Builds eleven unselected entries in a fixed order, which is the order they appear in the
        // grid; since none starts selected, goodsName stays null until a tap.
        goodsTypes = new ArrayList<>();
        String[] names = new String[]{"电子产品", "生活用品", "证件、文件", "钱包", "箱包", "服装",
                "食品、酒水", "母婴用品", "钥匙、卡片", "药品、保健品", "其他",};
        for (int i = 0; i < names.length; i++) {
            GoodsTypeBean bean = new GoodsTypeBean();
            bean.name = names[i];
            bean.selected = false;
            goodsTypes.add(bean);
        }

    }

    //上传的图片列表
    private void initUploadImageList() {
        uploadImages = new ArrayList<>();
    }

    //物品类型布局
    private void initGoodsTypeView() {
        // Three columns, so the eleven types fill three full rows plus a fourth row holding two.
        mRvGoodsType.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRvGoodsType.addItemDecoration(new MarginDecoration(mContext, 10));
        goodsTypeAdapter = new CommonAdapter<GoodsTypeBean>(GoodsReportingActivity.this, R.layout.layout_goods_list_item, goodsTypes) {
            @Override
            protected void convert(ViewHolder holder, GoodsTypeBean bean, int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                holder.setText(R.id.tv_name, bean.name);
                tvName.setSelected(bean.selected);
                // Single choice: tapping an unselected type clears every flag, marks this one and
                // records its name, and tapping the selected one does nothing, so a choice can be
                // changed but never cleared. The whole list is redrawn so the old highlight
                // disappears.
                tvName.setOnClickListener(v -> {
                    if (!bean.selected) {
                        for (GoodsTypeBean typeBean : goodsTypes) {
                            typeBean.selected = false;
                        }
                        goodsName = bean.name;
                        bean.selected = true;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        // Row clicks do nothing; selection is handled by the name view's own listener set in
        // convert.
        goodsTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        mRvGoodsType.setAdapter(goodsTypeAdapter);
    }

    //上传照片布局
    private void initUploadImageView() {
        mRvUploadImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        uploadImageAdapter = new CommonAdapter<UploadImageBean>(this, R.layout.layout_upload_image_item, uploadImages) {
            @Override
            protected void convert(ViewHolder holder, UploadImageBean bean, int position) {
                ImageView imageView = holder.getView(R.id.iv_picture);
                ImageView ivDelete = holder.getView(R.id.iv_delete);
                Glide.with(mContext).asBitmap()
                        .load(bean.uri)
                        .apply(new RequestOptions().placeholder(R.drawable.img_default).centerCrop())
                        .into(imageView);
                // Removes this photo and shows the upload button again once fewer than three
                // remain; going from three photos to two makes it visible. If this photo's upload
                // is still running, the URL later lands on an entry that is no longer listed, so
                // it is not sent.
                ivDelete.setOnClickListener(v -> {
                    uploadImages.remove(bean);
                    if (uploadImages.size() >= 3) {
                        ivUpload.setVisibility(View.GONE);
                    } else {
                        ivUpload.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                });
            }
        };
        mRvUploadImages.setAdapter(uploadImageAdapter);
    }

    /**
     * EasyPermissions calls this method again after request 1001 is granted, so a first-time grant
     * goes on to the picker without another tap.
     */
    @AfterPermissionGranted(1001)
    private void checkPicturePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openImagePicker();
        } else {
            // Asks for both storage permissions under code 1001; the answer comes back through
            // onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, "请求读取本地相册权限，否则影响该功能使用",
                    1001, permissions);
        }
    }

    /**
     * Single-image picker whose result returns under request code 1003, so each successful pick
     * adds at most one photo.
     */
    private void openImagePicker() {
        SelectionCreator matisse = Matisse.from(this)
                .choose(MimeType.ofImage());
        matisse.countable(true);
        matisse.maxSelectable(1);
        matisse.restrictOrientation(-1);
        matisse.thumbnailScale(0.85f);
        matisse.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
        matisse.showPreview(false);
        matisse.forResult(1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is added and uploaded only when a Uri came back; the Uri drives the thumbnail,
        // while the file path is what gets compressed and uploaded.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            UploadImageBean bean = new UploadImageBean();
            List<String> mPathList = Matisse.obtainPathResult(data);
            if (null != mPathList && mPathList.size() > 0) {
                bean.path = mPathList.get(0);
            }
            List<Uri> mResults = Matisse.obtainResult(data);
            if (null != mResults && mResults.size() > 0) {
                bean.uri = mResults.get(0);
                uploadImages.add(bean);
                // Same three-photo limit as the delete handler: adding the third photo hides the
                // upload button.
                if (uploadImages.size() >= 3) {
                    ivUpload.setVisibility(View.GONE);
                } else {
                    ivUpload.setVisibility(View.VISIBLE);
                }
                uploadImageAdapter.notifyDataSetChanged();
                uploadImage(bean);
            }
        } else if (requestCode == 222 && resultCode == RESULT_OK) {
            replayEntity = (HistoryOrderUnit) data.getSerializableExtra("order_entity");
            if (null != replayEntity) {
                orderId = replayEntity.getOrderId();
                mTvChooseResult.setText("已关联");
            } else {
                orderId = null;
                mTvChooseResult.setText("无单报备");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial sends the user to the app settings; an ordinary denial just
        // leaves the picker closed.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Hands the answer to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * and re-runs the method annotated with the matching code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Created in initViews; used only by uploadImage.
     */
    private OssUploader uploader;

    //上传图片
    private void uploadImage(UploadImageBean bean) {
        // The loading dialog stays up until one of the two final callbacks dismisses it. Request
        // code 0 is passed for every photo, so callbacks tell photos apart only through the
        // captured bean.
        showLoadingDialog();
        String filePath = compressImagePath(bean.path);
        uploader.uploadImage(0, filePath, new OssUploader.UploadCallback() {
            @Override
            public void onUploadFailed(int requestCode) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
            }

            @Override
            public void onProgress(int requestCode, long progress, long total) {
                // Logs a percentage as a double: 512 of 2048 logs 25.0%. A total of 0 yields NaN
                // or Infinity rather than an exception.
                LogUtils.e("----图片上传进度" + "onProgress = " + (double) progress / total * 100 + "%");
            }

            @Override
            public void onUploadSuccess(int requestCode, String uploadPath, String imageUrl) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传成功");
                LogUtils.e("图片上传成功" + " imageUrl = " + imageUrl + "\n uploadPath = " + uploadPath);
                // Storing the URL on the bean is what makes this photo count in
                // getUploadedImageUrls. A failed upload leaves url empty, so that photo stays on
                // screen but is not submitted.
                bean.url = imageUrl;
            }
        });
    }

    /**
     * Starts the screen with no extras; the order link comes later through the order-choice
     * result.
     */
    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, GoodsReportingActivity.class);
        mContext.startActivity(intent);
    }

    //压缩图片
    private String compressImagePath(String originalFile) {
        // Reads the EXIF rotation first, then decodes a downsampled bitmap and turns it by that
        // many degrees so the upload is upright. The returned path is that of the newly saved
        // file, not the original.
        int degree = ImageUtils.getExifRotation(originalFile);
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(originalFile);
        bitmap = ImageUtils.rotateBitmap(degree, bitmap);
        return BitmapUtils.saveBitmapToFile(bitmap).getAbsolutePath();
    }

    @OnClick({R.id.iv_upload, R.id.btn_submit, R.id.ll_choose_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_upload:
                checkPicturePermission();
                break;
            case R.id.btn_submit:
                // Checks run in order: the order step must be settled, either linked or explicitly
                // without an order, before the type is checked, and only then does the
                // confirmation popup appear.
                if (TextUtils.equals("未关联订单", mTvChooseResult.getText().toString())) {
                    ToastUtils.showShort("请关联订单或者选择无单报备");
                } else if (!TextUtils.isEmpty(goodsName)) {
                    showSubmitConfirmDialog();
                } else {
                    ToastUtils.showShort("请选择物品类型");
                }
                break;
            case R.id.ll_choose_order:
                ChooseOrderActivity.launch(mContext);
                break;
            default:
                break;
        }
    }

    private void showSubmitConfirmDialog() {
        // Confirming in the popup calls submitReport, and the y offset of -100 places it 100
        // pixels above centre. Any exception while building or showing the popup is printed and
        // swallowed, so nothing is submitted in that case.
        try {
            new TipPopup(mContext, "请确定提交报备，提交后无法更改",
                    () -> submitReport()).showAtLocation(contentView, Gravity.CENTER, 0, -100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitReport() {
        showLoadingDialog();
        // articles is a one-element array holding the chosen type, and orderId is null for a
        // report without an order. pics holds only URLs of finished uploads, and the same array is
        // handed on to the success screen.
        Map<String, Object> params = new HashMap<>();
        params.put("articles", new String[]{goodsName});
        params.put("orderId", orderId);
        String[] pics = getUploadedImageUrls();
        params.put("pics", pics);
        params.put("remark", mEdtAdvice.getText().toString());
        // On success the report goes to the result screen and this activity finishes, so going
        // back does not return to the submitted form.
        fbtApi.commitLoseReport(params).enqueue(new EntityHttpCallback<Boolean>(mContext, null, loadingDialog) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> getEntityWrapper) {
                GoodsReportBean bean = new GoodsReportBean();
                bean.goodsName = goodsName;
                bean.replayEntity = replayEntity;
                bean.remark = mEdtAdvice.getText().toString();
                bean.urls = pics;
                GoodsReportSuccessActivity.launch(GoodsReportingActivity.this.mContext, bean);
                GoodsReportingActivity.this.finish();
            }
        });
    }

    /**
     * Keeps list order and skips entries with no URL: with three photos where the second upload
     * failed, the result holds the first and third URLs.
     */
    private String[] getUploadedImageUrls() {
        List<String> urls = new ArrayList<>();
        for (UploadImageBean bean : uploadImages) {
            if (!TextUtils.isEmpty(bean.url)) {
                urls.add(bean.url);
            }
        }
        return urls.toArray(new String[0]);
    }
}
