/*
 * Base screen for the app. Each instance adds itself to a static list in onCreate, leaves it in
 * onDestroy, and is marked as foreground between onResume and onPause; the static lookup and
 * finish helpers and UIUtils.closeForegroundActivity read this state. onCreate wraps the
 * subclass's createContentView inside a shared title-bar layout, wires the back button, and sets
 * up fbtApi and the loading dialog before calling initViews and then initData. getResources keeps
 * the font scale at 1 whatever the system font size is.
 */
package com.pelvofen.netcar.base_tools;

import sdk.core.startup.init.SdkInitializer;
import stats.page.tracking.PageTracker;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.helper.ActivityStack;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.utility.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class ZMBase_Activity extends AppCompatActivity {
    /**
     * <p>保存app中的所有Activity  只为了finish掉</p>
     */
    private final static List<ZMBase_Activity> activityStack = new LinkedList<>();
    /**
     * Set in onResume and cleared in onPause, so it is null whenever no page of this type is
     * resumed.
     */
    private static ZMBase_Activity foregroundActivity;
    /**
     * <p>与页面操作相关的控件</p>
     */
    protected View titleBar = null;
    /**
     * <p>标题控件</p>
     */
    protected View titleLayout = null;
    /**
     * <p>内容根控件,除标题栏之外所有控件都应添加在这里面</p>
     */
    protected FrameLayout contentFrame = null;
    /**
     * <p>标题文本控件</p>
     */
    protected TextView titleText = null;
    /**
     * <p>返回按钮</p>
     */
    protected LinearLayout backButtonLayout = null;
    /**
     * <p>标题右侧操作文本按钮</p>
     */
    protected TextView rightOperationText = null;
    /**
     * <p>标题右侧菜单图标按钮</p>
     */
    protected ImageView rightMenuIcon = null;
    /**
     * <p>返回图标</p>
     */
    protected ImageView backIcon = null;
    /**
     * <p>网络请求Api接口</p>
     */
    public ApiService fbtApi = null;
    /**
     * <p>加载等待组件</p>
     * */
    protected Dialog loadingDialog = null;

    /**
    * <p> 当前Activity的Context</p>
    * */
    public AppCompatActivity  mContext = null;

    /**
     * <p>标题栏消息图标</p>
     * */
    protected ImageView homeMsgIcon;

    protected View emptyView;

    private long lastBackPressTime = 0;

    /**
     * <p> 外围LinearLayout </p>
     */
    public LinearLayout llRootView =null;

    protected ImageView homeMsgRedPointIcon = null;

    /**
     * <p> 获取当前最底层activity </p>
     */
    public static ZMBase_Activity getBottomActivity() {
        // The list is copied under the lock and read outside it. Entries are in onCreate order, so
        // index 0 is the oldest page still alive.
        List<ZMBase_Activity> list = new ArrayList<>();
        synchronized (activityStack) {
            list.addAll(activityStack);
        }
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    /**
     * <p>结束栈中的所有Activity</p>
     * */
    public static void finishAll() {
        // Looping over a copy keeps the removals made later in onDestroy away from the list being
        // iterated.
        List<ZMBase_Activity> list = new ArrayList<>();
        synchronized (activityStack) {
            list.addAll(activityStack);
        }
        for (ZMBase_Activity activity : list) {
            activity.finish();
        }
    }

    public static void finishAllActivity() {
        // Relaunching MainActivity with CLEAR_TASK|NEW_TASK removes every other activity in the
        // task. At least one live page is needed, because getCurrentActivity returns null when the
        // list is empty.
        Intent i = new Intent(getCurrentActivity(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(i);
        getCurrentActivity().finish();
    }

    /**
     * <p> 清楚所有Activity 只剩MainActivity </p>
     */
    public static void finishAllMainActivity() {
        List<ZMBase_Activity> list = new ArrayList<>();
        synchronized (activityStack) {
            list.addAll(activityStack);
        }
        // Pages are walked from newest to oldest and finished until the first one whose local
        // class name is "activity.MainActivity". That page and all older ones stay. If none
        // matches, every page is finished.
        Collections.reverse(list);
        for (ZMBase_Activity activity : list) {
            if (activity.getLocalClassName().equals("activity.MainActivity")) {
                break;
            }
            activity.finish();
        }
    }
    /**
     *  获取当前最顶层activity
     *
     */
    public static ZMBase_Activity getCurrentActivity() {
        List<ZMBase_Activity> list = new ArrayList<>();
        synchronized (activityStack) {
            list.addAll(activityStack);
        }
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     *  获取当前前台activity
     *
     */
    public static ZMBase_Activity getForegroundActivity() {
        return foregroundActivity;
    }

    /**
     * <p>重写getResources，使得系统设置的字体大小无法起效</p>
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // fontScale is reset to 1 on every call, so the system font size never changes text sizes.
        // updateConfiguration changes this Resources object in place.
        if (res != null && res.getConfiguration().fontScale != 1) { //非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * <p> 创建添加到内容容器中的页面View </p>
     */
    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (activityStack) {
            // The page is also registered with ActivityStack, a separate registry from the list
            // used by this class's static helpers.
            activityStack.add(this);
        }
        ActivityStack.getInstance().add(this);
        EnvironmentConfig.initDefaultUrls();
        mContext = this;
        fbtApi = ApiClient.getInstance().getService();
        loadingDialog = UiHelper.createLoadingDialog(this, true);
        SdkInitializer.init();
        emptyView = View.inflate(this,R.layout.list_empty_view,null);

        llRootView = (LinearLayout) View.inflate(this, R.layout.activity_base_new, null);
        contentFrame = llRootView.findViewById(R.id.fl_base_activity_content);
        titleLayout = llRootView.findViewById(R.id.rl_title);
        backButtonLayout = llRootView.findViewById(R.id.ll_back);
        backIcon = llRootView.findViewById(R.id.iv_back);
        homeMsgIcon = llRootView.findViewById(R.id.home_msg_ivs);
        homeMsgRedPointIcon = llRootView.findViewById(R.id.home_msg_red_point_ivs);
        titleText = llRootView.findViewById(R.id.tv_title);
        rightOperationText = llRootView.findViewById(R.id.tv_right_operation);
        rightMenuIcon = llRootView.findViewById(R.id.iv_right_menu);
        // createContentView runs before initViews, so it cannot depend on anything initViews sets
        // up. Its view goes into contentFrame below the title bar.
        View child = createContentView();
        View containerView = llRootView;
        if (this.getClass() != ZMBase_Activity.class) {
            contentFrame.addView(child);
        } else {
            containerView = child;
        }
        setContentView(containerView);
        /**监听返回键*/
        backButtonLayout.setOnClickListener(view ->UIUtils.closeForegroundActivity());
        // Both calls run after setContentView and after fbtApi and loadingDialog exist, so
        // subclasses can look up views and call the API in either one.
        initViews();
        initData();
    }

    /**
     * <p>页面关闭弹窗</p>
     */
    public void dissmissLoadingDialog() {
        // The guards make dismiss and show (below) do nothing when the dialog is already in that
        // state.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (activityStack) {
            // The page leaves the list before super.onDestroy, so static helpers stop returning it
            // from this point.
            activityStack.remove(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        foregroundActivity = null;
        super.onPause();
        PageTracker.onPageEnd("SplashScreen");
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        foregroundActivity = this;
        super.onResume();
        PageTracker.onPageStart("SplashScreen");
        PageTracker.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * <p>退出</p>
     * */
    public void exit() {
        finishAll();
        // The process is killed right after the finish requests are made, so pages may not reach
        // onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
   /**
    * <p>退出App</p>
    * */
    public void exitApp() {
        // Two presses within 2000 ms exit. For a press at t=0 the toast shows, a press at t=1500
        // exits, and a press at t=2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次返回键退出程序！", Toast.LENGTH_LONG).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exit();
        }
    }

    /**
     * <p> 获取加载组件</p>
     *
     */
    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * 显示等待对话框
     */
    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
