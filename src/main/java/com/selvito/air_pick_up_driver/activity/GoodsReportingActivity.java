/*
 * Lets a driver report an item found in the car. The driver picks one category from a fixed grid,
 * attaches photos, types a remark, optionally links an order, and submits after a confirmation
 * popup. Each photo returned by the picker is appended to imageList and uploaded at once, and a
 * successful upload writes its URL back into that shared GoodsImage. Submission later collects
 * only those URLs. The order link arrives as a result with request code 222, which sets orderId
 * and the status label that the submit click checks; on success the report goes to
 * GoodsReportSuccessActivity and this screen finishes.
 */
package com.selvito.air_pick_up_driver.activity;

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
import com.bumptech.glide.o.f;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.BitmapUtils;
import com.selvito.air_pick_up_driver.base_tools.PhotoUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.entity.GoodsImage;
import com.selvito.air_pick_up_driver.entity.GoodsReportInfo;
import com.selvito.air_pick_up_driver.entity.GoodsType;
import com.selvito.air_pick_up_driver.helper.OssUploadManager;
import com.selvito.air_pick_up_driver.model.history.HistoryOrderUnit2;
import com.selvito.air_pick_up_driver.popup.ConfirmPopup;
import com.selvito.air_pick_up_driver.view.MarginDecoration;
import com.zhihu.matisse.b_2;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NonConstantResourceId")
public class GoodsReportingActivity extends ZMBase_Activity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.mRvGoodsType)
    RecyclerView mRvGoodsType;
    @BindView(R.id.mEdt_advice)
    EditText mEdtAdvice;
    @BindView(R.id.mRvUploadImages)
    RecyclerView mRvUploadImages;
    @BindView(R.id.tv_payout_settlementTime_layout)
    Button mBtnSubmit;
    @BindView(R.id.ivUpload)
    ImageView ivUpload;
    @BindView(R.id.mTvChooseResult)
    TextView mTvChooseResult;

    /**
     * Category entries for the grid. Their selected flags drive the highlighted state, and after
     * any tap at most one flag is true.
     */
    private List<GoodsType> goodsTypes = null;
    private CommonAdapter<GoodsType> goodsTypeAdapter = null;
    /**
     * Shared by the photo adapter, the upload callbacks and getImagePaths. An entry's url stays
     * empty until its own upload succeeds.
     */
    private List<GoodsImage> imageList = null;
    private CommonAdapter<GoodsImage> imageAdapter = null;
    /**
     * Name of the tapped category. It is null until the first tap, and the submit click refuses to
     * go on while it is empty.
     */
    private String selectedGoodsType = null;
    /**
     * Set only by a request-222 result. Both fields are null for a report without an order, so
     * orderId is then sent as null.
     */
    private HistoryOrderUnit2 orderEntity = null;
    private String orderId = null;
    /**
     * Root view inflated in c(), kept as the anchor for the confirmation popup.
     */
    private View contentView = null;


    /**
     * Opens the picker straight away when EasyPermissions.a returns true for both storage
     * permissions; otherwise it asks for them with request code 1001 and a rationale message.
     */
    @pub.devrel.easypermissions.a_2(1001)
    private void checkPicturePermission() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        if (EasyPermissions.a(this, perms)) {
            openImagePicker();
        } else {
            EasyPermissions.e(this, "请求读取本地相册权限，否则影响该功能使用", 1001, perms);
        }
    }


    private void openImagePicker() {
        // 打开相册选择图片，结果在 onActivityResult 中处理
        com.zhihu.matisse.c_2 creator = com.zhihu.matisse.a_2.c(this)
                .a(b_2.ofImage());

        creator.c(true);
        creator.f(1);
        creator.g(-1);
        creator.i(0.85f);
        creator.e(new com.zhihu.matisse.d.b.a_2());
        creator.h(false);

        // 1003 is the request code that onActivityResult matches to read the chosen image's path
        // and Uri.
        creator.d(1003);
    }

    /**
     * 提交
     */
    private void submitReport() {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        // The single selected category name is sent wrapped in a one-element array.
        params.put("articles", new String[]{selectedGoodsType});
        params.put("orderId", orderId);
        // The paths are computed once, here, and reused in onSuccess, so the success screen shows
        // exactly the URLs that were sent. Photos whose upload has not finished or has failed have
        // no url and are left out.
        String[] paths = getImagePaths();
        params.put("pics", paths);
        params.put("remark", mEdtAdvice.getText().toString());
        fbtApi.submitGoodsReport(params).a(new SessionHttpCallback<Boolean>(mContext, null, loadingDialog) {
            @Override
            protected void onSuccess(ApiResponse2<Boolean> response) {
                // The success screen gets the same category, order, remark and URLs. finish() then
                // takes this form off the back stack, so the driver cannot return to a report that
                // is already sent.
                GoodsReportInfo goodsInfo = new GoodsReportInfo();
                goodsInfo.goodsName = selectedGoodsType;
                goodsInfo.replayEntity = orderEntity;
                goodsInfo.remark = mEdtAdvice.getText().toString();
                goodsInfo.urls = paths;
                GoodsReportSuccessActivity.launch(GoodsReportingActivity.this.mContext, goodsInfo);
                finish();
            }
        });
    }

    /**
     * Created in a(). uploadImage depends on it, so it must exist before any picker result
     * arrives.
     */
    private OssUploadManager ossUploadManager;

    /**
     * Uploads a rotated copy of the photo under id 0. goodsImage.url is set only in onSuccess3, so
     * a failed upload leaves the photo in the list but keeps it out of getImagePaths.
     */
    private void uploadImage(GoodsImage goodsImage) {
        showLoadingDialog();
        ossUploadManager.uploadImage(0, getLocalImagePath(goodsImage.localPath), new OssUploadManager.UploadCallback() {
            @Override
            public void onFailure2(int forLocationId) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
            }

            @Override
            public void onProgress(int forLocationId, long currentSize, long totalSize) {
                // Percentage for the log only; for example, 512 of 2048 bytes gives 25.0.
                double progress = (double) currentSize / totalSize * 100;
                LogUtils.e("----图片上传进度onProgress = " + progress + "%");
            }

            @Override
            public void onSuccess3(int forLocationId, String objectKey, String imageUrl) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传成功");
                LogUtils.e("图片上传成功 imageUrl = " + imageUrl + "\n uploadPath = " + objectKey);
                goodsImage.url = imageUrl;
            }
        });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, GoodsReportingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads the EXIF rotation of the picked file, decodes a sampled bitmap, rotates it by that
     * angle, saves it to a file and returns that file's absolute path. The upload therefore sends
     * the upright copy, not the picked file.
     */
    private String getLocalImagePath(String sourcePath) {
        int rotateAngle = PhotoUtils.getExifRotation(sourcePath);
        Bitmap bitmapDraw = BitmapUtils.decodeSampledBitmap(sourcePath);
        bitmapDraw = PhotoUtils.rotateBitmap(rotateAngle, bitmapDraw);
        File tempFile = BitmapUtils.saveBitmapToFile(bitmapDraw);
        return tempFile.getAbsolutePath();
    }

    /**
     * Keeps list order and skips entries with an empty url. For example, three photos where the
     * second failed give a two-element array, and an empty list gives an empty array.
     */
    private String[] getImagePaths() {
        List<String> imageUrls = new ArrayList<>();
        for (GoodsImage image : imageList) {
            if (!TextUtils.isEmpty(image.url)) {
                imageUrls.add(image.url);
            }
        }
        String[] images = imageUrls.toArray(new String[0]);
        return images;
    }


    private void setupGoodsTypeList() {
        // Three columns with a margin of 10 between cells.
        mRvGoodsType.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRvGoodsType.addItemDecoration(new MarginDecoration(mContext, 10));
        goodsTypeAdapter = new CommonAdapter<GoodsType>(this, R.layout.layout_score_list_content_view, goodsTypes) {
            @Override
            protected void k(ViewHolder holder, GoodsType goodsType, int position) {
                TextView textView = holder.d(R.id.mTvContent);
                holder.e(R.id.mTvContent, goodsType.name);
                textView.setSelected(goodsType.selected);
                // Single selection. Tapping the item that is already selected does nothing;
                // otherwise every flag is cleared, the tapped one is set and the whole grid is
                // redrawn so the old highlight disappears. With "箱包" selected, tapping "钱包" leaves
                // only "钱包" selected and stores it in selectedGoodsType.
                textView.setOnClickListener(v -> {
                    if (goodsType.selected) {
                        return;
                    }
                    for (GoodsType type : goodsTypes) {
                        type.selected = false;
                    }
                    selectedGoodsType = goodsType.name;
                    goodsType.selected = true;
                    notifyDataSetChanged();
                });
            }
        };
        goodsTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.c_2() {
            @Override
            public void a(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean b(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });
        mRvGoodsType.setAdapter(goodsTypeAdapter);
    }

    private void initGoodsTypes() {
        // Builds the eleven fixed categories in display order, all unselected, so no category is
        // chosen when the screen opens.
        goodsTypes = new ArrayList<>();
        String[] items = {"电子产品", "生活用品", "证件、文件", "钱包", "箱包", "服装", "食品、酒水", "母婴用品", "钥匙、卡片", "药品、保健品", "其他"};
        for (int i = 0; i < items.length; i++) {
            GoodsType goodsType = new GoodsType();
            goodsType.name = items[i];
            goodsType.selected = false;
            goodsTypes.add(goodsType);
        }
    }

    private void initImageList() {
        // Starts empty. The adapter built in setupImageList wraps this same list object, so every
        // later add or remove must go through it.
        imageList = new ArrayList<>();
    }

    private void setupImageList() {
        mRvUploadImages.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        imageAdapter = new CommonAdapter<GoodsImage>(this, R.layout.layout_upload_image_item, imageList) {
            @Override
            protected void k(ViewHolder holder, GoodsImage image, int position) {
                ImageView imageView = holder.d(R.id.iv_picture);
                ImageView deleteBtn = holder.d(R.id.iv_delete);
                // Loads the image's picker Uri into the thumbnail, with the upload-button drawable
                // passed to the request options.
                com.bumptech.glide.b_2.t(e)
                        .j()
                        .z0(image.uri)
                        .b(new f()
                                .W(R.drawable.selector_upload_goods_button)
                                .d())
                        .x0(imageView);

                deleteBtn.setOnClickListener(v -> {
                    // Removing the entry also drops its URL from the next submission. The add
                    // button shows again below three photos; for example, deleting one of three
                    // leaves two and brings it back.
                    imageList.remove(image);
                    if (imageList.size() >= 3) {
                        ivUpload.setVisibility(View.GONE);
                    } else {
                        ivUpload.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                });
            }
        };
        mRvUploadImages.setAdapter(imageAdapter);
    }

    @Override
    protected void a() {
        ButterKnife.bind(this);
        titleText.setText("捡到乘客物品");
        // The lists are created before the setup methods hand them to their adapters; reversing
        // this order would give the adapters null lists.
        initGoodsTypes();
        initImageList();
        setupGoodsTypeList();
        setupImageList();
        // The upload manager is built here with the "lost" argument.
        ossUploadManager = new OssUploadManager(this, "lost");
    }

    @Override
    protected void b() {

    }

    @Override
    protected View c() {
        contentView = View.inflate(this, R.layout.activity_goods_reporting, null);
        return contentView;
    }

    private void showSubmitConfirm() {
        try {
            // The lambda given to ConfirmPopup is the only path to submitReport. If showing the
            // popup throws, the stack trace is printed and nothing is submitted.
            ConfirmPopup confirmPopup = new ConfirmPopup(mContext, "请确定提交报备，提交后无法更改", () -> {
                submitReport();
            });
            // Centered on the content view and shifted 100 pixels up.
            confirmPopup.showAtLocation(contentView, Gravity.CENTER, 0, -100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned path and the first returned Uri are used. The entry is added and
        // uploaded only when a Uri came back, and the add button is hidden once three photos are
        // listed.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            GoodsImage goodsImage = new GoodsImage();
            List<String> pathList = com.zhihu.matisse.a_2.f(data);
            if (pathList != null && pathList.size() > 0)
                goodsImage.localPath = pathList.get(0);
            List<Uri> uriList = com.zhihu.matisse.a_2.g(data);
            if (uriList != null && uriList.size() > 0) {
                goodsImage.uri = uriList.get(0);
                imageList.add(goodsImage);
                if (imageList.size() >= 3) {
                    ivUpload.setVisibility(View.GONE);
                } else {
                    ivUpload.setVisibility(View.VISIBLE);
                }
                imageAdapter.notifyDataSetChanged();
                uploadImage(goodsImage);
            }
        } else if (requestCode == 222 && resultCode == RESULT_OK) {
            orderEntity = (HistoryOrderUnit2) data.getSerializableExtra("order_entity");
            if (orderEntity != null) {
                orderId = orderEntity.getOrderId();
                mTvChooseResult.setText("已关联");
            } else {
                orderId = null;
                mTvChooseResult.setText("无单报备");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Opens an AppSettingsDialog when EasyPermissions.h returns true for the denied
        // permissions.
        if (EasyPermissions.h(this, perms)) {
            new AppSettingsDialog.b_2(this).a().d();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to EasyPermissions.d with this activity as the callbacks object.
        EasyPermissions.d(requestCode, permissions, grantResults, this);
    }

    @OnClick({R.id.ivUpload, R.id.tv_payout_settlementTime_layout, R.id.mRlChooseOrder})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ivUpload) {
            checkPicturePermission();
        } else if (id == R.id.tv_payout_settlementTime_layout) {
            // The checks run in order: order link first, then category. For example, with the
            // label still "未关联订单" and no category chosen, only the order message is shown. The
            // confirm branch returns early, so no toast appears there.
            String content = "";
            if (TextUtils.equals("未关联订单", mTvChooseResult.getText().toString())) {
                content = "请关联订单或者选择无单报备";
            } else if (TextUtils.isEmpty(selectedGoodsType)) {
                content = "请选择物品类型";
            } else {
                showSubmitConfirm();
                return;
            }
            ToastUtils.showShort(content);
        } else if (id == R.id.mRlChooseOrder) {
            // The chosen order is read back only through the request-222 branch of
            // onActivityResult.
            ChooseOrderActivity.launch(mContext);
        }
    }
}
