/*
 * Static helpers shared across screens. They convert LocalDateTime to and from epoch values at a
 * fixed UTC+8 offset, format dates and durations, and convert dp to px. They also fade window
 * alpha, hide the keyboard, collapse the status bar, close the foreground page, start the download
 * service with progress callbacks, and run work on the main thread. The context, main handler and
 * main thread id all come from MyApplication, and the resource, dp, threading and foreground
 * helpers build on these.
 */
package com.pelvofen.netcar.base_tools;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.NoticeActivity;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.service.AppDownloadService;
import com.pelvofen.netcar.utility.MyApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UIUtils {

    private static final Map<Integer,String> todoTypeMap = new HashMap<Integer, String>() {
        {
            put(0, "平台通知");
            put(1, "航班通知");
            put(2, "订单取消");
            put(3, "接机提醒");
            put(4, "指派订单");
            put(5, "违规处置");
            put(10,"转单求助");
            put(12,"转单求助反馈");
        }
    };

    /**
     * Carries AppDownloadService results back to the caller. The handler passed in decides which
     * thread onReceiveResult runs on, and only resultCode 0 is read as a progress value from
     * "download_progress".
     */
    private static class DownloadReceiver extends ResultReceiver {

        private ProgressListener listener;

        public DownloadReceiver(Context context,Handler handler, ProgressListener listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Other result codes are ignored.
            if (resultCode == 0) {
                int progress = resultData.getInt("download_progress");
                listener.onProgress(progress);
            }
        }

    }

    /**
     * A null input gives 0. The wall-clock value is read as UTC+8, so the instant is eight hours
     * earlier than the same clock reading in UTC. isSecond picks seconds or milliseconds.
     */
    public static long convertToEpoch(LocalDateTime localDateTime,boolean isSecond) {
        if (localDateTime == null) {
            return 0L;
        }
        Instant instant  =localDateTime.toInstant(ZoneOffset.of("+8"));
        return isSecond?instant.getEpochSecond():instant.toEpochMilli();
    }
    public static long toEpoch(LocalDateTime dateTime,boolean isSecond) {
        return convertToEpoch(dateTime,isSecond);
    }
    public static void animateWindowAlpha(Activity activity,float fromValue,float toValue) {
        final Window window = activity.getWindow();
        // 创建一个从fromValue变化到toValue的动画
        ValueAnimator animator = ValueAnimator.ofFloat(fromValue,toValue);
        // The fade lasts 300 ms whatever the span between fromValue and toValue.
        animator.setDuration(300);
        // 设置动画监听器，以在每个动画帧更新透明度
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = alpha;
                window.setAttributes(lp);
            }
        });
        // 启动动画
        animator.start();
    }
    public static interface ProgressListener {
        void onProgress(int progress);
    }

    public static int dp2px(int dp) {
        final float scale = UIUtils.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * <p> 拾取当前前台页面activity并关闭 </p>
     */
    public static void closeForegroundActivity() {
        // This only acts on the page that ZMBase_Activity marked in onResume. Between onPause and
        // the next onResume the value is null and nothing is closed. MainActivity is never closed
        // here.
        Activity activity = ZMBase_Activity.getForegroundActivity();
        if (activity != null && activity.getClass() != ZMBase_Activity.class && activity.getClass() != MainActivity.class) {
            // Before NoticeActivity finishes, INDEX_TASK_NUM is posted on EventBus so subscribers
            // can refresh the task count.
            if (activity.getClass() == NoticeActivity.class) {
                //发送待办已处理消息
                EventBus.getDefault().post(RefreshEvent.INDEX_TASK_NUM);
            }
            activity.finish();
            // The transition is set after finish so it applies to this page's exit.
            activity.overridePendingTransition(R.anim.animprv_in, R.anim.animprv_out);
        }
    }
    /**
     * The pattern of date
     */
    static String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * The span is split into whole days, then the remaining hours and minutes. Zero parts are left
     * out and seconds are dropped, so 1 day 0 h 5 min 30 s gives "1天5分". A span under one minute,
     * or a negative one, gives an empty string.
     */
    private static String formatDuration(LocalDateTime endDateTime, LocalDateTime startDateTime) {
        Duration duration = Duration.between(startDateTime,endDateTime);
        long days = duration.toDays();
        long hours = duration.toHours()%24;
        long minutes = duration.toMinutes()%60;
        StringBuffer sb = new StringBuffer();
        if(days>0){sb.append(days);sb.append("天");}
        if(hours>0){sb.append(hours);sb.append("小时");}
        if(minutes>0){sb.append(minutes);sb.append("分");}
        return sb.toString();
    }

    public static String formatDate(LocalDate date){
        return formatDateWithPattern(date,DATE_PATTERN);
    }
    public static String formatDateWithPattern(LocalDate date, String pattern){
        // A malformed pattern fails in ofPattern with IllegalArgumentException.
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern(pattern);
        return date.format(fmt);
    }
    public static LocalDateTime toLocalDateTime(Long timestamp){
        // Milliseconds are truncated to whole seconds and read at UTC+8, the reverse of
        // convertToEpoch with isSecond false. A null timestamp throws on unboxing.
        return LocalDateTime.ofEpochSecond(timestamp/1000,0, ZoneOffset.of("+8"));
    }

    /**
     * 获取上下文
     */
    public static Context getAppContext() {
        // Every context-based helper below, including dp2px and the resource getters, goes through
        // this application context.
        return MyApplication.getApplication();
    }
    /**
     * 获取Handler
     */
    public static Handler getMainHandler() {
        return MyApplication.getMainHandler();
    }

    /**
     * 获取主线程id
     */
    public static long getMainThreadId() {
        return MyApplication.getMainThreadId();
    }

    /**
     * 获取包名
     */
    public static String getAppPackageName() {
        return getAppContext().getPackageName();
    }

    /**
     * 获取资源对象
     */
    public static Resources getAppResources() {
        return getAppContext().getResources();
    }
    /**
     * 获取资源字符串文本
     */
    public static String getStringById(int resId) {
        return getAppResources().getString(resId);
    }

    public static void openNoticeActivity(Context context){
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }
    public static void startDownloadService(Activity activity,String downloadUrl, final ProgressListener listener){
        Intent intent = new Intent(activity.getApplicationContext(), AppDownloadService.class);
        if (listener!=null) {
            // A receiver is attached only when a listener is given. new Handler() binds to the
            // calling thread's looper, so progress callbacks run on that thread, which is the main
            // thread when called from an activity.
            intent.putExtra("receiver", new DownloadReceiver(activity,new Handler(), listener));
        }
        intent.putExtra("downloadurl", downloadUrl);
        activity.startService(intent);
    }
    public static String getImagePathFromUri(Context activity, Uri uri) {
        String imagePath = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        // Reads the MediaStore DATA column for the file path. A null cursor or an empty result
        // gives null, and the cursor is closed in finally on every path.
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imagePath = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imagePath;
    }
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // peekDecorView returns null before the window's decor exists, and in that case
            // nothing is hidden.
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void collapseStatusBar(Context mContext) {
        try {
            // The "statusbar" service is reached by reflection: "collapse" is used up to API 16
            // and "collapsePanels" after that. Any failure, such as a missing method or a denied
            // call, is only logged.
            Object statusBarService = mContext.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftInput(Activity activity, EditText editText){
        InputMethodManager imm  = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    public static boolean isMainThread() {
        // This returns true only when MyApplication's stored id equals the calling thread's myTid
        // value.
        int callingThreadId = android.os.Process.myTid();
        return callingThreadId == getMainThreadId();
    }

    public static boolean isServiceRunning(Context mContext, String className) {
        //activity管理器
        ActivityManager mAm = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        //从管理器中获取正在运行的服务
        boolean result = false;
        // At most 30 running services are checked, and an empty list returns false. On newer
        // Android versions this list covers only the app's own services.
        List<ActivityManager.RunningServiceInfo> runningServices = mAm.getRunningServices(30);
        if (runningServices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            //获取运行服务的名称
            String name = runningServices.get(i).service.getClassName();
            if (name.equals(className)) {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * <p>把 runnable提交到主线程looper中执行</p>
     * @param runnable 可执行【逻辑】任务
     * @return 异步任务是否已经成功提交给主线程looper队列
     */
    public static boolean postToMainThread(Runnable runnable) {
        // post returns false when the main looper is quitting, and the runnable is then dropped.
        return getMainHandler().post(runnable);
    }
    /**
     * 在主线程执行runnable
     */
    public static void runOnUiThread(Runnable runnable){
        // On the main thread the runnable finishes before this returns. From other threads it runs
        // later, so callers must not rely on its effects right after the call.
        if (isMainThread()) {
            //如果本身就主线程,则直接执行runnable
            runnable.run();
        } else {
            //把runnable投递到主线程
            postToMainThread(runnable);
        }
    }

    public static LocalDateTime parseChineseDateTime(String time, String pat) {
        // Localized text such as month names or AM/PM markers must be in simplified Chinese. The
        // pattern must include time fields, because the result is a LocalDateTime.
        return parseDateTime(time,pat,Locale.SIMPLIFIED_CHINESE);
    }
    public static LocalDateTime parseDateTime(String time, String pat,Locale locale) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern(pat,locale);
        return LocalDateTime.parse(time,fmt);
    }

    public static String describeTimeDifference(LocalDateTime now, LocalDateTime startDateTime) {
        // If now is after the start, the text is "迟到" plus the lateness. Otherwise it is the time
        // left until the start, and equal times give an empty string. With a start of 10:00, now
        // at 10:25 gives "迟到25分" and now at 9:00 gives "1小时".
        return (now.compareTo(startDateTime) > 0)?"迟到"+formatDuration(now,startDateTime)
                :formatDuration(startDateTime,now);
    }

}
