/*
 * Checks for an app update as soon as it is attached, using the URL in its arguments. checkUpdate
 * starts a background thread that POSTs to the URL via requestUpdateJson and passes the response
 * text to handleResponse. That parses it with Gson into UpdateEntity and either shows an error
 * toast or, through processEntity, saves the file MD5 and opens an update dialog for types 1 and
 * 2. Toasts are posted to the UI thread, and the shared activity field is set in onAttach before
 * the thread starts.
 */
package com.pelvofen.netcar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.AppInfoUtils;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.entity.UpdateEntity;
import com.pelvofen.netcar.utility.UiHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class UpdateCheckerFragmentNew extends Fragment {
    /**
     * Static, so one value is shared by every instance; it only decides whether the
     * already-up-to-date toast appears for type 0.
     */
    private static boolean manualCheck;
    private FragmentActivity activity;
    /**
     * The worker thread from the latest checkUpdate call; handleResponse runs on it and interrupts
     * it.
     */
    private Thread updateThread;

    /**
     * Each call creates and starts a new thread, so the network request and the parsing never run
     * on the caller's thread.
     */
    private void checkUpdate(final String updateUrl) {
        updateThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Null means the request failed; requestUpdateJson logs the cause and returns
                    // null.
                    String json = requestUpdateJson(updateUrl);
                    if (json == null) {
                        LogUtils.e("UpdateCheckerFragmentNew", "can't get app update json");
                    } else {
                        handleResponse(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        updateThread.start();
    }

    //处理返回的json
    private void handleResponse(String json) {
        LogUtils.e("UpdateCheckerFragmentNew", "update json" + json);
        // Runs on the worker thread, which has no Looper yet; Looper.prepare fails if called twice
        // on one thread, and each check gets a fresh thread.
        updateThread.interrupt();
        Looper.prepare();
        Gson gson = new Gson();
        try {
            // Gson returns null for empty input, which is reported as a parse error.
            UpdateEntity update = gson.fromJson(json, UpdateEntity.class);
            if (update == null) {
                showError(UIUtils.getStringById(R.string.parse_data_error));
            } else if (!update.isOk()) {
                String info = update.message;
                if (!TextUtils.isEmpty(info)) {
                    info = update.message;
                } else if (!TextUtils.isEmpty(info)) {
                    info = update.message;
                } else {
                    info = UIUtils.getStringById(R.string.parse_data_error);
                }
                showError(info);
            } else {
                processEntity(update);
            }
        } catch (Exception e) {
            showError(UIUtils.getStringById(R.string.parse_data_error));
            e.printStackTrace();
        }
    }

    //处理entity
    private void processEntity(UpdateEntity entity) {
        // A missing record throws a NullPointerException here, which handleResponse's catch turns
        // into the parse-error toast.
        UpdateEntity.RecordEntity update = entity.record;
        String description = update.description;
        // Despite the variable name, this holds the download URL and is passed to the dialog as
        // such.
        String version = update.downloadurl;
        int type = update.updatetype;
        String newVersion = update.lastedversion;
        // The MD5 is saved for every update type, before the type is checked.
        SpUtils.putString("filemd5", update.filemd5);
        // Types 1 and 2 open the dialog with that type; type 0 shows a toast only on a manual
        // check; any other value does nothing.
        switch (type) {
            case 1:
                showUpdateDialog(description, version, newVersion, 1);
                return;
            case 2:
                showUpdateDialog(description, version, newVersion, 2);
                return;
            case 0:
                //不进行更新
                if (manualCheck) {
                    // Posted to the UI thread because processEntity runs on the worker thread.
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.showOkToast(activity, UIUtils.getStringById(R.string.lastest_version));
                        }
                    });
                }
                return;
            default:
                return;
        }
    }

    private void showError(final String info) {
        // Posts the toast to the UI thread since callers run on the worker thread.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiHelper.showInfoToast(getActivity(), info);
            }
        });
    }

    /**
     * Returns the body lines joined without line breaks, or null if any step throws; the streams
     * and connection are closed in every case.
     */
    protected String requestUpdateJson(String updateUrl) {
        HttpURLConnection con = null;
        BufferedReader br = null;
        InputStream is = null;
        String responseResult = null;

        try {
            // 打开连接
            con = (HttpURLConnection) new URL(updateUrl).openConnection();

            // true：可读取服务器的信息；false：不可读取服务器的信息
            con.setDoInput(true);

            // true：可向服务端写数据，默认是false
            con.setDoOutput(true);

            // 设定该连接的请求方法
            con.setRequestMethod("POST");

            // 是否使用缓存
            con.setUseCaches(false);

            // Connecting and reading each give up after 10 seconds, and the resulting exception
            // leads to a null return.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            // 不自动执行 HTTP 重定向
            con.setInstanceFollowRedirects(false);

//            保持连接
            con.setRequestProperty("Connection", "Keep-Alive");
//            设置编码
            con.setRequestProperty("Charset", "UTF-8");
//            接受压缩的响应
            con.setRequestProperty("Accept-Encoding", "gzip, deflate");
//            设置发送数据的格式 JSON
            con.setRequestProperty("Content-Type", "application/json");
            String userAgent = AppInfoUtils.getDeviceInfo();
            LogUtils.i("userAgent" + userAgent);
            con.setRequestProperty("User-Agent", userAgent);
//           建立连接
            con.connect();
            // 从服务器读取相应信息
            is = con.getInputStream();

            String contentEncoding = con.getContentEncoding();
            // Only a Content-Encoding of exactly "gzip" is unwrapped; any other encoding is read
            // as-is.
            if (contentEncoding != null && !"".equals(contentEncoding) && contentEncoding.equals("gzip")) {
                is = new GZIPInputStream(is);
            }

            // InputStreamReader is built without a charset, so the platform default charset
            // decodes the body.
            br = new BufferedReader(new InputStreamReader(is));

            StringBuilder responseBuffer = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                responseBuffer.append(line);
            }
            responseResult = responseBuffer.toString();
        } catch (Exception e) {
            LogUtils.e("UpdateCheckerFragmentNew", "http post error" + e.getMessage());
        } finally {
            // 关闭读取流
            if (br != null) {
                try {
                    // The reader is closed before the stream it wraps, and the connection is
                    // released last.
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 关闭输入流
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 释放链接
            if (con != null) {
                con.disconnect();
            }
        }
        return responseResult;
    }

    /**
     * Opens a non-cancelable dialog; the arguments set by newInstance are then set again with the
     * keys description, downloadurl, version and update_type.
     */
    public void showUpdateDialog(String desc, String downloadurl, String lastedversion, int updatetype) {
        UpdateDialogFragmentNew updateDialog =
                UpdateDialogFragmentNew.newInstance(desc, downloadurl, lastedversion,
                        updatetype);
        Bundle bundle = new Bundle();
        bundle.putString("description", desc);
        bundle.putString("downloadurl", downloadurl);
        bundle.putString("version", lastedversion);
        bundle.putInt("update_type", updatetype);
        updateDialog.setArguments(bundle);
        updateDialog.show(activity.getSupportFragmentManager(), null);
        // With cancelable false, touching outside the dialog or pressing back does not dismiss it.
        updateDialog.setCancelable(false); //点击四周不会取消弹框
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        // Expects arguments holding app_update_server_url; a check starts on every attach.
        checkUpdate(getArguments().getString("app_update_server_url"));
    }
}
