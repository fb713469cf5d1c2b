/*
 * Runs the app's main screen: a three-page pager tied to a TabLayout, a bottom radio button that
 * jumps to page 1, and a draggable toggle button whose vertical position is kept in SpUtils under
 * "tingdan_y". initData expects initViews to have bound the views already, since every setup step
 * it runs uses the bound fields. EventBus subscribers run on the main thread. They switch pages on
 * refresh events, play sound and speech, post a system notification and show a popup for push
 * events, and redraw the toggle button on listen-status events. onDestroy stops speech and
 * detaches from EventBus and the helper singletons.
 */
package com.pelvofen.netcar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.StringUtils;
import com.pelvofen.netcar.LocationService;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.NoScrollViewPager;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.popup.PushMessagePopup;
import com.pelvofen.netcar.event.IsOnlineEvent;
import com.pelvofen.netcar.event.ListenStatusEvent;
import com.pelvofen.netcar.update.UpdateHelper;
import com.pelvofen.netcar.fragment.CheTouOrderFragment;
import com.pelvofen.netcar.fragment.IndexFragment;
import com.pelvofen.netcar.fragment.MeFragment;
import com.pelvofen.netcar.fragment.SecondFragment;
import com.pelvofen.netcar.helper.GlobalLocationManager;
import com.pelvofen.netcar.helper.ListenStatusManager;
import com.pelvofen.netcar.helper.NaviManager;
import com.pelvofen.netcar.resp.TextVoiceEvent;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.jpush.JpushMessageNotification;
import com.pelvofen.netcar.service.ScreenService;
import com.pelvofen.netcar.utility.SoundPlayer;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ZMBase_Activity {
    /**
     * Incremented before each notify call, so the first notification uses 100152 and later ones do
     * not replace earlier ones while the process lives.
     */
    private static int notificationId = 100151;
    /**
     * Holds the full class name, such as "com.pelvofen.netcar.activity.MainActivity". getPackage()
     * may return null, so requireNonNull fails early instead of at the later equals call.
     */
    private final String activityName = Objects.requireNonNull(MainActivity.class.getPackage()).getName() + "."
            + MainActivity.class.getSimpleName();
    @BindView(R.id.viewpager_content_view)
    NoScrollViewPager viewPager = null;
    @BindView(R.id.tab_layout_view)
    TabLayout tabLayout = null;
    @BindView(R.id.rdb_grab)
    RadioButton rdbGrab = null;
    @BindView(R.id.content_wrapper)
    ViewGroup contentWrapper = null;
    @BindView(R.id.tv_tingdan)
    TextView tvTingdan = null;
    private View contentView = null;
    private TextToSpeech tts = null;
    /**
     * Read from SpUtils key "is_che_tou" in initViews. It picks the page-1 fragment, the refresh
     * event posted when tab 1 is chosen, and the bottom button text.
     */
    boolean cheTouMode = false;
    /**
     * When true, onResume returns the pager to page 0 and clears the flag.
     */
    private boolean resetToIndex = false;

    /**
     * 抢单大厅
     **/
    public static final int ORDER_LIST_ITEM = 1;

    /**
     * 我的
     **/
    public static final int MY_ITEM = 2;

    /**
     * Each entry is {title, icon resource id, initially highlighted flag}. Its size sets the page
     * count, and each index is the tab position, so the order must agree with createFragment and
     * updateTabIcon.
     */
    static List<Object[]> tabItems = new ArrayList<>();
    /**
     * 2*60*60*1000 = 7,200,000 ms. initViews adds it to the current time to get the earliest next
     * update check.
     */
    public static final long APP_CHECK_UPDATE_INTERVAL = 2 * 60 * 60 * 1000;

    static {
        tabItems.add(new Object[]{"首页", R.mipmap.shouye, true});
        tabItems.add(new Object[]{"抢单大厅", R.mipmap.qiangdan_h, false});
        tabItems.add(new Object[]{"我的", R.mipmap.person_h, false});
    }

    /**
     * Queries daily usage stats for the last ten minutes and returns the package name with the
     * greatest last-used time. It returns an empty string when the list is null or empty, which is
     * what the system gives without usage access.
     */
    public static String getTopActivity(Context context) {
        String topActivity = "";
        // 获取使用情况统计服务
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        // 获取最近 10 分钟内的使用情况
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - 1000 * 60 * 10, currentTime);

        if (stats != null && !stats.isEmpty()) {
            // 查找最近使用的应用
            UsageStats recentStats = null;
            for (UsageStats usageStats : stats) {
                // Strict greater-than keeps the earlier entry when two have the same last-used
                // time.
                if (recentStats == null || usageStats.getLastTimeUsed() > recentStats.getLastTimeUsed()) {
                    recentStats = usageStats;
                }
            }

            // 如果找到最近使用的应用，则获取它的包名
            if (recentStats != null) {
                topActivity = recentStats.getPackageName();
            }
        }

        return topActivity;
    }

    private void requestAppPermissions() {

        // Starts from the location and storage-write permissions still missing, then appends each
        // other missing permission.
        List<String> permissions = initPermissions(this);
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }

        // Nothing is requested when every permission is already granted. Otherwise one request
        // with code 1 covers them all.
        if (permissions.isEmpty()) return;

        String[] permissionArray = permissions.toArray(new String[0]);
        requestPermissions(permissionArray, 1);
    }

    /**
     * Registers the channel that showPushNotification posts to. The two channel id strings must
     * stay equal or those notifications have no channel.
     */
    private void createNotificationChannel2() {
        String channelId = "channel_id_01";  // 自己定义一个唯一的字符串
        String channelName = "平台通知";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("平台的一些消息通知展示");
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

    }

    /**
     * Returns a new mutable list of the fine-location and storage-write permissions not yet
     * granted, so callers can append more.
     */
    public static List<String> initPermissions(Activity activity) {
        List<String> permissions = new ArrayList<>();
        //获取定位权限
        int hasLocationPermission = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            //如果没有定位权限，就添加该条权限到需要申请的权限集合中
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        int hasWritePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            //获取向sd卡写的权限，如果没有就申请
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    /**
     * 创建TabLayout内对应的Fragment实例
     */
    private Fragment createFragment(int position) {
        // Position 1 picks one of two fragments by cheTouMode, position 2 gives MeFragment, and
        // any other position, including 0, gives IndexFragment.
        if (position == ORDER_LIST_ITEM) {
            if (cheTouMode) {
                return new CheTouOrderFragment();
            }
            return new SecondFragment();
        } else if (position == MY_ITEM) {
            return new MeFragment();
        } else {
            return new IndexFragment();
        }
    }

    // ========== 初始化方法 ==========

    /**
     * 配置TabLayout监听和RadioButton监听
     */
    private void setupTabListeners() {
        // 顶部导航栏 Tab 监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabIcon(tab, true);
                int tabPosition = tab.getPosition();
                // 选中任意 Tab 时取消底部派单按钮的选中状态
                rdbGrab.setChecked(false);
                if (tabPosition == 0) {
                    // 切到首页时发送首页刷新事件
                    EventBus.getDefault().post(RefreshEvent.INDEX);
                } else if (tabPosition == 1) {
                    // 切到抢单大厅时立即刷新订单列表
                    rdbGrab.setChecked(true);
                    if (cheTouMode) {
                        EventBus.getDefault().post(RefreshEvent.ORDER_LIST_SEARCH);
                    } else {
                        EventBus.getDefault().post(RefreshEvent.ORDER_LIST);
                    }
                }
                // Tab selection drives the pager. Combined with setupWithViewPager this keeps tabs
                // and pages in step.
                viewPager.setCurrentItem(tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabIcon(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // 底部派单按钮 → 切换到"派单"Tab
        rdbGrab.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is true only during a user tap, so the setChecked calls in onTabSelected
            // do not move the pager a second time.
            if (buttonView.isPressed()) {
                viewPager.setCurrentItem(ORDER_LIST_ITEM);
            }
        });
    }

    /**
     * 配置听单按钮：初始化UI状态、同步服务状态、恢复位置、注册点击和拖拽
     */
    private void setupTingdanButton() {
        ListenStatusManager listenManager = ListenStatusManager.getInstance();
        // Draws the button from the current flag before syncing, so it shows a state at once.
        // onListenStatusEvent redraws it when a status event arrives.
        updateTingdanState(listenManager.isListening());
        listenManager.syncListenStatus(this);
        restoreTingdanPosition();
        tvTingdan.setOnClickListener(v -> {
            if (listenManager.isListening()) {
                listenManager.stopListening(this);
            } else {
                listenManager.startListening(this);
            }
        });
        setupTingdanTouch();
    }

    /**
     * 配置ViewPager：设置适配器、禁止滑动、关联TabLayout
     */
    private void setupViewPager() {
        // Pages change only through tabs and code because swiping is disabled. Fragments stay
        // alive because the adapter's destroyItem does nothing.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        viewPager.setNoScroll(true);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 从SharedPreferences恢复听单按钮的Y坐标
     */
    private void restoreTingdanPosition() {
        // -1 means nothing has been saved. Because the check is savedY > 0, a stored 0 also keeps
        // the top margin from the layout file.
        int savedY = SpUtils.getInteger("tingdan_y", -1);
        if (savedY > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTingdan.getLayoutParams();
            params.topMargin = savedY;
            tvTingdan.setLayoutParams(params);
        }
    }

    /**
     * 保存听单按钮当前Y坐标到SharedPreferences
     */
    private void saveTingdanPosition() {
        // getY is the dragged position inside contentWrapper. It is stored as a top margin and
        // applied on the next restoreTingdanPosition.
        int y = (int) tvTingdan.getY();
        int btnH = tvTingdan.getHeight();
        int parentH = contentWrapper.getHeight();
        // Keeps the button 50 px from the top and bottom. With a parent height of 1000 and a
        // button height of 100, a y of 20 becomes 50 and a y of 900 becomes 850. Because max is
        // applied last, a parent too short for both margins always gives 50.
        y = Math.max(50, Math.min(parentH - btnH - 50, y));
        SpUtils.putInt("tingdan_y", y);
    }

    private void showPushNotification(String content) {
        // 1. 创建跳转到 MainActivity 的 Intent
        Intent intent = new Intent(this, MainActivity.class);
        // 设置 FLAG_ACTIVITY_CLEAR_TOP，跳回已在运行的 Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 2. 创建 PendingIntent
        int requestID = 0;
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose intent is updated in place. Apps targeting Android 12 and later must pass a
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                requestID,
                intent,
                // 使用 FLAG_UPDATE_CURRENT 和 FLAG_IMMUTABLE
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        String channelId = "channel_id_01";
        // 3. 构建 NotificationCompat.Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_launcher)                 // 设置通知小图标 (必须)
                .setContentTitle("东潮出行")          // 设置通知标题
                .setContentText(content)     // 设置通知内容
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)   // 设置优先级
                .setContentIntent(pendingIntent)             // 将 PendingIntent 设置给通知
                .setVibrate(new long[]{100, 200, 300, 400}).setLights(Color.RED, 1000, 2000).setAutoCancel(true);                           // 点击通知后自动取消通知
        // 获取 NotificationManager 服务
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 4. 发送通知 (使用唯一的 int ID)
        notificationManager.notify(++notificationId, builder.build());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTingdanTouch() {
        // Moves the button vertically only after the finger travels more than 10 px. Returning
        // false otherwise lets a plain tap still reach the click listener.
        tvTingdan.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private boolean isDragging = false;
            private int touchSlop = 10;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false on DOWN leaves the view's own press handling in place,
                        // which the click listener depends on.
                        lastY = (int) event.getRawY();
                        isDragging = false;
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) event.getRawY() - lastY;
                        if (!isDragging && Math.abs(dy) > touchSlop) {
                            isDragging = true;
                        }
                        if (isDragging) {
                            // Adds the delta since the last used event. lastY updates only while
                            // dragging, so the first step includes the slop. For example, a 12 px
                            // first move shifts the view by 12 px.
                            v.setY(v.getY() + dy);
                            lastY = (int) event.getRawY();
                        }
                        return isDragging;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A finished drag saves the position and consumes UP so no click follows.
                        // A tap returns false and toggles listening instead.
                        if (isDragging) {
                            saveTingdanPosition();
                            return true;
                        }
                        return false;
                }
                return false;
            }
        });
    }

    private void startLocationService() {
        // 启动前台服务
        Intent serviceIntent = new Intent(getApplication(), LocationService.class);
        // A service started with startForegroundService must call startForeground within a few
        // seconds, or the system stops the app.
        startForegroundService(serviceIntent);
        startService(new Intent(getApplication(), ScreenService.class));

        // 服务启动后初始化核心组件
        LocationService.startLocationHelper();
        LocationService.startServiceTasks();
    }

    /**
     * Recolours the tab text and swaps the icons for tabs 0 and 2. Tab 1 returns after the colour
     * change, so its icon is left as it was. It needs the custom view set in initTabLayout, or
     * requireNonNull throws.
     */
    private void updateTabIcon(TabLayout.Tab tab, boolean isSelect) {
        // 获取自定义View和其内部控件
        View customView = tab.getCustomView();
        ImageView imageView = Objects.requireNonNull(customView).findViewById(R.id.imageview);
        TextView textView = customView.findViewById(R.id.textview);

        // 根据选中状态，动态设置文字颜色
        textView.setTextColor(ContextCompat.getColor(this, isSelect ? R.color.home_text_selected : R.color.home_text_color_unselect));

        int position = tab.getPosition();
        int imageId;
        switch (position) {
            // 首页
            case 0:
                if (isSelect) {
                    imageId = R.mipmap.shouye;
                } else {
                    imageId = R.mipmap.shouye_h;
                }
                break;
            // 抢单大厅：图标不变
            case ORDER_LIST_ITEM:
                return;

            // 我的
            case MY_ITEM:
                if (isSelect) {
                    imageId = R.mipmap.person;
                } else {
                    imageId = R.mipmap.person_h;
                }
                break;
            default:
                // Only three tabs exist, so any other position means tabItems and this switch no
                // longer agree.
                throw new IllegalStateException("Unexpected value: " + position);
        }

        // 设置图标
        imageView.setImageResource(imageId);
    }

    private void updateTingdanState(boolean isOn) {
        // Sets the button's text and background for the listening on and off states.
        if (isOn) {
            tvTingdan.setText("听单中");
            tvTingdan.setBackgroundResource(R.drawable.tingdan_bg_on_selector);
        } else {
            tvTingdan.setText("未听单");
            tvTingdan.setBackgroundResource(R.drawable.tingdan_bg_selector);
        }
    }

    @Override
    protected void initViews() {
        // Binds the @BindView fields from contentView, so createContentView must already have
        // inflated it.
        ButterKnife.bind(this, contentView);
        cheTouMode = SpUtils.getBoolean2("is_che_tou", false);
        long last = SpUtils.getLong2("last_check_update", 0);
        // "last_check_update" holds the earliest time for the next check. When it is unset or has
        // passed, a check runs 2 seconds later and the key moves ahead two hours. For example, at
        // time T the next check is allowed after T + 7,200,000.
        if (last == 0 || last < (System.currentTimeMillis())) {
            new Handler().postDelayed(() -> {
                UpdateHelper.checkUpdate(this);
            }, 2000);
            SpUtils.putLong("last_check_update", System.currentTimeMillis() + APP_CHECK_UPDATE_INTERVAL);
        }
    }

    @Override
    protected void initData() {
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);// 注册
        }
        titleLayout.setVisibility(View.GONE);

        // 1. 初始化 ViewPager
        setupViewPager();

        // 2. 申请权限
        requestAppPermissions();

        // 3. 设置 TabLayout 和 RadioButton 监听
        setupTabListeners();

        // 4. 初始化 Tab 图标
        initTabLayout();

        // 5. 启动定位
        GlobalLocationManager.getInstance().startLocation(false);

        startLocationService();

        // 6. 初始化导航管理
        NaviManager.getInstance().init(this, null);

        // 7. TTS
        tts = new TextToSpeech(this, status -> {
            // Language and speech rate are applied only after the engine reports SUCCESS.
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.CHINA);
                tts.setSpeechRate(1.0f);
                Log.i("TTS", "语音初始化成功！！！");
            }
        });

        // 8. 推送通知渠道
        createNotificationChannel2();

        // 9. 听单按钮
        setupTingdanButton();
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent and kept in contentView so initViews can bind from it.
        contentView = View.inflate(this, R.layout.activity_main, null);
        return contentView;
    }

    /**
     * Each RefreshEvent reaches both this method and noticeEvent2, and each reacts to different
     * values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void grabEvent(RefreshEvent event) {
        // 收到下车或接驾事件后返回首页
        if (RefreshEvent.ORDER_LIST_DROP_OFF == event || RefreshEvent.ORDER_LIST_PICKUP == event) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Runs after setupViewPager, because getTabAt needs the tabs that setupWithViewPager creates.
     * Tab 1 gets a custom view with no title or icon, and in cheTouMode only the bottom button's
     * text changes.
     */
    public void initTabLayout() {
        int count = tabItems.size();
        for (int i = 0; i < count; i++) {
            Object[] objects = tabItems.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View view = layoutInflater.inflate(R.layout.tablayout, tabLayout, false);
            TextView textView = view.findViewById(R.id.textview);
            ImageView imageView = view.findViewById(R.id.imageview);
            if (i == 1 && cheTouMode) {
                // 切换底部Tab内容
                rdbGrab.setText("待分配单");
            } else {
                if (i != 1) {
                    textView.setText((String) objects[0]);
                    imageView.setImageResource((int) objects[1]);
                }
            }
            // The colour comes from each entry's third field, so only tab 0 starts highlighted.
            textView.setTextColor(ContextCompat.getColor(this, ((boolean) objects[2]) ? R.color.home_text_selected : R.color.home_text_color_unselect));
            //  Tab 中设置自定义视图
            Objects.requireNonNull(tab).setCustomView(view);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jpushMessageHandler(JpushMessageNotification event) {
        PushTypeEnum typeEnum = event.getPushType();
        // UNKNOWN types are dropped before any sound, notification or popup.
        if (PushTypeEnum.UNKNOWN == typeEnum) return;
        boolean b = SpUtils.getBoolean2("is_voice", true);
        // "is_voice" defaults to true. When on, a sound plays and the type's speak text is read
        // with QUEUE_FLUSH, which cuts off any speech in progress.
        if (b) {
            // 播放铃声
            SoundPlayer instance = SoundPlayer.getInstance();
            instance.play(R.raw.dang);
            // 播放语音
            if (!StringUtils.isEmpty(typeEnum.getSpeak())) {
                tts.speak(typeEnum.getSpeak(), TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
        // Only the common-message template with non-empty content gets a system notification and a
        // titled popup. Every other type builds the popup from the whole event.
        boolean isCommonMessage = (PushTypeEnum.COMMON_MESSAGE_TEMPLATE == typeEnum) && !StringUtils.isEmpty(event.getContent());
        PushMessagePopup popup;
        if (isCommonMessage) {
            // 平台消息
            showPushNotification(event.getContent());
            popup = new PushMessagePopup(mContext, "系统消息", event.getContent());
        } else {
            popup = new PushMessagePopup(mContext, event, null);
        }
        // 根据最近使用的应用是否与本 Activity 名称一致，选择 contentWrapper 或当前 Activity 的 DecorView 作为锚点
        boolean isAtFront = activityName.equals(getTopActivity(getApplicationContext()));
        // When the comparison fails, the popup is anchored to the decor view of
        // ZMBase_Activity.getCurrentActivity(), which must be non-null or requireNonNull throws.
        View anchor = isAtFront ? contentWrapper : Objects.requireNonNull(ZMBase_Activity.getCurrentActivity()).getWindow().getDecorView();
        popup.showAtLocation(anchor, Gravity.CENTER, 0, -100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent2(RefreshEvent event) {
        if (RefreshEvent.JUMP_TO_THE_HOME == event) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped and its engine shut down before super.onDestroy. EventBus and the
        // singletons are released afterwards.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ListenStatusManager.getInstance().release();
        GlobalLocationManager.getInstance().removeHandler("MainActivity");
        NaviManager.getInstance().destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsOnlineEvent(IsOnlineEvent event) {
        event.isOnline();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with repeat count 0 calls exitApp and consumes the key. Repeats from a held
        // key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListenStatusEvent(ListenStatusEvent e) {
        updateTingdanState(e.isListening());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the first page once after resume, then clears the flag so later resumes keep
        // the current page.
        if (resetToIndex) {
            viewPager.setCurrentItem(0);
            resetToIndex = false;
        }
        // Resumes JPush only when it reports that push is stopped.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        // 定位模块 - 回到前台 → 设置为正常定位模式
        GlobalLocationManager instance = GlobalLocationManager.getInstance();
        instance.startLocationWithOptions(false, true);
        LogUtil.log("MainActivity", "onResume - 设置为正常定位模式");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVoice(TextVoiceEvent event) {
        // QUEUE_FLUSH cuts off any speech in progress. The current millisecond time serves as the
        // utterance id.
        tts.speak(event.getVoiceContent(), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.currentTimeMillis()));
    }

    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page reaches the resumed state; the other pages
            // go no further than started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position)[0].toString();
        }

        /**
         * The empty body skips the parent's removal and state saving, so fragments stay attached
         * after leaving the offscreen range.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 不销毁已创建的 Fragment
        }
    }
}
