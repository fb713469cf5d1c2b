/*
 * Shows an app-update prompt whose buttons and cancel rules depend on the update type. Type 2 is a
 * forced update: the close icon and normal row are hidden, back and outside taps can't cancel, and
 * the user can only exit or update now. Any other type can be dismissed. newInstance packs the
 * arguments into a Bundle, and onCreateDialog reads them back, inflates and binds the layout,
 * sizes the window, then calls refreshViews and setListeners. Tapping an update button swaps the
 * button rows for a progress bar and starts a download service; its progress callbacks update the
 * bar and close the dialog at 100.
 */
package com.pelvofen.netcar.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.utility.UiHelper;

public class UpdateDialogFragmentNew extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.update_content_rl)
    LinearLayout mUpdateContentRl;
    @BindView(R.id.update_desc_tv)
    TextView mUpdateDescTv;
    @BindView(R.id.update_exit_btn)
    Button mUpdateExitBtn;
    @BindView(R.id.update_now_btn)
    Button mUpdateNowBtn;
    @BindView(R.id.update_force_ll)
    LinearLayout mUpdateForceLl;
    @BindView(R.id.update_normal_btn)
    Button mUpdateNormalBtn;
    @BindView(R.id.update_normal_ll)
    LinearLayout mUpdateNormalLl;
    @BindView(R.id.update_progressBar)
    NumberProgressBar mUpdateProgressBar;
    @BindView(R.id.update_progress_ll)
    RelativeLayout mUpdateProgressLl;
    @BindView(R.id.update_close_iv)
    ImageView mUpdateCloseIv;

    /**
     * These are filled only in onCreateDialog, from the arguments Bundle built by newInstance.
     */
    private String description;
    private String downloadUrl;
    private String version;
    /**
     * A value of 2 means a forced update; any other value is treated as a normal update. A missing
     * argument becomes 1.
     */
    private int updateType;

    /**
     * Holds the last percentage reported by the download listener. It stays 0 until the first
     * callback, which lets the cancel listener tell whether a download has started.
     */
    private int downloadProgress;


    /**
     * 刷新界面展示
     */
    private void refreshViews() {
        if (updateType == 2) {//强制更新
            mUpdateCloseIv.setVisibility(View.GONE);
            mUpdateNormalLl.setVisibility(View.GONE);
            mUpdateForceLl.setVisibility(View.VISIBLE);
        } else {
            mUpdateCloseIv.setVisibility(View.VISIBLE);
            mUpdateNormalLl.setVisibility(View.VISIBLE);
            mUpdateForceLl.setVisibility(View.GONE);
        }
        // The progress row always starts hidden and is shown only after an update button is
        // tapped.
        mUpdateProgressLl.setVisibility(View.GONE);
        mUpdateDescTv.setText(description);
    }

    private void setListeners(Dialog dialog) {
        mUpdateExitBtn.setOnClickListener(this);
        mUpdateNormalBtn.setOnClickListener(this);
        mUpdateNowBtn.setOnClickListener(this);
        mUpdateCloseIv.setOnClickListener(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // For a forced update, returning true consumes the back key so the dialog stays
                // open.
                if (keyCode == KeyEvent.KEYCODE_BACK && updateType == 2) {//强制更新不能通过系统返回键退出
                    return true;
                } else if (updateType == 2 || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    // For a normal update, back dismisses the dialog here. Returning false still
                    // lets the dialog's own back handling run.
                    dismiss();
                    return false;
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel by back or outside touch after progress has been reported shows a toast
                // saying the download is still running.
                if (downloadProgress > 0) {
                    UiHelper.showOkToast(getActivity(), UIUtils.getStringById(R.string.notify_download_now));
                }
            }
        });
    }

    /**
     * These keys must match the ones read in onCreateDialog: "downloadurl" and "update_type" are
     * spelled the same in both places.
     */
    public static UpdateDialogFragmentNew newInstance(String description, String downloadUrl, String version, int updateType) {
        Bundle args = new Bundle();
        args.putString("description", description);
        args.putString("downloadurl", downloadUrl);
        args.putString("version", version);
        args.putInt("update_type", updateType);
        UpdateDialogFragmentNew fragment = new UpdateDialogFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_close_iv:
                dismiss();
                break;
            case R.id.update_exit_btn:
                dismiss();
                // The exit button dismisses the dialog, finishes every activity tracked by
                // ZMBase_Activity, then ends the process.
                ZMBase_Activity.finishAll();
                System.exit(0);
                break;
            case R.id.update_now_btn:
            case R.id.update_normal_btn:
                // Both update buttons share this path: hide whichever button row is showing and
                // reveal the progress bar.
                mUpdateForceLl.setVisibility(View.GONE);
                mUpdateNormalLl.setVisibility(View.GONE);
                mUpdateProgressLl.setVisibility(View.VISIBLE);
                // The service is looked up by class name. If it is already running, no second
                // download starts and only the toast is shown.
                if (!UIUtils.isServiceRunning(getActivity(), "com.pelvofen.netcar.service.AppDownloadService")) {
                    UIUtils.startDownloadService(getActivity(), downloadUrl, new UIUtils.ProgressListener() {
                        @Override
                        public void onProgress(int tvProgress) {
                            // Callbacks can arrive after the dialog is closed. Returning early
                            // avoids touching its views, but it also means downloadProgress stops
                            // updating.
                            if (getDialog() == null || (!getDialog().isShowing())) {//当dialog未显示时,不需要更新进度
                                return;
                            }
                            LogUtils.i("tvProgress:" + tvProgress);
                            downloadProgress = tvProgress;
                            mUpdateProgressBar.setProgress(downloadProgress);
                            // Only exactly 100 closes the dialog; 99, for example, leaves it open
                            // with the bar nearly full.
                            if (tvProgress == 100) {
                                dismiss();
                            }
                        }
                    });
                } else {
                    UiHelper.showOkToast(getActivity(), UIUtils.getStringById(R.string.notify_download_now));
                }

                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        description = getArguments().getString("description");
        downloadUrl = getArguments().getString("downloadurl");
        version = getArguments().getString("version");
        // Falls back to 1, a normal update, when the argument is absent.
        updateType = getArguments().getInt("update_type", 1);
        Dialog mDialog = new Dialog(getActivity(), R.style.DialogStyle);
        View view = View.inflate(getActivity(), R.layout.dialog_update_new, null);
        // Binding must come before refreshViews and setListeners, because both dereference the
        // bound view fields.
        ButterKnife.bind(this, view);
        mDialog.setContentView(view);
        // 调整dialog背景大小
        Window dialogWindow = mDialog.getWindow();
        // The 280 by 380 dp size is converted to pixels with UIUtils.dp2px and written into the
        // window's layout attributes.
        int width = UIUtils.dp2px(280);
        int height = UIUtils.dp2px(380);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
        dialogWindow.setContentView(view);
        dialogWindow.setWindowAnimations(R.style.prompt_dialog_anim);
        // With canceling disabled for type 2, the dialog has no cancel path, so its onCancel
        // listener can't fire in that mode.
        if (updateType == 2) {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        } else {
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
        }
        refreshViews();
        setListeners(mDialog);
        return mDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
