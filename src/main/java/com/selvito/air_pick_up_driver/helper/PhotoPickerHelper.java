/*
 * Shows a popup menu for getting a photo, then either opens the gallery or the camera. Each option
 * first checks camera, storage and fine-location permissions. Results come back to the host
 * activity's onActivityResult with request code 10 for the gallery, 20 for the camera and 30 for
 * the file chooser. For the camera, the target file path and URI are kept in fields, so the
 * activity can read the photo through getPhotoUri after the capture returns.
 */
package com.selvito.air_pick_up_driver.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.PhotoUtils;
import com.selvito.air_pick_up_driver.popup.CancelListener;
import com.selvito.air_pick_up_driver.popup.MenuPopup;

import java.io.File;

public class PhotoPickerHelper {
    private MenuPopup photoDialog;
    private Activity activity;
    private String currentPhotoPath;
    private Uri photoUri;
    /**
     * Needed before any option proceeds; a missing one triggers a request with code 11 instead.
     */
    private static final String[] requiredPermissions = {android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    public PhotoPickerHelper(Activity activity) {
        this.activity = activity;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Menu item mapped to option 1, the gallery.
                case R.id.tv_other_process: // 相册
                    handleOption(1);
                    break;
                case R.id.tv_payout_taxFee: // 相机
                    // Option 3 falls to the default branch, the camera.
                    handleOption(3);
                    break;
            }
        }
    };

    private void handleOption(int option) {//1相册,2文件,其他相机
        // When permissions are missing, the dialog stays open and the chosen action is dropped;
        // the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.hasRequiredPermissions()) {
            this.activity.requestPermissions(requiredPermissions, 11);
        } else {
            switch (option) {
                case 1:
                    // Each branch dismisses the popup before starting the next activity;
                    // photoDialog is set by showPhotoDialog, which must have run first.
                    this.photoDialog.dismiss();
                    this.pickFromGallery();
                    break;
                case 2:
                    this.photoDialog.dismiss();
                    this.openFileChooser();
                    break;
                default:
                    this.photoDialog.dismiss();
                    this.openCamera();
                    break;
            }
        }
    }

    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type; CATEGORY_OPENABLE limits results to content that can be opened as
        // a stream.
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        this.activity.startActivityForResult(i, 30);
    }

    private void pickFromGallery() {
        // A path is prepared, but the gallery intent carries no output location, so the picked
        // image comes back as a content URI in the result.
        currentPhotoPath = PhotoUtils.createImageFilePath();
        Intent intent = new Intent();
        intent.setType("image/*"); // 选择图片
        intent.setAction(Intent.ACTION_PICK);
        // 图库
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 10);
    }

    private boolean hasRequiredPermissions() {
        PackageManager pm = this.activity.getPackageManager();
        String[] permissions = requiredPermissions;
        int count = permissions.length;

        for (int i = 0; i < count; ++i) {
            String permission = permissions[i];
            int res = pm.checkPermission(permission, this.activity.getPackageName());
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as missing.
            if (res != 0) {
                return false;
            }
        }

        return true;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentPhotoPath = PhotoUtils.createImageFilePath();
        // The file URI is passed as EXTRA_OUTPUT so the camera writes the full image there instead
        // of returning a thumbnail.
        photoUri = Uri.fromFile(new File(currentPhotoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        this.activity.startActivityForResult(intent, 20);
    }

    /**
     * Null until openCamera has run; it keeps the last capture's URI.
     */
    public Uri getPhotoUri() {
        return photoUri;
    }

    public void showPhotoDialog(View view) {
        // The popup is created once and reused; later calls only reapply the cancel listener and
        // show it.
        if (photoDialog == null)
            photoDialog = new MenuPopup(this.activity, clickListener);
        // A listener set after the popup was shown is applied only the next time it is shown.
        if (dialogCancelListener != null)
            photoDialog.setOnDialogCancelListener(dialogCancelListener);
        photoDialog.showAtLocation(view, Gravity.CENTER, 0, 0); // 显示弹出菜单
    }

    private CancelListener dialogCancelListener;

    public void setOnDialogCancelListener(CancelListener listener) {
        this.dialogCancelListener = listener;
    }
}
