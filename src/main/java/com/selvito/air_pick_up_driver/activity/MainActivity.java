/*
 * Hosts the driver's main screen: a three-page ViewPager tied to a TabLayout, a draggable floating
 * listen-for-orders toggle, and text-to-speech output. initData sets things up in a fixed order:
 * EventBus registration, the pager, the permission request, tab listeners, tab custom views,
 * location and navigation start, TTS, the notification channel, and finally the toggle. initView
 * schedules an update check at most once per interval. After setup, EventBus events drive the
 * screen: push order messages play a sound, speak, and show a popup (plus a status-bar
 * notification for system text), PageKey events switch pages, and BooleanFlag events relabel the
 * toggle. onDestroy releases TTS, EventBus and the location handler registration.
 */
package com.selvito.air_pick_up_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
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
import com.pelvofen.netcar.R;
import com.google.android.material.tabs.TabLayout;
import com.selvito.air_pick_up_driver.LocationService;
import com.selvito.air_pick_up_driver.event.BooleanResult;
import com.selvito.air_pick_up_driver.event.BooleanFlag;
import com.selvito.air_pick_up_driver.base_tools.NoScrollViewPager;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.popup.OrderStatusPopup;
import com.selvito.air_pick_up_driver.fragment.CheTouOrderFragment;
import com.selvito.air_pick_up_driver.fragment.IndexFragment;
import com.selvito.air_pick_up_driver.fragment.MeFragment;
import com.selvito.air_pick_up_driver.fragment.SecondFragment;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.PushMessageType;
import com.selvito.air_pick_up_driver.model.order.OrderDetail2;
import com.selvito.air_pick_up_driver.model.TextVoiceEvent2;
import com.selvito.air_pick_up_driver.helper.LocationManager2;
import com.selvito.air_pick_up_driver.helper.ListenStatusManager;
import com.selvito.air_pick_up_driver.helper.NaviManager;
import com.selvito.air_pick_up_driver.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utility.SoundPlayer;

public class MainActivity extends ZMBase_Activity {

    /**
     * Tab index of the order-list page; onTabSelected, createTabFragment and initTabLayout all
     * treat position 1 as this page.
     */
    public static final int ORDER_LIST_ITEM = 1;

    /**
     * Tab index of the personal page, the same position that createTabFragment and updateTabStyle
     * compare as the literal 2.
     */
    public static final int MY_ITEM = 2;

    /**
     * Full class name, for example "com.selvito.air_pick_up_driver.activity.MainActivity".
     * requireNonNull throws if the class reports no package.
     */
    private final String fullClassName = Objects.requireNonNull(MainActivity.class.getPackage()).getName() + "." + MainActivity.class.getSimpleName();

    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager = null;

    @BindView(R.id.tablayout)
    TabLayout tabLayout = null;

    @BindView(R.id.rdbGrab)
    RadioButton rdbGrab = null;

    @BindView(R.id.content_wrapper)
    ViewGroup contentWrapper = null;

    @BindView(R.id.tvTingdan)
    TextView tvTingdan = null;

    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, added to the current time to get
     * the earliest next update check.
     */
    public static final long APP_CHECK_UPDATE_INTERVAL = 2 * 60 * 60 *1000;

    /**
     * Root of activity_main, assigned in createContentView; initView binds views against it, so
     * createContentView has to run first or ButterKnife has no view tree to search.
     */
    private View rootView = null;

    /** TTS系统 */
    private TextToSpeech tts = null;

    /**
     * Read from the is_che_tou preference in initView; it picks the order-list fragment, the text
     * of rdbGrab and which PageKey the order tab posts, so it has to be set before the pager
     * creates its fragments.
     */
    boolean isCheTou = false;

    /**
     * One entry per tab in page order: title, icon resource, and whether the tab starts in the
     * selected colour (only the first does); getCount and getPageTitle read it, so its size fixes
     * the page count.
     */
    static List<Object[]> tabItems = new ArrayList<>();

    static {
        tabItems.add(new Object[]{"首页", R.mipmap.shouye, true});
        tabItems.add(new Object[]{"抢单大厅", R.mipmap.qiangdan_h, false});
        tabItems.add(new Object[]{"我的", R.mipmap.person_h, false});
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        isCheTou = PrefsUtils.getBoolean3("is_che_tou", false);

        // The stored value is the earliest time of the next check, not the time of the last one; 0
        // means no check has been recorded.
        long last_check_update = PrefsUtils.getLong3("last_check_update", 0);

        // Example: a stored value of now + 7,200,000 blocks checks for two hours; once the clock
        // passes it, a check is posted 2 s later and the deadline is pushed forward at once,
        // before that delayed check runs.
        if (last_check_update == 0 || last_check_update < System.currentTimeMillis()) {
            // 延迟2秒检查更新
            new Handler().postDelayed(() -> {
                UpdateManager.checkUpdate(MainActivity.this);
            }, 2000);

            PrefsUtils.putLong("last_check_update", System.currentTimeMillis() + APP_CHECK_UPDATE_INTERVAL);
        }

    }

    /**
     * Incremented before each notify in showSystemNotification, so every notification gets a fresh
     * id and none replaces an earlier one.
     */
    private static int notificationId = 100151; // 通知ID


    /**
     * Returns the package of the most recently used app among usage stats from the last ten
     * minutes (600,000 ms), or an empty string when the query gives null or no entries; the result
     * is a package name, never an activity class name.
     */
    public static String getTopActivity(Context context) {
        String topActivity = "";

        android.app.usage.UsageStatsManager usageStatsManager = (android.app.usage.UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<android.app.usage.UsageStats> stats = usageStatsManager.queryUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 10, time);
        if (stats != null && !stats.isEmpty()) {
            UsageStats recentStats = null;
            // Linear scan keeping the entry with the largest last-used time; on a tie the earlier
            // entry is kept.
            for (android.app.usage.UsageStats usageStats : stats) {
                if (recentStats == null || usageStats.getLastTimeUsed() > recentStats.getLastTimeUsed()) {
                    recentStats = usageStats;
                }
            }
            if (recentStats != null) {
                // 只能取到包名，取不到Activity类名
                topActivity = recentStats.getPackageName();
            }
        }


        return topActivity;
    }


    @Override
    protected void initData() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        contentHolder.setVisibility(View.GONE);

        setupViewPager();

        checkAndRequestPermissions();

        // The listener's updateTabStyle needs the custom views that initTabLayout installs two
        // steps later; selecting a tab before that would throw.
        setupTabListeners();

        // Must follow setupViewPager, which creates the tabs that getTabAt returns; run earlier,
        // getTabAt gives null and requireNonNull throws.
        initTabLayout();

        LocationManager2.getInstance().startLocation(false);
        startLocationService();
        NaviManager.getInstance().init2(this, null);

        // Setup text-to-speech
        tts = new TextToSpeech((Context) this, (TextToSpeech.OnInitListener) ((TextToSpeech.OnInitListener) new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // 0 is TextToSpeech.SUCCESS; on any other status no language or rate is set.
                if (status == 0) {
                    tts.setLanguage(Locale.CHINA);
                    tts.setSpeechRate(1.f);
                    Log.i("TTS", "语音初始化成功！！！");
                }
            }
        }));

        createNotificationChannel3();

        setupTingdanButton();
    }

    /**
     * Registers channel_id_01, the same id showSystemNotification builds with; the two strings
     * must match or notifications have no channel.
     */
    private void createNotificationChannel3() {
        // 创建渠道配置
        NotificationChannel channel = new NotificationChannel("channel_id_01", "平台通知", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("平台的一些消息通知展示");
        channel.enableLights(true);  // 是否开启指示灯
        channel.enableVibration(true); // 是否允许震动
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});  // 震动的模式
        // 在创建的时候应用配置
        // 需要系统服务 NotificationManager 调用 createNotificationChannel方法
        NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
        mNotificationManager.createNotificationChannel(channel);
    }

    /** 初始化听单按钮 */
    private void setupTingdanButton() {
        ListenStatusManager sm = ListenStatusManager.getInstance();
        // The label first shows the manager's local state and is then asked to sync; after this,
        // the label changes only through onListenStatusEvent.
        updateTingdanLabel(sm.isListening());
        sm.syncListeningStatus(this);
        restoreTingdanPosition();
        // A tap only asks the manager to start or stop; the label itself is not changed here.
        tvTingdan.setOnClickListener(v -> {
            if (sm.isListening()) {
                sm.stopListening(this);
            } else {
                sm.startListening(this);
            }
        });
        setupTingdanDrag();
    }

    /** 初始化ViewPager并关联TabLayout */
    private void setupViewPager() {
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        // Swiping is disabled, so pages change only through tabs, rdbGrab or PageKey events.
        viewPager.setNoScroll(true);
        tabLayout.setupWithViewPager(viewPager);
    }

    /** 恢复听单按钮位置 */
    private void restoreTingdanPosition() {
        // -1 means nothing saved; only positive values are applied, so a stored 0 is ignored too,
        // and the value is used as a RelativeLayout top margin.
        int savedY = PrefsUtils.getInteger("tingdan_y", -1);
        if (savedY > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTingdan.getLayoutParams();
            lp.topMargin = savedY;
            tvTingdan.setLayoutParams(lp);
        }
    }

    /** 保存听单按钮位置 */
    private void saveTingdanPosition() {
        int curY = (int) tvTingdan.getY();
        // Keeps 50 px clear at top and bottom: with a wrapper height of 1000 and a button height
        // of 100, a Y of 900 is saved as 850 and a Y of 20 as 50; the view stays at its unclamped
        // spot until the next restore.
        int adjustedY = Math.max(50, Math.min(contentWrapper.getHeight() - tvTingdan.getHeight() - 50, curY));

        PrefsUtils.putInt("tingdan_y", adjustedY);
    }

    /** 状态栏弹通知 */
    private void showSystemNotification(String content) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping reopens this activity, with CLEAR_TOP dropping any activities above an existing
        // instance; FLAG_IMMUTABLE is required for pending intents on recent Android releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int priority = NotificationCompat.PRIORITY_DEFAULT;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_01")
                .setSmallIcon(R.mipmap.logo) // 这里 ico 只取 alpha 图层
                .setContentTitle("示例约车")
                .setContentText(content)
                .setPriority(priority)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{100, 200, 300, 400})  // 设置震动
                .setLights(Color.RED, 1000, 2000) // 设置闪烁
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(++notificationId, builder.build());
    }

    /** 设置听单状态拖拽 */
    private void setupTingdanDrag() {
        tvTingdan.setOnTouchListener(new View.OnTouchListener() {
            // Drag state lives in this listener instance and is reset on each ACTION_DOWN.
            private int touchStartY = 0;
            private boolean isDragging = false;
            private int dragThreshold = 10;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) event.getRawY();
                        isDragging = false;
                        // Returning false lets the view's own handling see the press, so a tap
                        // with no drag still reaches the click listener.
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        // dy is measured from the last recorded raw Y, which is reset after every
                        // applied step; for example, raw Y going from 500 to 520 moves the view 20
                        // px, and 520 becomes the new reference.
                        int dy = (int) event.getRawY() - touchStartY;

                        // 只有移动超过阈值才开始拖拽
                        if (!isDragging && Math.abs(dy) > dragThreshold) {
                            isDragging = true;
                        }

                        if (isDragging) {
                            float newY = v.getY() + dy;
                            v.setY(newY);
                            touchStartY = (int) event.getRawY();
                            return true;
                        }
                        return false;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Consuming the release after a drag keeps the click listener from firing,
                        // so a drag does not also toggle listening.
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

    private void checkAndRequestPermissions() {
        // Starts from the missing location and storage permissions, then appends the others not
        // yet granted; if nothing is missing, no request is made. The request code is 1.
        List<String> permissions = initPermissions(this);

        if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.RECORD_AUDIO);
        }

        if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.CALL_PHONE);
        }

        if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.CAMERA);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }

        if (permissions.isEmpty()) {
            return;
        }

        requestPermissions(permissions.toArray(new String[0]), 1);
    }

    /** 获取尚未授予的定位和存储权限列表 */
    public static List<String> initPermissions(Activity ctx) {
        List<String> lstPermissions = new ArrayList<>();

        // Only permissions not yet granted are listed, and the list is mutable so callers can
        // append to it.
        if (ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lstPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ctx.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lstPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return lstPermissions;
    }

    /** 设置TabLayout点击事件 */
    private void setupTabListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);

                int position = tab.getPosition();

                // Cleared first so that rdbGrab ends up checked only while the order tab is
                // selected.
                rdbGrab.setChecked(false);

                if (position == ORDER_LIST_ITEM) {
                    rdbGrab.setChecked(true);
                    // Every PageKey post also reaches grabEvent and noticeEvent2 in this class;
                    // neither acts on ORDER_LIST, ORDER_LIST_SEARCH or INDEX.
                    EventBus.getDefault().post(isCheTou ? PageKey.ORDER_LIST_SEARCH : PageKey.ORDER_LIST);
                } else if (position == 0) {
                    EventBus.getDefault().post(PageKey.INDEX);
                }

                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // isPressed filters out the setChecked calls made in onTabSelected, so only a user tap on
        // rdbGrab switches to the order page.
        rdbGrab.setOnCheckedChangeListener((x, y) -> {
            if (x.isPressed()) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /** 更新Tab样式 */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Needs the custom view from initTabLayout. Position 1 changes only its text colour and
        // keeps its icon; any position above 2 throws.
        View view = tab.getCustomView();
        ImageView icon = Objects.requireNonNull(view).findViewById(R.id.icon);
        TextView text = view.findViewById(R.id.text);
        int colorRes = isSelected ? R.color.mtrl_choice_chip_ripple_color : R.color.mtrl_choice_chip_background_color;
        int textColor = ContextCompat.getColor(this, colorRes);
        text.setTextColor(textColor);

        switch (tab.getPosition()) {
            case 0:
                icon.setImageResource(isSelected ? R.mipmap.shouye : R.mipmap.shouye_h);
                break;
            case 1:
                break;
            case 2:
                icon.setImageResource(isSelected ? R.mipmap.person : R.mipmap.person_h);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + tab.getPosition());
        }
    }

    /** 根据听单状态修改听单标签 */
    private void updateTingdanLabel(boolean active) {
        if (active) {
            tvTingdan.setText("听单中");
            tvTingdan.setBackgroundResource(R.mipmap.listen_orders_active_bg);
        } else {
            tvTingdan.setText("未听单");
            tvTingdan.setBackgroundResource(R.mipmap.listen_orders_inactive_bg);
        }
    }

    /** 启动后台任务 */
    private void startLocationService() {
        // 启动定位服务
        startForegroundService(new Intent(getApplication(), LocationService.class));

        LocationService.startLocationReport();

        LocationService.startOrderListener();
    }

    /** 初始化TabItem */
    public void initTabLayout() {
        for (int i = 0; i < tabItems.size(); i++) {
            // 初始化Tab图标
            Object[] item = tabItems.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated with attachToRoot false because setCustomView attaches it to the tab.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabitem, tabLayout, false);
            TextView txt = (TextView) view.findViewById(R.id.text);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            // 判断是否车投
            if (i == 1 && isCheTou) {
                rdbGrab.setText("待分配单");
            } else if (i != 1) {
                txt.setText((String) item[0]);
                icon.setImageResource((Integer) item[1]);
            }

            txt.setTextColor(ContextCompat.getColor(this, (boolean) item[2] ? R.color.mtrl_choice_chip_ripple_color : R.color.mtrl_choice_chip_background_color));
            Objects.requireNonNull(tab).setCustomView(view);
        }
    }

    /** ViewPage适配器 */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page's fragment reaches the
         * resumed state; the others stop at started.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public @NonNull Fragment getItem(int position) {
            return createTabFragment(position);
        }

        /**
         * Skipping the base implementation means fragments leaving the offscreen range are not
         * removed, so each page keeps its fragment and view state.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 禁止销毁
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position)[0].toString();
        }
    }

    @Override
    protected View createContentView() {
        return rootView = View.inflate(this, R.layout.activity_main, null);
    }

    /** 初始化对应的Tab内容 */
    private Fragment createTabFragment(int position) {
        // Position 1 picks its fragment by isCheTou, position 2 gives MeFragment, and 0 or any
        // other index falls through to IndexFragment.
        if (position == ORDER_LIST_ITEM) {
            Fragment fg2 = isCheTou ? new CheTouOrderFragment() : new SecondFragment();
            return fg2;
        } else if (position == 2) {
            return new MeFragment();
        } else {
            return new IndexFragment();
        }
    }

    private boolean returnToHome = false;

    @Override
    protected void onResume() {
        super.onResume();

        if (returnToHome) {
            viewPager.setCurrentItem(0);
            returnToHome = false;
        }

        // If the JPush service is stopped, it is resumed each time the activity comes back to the
        // foreground.
        boolean pushStopped = JPushInterface.isPushStopped(this);

        if (pushStopped) {
            JPushInterface.resumePush(this);
        }

        // 恢复正常定位模式
        LocationManager2.getInstance().startOrRestartLocation(false, true);
        Logger.log("MainActivity", "onResume - 设置为正常定位模式");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event (repeat count 0) calls exitApp and is consumed; repeats
        // from a held key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs on the main thread. UNKNOWN types are dropped before any sound; when is_voice is absent
     * or true, a sound plays and the type's text is spoken with mode 0 (QUEUE_FLUSH), cutting off
     * speech in progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jpushMessageHandler(OrderDetail2 event) {
        PushMessageType messageType = event.getMessageType();


        if (PushMessageType.UNKNOWN == messageType) return;

        if (PrefsUtils.getBoolean3("is_voice", true)) {
            SoundPlayer.getInstance().play(R.raw.detect_face_in);

            if (!StringUtils.isEmpty(messageType.getSpeak())) {
                tts.speak(messageType.getSpeak(), 0, null, null);
            }

        }

        OrderStatusPopup popup = null;

        // Example: COMMON_MESSAGE_TEMPLATE with non-empty content gives a status-bar notification
        // plus a popup titled 系统消息; the same type with empty content falls back to the order popup
        // built from the event.
        boolean isSys = PushMessageType.COMMON_MESSAGE_TEMPLATE == messageType && !StringUtils.isEmpty(event.getContent());

        if (isSys) {
            showSystemNotification(event.getContent());
            popup = new OrderStatusPopup(mContext, "系统消息", event.getContent());
        } else {
            popup = new OrderStatusPopup(mContext, event, null);
        }

        // 显示弹窗

        popup.showAtLocation(fullClassName.equals(getTopActivity(getApplicationContext())) ? contentWrapper : Objects.requireNonNull(ZMBase_Activity.getCurrentActivity()).getWindow().getDecorView(), Gravity.CENTER, 0, -100);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void grabEvent(PageKey data) {
        // grabEvent and noticeEvent2 both subscribe to PageKey, so every PageKey post reaches
        // both; drop-off and pick-up keys return the pager to the home page.
        if (PageKey.ORDER_LIST_DROP_OFF == data || PageKey.ORDER_LIST_PICKUP == data) {
            viewPager.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListenStatusEvent(BooleanFlag flag) {
        updateTingdanLabel(flag.getBooleanValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent2(PageKey data) {
        if (PageKey.JUMP_TO_THE_HOME == data) {

            viewPager.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVoice(TextVoiceEvent2 event) {
        // The current time, as a string, serves as the utterance id, so each request gets a new
        // id; QUEUE_FLUSH drops any queued speech.
        tts.speak(event.getVoiceContent(), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.currentTimeMillis()));
    }


    @Override
    protected void onDestroy() {
        // TTS is released before super; the null check covers a destroy that happens before
        // initData has created the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Removes the location handler registered under the key "MainActivity".
        LocationManager2.getInstance().unregisterHandler("MainActivity");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsOnlineEvent(BooleanResult event) {
        event.getBooleanValue();
    }


}
