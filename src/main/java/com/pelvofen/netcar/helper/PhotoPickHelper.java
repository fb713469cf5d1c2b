/*
 * Shows a popup that offers to pick a gallery image or take a photo, then launches the matching
 * activity for result with request code 10 for the gallery, 20 for the camera or 30 for a file.
 * The popup's buttons reach handleChoice through itemClickListener. On Android M and later,
 * handleChoice first checks the camera, storage and location permissions and, if any is missing,
 * requests them with code 11 instead. The host activity receives every result itself, and
 * getPhotoUri gives it the content URI that the camera was told to write to.
 */
package com.pelvofen.netcar.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.FileProvider;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.ImageUtils;
import com.pelvofen.netcar.popup.OnDialogCancelListener;
import com.pelvofen.netcar.popup.TakePhotoPopup;

import java.io.File;

/**
 * 拍照工具
 */
public class PhotoPickHelper {
	private Activity activity;
	
	private TakePhotoPopup photoDialog;
	private Uri photoUri;				// 当前拍摄图片路径
	private String tempPhotoPath;
	
	private OnDialogCancelListener dialogCancelListener;

	private static final String[] PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION
		};

	private View.OnClickListener itemClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
	    	// Button ids map to choice 1 for the gallery and choice 3 for the camera; any other
	    	// view id is ignored.
	    	if (id == R.id.btn_pick_photo) {
	    		handleChoice(1);
	    	} else if (id == R.id.btn_take_photo) {
	    		handleChoice(3);
	    	}
		}
    };
    
    public PhotoPickHelper(Activity a) {
    	activity = a;
    }
	
	/**
	 * 处理选项
	 * @param choice
	 * 1 选择图片
	 * 2 选择文件
	 * 3 拍照
	 */
	private void handleChoice(int choice) {
		// When a permission is missing, only the request is made: the popup stays open, the chosen
		// action is dropped, and the user must tap again after granting.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !hasPermissions()){
            activity.requestPermissions(PERMISSIONS,11);
        }else{
            if (choice == 1) {
                // photoDialog is non-null here because this path is reached only from buttons of
                // the popup that show created.
                photoDialog.dismiss();
                pickImage();
            } else if (choice == 2) { // 选择文件
                photoDialog.dismiss();
                pickFile();
            } else {
                photoDialog.dismiss();
                takePhoto();
            }
        }
	}
	
    /**
     * 选择文件
     */
    private void pickFile() {
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, 30);
    }
    
    /**
     * 选择照片
     */
    private void pickImage() {
		// A fresh file path is stored here as well, but only takePhoto turns its path into
		// photoUri.
		tempPhotoPath = ImageUtils.createImageFilePath();
    	Intent intent = new Intent();
		intent.setType("image/*");//选择图片
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 10);
    }
 
	/**
     *  判断该app是否已开启权限
     */
    private boolean hasPermissions(){
        PackageManager pm = activity.getPackageManager();
        for(String permission : PERMISSIONS){
            // Returns false at the first permission that is not granted, so true needs all three
            // granted.
            if(pm.checkPermission(permission,activity.getPackageName())!=PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
 
    /**
     * 拍照
     */
    private void takePhoto(){
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes into this new file, so each capture gets its own path, and photoUri is
		// replaced on every call.
		tempPhotoPath = ImageUtils.createImageFilePath();
		File temp = new File(tempPhotoPath);
		// From Android 7 the camera may only be handed a content URI of the app's own provider.
		photoUri = FileProvider.getUriForFile(activity, "com.pelvofen.netcar.fileprovider", temp);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		activity.startActivityForResult(intent, 20);
    }
    
    public Uri getPhotoUri() {
    	return photoUri;
    }
    
    public void show(View v) {
    	// The popup is built once and reused on later calls.
    	if (photoDialog == null) {
    		photoDialog = new TakePhotoPopup(activity, itemClickListener);
    	}
    	// The cancel listener is applied on every show, so a listener set after the first show
    	// still reaches the popup.
    	if (dialogCancelListener != null) {
    		photoDialog.setOnDialogCancelListener(dialogCancelListener);
    	}
    	photoDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    
    public void setOnDialogCancelListener(OnDialogCancelListener listener) {
    	dialogCancelListener = listener;
    }
}
