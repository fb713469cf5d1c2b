/*
 * Shows the driver's wallet: per-wallet balance tabs, one month's income and expense, and a paged
 * list of account flows, plus withdraw and transfer actions. Loading account info replaces
 * walletAccounts, rebuilds the tabs and restores the chosen tab from pendingTabIndex. It runs on
 * resume, on a refresh event, after signing and from the title refresh icon. Month details load
 * separately, keyed by selectedMonth and pageNum, and are started by server time at startup, the
 * month picker, pull-to-refresh and load-more. Withdraw and transfer clicks check
 * isSummaryAccount, selectedWallet and balanceDetail flags before opening dialogs or other
 * activities. initView registers with EventBus, and onDestroy must unregister.
 */
package com.selvito.air_pick_up_driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.jaeger.library.StatusBarUtil;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.dialog.DatePickerDialog;
import com.selvito.air_pick_up_driver.dialog.SignDialog;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.event.BalanceRefreshEvent2;
import com.selvito.air_pick_up_driver.model.FaceH5Result2;
import com.selvito.air_pick_up_driver.account.AccountDetailVo2;
import com.selvito.air_pick_up_driver.account.AccountFlowUnit2;
import com.selvito.air_pick_up_driver.account.AccountInfo2;
import com.selvito.air_pick_up_driver.view.datePickDialog.type.DateType;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utility.StatusBarHelper;
import utility.UiHelper;

/**
 * 司机钱包界面
 *
 * 核心功能：
 * 1. 钱包 Tab 选择与流水明细展示
 * 2. 提现、转账等操作
 *
 * 关键变量说明：
 * - isSummaryAccount: 是否是汇总账户（true=汇总，false=已选中钱包Tab）
 * - selectedIndex: 当前选中钱包的实际 index（无选中时为-1）
 * - pendingTabIndex: 刷新后要恢复的 Tab index
 *   - -1: 默认选中钱包列表第一个
 *   - >=0: 数据刷新后切换到指定钱包Tab
 */
@SuppressLint("NonConstantResourceId")
public class MyBalanceActivity extends ZMBase_Activity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Swipe container whose refresh and load-more gestures call onRefresh and onLoadMore;
     * finishLoading stops both of its spinners.
     */
    @BindView(R.id.other_view)
    SwipeToLoadLayout loadLayout;
    /**
     * Shows balanceItems through balanceAdapter, one row per account flow.
     */
    @BindView(R.id.rb_word_of_mouth)
    RecyclerView rvBalance;
    /**
     * Made visible only when the first page of a month comes back empty; every successful load
     * hides it first.
     */
    @BindView(R.id.complete_right)
    RelativeLayout rlKong;           // 空状态视图
    /**
     * Its visibility also works as the end-of-list flag: while it is VISIBLE, onLoadMore requests
     * no further page.
     */
    @BindView(R.id.tv_reason_tip)
    TextView tvNoMoreData;           // "没有更多了" 提示
    /**
     * Shown by fillAccountSummary and hidden by fillWalletSummary, so it is visible only while no
     * wallet tab has been applied.
     */
    @BindView(R.id.text_order)
    TextView tvSummaryTip;          // 汇总模式下的提示文字
    /**
     * Filled from balanceDetail in summary mode, or from the selected wallet's own total once a
     * tab is chosen.
     */
    @BindView(R.id.tv_recipient_lastname)
    TextView tvTotalAmountValue;    // 总资产（元）
    @BindView(R.id.tv_all_data_text)
    TextView mTvWithdrawCash;       // 可提现余额
    @BindView(R.id.tv_month_amount)
    TextView mTvFrozenCash;         // 冻结金额
    @BindView(R.id.tv_order_other)
    TextView mTvSettlementAmount;   // 结算中金额
    @BindView(R.id.tv_year)
    TextView tvYear;                 // 选中的年份
    @BindView(R.id.tv_money)
    TextView tvMonth;                // 选中的月份
    @BindView(R.id.tv_packup_text)
    TextView mTvMonthIncome;        // 月收入
    @BindView(R.id.tv_modify_btn)
    TextView mTvMonthOut;           // 月支出
    @BindView(R.id.tv_today_text)
    TextView tvWalletType;          // 选中Tab的钱包类型名称
    /**
     * Holds one inflated tab per wallet; rebuildWalletTabs empties and refills it on every account
     * load.
     */
    @BindView(R.id.wechat_rl)
    LinearLayout llWalletTabs;      // 钱包Tab容器（横向滚动）
    /**
     * Scrolled by scrollTabIntoView so the highlighted tab stays on screen.
     */
    @BindView(R.id.alipay_rl)
    HorizontalScrollView hsvWalletTabs;  // 钱包Tab横向滚动容器
    /**
     * Visibility and enabled state are set only by updateActionButtons, and only while its
     * container is shown.
     */
    @BindView(R.id.tv_payout_title)
    Button btnTransfer;             // 转账按钮
    @BindView(R.id.tv_real_name)
    Button btnWithdrawCash;        // 提现按钮

    private CommonAdapter<AccountFlowUnit2> balanceAdapter;  // 流水列表适配器
    /**
     * The adapter keeps a reference to this exact list, so it is only cleared and appended, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private final ArrayList<AccountFlowUnit2> balanceItems = new ArrayList<>();  // 流水数据列表
    /**
     * One-based page of the flow list, requested at 10 rows a page. It is reset to 1 on refresh,
     * on month change and on a refresh event, raised by onLoadMore, and lowered again when a later
     * page fails.
     */
    private int pageNum = 1;           // 当前页码
    /**
     * Stays null until server time or the fallback date arrives; getSelectedMonthDate fills it if
     * the picker opens first. showYearMonth relies on the yyyy-MM layout.
     */
    private String selectedMonth = null;  // 当前选中的月份 "yyyy-MM"
    /**
     * Created and configured once, on first open; later opens only move its current date to
     * selectedMonth.
     */
    private DatePickerDialog datePickDialog = null;  // 月份选择器

    AccountDetailVo2 monthlySummary = null;       // 月度统计
    /**
     * Replaced by the list from the account response when that list is non-null. Tab index equals
     * position in this list.
     */
    private List<AccountInfo2.Balance> walletAccounts = new ArrayList<>();  // 钱包列表
    AccountInfo2.Balance selectedWallet = null;   // 当前选中的钱包

    private AccountInfo2 balanceDetail = null;    // 账户信息详情
    /**
     * While true, both action buttons are hidden and the withdraw and transfer handlers only show
     * a toast.
     */
    private boolean isSummaryAccount = true;      // 是否是汇总账户（true=汇总，false=钱包Tab）
    private int selectedIndex = -1;               // 当前选中钱包的实际index（-1表示无选中）
    /**
     * Parallel to walletAccounts: the view at position i is the tab for wallet i.
     */
    private List<TextView> walletTabViews = new ArrayList<>();  // 钱包Tab视图列表
    private TextView selectedTabView = null;      // 当前选中的Tab视图

    /**
     * Recomputed by updateWalletFlags for each selected wallet; when withdrawal is not yet
     * possible it chooses between the payout-choice dialog and the contract dialog.
     */
    private Boolean withdrawOther = false;          // 是否支持提现到他处
    /**
     * When true, onWithdrawClick stops before any signing or balance check.
     */
    private Boolean hasPendingProxyApply = false;  // 是否有待审核的代领申请

    /**
     * Written by syncSelectedIndex and read by restoreSelection, so an account reload keeps the
     * same tab. For example, if tab 2 was chosen and the reloaded list has three or more wallets,
     * tab 2 is reselected; with only two wallets it falls back to tab 0.
     */
    private int pendingTabIndex = -1;             // 刷新后要恢复的Tab index（-1表示恢复到第一个钱包）

    private TradeCardBinder itemRenderer = null;  // 流水项渲染器

    /**
     * Load-more needs at least one loaded row and no end marker before asking for the next page.
     */
    @Override
    public void onLoadMore() {
        // Nothing is loaded yet, so there is no next page to ask for; only the spinner is stopped.
        if (this.balanceItems.isEmpty()) {
            this.finishLoading();
        } else if (this.tvNoMoreData.getVisibility() == View.VISIBLE) {
            this.finishLoading();
        } else {
            // The page is raised before the request; the error callback lowers it again so the
            // same page is retried.
            ++this.pageNum;
            this.loadMonthlyDetails(this.selectedMonth, false);
        }
    }

    /**
     * Stale rows are removed and the adapter notified at once, so the old month's rows do not stay
     * while the request runs. The end marker is hidden so load-more works again. No dialog is
     * shown because the swipe spinner already is.
     */
    @Override
    public void onRefresh() {
        this.balanceItems.clear();
        this.balanceAdapter.notifyDataSetChanged();
        this.pageNum = 1;
        this.tvNoMoreData.setVisibility(View.GONE);
        this.loadMonthlyDetails(this.selectedMonth, false);
    }

    /**
     * Runs on the main thread because it touches views. It reloads both account info and page 1 of
     * the current month, each with its own loading dialog, and page 1 makes onSuccess replace the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void balanceRefreshEvent(BalanceRefreshEvent2 balanceRefreshEvent) {
        if (balanceRefreshEvent.getRefreshBalance()) {
            loadAccountInfo(true);
            pageNum = 1;
            loadMonthlyDetails(selectedMonth, true);
        }
    }

    @Override
    protected View createContentView() {
        // The inflated root is kept in titleBar so that ButterKnife binds against it and onCreate
        // can look up the title's right icon in it.
        return this.titleBar = View.inflate(this, R.layout.activity_my_balance, null);
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; balanceRefreshEvent is only delivered
        // between the two.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, this.titleBar);
        this.titleText.setText("我的钱包");
        this.initRecyclerView();
        this.loadLayout.setOnRefreshListener(this);
        this.loadLayout.setOnLoadMoreListener(this);

        // 初始加载账户信息
        this.loadAccountInfo(false);

        // 获取当前年月
        this.fbtApi.getServerTime().enqueue(new SessionHttpCallback<String>(mContext, null, null, true) {
            // If the server time call fails with a business error, the device's current date in
            // yyyy-MM form is used instead, and the first page is still loaded.
            @Override
            protected void onBusinessError(ApiResponse2<String> response) {
                super.onBusinessError(response);
                selectedMonth = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
                showYearMonth(selectedMonth);
                loadMonthlyDetails(selectedMonth, true);
            }

            @Override
            protected void onSuccess(ApiResponse2<String> response) {
                // The first seven characters of the server time string become the month, which
                // must be yyyy-MM for showYearMonth and the detail request.
                selectedMonth = response.getData().subSequence(0, 7).toString();
                showYearMonth(selectedMonth);
                loadMonthlyDetails(selectedMonth, true);
            }
        });
    }

    @Override
    protected void initData() {
        this.bindClickListeners();
    }

    /**
     * The list position is stored as the view's tag and read back in the click handler, which
     * passes it to selectWallet.
     */
    private void addWalletTab(String label, int index, boolean isSummary) {
        View tab = View.inflate(this, R.layout.layout_complete_order_detail, null);
        TextView title = (TextView) tab.findViewById(R.id.tv_reopne_oredr);
        title.setText(label);
        title.setTag(index);
        title.setOnClickListener((v) -> selectWallet((Integer) v.getTag(), isSummary));
        llWalletTabs.addView(tab);
        walletTabViews.add(title);
    }

    /**
     * A valid index switches to that wallet: balances, flags and buttons are refreshed in that
     * order, because updateActionButtons reads selectedWallet. An out-of-range index changes no
     * state, but highlightTab still clears every highlight.
     */
    private void selectWallet(int index, boolean isSummary) {
        if (index >= 0 && index < walletAccounts.size()) {
            this.isSummaryAccount = false;
            this.selectedIndex = index;
            this.selectedWallet = walletAccounts.get(index);
            this.fillWalletSummary();
            this.updateWalletFlags();
            this.updateActionButtons();
        }
        this.highlightTab(index);
        this.syncSelectedIndex();
    }

    /**
     * Gives the picker a Date for the selected month: the first day at midnight, built by
     * appending "-01 00:00:00" to the yyyy-MM value. When no month is set it uses the current time
     * and also fills selectedMonth.
     */
    private Date getSelectedMonthDate() {
        LocalDateTime time;
        if (null == this.selectedMonth) {
            time = LocalDateTime.now();
            this.selectedMonth = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
        } else {
            time = LocalDateTime.parse(this.selectedMonth + "-01 00:00:00", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }

        // The fixed GMT+8 zone is used whatever the device zone is.
        return Date.from(time.atZone(ZoneId.of("GMT+8")).toInstant());
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadAccountInfo(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from initData and wires the two action buttons to their click handlers.
     */
    private void bindClickListeners() {
        this.btnTransfer.setOnClickListener((v) -> onTransferClick());
        this.btnWithdrawCash.setOnClickListener((v) -> onWithdrawClick());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, 2131100651);
        StatusBarUtil.a(this);
        // tvYear and tvMonth are set after super.onCreate, so they must already be bound by then;
        // ButterKnife binding happens in initView.
        this.tvYear.setOnClickListener((v) -> showMonthPicker());
        this.tvMonth.setOnClickListener((v) -> showMonthPicker());
        // The lookup can return null, in which case the screen has no manual refresh handler.
        ImageView ivAccountRefresh = (ImageView) this.titleBar.findViewById(R.id.img_title_right);
        if (ivAccountRefresh != null) {
            ivAccountRefresh.setOnClickListener((v) -> refreshAccountInfo());
        }

        // The same colour resource as the status bar is applied to the content holder.
        this.contentHolder.setBackgroundColor(ContextCompat.getColor(this.mContext, 2131100651));
        this.titleLeftIcon.setImageResource(R.drawable.order_bg_park);
        this.titleText.setTextColor(ContextCompat.getColor(this.mContext, 2131100640));
        // 默认隐藏提现和转账按钮，等待加载完成后根据权限显示
        if (findViewById(R.id.instructions_1) != null) {
            findViewById(R.id.instructions_1).setVisibility(View.GONE);
        }
    }

    /**
     * Vertical list in which every row is bound by TradeCardBinder through the adapter's convert
     * callback.
     */
    private void initRecyclerView() {
        this.rvBalance.setLayoutManager(new LinearLayoutManager(this.mContext, RecyclerView.VERTICAL, false));
        this.rvBalance.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.background_color));
        this.itemRenderer = new TradeCardBinder(this.mContext);
        this.balanceAdapter = new CommonAdapter<AccountFlowUnit2>(this.mContext, R.layout.jpush_popwin_layout, this.balanceItems) {
            @Override
            protected void convert(ViewHolder viewHolder, AccountFlowUnit2 accountFlowUnit2, int i) {
                itemRenderer.bind(viewHolder, accountFlowUnit2);
            }
        };
        this.rvBalance.setAdapter(this.balanceAdapter);
    }

    /**
     * The loading dialog is shown, and passed to the callback, only when showLoading is true. Only
     * a successful response reaches onAccountLoaded.
     */
    private void loadAccountInfo(boolean showLoading) {
        if (showLoading) {
            // 先显示加载对话框，再调用 API
            this.showLoadingDialog();
        }
        this.fbtApi.getAccountInfo().enqueue(new SessionHttpCallback<AccountInfo2>(this, null, showLoading ? this.loadingDialog : null) {
            @Override
            protected void onSuccess(ApiResponse2<AccountInfo2> response) {
                balanceDetail = response.getData();
                onAccountLoaded();
            }
        });
    }

    /**
     * Null account data falls back to summary mode with zero amounts and no selection;
     * updateActionButtons then hides the buttons because isSummaryAccount is true. Otherwise tabs
     * are rebuilt before restoreSelection, which needs walletTabViews to highlight the chosen tab.
     */
    private void onAccountLoaded() {
        if (this.balanceDetail == null) {
            this.walletAccounts.clear();
            this.isSummaryAccount = true;
            this.selectedWallet = null;
            this.selectedIndex = -1;  // null时重置为-1
            this.fillAccountSummary();
            this.fillTotalAmount();
            this.updateActionButtons();
            this.rebuildWalletTabs();
        } else {
            this.walletAccounts.clear();
            List<AccountInfo2.Balance> accounts = balanceDetail.getBalances();
            if (accounts != null) {
                this.walletAccounts = accounts;
            }
            this.rebuildWalletTabs();
            this.restoreSelection();
        }
    }

    /**
     * Every tab is dropped and recreated, labelled with the description of the wallet's type. Tab
     * 0 is highlighted as a default that restoreSelection may move.
     */
    private void rebuildWalletTabs() {
        this.walletTabViews.clear();
        this.llWalletTabs.removeAllViews();
        for (int i = 0; i < walletAccounts.size(); i++) {
            AccountInfo2.Balance wallet = walletAccounts.get(i);
            int walletIndex = i;
            String name = wallet.getWalletType().getDesc();
            this.addWalletTab(name, walletIndex, false);
        }
        if (walletTabViews.size() > 0) {
            highlightTab(0);
        }
    }

    /**
     * A pendingTabIndex inside the list wins; otherwise the first wallet is chosen. With an empty
     * list neither branch runs and nothing is highlighted here.
     */
    private void restoreSelection() {
        if (pendingTabIndex >= 0 && pendingTabIndex < walletAccounts.size()) {
            this.isSummaryAccount = false;
            this.selectedIndex = this.pendingTabIndex;
            this.selectedWallet = walletAccounts.get(this.selectedIndex);
            this.fillWalletSummary();
            this.updateWalletFlags();
            this.updateActionButtons();
        } else if (walletAccounts.size() > 0) {
            this.isSummaryAccount = false;
            this.selectedIndex = 0;
            this.selectedWallet = walletAccounts.get(0);
            this.fillWalletSummary();
            this.updateWalletFlags();
            this.updateActionButtons();
        }
        // 高亮当前选中的 Tab
        if (walletTabViews.size() > 0 && selectedIndex >= 0) {
            highlightTab(selectedIndex);
        }
    }

    private void fillTotalAmount() {
        if (this.balanceDetail != null) {
            this.tvTotalAmountValue.setText(this.balanceDetail.getTotalAmount());
        } else {
            this.tvTotalAmountValue.setText("0.00");
        }
    }

    /**
     * Summary mode uses balanceDetail's account-level amounts, showing "0" for each when no detail
     * is loaded, and shows the summary tip.
     */
    private void fillAccountSummary() {
        this.tvWalletType.setText("总资产(元)");
        if (this.balanceDetail != null) {
            String withdrawCash = this.balanceDetail.getWithdrawCash();
            String frozenCash = this.balanceDetail.getFrozenCash();
            String settlementAmount = this.balanceDetail.getSettlementAmount();
            this.mTvWithdrawCash.setText(withdrawCash);
            this.mTvFrozenCash.setText(frozenCash);
            this.mTvSettlementAmount.setText(settlementAmount);
        } else {
            this.mTvWithdrawCash.setText("0");
            this.mTvFrozenCash.setText("0");
            this.mTvSettlementAmount.setText("0");
        }
        this.tvSummaryTip.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no wallet is selected. Otherwise it overwrites all four amounts, including
     * the total, with the wallet's own values and hides the summary tip.
     */
    private void fillWalletSummary() {
        if (this.selectedWallet != null) {
            this.tvWalletType.setText("总资产(元)");
            this.mTvWithdrawCash.setText(this.selectedWallet.getWithdrawCash());
            this.mTvFrozenCash.setText(this.selectedWallet.getFrozenCash());
            this.mTvSettlementAmount.setText(this.selectedWallet.getSettlementAmount());
            this.tvTotalAmountValue.setText(this.selectedWallet.getTotalAmount());
            this.tvSummaryTip.setVisibility(View.GONE);
        }
    }

    /**
     * The container shows only for a selected wallet with loaded details whose withdraw flag is
     * not an explicit FALSE, so a null flag still shows it. Transfer needs an explicit TRUE, so
     * null hides that button. When showButtons is false only the container is hidden; the buttons
     * keep their earlier state.
     */
    private void updateActionButtons() {
        boolean showButtons = !this.isSummaryAccount && this.selectedWallet != null && this.balanceDetail != null && !Boolean.FALSE.equals(this.balanceDetail.getWithdrawEnabled());
        findViewById(R.id.instructions_1).setVisibility(showButtons ? View.VISIBLE : View.GONE);
        if (showButtons) {
            boolean canTransfer = Boolean.TRUE.equals(this.balanceDetail.getTransferEnabled());
            btnTransfer.setEnabled(canTransfer);
            btnTransfer.setVisibility(canTransfer ? View.VISIBLE : View.GONE);
            btnWithdrawCash.setEnabled(true);
            btnWithdrawCash.setVisibility(View.VISIBLE);
            btnTransfer.setAlpha(btnTransfer.isEnabled() ? 1f : 0.5f);
            btnWithdrawCash.setAlpha(btnWithdrawCash.isEnabled() ? 1f : 0.5f);
        }
    }

    /**
     * Records the current tab so that the next account reload, such as one from onResume,
     * reselects it; with no selection (-1) only the record is updated.
     */
    final void syncSelectedIndex() {
        this.pendingTabIndex = this.selectedIndex;
        if (this.selectedIndex >= 0) {
            this.highlightTab(this.selectedIndex);
        }
    }

    /**
     * Every tab is cleared first so at most one is selected. An out-of-range index leaves none
     * selected and does not scroll.
     */
    private void highlightTab(int index) {
        for (TextView tab : walletTabViews) {
            tab.setSelected(false);
        }
        if (index >= 0 && index < walletTabViews.size()) {
            this.selectedTabView = walletTabViews.get(index);
            this.selectedTabView.setSelected(true);
            scrollTabIntoView(this.selectedTabView);
        }
    }

    /**
     * Scrolls only when the tab lies outside the visible span, with a 20-pixel margin. For
     * example, with scroll 100 and width 300, a tab starting at 80 scrolls to 60, and a tab ending
     * at 450 scrolls to 450 − 300 + 20 = 170. A fully visible tab keeps the current scroll.
     */
    private void scrollTabIntoView(TextView tab) {
        if (tab == null || hsvWalletTabs == null) return;
        int tabLeft = tab.getLeft();
        int tabRight = tabLeft + tab.getWidth();
        int visibleWidth = hsvWalletTabs.getWidth();
        int currentScroll = hsvWalletTabs.getScrollX();
        if (tabLeft < currentScroll) {
            currentScroll = tabLeft - 20;
        } else if (tabRight > currentScroll + visibleWidth) {
            currentScroll = tabRight - visibleWidth + 20;
        }
        hsvWalletTabs.smoothScrollTo(currentScroll, 0);
    }

    /**
     * Only an explicit TRUE from the wallet counts, so null flags become false, and no wallet
     * resets both.
     */
    private void updateWalletFlags() {
        if (this.selectedWallet != null) {
            this.withdrawOther = Boolean.TRUE.equals(this.selectedWallet.getWithdrawOther());
            this.hasPendingProxyApply = Boolean.TRUE.equals(this.selectedWallet.getProxyApplyPending());
        } else {
            this.withdrawOther = false;
            this.hasPendingProxyApply = false;
        }
    }

    /**
     * Requests page pageNum of the given month at 10 rows a page. The field is read when the
     * request is built, so callers set pageNum before calling.
     */
    private void loadMonthlyDetails(String month, boolean showLoading) {
        if (showLoading) {
            this.showLoadingDialog();
        }
        this.fbtApi.getAccountDetail(this.pageNum, 10, month).enqueue(new SessionHttpCallback<AccountDetailVo2>(
                this.mContext, null, showLoading ? this.loadingDialog : null) {
            @Override
            protected void onBusinessError(ApiResponse2<AccountDetailVo2> response) {
                // A failed page stops the spinner too and is asked for again on the next load-more.
                finishLoading();
                if (pageNum > 1) pageNum--;
            }

            @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
            @Override
            protected void onSuccess(ApiResponse2<AccountDetailVo2> response) {
                // Both spinners stop on success as well. The month's income and expense are
                // rewritten on every page, not only the first.
                finishLoading();
                monthlySummary = response.getData();
                mTvMonthIncome.setText(monthlySummary.getMonthIncome());
                mTvMonthOut.setText(monthlySummary.getMonthExpense());
                // Both placeholders are hidden first, and then at most one of them is shown again
                // below.
                List<AccountFlowUnit2> flows = monthlySummary.getFlowPage().getRecords();
                rlKong.setVisibility(View.GONE);
                tvNoMoreData.setVisibility(View.GONE);
                // Page 1 replaces the list and shows the empty view when nothing came back. A
                // later page appends, or, when empty, shows the end marker that blocks further
                // load-more. A short but non-empty page does not set the marker, so the end is
                // found only by one more empty request.
                if (pageNum == 1) {
                    balanceItems.clear();
                    if (flows != null && !flows.isEmpty()) {
                        balanceItems.addAll(flows);
                    } else {
                        rlKong.setVisibility(View.VISIBLE);
                    }
                } else if (flows != null && !flows.isEmpty()) {
                    balanceItems.addAll(flows);
                } else {
                    tvNoMoreData.setVisibility(View.VISIBLE);
                }
                balanceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The dialog is limited to year and month, with the year limit set to 3. Confirming formats
     * the chosen date as yyyy-MM, updates the labels and reloads from page 1 with a dialog, so
     * onSuccess replaces the list.
     */
    @SuppressLint("SimpleDateFormat")
    private void showMonthPicker() {
        if (this.datePickDialog == null) {
            this.datePickDialog = new DatePickerDialog(this.mContext);
            this.datePickDialog.setStartDate(this.getSelectedMonthDate());
            this.datePickDialog.setYearLimit(3);
            this.datePickDialog.setTitleText("选择时间");
            this.datePickDialog.setType(DateType.TYPE_YM);
            this.datePickDialog.setSubtitle("yyyy-MM");
            this.datePickDialog.setOnChangeListener(null);
            this.datePickDialog.setSureListener((date) -> {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                selectedMonth = sdf.format(date);
                showYearMonth(selectedMonth);
                pageNum = 1;
                loadMonthlyDetails(selectedMonth, true);
            });
        }
        // Runs on every open, so the picker starts at the currently selected month even when the
        // dialog is reused.
        this.datePickDialog.setCurrentDate(this.getSelectedMonthDate());
        this.datePickDialog.show();
    }

    /**
     * Splits yyyy-MM into characters 0–3 and 5–6. Null or shorter input leaves both labels
     * unchanged.
     */
    private void showYearMonth(String month) {
        if (month != null && month.length() >= 7) {
            String year = month.substring(0, 4);
            String m = month.substring(5, 7);
            this.tvYear.setText(year);
            this.tvMonth.setText(m);
        }
    }

    /**
     * Confirming sends a wallet whose type value is 20 to SignDialog in this screen; any other
     * wallet type opens PreSignActivity for its type.
     */
    private void showContractDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("账户提示").setMessage("您的账户需要完成签约才可开通提现功能")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();

                    if (selectedWallet != null && (Integer) selectedWallet.getWalletType().getValue() == 20) {
                        openSignDialog();
                        return;
                    }
                    PreSignActivity.launch(MyBalanceActivity.this, selectedWallet.getWalletType());
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * After signing succeeds, account info is reloaded with a dialog, so the wallet's sign status
     * and the buttons reflect it.
     */
    private void openSignDialog() {
        SignDialog signDialog = new SignDialog(this, getSupportFragmentManager());
        signDialog.setOnSignSuccessListener(() -> loadAccountInfo(true));
        signDialog.start();
    }

    /**
     * Both flags are cleared because the caller does not track whether a refresh or a load-more
     * started the request.
     */
    private void finishLoading() {
        this.loadLayout.setLoadingMore(false);
        this.loadLayout.setRefreshing(false);
    }

    /**
     * Checks run in this order: summary mode, no wallet, pending proxy application, then signing
     * and the withdraw flag. A wallet with sign status 1 and an explicit TRUE withdraw flag goes
     * on to the balance check. Otherwise withdrawOther decides between the payout-choice dialog
     * and the contract dialog.
     */
    private void onWithdrawClick() {
        String msg;

        if (this.isSummaryAccount) {
            msg = "当前为汇总账户，请点击Tab切换钱包后再进行操作";
        } else if (this.selectedWallet == null) {
            msg = "请选择要操作的钱包";
        } else if (this.hasPendingProxyApply) {
            msg = "存在代领申请，请等待审核完成";
        } else {
            boolean canWithdraw = this.selectedWallet != null
                    && this.selectedWallet.getSignStatus() != null
                    && this.selectedWallet.getSignStatus() == 1
                    && Boolean.TRUE.equals(this.balanceDetail.getWithdrawEnabled());

            if (canWithdraw) {
                // Preset text used only when the available amount cannot be parsed.
                msg = "余额信息异常，请稍后再试";
                try {
                    // The minimum is 1 by BigDecimal comparison: "0.99" is blocked and "1.00"
                    // passes. A null or non-numeric amount throws and shows the preset message.
                    if (new BigDecimal(this.selectedWallet.getAvailableAmount()).compareTo(new BigDecimal("1")) < 0) {
                        ToastUtils.showShort("余额不满足最小提现金额");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(msg);
                    return;
                }
                // The tab is recorded before leaving, so onResume reselects this wallet when the
                // user returns.
                syncSelectedIndex();
                withdraw();
                return;
            }
            if (this.withdrawOther) {
                showPayoutChoiceDialog();
            } else {
                showContractDialog();
            }
            return;
        }
        ToastUtils.showShort(msg);
    }

    /**
     * Asks, by wallet type value, whether face verification is needed. Only an explicit TRUE leads
     * to the face-verification URL; false or null opens WithdrawActivity directly.
     */
    private void withdraw() {
        this.showLoadingDialog();
        this.fbtApi.needFaceAuth((Integer) this.selectedWallet.getWalletType().getValue()).enqueue(new SessionHttpCallback<Boolean>(this.mContext, null, this.loadingDialog, true) {
            @Override
            protected void onSuccess(ApiResponse2<Boolean> response) {
                Boolean needFaceAuth = response.getData();
                if (Boolean.TRUE.equals(needFaceAuth)) {
                    checkFaceAuth();
                } else {
                    WithdrawActivity.launch(MyBalanceActivity.this, selectedWallet.getWalletType());
                }
            }
        });
    }

    /**
     * Fetches the face-verification page for the wallet type; a null result or a null URL shows a
     * failure message instead of the dialog.
     */
    private void checkFaceAuth() {
        this.showLoadingDialog();
        this.fbtApi.getFaceAuthUrl((Integer) this.selectedWallet.getWalletType().getValue()).enqueue(
                new SessionHttpCallback<FaceH5Result2>(this.mContext, null, this.loadingDialog, true) {
            @Override
            protected void onSuccess(ApiResponse2<FaceH5Result2> response) {
                FaceH5Result2 result = response.getData();
                if (result != null && result.getH5Url() != null) {
                    showFaceAuthDialog(result.getH5Url());
                } else {
                    UiHelper.showMessage(MyBalanceActivity.this, "获取人脸认证链接失败", false);
                }
            }
        });
    }

    /**
     * Confirming opens the URL with an ACTION_VIEW intent, so the page is shown by whatever app
     * handles that link, outside this screen.
     */
    private void showFaceAuthDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("人脸认证");
        builder.setMessage("提现前需要进行人脸识别验证(如果已认证请等待审核结果)，是否前往认证？");
        builder.setPositiveButton("去认证", (dialog, which) -> {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * No selected wallet returns without a message. Only an explicit FALSE transfer flag blocks
     * here. An explicit FALSE pay-password flag first opens the password setup dialog; TRUE or
     * null goes straight to TransferDriverActivity.
     */
    private void onTransferClick() {
        String msg;

        if (this.isSummaryAccount) {
            msg = "当前为汇总账户，请点击Tab切换钱包后再进行操作";
        } else {
            if (this.selectedWallet == null) {
                return;
            }

            if (Boolean.FALSE.equals(this.balanceDetail.getTransferEnabled())) {
                msg = "您没有转账权限，暂不支持该操作，请联系车队管理开通";
            } else {
                if (Boolean.FALSE.equals(this.balanceDetail.getPayPasswordSet())) {
                    this.showTransferDialog();
                } else {
                    TransferDriverActivity.launch(this, this.selectedWallet.getWalletType());
                }
                return;
            }
        }
        ToastUtils.showShort(msg);
    }

    /**
     * Offers two routes for a wallet that cannot withdraw yet. The payout button opens
     * PayoutOtherActivity with the wallet type value. The contract button follows the same type-20
     * split as showContractDialog.
     */
    private void showPayoutChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.fragment_pick, null);
        Button btnSetOther = (Button) dialogView.findViewById(R.id.tv_old_negative_score);
        Button btnContract = (Button) dialogView.findViewById(R.id.tv_order_finishedTime_layout);
        AlertDialog dialog = builder.setView(dialogView).create();

        btnSetOther.setOnClickListener(v -> {
            dialog.dismiss();
            PayoutOtherActivity.launch(MyBalanceActivity.this, (Integer) selectedWallet.getWalletType().getValue());
        });

        btnContract.setOnClickListener(v -> {
            dialog.dismiss();
            if (selectedWallet != null && (Integer) selectedWallet.getWalletType().getValue() == 20) {
                openSignDialog();
            } else {
                PreSignActivity.launch(MyBalanceActivity.this, selectedWallet.getWalletType());
            }
        });
        dialog.show();
    }

    /**
     * Sets the pay password: the first password field is the new password and the second is its
     * confirmation, sent with an SMS code.
     */
    private void showTransferDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.fragment_media_selection, null);
        EditText etVerifyCode = (EditText) dialogView.findViewById(R.id.et_verify);
        Button btnGetVerifyCode = (Button) dialogView.findViewById(R.id.tv_order_process);
        EditText etOldPwd = (EditText) dialogView.findViewById(R.id.et_old_pwd);
        EditText etNewPwd = (EditText) dialogView.findViewById(R.id.et_new_pwd);
        ImageView ivToggleOldPwd = (ImageView) dialogView.findViewById(R.id.iv_old_pwd);
        ImageView ivToggleNewPwd = (ImageView) dialogView.findViewById(R.id.iv_new_pwd);
        Button btnCancel = (Button) dialogView.findViewById(R.id.tv_order_estimate_mileage);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.tv_order_finishedTime);
        // Switches the first field between masked and plain text, swapping the icon to match, and
        // keeps the cursor at the end of the text.
        ivToggleOldPwd.setOnClickListener(v -> {
            if (etOldPwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivToggleOldPwd.setImageResource(R.drawable.order_flight_returned);
            } else {
                etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivToggleOldPwd.setImageResource(R.drawable.order_flight_takeoff);
            }
            etOldPwd.setSelection(etOldPwd.length());
        });

        ivToggleNewPwd.setOnClickListener(v -> {
            if (etNewPwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivToggleNewPwd.setImageResource(R.drawable.order_flight_returned);
            } else {
                etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivToggleNewPwd.setImageResource(R.drawable.order_flight_takeoff);
            }
            etNewPwd.setSelection(etNewPwd.length());
        });

        // The button is handed to SendCodeCallback along with the request.
        btnGetVerifyCode.setOnClickListener(v -> {
            // 获取验证码
            fbtApi.sendSmsCode(3).enqueue(new SendCodeCallback(this, mContext, null, null, btnGetVerifyCode));
        });

        AlertDialog dialog = builder.setView(dialogView).create();

        // 确认按钮点击事件
        btnConfirm.setOnClickListener(v -> {
            // All three inputs are trimmed, so surrounding spaces do not count toward the length
            // checks.
            String verifyCode = etVerifyCode.getText().toString().trim();
            String oldPwd = etOldPwd.getText().toString().trim();
            String newPwd = etNewPwd.getText().toString().trim();

            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showShort("请输入验证码");
                return;
            }

            // The code must be exactly six characters; digits are not checked here.
            if (verifyCode.length() != 6) {
                ToastUtils.showShort("请输入6位验证码");
                return;
            }

            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtils.showShort("请输入支付密码");
                return;
            }

            // 密码须为6位数字
            if (oldPwd.length() != 6 || !oldPwd.matches("\\d+")) {
                ToastUtils.showShort("密码长度为6");
                return;
            }

            // Only six-digit strings reach this point, because the check above needs length 6 and
            // \d+.
            if (oldPwd.equals("123456")) {
                ToastUtils.showShort("密码不能为123456");
                return;
            }

            // 校验不能全部为相同的字符
            boolean allSameChars = true;
            // charAt(0) is within bounds because the length is already known to be 6. For example,
            // "888888" is rejected and "888889" passes.
            char firstChar = oldPwd.charAt(0);
            for (int i = 1; i < oldPwd.length(); i++) {
                if (oldPwd.charAt(i) != firstChar) {
                    allSameChars = false;
                    break;
                }
            }
            if (allSameChars) {
                ToastUtils.showShort("密码不能全部为相同字符");
                return;
            }

            // The confirmation must match exactly after trimming; it is checked last, so its
            // errors only show once the first password is valid.
            if (!oldPwd.equals(newPwd)) {
                ToastUtils.showShort("两次输入的密码不一致");
                return;
            }

            // 调用设置支付密码的 API
            HashMap<String, String> params = new HashMap<>(2);
            // Only the code and the first password are sent; the confirmation stays local.
            params.put("smsCode", verifyCode);
            params.put("payPwd", oldPwd);

            // The dialog is handed to the callback together with the request.
            fbtApi.setPayPassword(params).enqueue(new SetPayPasswordCallback(this, mContext, null, null, dialog));
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * 按钮倒计时，结束后恢复为“获取验证码”
     */
    final void startSmsCountdown(Button button, long duration) {
        // duration is in seconds and ticks fall every second; the button stays disabled until
        // onFinish.
        button.setEnabled(false);
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59 400 ms left shows as "59s".
                long secondsLeft = millisUntilFinished / 1000;
                button.setText(String.format("%ds", secondsLeft));
            }
        };
        countDownTimer.start();
    }

    /**
     * Public entry used by the title's refresh icon; it reloads account info with a loading
     * dialog.
     */
    public void refreshAccountInfo() {
        this.showLoadingDialog();
        this.loadAccountInfo(true);
    }
}
