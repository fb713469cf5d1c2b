/*
 * Runs an app-update check as soon as the fragment is attached: onAttach reads the server URL from
 * the arguments and starts a worker thread that POSTs to it and reads the whole response body.
 * Gson parses that text into UpdateResponse. An error response or a parse failure becomes an info
 * toast. A success is routed by the record's update type either to the confirmation dialog or, for
 * a manual check with nothing new, to an OK toast. Toasts are posted to the main thread, and
 * hostActivity, set in onAttach, supplies the context and the fragment manager.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.selvito.air_pick_up_driver.base_tools.DeviceUtils;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.entity.UpdateResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import utility.UiHelper;

public class UpdateCheckerFragmentNew extends Fragment {

  /**
   * Static, so it is shared by every instance; it is read only in the type-0 branch, and when
   * false a no-update result shows nothing.
   */
  private static boolean isManualCheck;
  private FragmentActivity hostActivity;
  /**
   * Kept so that handleUpdateJson, running on this same thread, can reference it.
   */
  private Thread updateThread;


  

  /**
   * 检测是否需要更新
   */
  private void checkUpdate(String url) {
    // The network call runs off the main thread. A null result means postRequest caught an error,
    // which is only logged, so the user sees nothing in that case.
    updateThread = new Thread(){
      @Override
      public void run() {
        try {
          String result = postRequest(url);
          if(result!=null){
            handleUpdateJson(result);
          }else{
            LogUtils.e("UpdateCheckerFragmentNew","can't get app update json");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    };
    updateThread.start();

  }

  /**
   * 处理服务器返回的json字符串
   */
  private void handleUpdateJson(String jsonString) {
    LogUtils.e("UpdateCheckerFragmentNew","update json"+jsonString);
    updateThread.interrupt();
    // Each checkUpdate creates a fresh thread, so this runs once per thread; a second call on the
    // same thread would throw.
    Looper.prepare();
    Gson gson = new Gson();
    try {
      String msg = "";
      // An empty body from postRequest makes Gson return null, which takes the fallback-message
      // branch below; malformed JSON throws and lands in the catch.
      UpdateResponse updateResponse = gson.fromJson(jsonString, UpdateResponse.class);
      if (updateResponse != null) {
        if (updateResponse.isOk()) {
          handleUpdateResponse(updateResponse);

        } else {
          // The server's own message is preferred, and the fallback string is used only when it is
          // empty or null.
          if (!TextUtils.isEmpty(updateResponse.message)) {
            msg = updateResponse.message;
          } else {
            if (!TextUtils.isEmpty(updateResponse.message)) {
              msg = updateResponse.message;
            } else {
              msg = UIUtils.getStringById(2131887680);
            }
          }
          showErrorMessage(msg);
        }
      } else {
        msg = UIUtils.getStringById(2131887680);
        showErrorMessage(msg);
      }

    } catch (Exception e) {
      showErrorMessage(UIUtils.getStringById(2131887680));
      e.printStackTrace();
    }

  }

  /**
   * 应用更新处理
   */
  private void handleUpdateResponse(UpdateResponse updateResponse) {
    // A success response without a record throws a NullPointerException here, which
    // handleUpdateJson catches and turns into the fallback error toast.
    UpdateResponse.UpdateRecord updateRecord = updateResponse.record;
    final String description = updateRecord.description;
    final String downloadurl = updateRecord.downloadUrl;
    final int updateType = updateRecord.updateType;
    final String version = updateRecord.version;
    // The checksum is saved before the switch, so it is written for every update type, including
    // 0.
    PrefsUtils.putString("filemd5", updateRecord.md5);
    // 0：无需更新，1：普通更新，2：强制更新
    switch (updateType) {
      case 1:
      case 2:
        showUpdateDialog(description, downloadurl, version, updateType);
        break;
      case 0:
        // Posted to the main thread because this code runs on the worker thread.
        if (isManualCheck)
          UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              UiHelper.showOkToast(hostActivity,UIUtils.getStringById(2131886439));
            }
          });
        break;
      // Any update type other than 0, 1 or 2 is ignored without feedback.
      default:
    }
  }

  private void showErrorMessage(final String message) {

    UIUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        UiHelper.showInfoToast(getActivity(),message);
      }
    });
  }

  /**
   * 处理http_post请求
   */
  protected String postRequest(String url) {
    // Returns the whole body with line breaks removed, or null on any exception. HttpURLConnection
    // throws from getInputStream for 4xx and 5xx statuses, so those also yield null.
    String result = null;
    URL phpurl = null;
    HttpURLConnection conn = null;
    BufferedReader reader = null;
    InputStream inputStream = null;
    try {
      phpurl = new URL(url);
      conn = (HttpURLConnection) phpurl.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      // A connect or read taking more than 10 seconds throws SocketTimeoutException, which the
      // catch below turns into a null result.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      // With redirects disabled, a 3xx response body is read and returned as is.
      conn.setInstanceFollowRedirects(false);
      conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
      conn.setRequestProperty("Charset", "UTF-8");
      conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
      conn.setRequestProperty("Content-Type", "application/json");
      String useragent = DeviceUtils.getDeviceInfo();
      LogUtils.i("userAgent" + useragent);
      conn.setRequestProperty("User-Agent", useragent);
      conn.connect();
      inputStream = conn.getInputStream();
      String encoding = conn.getContentEncoding();
      // Only the exact value "gzip" wraps the stream; any other encoding is read as received.
      if (encoding != null && !"".equals(encoding) && encoding.equals("gzip")) {
        GZIPInputStream gzipin = new GZIPInputStream(inputStream);
        inputStream = gzipin;
      }


      // Lines are concatenated without separators, so a body of "{" newline "\"a\":1}" becomes
      // "{\"a\":1}", which still parses as JSON.
      reader = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder sb = new StringBuilder();
      String line = "";
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
      result = sb.toString();
    } catch (Exception e) {
      LogUtils.e("UpdateCheckerFragmentNew","http post error" + e.getMessage());
    } finally {
      // Closing the reader also closes the stream it wraps; the separate close below covers
      // failures before the reader was built.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return result;
  }

  /**
   * 弹出一个应用更新确认的dialog
   */
  public void showUpdateDialog(String description, String downloadurl, String version, int updateType) {
    UpdateDialogFragmentNew dialog = UpdateDialogFragmentNew.newInstance(description, downloadurl, version, updateType);
    // The bundle carries the same keys that onCreateDialog reads back.
    Bundle bundle=new Bundle();
    bundle.putString("description",description);
    bundle.putString("downloadurl",downloadurl);
    bundle.putString("version",version);
    bundle.putInt("update_type",updateType);
    dialog.setArguments(bundle);
    dialog.show(hostActivity.getSupportFragmentManager(),null);
    dialog.setCancelable(false);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    hostActivity = (FragmentActivity) activity;
    // Requires an arguments bundle holding "app_update_server_url"; without arguments getArguments
    // returns null and this throws. A new check starts on every attach.
    checkUpdate(getArguments().getString("app_update_server_url"));
  }
}
