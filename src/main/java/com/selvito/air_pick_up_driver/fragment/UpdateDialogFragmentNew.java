/*
 * Shows an app-update prompt as a dialog built from arguments that newInstance stores.
 * onCreateDialog reads those arguments, inflates and binds the layout, sizes the window and sets
 * how the dialog may be cancelled, then calls refreshViews and setupListeners. Update type 2 is
 * the forced mode: it hides the close icon and the optional-update row and blocks Back and outside
 * taps, while any other type allows dismissal. Tapping an update button shows the progress row and
 * starts the download service unless it is already running. The progress field is written by the
 * download callback and read by the cancel listener.
 */
package com.selvito.air_pick_up_driver.fragment;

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
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;

import utility.UiHelper;

public class UpdateDialogFragmentNew extends DialogFragment implements View.OnClickListener {
  private String description;
  private String downloadUrl;
  private String version;
  /**
   * Any value other than 2 is treated as an optional update, including the default of 1 used in
   * onCreateDialog.
   */
  private int updateType;
  /**
   * Stays 0 until the download callback first reports, so the cancel listener's toast appears only
   * after a download has made progress.
   */
  private int progress;
  @BindView(R.id.update_content_rl)
  LinearLayout mUpdateContentRl;
  @BindView(R.id.update_desc_tv)
  TextView mUpdateDescTv;
  @BindView(R.id.update_exit_btn)
  Button mUpdateExitBtn;
  @BindView(R.id.update_normal_btn)
  Button mUpdateNormalBtn;
  @BindView(R.id.update_normal_ll)
  LinearLayout mUpdateNormalLl;
  @BindView(R.id.update_force_ll)
  LinearLayout mUpdateForceLl;
  @BindView(R.id.update_now_btn)
  Button mUpdateNowBtn;
  @BindView(R.id.update_close_iv)
  ImageView mUpdateCloseIv;
  @BindView(R.id.update_progressBar)
  NumberProgressBar mUpdateProgressBar;
  @BindView(R.id.update_progress_ll)
  RelativeLayout mUpdateProgressLl;

  /**
   * Touches bound views, so it must run after ButterKnife.bind; in both modes the progress row
   * starts hidden and only onClick reveals it.
   */
  private void refreshViews() {
    // 2：强制更新
    if (updateType == 2) {
      mUpdateCloseIv.setVisibility(View.GONE);
      mUpdateNormalLl.setVisibility(View.GONE);
      mUpdateForceLl.setVisibility(View.VISIBLE);
    } else {
      mUpdateCloseIv.setVisibility(View.VISIBLE);
      mUpdateNormalLl.setVisibility(View.VISIBLE);
      mUpdateForceLl.setVisibility(View.GONE);
    }
    mUpdateProgressLl.setVisibility(View.GONE);
    // 装载更新的内容
    mUpdateDescTv.setText(description);
  }

  private void setupListeners(Dialog dialog) {
    mUpdateExitBtn.setOnClickListener(this);
    mUpdateNormalBtn.setOnClickListener(this);
    mUpdateNowBtn.setOnClickListener(this);
    mUpdateCloseIv.setOnClickListener(this);
    // In forced mode, returning true consumes Back so the dialog stays open; otherwise Back
    // dismisses explicitly and returning false leaves the event unconsumed.
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && updateType == 2)
          return true;
        else {
          if (keyCode == KeyEvent.KEYCODE_BACK)
            dismiss();
          return false; // 默认返回 false
        }
      }
    });
    // Cancellation is possible only when setCancelable was given true, which happens only for
    // non-forced updates.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        if(progress>0){
          UiHelper.showOkToast(getActivity(),UIUtils.getStringById(2131886532));
        }
      }
    });
  }


  /**
   * These keys must match the ones read in onCreateDialog, including the lowercase "downloadurl".
   */
  public static UpdateDialogFragmentNew newInstance(String description, String downloadurl, String version, int updateType) {
    Bundle bundle = new Bundle();
    bundle.putString("description", description);
    bundle.putString("downloadurl", downloadurl);
    bundle.putString("version", version);
    bundle.putInt("update_type", updateType);
    UpdateDialogFragmentNew dialog = new UpdateDialogFragmentNew();
    dialog.setArguments(bundle);
    return dialog;
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Both update buttons take one path: the option rows are hidden and the progress row is
      // shown before any download starts.
      case R.id.update_normal_btn:
      case R.id.update_now_btn:
        mUpdateForceLl.setVisibility(View.GONE);
        mUpdateNormalLl.setVisibility(View.GONE);
        mUpdateProgressLl.setVisibility(View.VISIBLE);
        // The service is looked up by class name so that a second download is not started; in that
        // case only a toast appears and the bar gets no updates from this dialog.
        if (!UIUtils.isServiceRunning(getActivity(), "com.selvito.air_pick_up_driver.service.AppDownloadService")) {
          UIUtils.startDownloadService(getActivity(), downloadUrl, new UIUtils.DownloadProgressListener() {
            @Override
            public void onProgress(int tvProgress) {
              // Progress may arrive after the dialog has gone, so views change only while it is
              // showing; a report of exactly 100 closes it.
              if (getDialog() != null && getDialog().isShowing()) {
                LogUtils.i("tvProgress:" + tvProgress);
                progress = tvProgress;
                mUpdateProgressBar.setProgress(progress);
                if (tvProgress == 100) {
                  dismiss();
                }
              }

            }
          });
        } else {
          UiHelper.showOkToast(getActivity(),UIUtils.getStringById(2131886532));

        }
        break;
      case R.id.update_close_iv:
        dismiss();
        break;
      // Dismisses the dialog, finishes the activities tracked by ZMBase_Activity, then ends the
      // whole process.
      case R.id.update_exit_btn:
        dismiss();
        ZMBase_Activity.finishAll();
        System.exit(0);
        break;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Relies on the arguments set in newInstance; a missing update type falls back to 1, the
    // optional mode.
    description = getArguments().getString("description");
    downloadUrl = getArguments().getString("downloadurl");
    version = getArguments().getString("version");
    updateType = getArguments().getInt("update_type", 1);
    Dialog dialog = new Dialog(getActivity(), R.style.MaterialAlertDialog_MaterialComponents);
    View rootView = View.inflate(getActivity(), R.layout.fragment_overall_analysis, null);
    ButterKnife.bind(this, rootView);
    dialog.setContentView(rootView);
    Window window = dialog.getWindow();
    // The window is fixed at 280 by 380 dp, converted to pixels through UIUtils.dpToPx before
    // being applied to the layout params.
    int dialogW = UIUtils.dpToPx(280);
    int dialogH = UIUtils.dpToPx(380);
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = dialogW;
    params.height = dialogH;
    window.setAttributes(params);
    window.setContentView(rootView);
    window.setWindowAnimations(2131952430);
    // Forced mode turns off both outside-tap and Back cancellation, which matches the key
    // listener's refusal of Back.
    if (updateType == 2) {
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
    } else {
      dialog.setCanceledOnTouchOutside(true);
      dialog.setCancelable(true);
    }
    // Views are filled only after binding, and setupListeners needs the dialog itself to attach
    // its key and cancel listeners.
    refreshViews();
    setupListeners(dialog);
    return dialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


}
