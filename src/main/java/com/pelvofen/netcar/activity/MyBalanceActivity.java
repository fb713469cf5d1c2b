/*
 * Shows a wallet screen with the figures of the chosen sub-account, one tab per sub-account, and a
 * paged list of account flow records for one month. loadAccountInfo fills the tabs and balance
 * views through onAccountInfoLoaded, rebuildWalletTabs and restoreWalletSelection.
 * loadAccountDetail fills the month totals and the list, and reads the shared pageNum and month
 * fields. The month first comes from the server clock and later from the picker; pull-to-refresh,
 * load-more, the refresh icon, onResume and a BalanceRefreshEvent all re-run these loads. The
 * transfer and withdraw buttons check the selected wallet's flags and then open a pay-password
 * dialog, a signing flow, a face-check link or the next screen.
 */
package com.pelvofen.netcar.activity;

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
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.dialog.DatePickDialog;
import com.pelvofen.netcar.dialog.WithdrawSignDialog;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.event.BalanceRefreshEvent;
import com.pelvofen.netcar.resp.FaceH5Result;
import com.pelvofen.netcar.resp.account.AccountDetailVo;
import com.pelvofen.netcar.resp.account.AccountFlowUnit;
import com.pelvofen.netcar.resp.account.AccountInfo;
import com.pelvofen.netcar.resp.account.Common;
import com.pelvofen.netcar.utility.StatusBarUtils;
import com.pelvofen.netcar.utility.UiHelper;
import com.pelvofen.netcar.view.datePickDialog.bean.DateType;
import com.jaeger.library.StatusBarUtil;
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

/**
 * Serves the swipe layout's refresh and load-more callbacks. These share pageNum with the month
 * picker and the event handler, so whichever starts a load resets or advances the same page
 * counter.
 */
@SuppressLint("NonConstantResourceId")
public class MyBalanceActivity extends ZMBase_Activity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout = null;
    @BindView(R.id.rv_balance)
    RecyclerView rvBalance = null;
    @BindView(R.id.rl_kong)
    RelativeLayout rlKong = null;
    @BindView(R.id.tv_no_more_data)
    TextView tvNoMoreData = null;

    @BindView(R.id.tv_summary_tip)
    TextView tvSummaryTip = null;

    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmountValue = null;

    @BindView(R.id.tv_withdrawable_amount_value)
    TextView mTvWithdrawCash = null;
    @BindView(R.id.tv_frozen_amount_value)
    TextView mTvFrozenCash = null;
    @BindView(R.id.tv_settlement_amount_value)
    TextView mTvSettlementAmount = null;
    @BindView(R.id.tv_year)
    TextView tvYear = null;
    @BindView(R.id.tv_month)
    TextView tvMonth = null;
    @BindView(R.id.tv_month_income)
    TextView mTvMonthIncome = null;
    @BindView(R.id.tv_month_out)
    TextView mTvMonthOut = null;

    @BindView(R.id.tv_wallet_type)
    TextView tvWalletType = null;
    @BindView(R.id.ll_wallet_tabs)
    LinearLayout llWalletTabs = null;
    @BindView(R.id.hsv_wallet_tabs)
    HorizontalScrollView hsvWalletTabs = null;

    @BindView(R.id.btn_transfer)
    Button btnTransfer = null;
    @BindView(R.id.btn_withdraw_cash)
    Button btnWithdrawCash = null;

    private CommonAdapter<AccountFlowUnit> balanceAdapter = null;
    /**
     * Backing list handed to balanceAdapter. It is final and only cleared or refilled in place, so
     * the adapter keeps pointing at the same instance.
     */
    private final ArrayList<AccountFlowUnit> flowUnits = new ArrayList<>();
    /**
     * One-based page of account detail to request. It is reset to 1 on refresh, month change or
     * event, raised by onLoadMore, and stepped back when a later page fails.
     */
    private int pageNum = 1;
    /**
     * Month key in yyyy-MM form, taken from the first seven characters of the server time or from
     * the picker. It is null until one of those, or getSelectedMonthDate, sets it.
     */
    private String month = null;
    private DatePickDialog monthPicker = null;
    AccountDetailVo accountDetail = null;
    /**
     * Sub-accounts in tab order; index i here matches tabViews index i. It is replaced by the
     * server's list object rather than copied into.
     */
    private List<AccountInfo.Balance> balances = new ArrayList<>();

    AccountInfo.Balance selectedBalance = null;
    private AccountInfo accountInfo = null;
    /**
     * True while no single wallet is selected. In that state updateOperationButtons hides the
     * buttons, and a click on them only shows a toast.
     */
    private boolean isTotalAccount = true;
    /**
     * Index into balances of the selected wallet, or -1 when none is selected.
     */
    private int selectedIndex = -1;
    private List<TextView> tabViews = new ArrayList<>();
    private TextView selectedTab = null;
    /**
     * hasPendingAgency and supportAgency are recomputed from the selected balance by
     * updateAgencyFlags. A null value in the balance counts as false.
     */
    private Boolean hasPendingAgency = false;
    private Boolean supportAgency = false;
    /**
     * Selection remembered across account-info reloads so that restoreWalletSelection can reselect
     * the same tab. Only saveSelectedIndex sets it.
     */
    private int lastSelectedIndex = -1;
    private AccountFlowBinder balanceItemBinder = null;

    @Override
    protected void initViews() {
        // Registration is paired with the unregister in onDestroy. Without it, balanceRefreshEvent
        // never fires.
        EventBus.getDefault().register(this);
        // Binds the fields in the view that createContentView inflated; the @BindView fields stay
        // null until this runs.
        ButterKnife.bind(this, titleBar);
        titleText.setText("我的钱包");
        initRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);

        loadAccountInfo(false);

        // Start from the server's current month; fall back to the local month on failure
        fbtApi.getServerTime().enqueue(new EntityHttpCallback<String>(mContext, null, null, true) {
            @Override
            protected void codeFailRequired(BaseEntityV1<String> rsp) {
                super.codeFailRequired(rsp);
                // The fallback builds the same yyyy-MM key from the device clock, so later parsing
                // in getSelectedMonthDate still works.
                month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
                updateMonthLabel(month);
                // The first page of the month is loaded with the blocking dialog, on both the
                // success and the failure path.
                loadAccountDetail(month, true);
            }

            @Override
            protected void onSuccess(BaseEntityV1<String> rsp) {
                // Takes the first seven characters of the server's time string as the month, so
                // that string must start with a yyyy-MM date; a string shorter than seven
                // characters would throw here.
                month = rsp.getData().subSequence(0, 7).toString();
                updateMonthLabel(month);
                loadAccountDetail(month, true);
            }
        });
    }

    @Override
    protected void initData() {
        bindClickListeners();
    }

    @Override
    protected View createContentView() {
        // The inflated root is kept in titleBar, which also serves as the root for
        // ButterKnife.bind and for finding the refresh icon.
        titleBar = View.inflate(this, R.layout.activity_my_balance, null);
        return titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);
        // Both the year label and the month label open the same reusable month picker.
        tvYear.setOnClickListener(v -> showMonthPicker());
        tvMonth.setOnClickListener(v -> showMonthPicker());

        ImageView ivRefresh = titleBar.findViewById(R.id.iv_refresh);
        // The refresh icon is optional in the layout and is only wired when present.
        if (ivRefresh != null) {
            ivRefresh.setOnClickListener(v -> refreshAccountInfo());
        }

        titleLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        backIcon.setImageResource(R.drawable.ic_black_back);
        titleText.setTextColor(ContextCompat.getColor(mContext, R.color.titleBarTextBlackColor));

        // The operation buttons start hidden; updateOperationButtons decides later whether to show
        // them.
        if (findViewById(R.id.ll_operation_buttons) != null) {
            findViewById(R.id.ll_operation_buttons).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void balanceRefreshEvent(BalanceRefreshEvent event) {
        // Only events that ask for a balance refresh act. They reload account info with the dialog
        // and restart the list at page 1 for the current month.
        if (event.isRefreshBalance()) {
            loadAccountInfo(true);
            pageNum = 1;
            loadAccountDetail(month, true);
        }
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded yet, for example an empty month, the spinner is stopped instead of
        // asking for page 2.
        if (flowUnits.isEmpty()) {
            finishLoadingState();
            return;
        }
        // The no-more-data marker is set when a later page came back empty, so it serves as the
        // end-of-list flag.
        if (tvNoMoreData.getVisibility() == View.VISIBLE) {
            finishLoadingState();
            return;
        }
        // The page is raised before the request; the failure callback of loadAccountDetail steps
        // it back.
        pageNum++;
        loadAccountDetail(month, false);
    }

    @Override
    public void onRefresh() {
        // The list is cleared and the adapter notified at once, so stale rows don't show while the
        // first page loads.
        flowUnits.clear();
        balanceAdapter.notifyDataSetChanged();
        pageNum = 1;
        tvNoMoreData.setVisibility(View.GONE);
        // No blocking dialog is shown, since the swipe layout's own indicator shows progress.
        // finishLoadingState stops it when the answer comes.
        loadAccountDetail(month, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads the wallets without a dialog. lastSelectedIndex keeps
        // the same tab selected when balances come back.
        loadAccountInfo(false);
    }

    private void initRecyclerView() {
        rvBalance.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvBalance.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_color));
        balanceItemBinder = new AccountFlowBinder(mContext);
        // The adapter wraps flowUnits itself. Every change to that list must be followed by
        // notifyDataSetChanged.
        balanceAdapter = new CommonAdapter<AccountFlowUnit>(mContext, R.layout.item_balance, flowUnits) {
            @Override
            protected void convert(ViewHolder holder, AccountFlowUnit flowUnit, int position) {
                // Row rendering is delegated to the AccountFlowBinder created just above.
                balanceItemBinder.bind(holder, flowUnit);
            }
        };
        rvBalance.setAdapter(balanceAdapter);
    }

    /**
     * Returns the first instant of the selected month, read in GMT+8. When month is null it uses
     * the current time instead and, as a side effect, sets month to the device's current yyyy-MM.
     */
    private Date getSelectedMonthDate() {
        LocalDateTime startDateTime;
        if (month == null) {
            startDateTime = LocalDateTime.now();
            month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
        } else {
            // For a key such as yyyy-MM, this parses the string yyyy-MM-01 00:00:00, i.e. midnight
            // on the first day of that month.
            startDateTime = LocalDateTime.parse(month + "-01 00:00:00", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        // The zone is fixed to GMT+8 rather than the device default, so the same month key always
        // maps to the same instant.
        return Date.from(startDateTime.atZone(ZoneId.of("GMT+8")).toInstant());
    }

    /**
     * Requests page pageNum of targetMonth. Callers must set pageNum first, since it is read from
     * the field and not passed in. With syncUi true, the blocking dialog is shown and handed to
     * the callback; otherwise only the swipe indicator shows progress.
     */
    private void loadAccountDetail(String targetMonth, boolean syncUi) {
        if (syncUi) {
            showLoadingDialog();
        }
        fbtApi.getAccountDetails(pageNum, 10, targetMonth).enqueue(new EntityHttpCallback<AccountDetailVo>(mContext, null, syncUi ? loadingDialog : null) {
            @Override
            protected void codeFailRequired(BaseEntityV1<AccountDetailVo> rsp) {
                // A failed page stops the indicators too and is asked for again on the next load-more.
                finishLoadingState();
                // Never drops below 1, so a failed first page is simply asked for again as page 1.
                if (pageNum > 1)
                    pageNum--;
            }

            @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
            @Override
            protected void onSuccess(BaseEntityV1<AccountDetailVo> rsp) {
                finishLoadingState();
                accountDetail = rsp.getData();
                // The month income and payout totals are refreshed on every page, not only the
                // first.
                mTvMonthIncome.setText(accountDetail.getCurrentMonthAmount());
                mTvMonthOut.setText(accountDetail.getCurrentMonthPayout());
                List<AccountFlowUnit> records = accountDetail.getPageDataV3().getRecords();
                // Both markers are hidden first; the branches below turn back on at most one of
                // them.
                rlKong.setVisibility(View.GONE);
                tvNoMoreData.setVisibility(View.GONE);
                // The first page replaces the list, and an empty or null first page shows the
                // empty placeholder instead.
                if (pageNum == 1) {
                    flowUnits.clear();
                    if (records == null || records.isEmpty()) {
                        rlKong.setVisibility(View.VISIBLE);
                    } else {
                        flowUnits.addAll(records);
                    }
                } else {
                    // A later page appends. An empty later page shows the no-more-data marker that
                    // onLoadMore checks before asking again.
                    if (records == null || records.isEmpty()) {
                        tvNoMoreData.setVisibility(View.VISIBLE);
                    } else {
                        flowUnits.addAll(records);
                    }
                }
                // A single notify after all changes keeps the adapter in step with flowUnits.
                balanceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the account summary and its sub-accounts. On success the result is stored and
     * onAccountInfoLoaded rebuilds the tabs and selection.
     */
    private void loadAccountInfo(boolean syncUi) {
        if (syncUi) {
            showLoadingDialog();
        }
        fbtApi.getAccountInfo().enqueue(new EntityHttpCallback<AccountInfo>(this, null, syncUi ? loadingDialog : null) {
            @Override
            protected void onSuccess(BaseEntityV1<AccountInfo> rsp) {
                accountInfo = rsp.getData();
                onAccountInfoLoaded();
            }
        });
    }

    private void onAccountInfoLoaded() {
        // A null result drops back to the summary state: no tabs, no selected wallet, zeroed
        // figures and hidden buttons.
        if (accountInfo == null) {
            balances.clear();
            isTotalAccount = true;
            selectedBalance = null;
            selectedIndex = -1;
            updateOverviewViews();
            updateTotalAmount();
            updateOperationButtons();
            rebuildWalletTabs();
            return;
        }

        // If the server sends no sub-accounts, balances stays as the list just emptied, so no tabs
        // are built.
        balances.clear();
        List<AccountInfo.Balance> subAccounts = accountInfo.getSubAccounts();
        if (subAccounts != null) {
            balances = subAccounts;
        }

        // Tabs are rebuilt before restoring the selection, because restoreWalletSelection
        // highlights by index in tabViews.
        rebuildWalletTabs();
        restoreWalletSelection();
    }

    private void bindClickListeners() {
        btnTransfer.setOnClickListener(v -> handleTransferClick());
        btnWithdrawCash.setOnClickListener(v -> handleWithdrawClick());
    }

    /**
     * In the summary state only a toast is shown; with no wallet selected nothing happens.
     * Transfer counts as allowed unless hasTransfer is explicitly FALSE, so null permits it. An
     * explicitly FALSE hasTransferPassword first opens the set-password dialog; otherwise the
     * transfer screen opens for the wallet's provider.
     */
    private void handleTransferClick() {
        String msg;
        if (isTotalAccount) {
            msg = "当前为汇总账户，请点击Tab切换钱包后再进行操作";
        } else if (selectedBalance != null) {
            if (!Boolean.FALSE.equals(accountInfo.getHasTransfer())) {
                if (Boolean.FALSE.equals(accountInfo.getHasTransferPassword())) {
                    showSetPayPasswordDialog();
                } else {
                    TransferDriverActivity.launch(this, selectedBalance.getWalletProvider());
                }
                return;
            }
            msg = "您没有转账权限，暂不支持该操作，请联系车队管理开通";
        } else {
            return;
        }
        ToastUtils.showShort(msg);
    }

    /**
     * Checks run in this order: summary state, no wallet, then a pending agency request, each
     * ending in a toast. After that comes either the payout path or a signing path.
     */
    private void handleWithdrawClick() {
        String msg;
        if (isTotalAccount) {
            msg = "当前为汇总账户，请点击Tab切换钱包后再进行操作";
        } else if (selectedBalance == null) {
            msg = "请选择要操作的钱包";
        } else if (hasPendingAgency) {
            msg = "存在代领申请，请等待审核完成";
        } else {
            AccountInfo.Balance balance = selectedBalance;
            // Signing counts as done only when the wallet's agencyState is exactly 1, and the
            // payout path also needs hasPayout to be TRUE.
            boolean grantSettleCheckPass = balance != null && balance.getAgencyState() != null && selectedBalance.getAgencyState() == 1;
            if (grantSettleCheckPass && Boolean.TRUE.equals(accountInfo.getHasPayout())) {
                // Preset message for the case where the usable balance can't be parsed.
                msg = "余额信息异常，请稍后再试";
                try {
                    // The usable amount is compared as a BigDecimal, so "0.50" gives -1 and is
                    // refused, while "1.00" gives 0 and passes. A null or non-numeric value throws
                    // and ends up in the catch.
                    if (new BigDecimal(selectedBalance.getUsable()).compareTo(new BigDecimal("1")) < 0) {
                        ToastUtils.showShort("余额不满足最小提现金额");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(msg);
                    return;
                }
                // The tab is remembered before leaving, so the account-info reload in onResume
                // reselects it.
                saveSelectedIndex();
                checkWithdrawAuth();
            } else {
                // Wallets that support agency get a choice between agency and signing; others go
                // straight to the contract prompt.
                if (supportAgency) {
                    showWithdrawSignHintDialog();
                } else {
                    showContractDialog();
                }
            }
            return;
        }
        ToastUtils.showShort(msg);
    }

    /**
     * Rebuilds one tab per balance, each tagged with its index, and highlights the first by
     * default; restoreWalletSelection may then move the highlight.
     */
    private void rebuildWalletTabs() {
        tabViews.clear();
        llWalletTabs.removeAllViews();
        for (int i = 0; i < balances.size(); i++) {
            addWalletTab(balances.get(i).getWalletProvider().getDesc(), i, false);
        }
        if (tabViews.size() > 0) {
            highlightTab(0);
        }
    }

    // Reselects the last saved wallet, or the first one if that index is no longer valid
    private void restoreWalletSelection() {
        if (lastSelectedIndex >= 0 && lastSelectedIndex < balances.size()) {
            isTotalAccount = false;
            selectedIndex = lastSelectedIndex;
            selectedBalance = balances.get(selectedIndex);
            updateBalanceViews();
            updateAgencyFlags();
            updateOperationButtons();
        } else if (balances.size() > 0) {
            isTotalAccount = false;
            selectedIndex = 0;
            selectedBalance = balances.get(0);
            updateBalanceViews();
            updateAgencyFlags();
            updateOperationButtons();
        }
        // highlightTab ignores an index outside tabViews, so with -1 every tab is left unselected.
        if (tabViews.size() > 0 && selectedIndex >= 0) {
            highlightTab(selectedIndex);
        }
    }

    /**
     * Clears the selected state on every tab, then selects the one at index and scrolls it into
     * view. An out-of-range index leaves no tab selected.
     */
    private void highlightTab(int index) {
        for (TextView tv : tabViews) {
            tv.setSelected(false);
        }
        if (index >= 0 && index < tabViews.size()) {
            selectedTab = tabViews.get(index);
            selectedTab.setSelected(true);
            scrollTabIntoView(selectedTab);
        }
    }

    /**
     * Scrolls just far enough to show the tab, with a 20-pixel margin. For example, with left 300,
     * width 100, view width 360 and scrollX 0: right is 400, which is past 360, so scrollX becomes
     * 400 - 360 + 20 = 60. A tab already in view keeps the current scroll.
     */
    private void scrollTabIntoView(TextView tv) {
        if (tv == null || hsvWalletTabs == null) return;
        int left = tv.getLeft();
        int right = left + tv.getWidth();
        int viewWidth = hsvWalletTabs.getWidth();
        int scrollX = hsvWalletTabs.getScrollX();

        if (left < scrollX) {
            scrollX = left - 20;
        } else if (right > scrollX + viewWidth) {
            scrollX = right - viewWidth + 20;
        }
        hsvWalletTabs.smoothScrollTo(scrollX, 0);
    }

    /**
     * Stores the current selection for restoreWalletSelection and re-applies its highlight when a
     * wallet is selected.
     */
    final void saveSelectedIndex() {
        lastSelectedIndex = selectedIndex;
        if (lastSelectedIndex >= 0) {
            highlightTab(selectedIndex);
        }
    }

    /**
     * Tab click handler. A valid index switches the wallet and refreshes its figures, flags and
     * buttons; the highlight and the saved index follow in every case.
     */
    private void selectWalletTab(int index, boolean invalid) {
        if (index >= 0 && index < balances.size()) {
            isTotalAccount = false;
            selectedIndex = index;
            selectedBalance = balances.get(index);
            updateBalanceViews();
            updateAgencyFlags();
            updateOperationButtons();
        }
        highlightTab(index);
        saveSelectedIndex();
    }

    /**
     * Fills the total, withdrawable, frozen and settlement figures from the selected balance and
     * hides the summary tip; it does nothing when no wallet is selected.
     */
    private void updateBalanceViews() {
        if (selectedBalance != null) {
            tvWalletType.setText("总资产(元)");
            mTvWithdrawCash.setText(selectedBalance.getDisplayUsable());
            mTvFrozenCash.setText(selectedBalance.getFreeze());
            mTvSettlementAmount.setText(selectedBalance.getSettlement());
            tvTotalAmountValue.setText(selectedBalance.getTotal());
            tvSummaryTip.setVisibility(View.GONE);
        }
    }

    private void updateAgencyFlags() {
        AccountInfo.Balance balance = selectedBalance;
        if (balance != null) {
            // Boolean.TRUE.equals turns a null flag into false.
            supportAgency = Boolean.TRUE.equals(balance.getSupportAgency());
            hasPendingAgency = Boolean.TRUE.equals(selectedBalance.getHasPendingAgency());
        } else {
            supportAgency = hasPendingAgency = false;
        }
    }

    /**
     * Confirming starts the in-app signing flow when the provider's value is 20; any other value
     * opens PreSignActivity for that provider.
     */
    private void showContractDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("账户提示")
                .setMessage("您的账户需要完成签约才可开通提现功能")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // The provider's getValue result is cast to Integer, so it must hold an
                    // Integer here.
                    if (selectedBalance != null && ((Integer) selectedBalance.getWalletProvider().getValue()).intValue() == 20) {
                        startSignFlow();
                    } else {
                        PreSignActivity.launch(this, selectedBalance.getWalletProvider());
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @SuppressLint("SimpleDateFormat")
    private void showMonthPicker() {
        if (monthPicker == null) {
            monthPicker = new DatePickDialog(mContext);
            monthPicker.setStartDate(getSelectedMonthDate());
            monthPicker.setYearLimit(3);
            monthPicker.setTitle("选择时间");
            monthPicker.setDateType(DateType.TYPE_YM);
            monthPicker.setHint("yyyy-MM");
            monthPicker.setOnChangeListener(null);
            monthPicker.setOnSureListener(date -> {
                month = new SimpleDateFormat("yyyy-MM").format(date);
                updateMonthLabel(month);
                pageNum = 1;
                loadAccountDetail(month, true);
            });
        }
        monthPicker.setCurrentDate(getSelectedMonthDate());
        monthPicker.show();
    }

    private void showFaceAuthDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("人脸认证");
        builder.setMessage("提现前需要进行人脸识别验证(如果已认证请等待审核结果)，是否前往认证？");
        // The face-check page opens through a generic VIEW intent for the link, outside this app.
        builder.setPositiveButton("去认证", (dialog, which) -> startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url))));
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Builds the set-pay-password dialog: two eye icons toggle masking on the two password fields,
     * the code button asks for an SMS, and confirm validates before sending.
     */
    private void showSetPayPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_set_pay_password, null);
        EditText etVerificationCode = view.findViewById(R.id.et_verification_code);
        Button btnGetCode = view.findViewById(R.id.btn_get_code);
        EditText etPayPassword = view.findViewById(R.id.et_pay_password);
        EditText etPayPasswordConfirm = view.findViewById(R.id.et_pay_password_confirm);
        ImageView ivLookFirst = view.findViewById(R.id.iv_look_first);
        ImageView ivLookSecond = view.findViewById(R.id.iv_look_second);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);

        ivLookFirst.setOnClickListener(v -> {
            int iconRes;
            // A masked field is switched to plain text, and the other way round. The icon changes
            // to match, and the cursor is moved back to the end of the text.
            if (etPayPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etPayPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iconRes = R.drawable.ic_content_invisible;
            } else {
                etPayPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iconRes = R.drawable.ic_content_visible;
            }
            ivLookFirst.setImageResource(iconRes);
            etPayPassword.setSelection(etPayPassword.length());
        });

        ivLookSecond.setOnClickListener(v -> {
            int iconRes;
            if (etPayPasswordConfirm.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etPayPasswordConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iconRes = R.drawable.ic_content_invisible;
            } else {
                etPayPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iconRes = R.drawable.ic_content_visible;
            }
            ivLookSecond.setImageResource(iconRes);
            etPayPasswordConfirm.setSelection(etPayPasswordConfirm.length());
        });

        // The code button itself is handed to SendSmsCallback along with the request.
        btnGetCode.setOnClickListener(v -> fbtApi.sendWithdrawalSms(3).enqueue(new SendSmsCallback(this, mContext, null, null, btnGetCode)));

        // The dialog is created before the confirm listener is set, so the listener can pass it on
        // to PayPasswordCallback.
        AlertDialog dialog = builder.setView(view).create();
        btnConfirm.setOnClickListener(v -> {
            String verificationCode = etVerificationCode.getText().toString().trim();
            String payPassword = etPayPassword.getText().toString().trim();
            String payPasswordConfirm = etPayPasswordConfirm.getText().toString().trim();

            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtils.showShort("请输入验证码");
                return;
            }
            // The SMS code must be exactly six characters after trimming.
            if (verificationCode.length() != 6) {
                ToastUtils.showShort("请输入6位验证码");
                return;
            }
            if (TextUtils.isEmpty(payPassword)) {
                ToastUtils.showShort("请输入支付密码");
                return;
            }
            // The password must be exactly six digits, so "12a456" or "12345" are refused. The
            // weak value 123456 is refused next.
            if (payPassword.length() != 6 || !payPassword.matches("\\d+")) {
                ToastUtils.showShort("密码长度为6");
            } else if (payPassword.equals("123456")) {
                ToastUtils.showShort("密码不能为123456");
            } else {
                // Reject passwords made of a single repeated digit
                boolean allSame = true;
                // Compares each later character with the first and stops at the first difference.
                // For example, "888888" leaves allSame true and is refused, while "889888" stops
                // at index 2.
                char firstChar = payPassword.charAt(0);
                int i = 1;
                while (true) {
                    if (i >= payPassword.length()) {
                        break;
                    }
                    if (payPassword.charAt(i) != firstChar) {
                        allSame = false;
                        break;
                    }
                    i++;
                }
                if (allSame) {
                    ToastUtils.showShort("密码不能全部为相同字符");
                } else if (!payPassword.equals(payPasswordConfirm)) {
                    ToastUtils.showShort("两次输入的密码不一致");
                } else {
                    // Only the SMS code and the new password are sent.
                    HashMap<String, String> params = new HashMap<>(2);
                    params.put("smsCode", verificationCode);
                    params.put("payPwd", payPassword);
                    fbtApi.setPayPassword(params).enqueue(new PayPasswordCallback(this, mContext, null, null, dialog));
                }
            }
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Offers two routes: the agency button opens PayoutOtherActivity with the provider's value,
     * and continue-sign uses the same provider-20 branch as showContractDialog.
     */
    private void showWithdrawSignHintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyBalanceActivity.this);
        View dialogView = View.inflate(MyBalanceActivity.this, R.layout.dialog_withdrawal_sign_hint, null);
        Button btnAgencyAuth = dialogView.findViewById(R.id.btn_agency_auth);
        Button btnContinueSign = dialogView.findViewById(R.id.btn_continue_sign);
        AlertDialog dialog = builder.setView(dialogView).create();
        btnAgencyAuth.setOnClickListener(v -> {
            dialog.dismiss();
            PayoutOtherActivity.launch(MyBalanceActivity.this, (Integer) selectedBalance.getWalletProvider().getValue());
        });
        btnContinueSign.setOnClickListener(v -> {
            dialog.dismiss();
            if (selectedBalance != null && ((Integer) selectedBalance.getWalletProvider().getValue()).intValue() == 20) {
                startSignFlow();
            } else {
                PreSignActivity.launch(MyBalanceActivity.this, selectedBalance.getWalletProvider());
            }
        });
        dialog.show();
    }

    private void startSignFlow() {
        WithdrawSignDialog withdrawSignDialog = new WithdrawSignDialog(this, getSupportFragmentManager());
        // After a successful signing, account info is reloaded with the dialog, so the wallet's
        // flags and buttons update.
        withdrawSignDialog.setOnSignSuccessListener(() -> loadAccountInfo(true));
        withdrawSignDialog.show2();
    }

    /**
     * Disables the button for total seconds and shows the whole seconds left, rounded down, once
     * per second; when finished it re-enables the button and restores its label. For example,
     * total 60 runs for 60000 ms.
     */
    final void startSmsCountdown(final Button btnGetCode, long total) {
        btnGetCode.setEnabled(false);
        new CountDownTimer(total * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        }.start();
    }

    private void finishLoadingState() {
        // Both indicators are stopped, because either refresh or load-more may have started the
        // request.
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    private void updateMonthLabel(String monthValue) {
        // Splits a yyyy-MM key: characters 0 to 3 give the year and 5 to 6 the month. Anything
        // shorter than seven characters is ignored.
        if (monthValue != null && monthValue.length() >= 7) {
            String year = monthValue.substring(0, 4);
            String monthNum = monthValue.substring(5, 7);
            tvYear.setText(year);
            tvMonth.setText(monthNum);
        }
    }

    /**
     * Shows account-wide figures from accountInfo, or "0" for each when it is null, and shows the
     * summary tip that updateBalanceViews hides.
     */
    private void updateOverviewViews() {
        tvWalletType.setText("总资产(元)");
        Common common = accountInfo;
        if (common != null) {
            String usable = common.getDisplayUsable();
            String responseFrozen = accountInfo.getFreeze();
            String responseSettlement = accountInfo.getSettlement();
            mTvWithdrawCash.setText(usable);
            mTvFrozenCash.setText(responseFrozen);
            mTvSettlementAmount.setText(responseSettlement);
        } else {
            mTvWithdrawCash.setText("0");
            mTvFrozenCash.setText("0");
            mTvSettlementAmount.setText("0");
        }
        tvSummaryTip.setVisibility(View.VISIBLE);
    }

    private void updateTotalAmount() {
        Common common = accountInfo;
        if (common != null) {
            tvTotalAmountValue.setText(common.getTotal());
        } else {
            // With no account info the total shows "0.00".
            tvTotalAmountValue.setText("0.00");
        }
    }

    private void updateOperationButtons() {
        // The buttons are hidden in the summary state, with no wallet, with no account info, or
        // when hasPayout is explicitly FALSE; a null hasPayout still shows them.
        if (isTotalAccount || selectedBalance == null || accountInfo == null || Boolean.FALSE.equals(accountInfo.getHasPayout())) {
            findViewById(R.id.ll_operation_buttons).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.ll_operation_buttons).setVisibility(View.VISIBLE);
        // Unlike the click handler, the transfer button here shows only when hasTransfer is
        // exactly TRUE.
        boolean hasTransfer = Boolean.TRUE.equals(accountInfo.getHasTransfer());
        btnTransfer.setEnabled(hasTransfer);
        btnTransfer.setVisibility(hasTransfer ? View.VISIBLE : View.GONE);
        btnWithdrawCash.setEnabled(true);
        btnWithdrawCash.setVisibility(View.VISIBLE);
        // Withdraw is always enabled here, and a disabled transfer button is also hidden, so these
        // alphas only matter if those rules change.
        btnTransfer.setAlpha(btnTransfer.isEnabled() ? 1.0f : 0.5f);
        btnWithdrawCash.setAlpha(btnWithdrawCash.isEnabled() ? 1.0f : 0.5f);

    }

    private void addWalletTab(String text, int index, boolean highlight) {
        View tabView = View.inflate(this, R.layout.item_wallet_tab, null);
        TextView tvTab = tabView.findViewById(R.id.tv_wallet_name);
        tvTab.setText(text);
        // The tag holds the tab's index in balances, which the click handler reads back.
        tvTab.setTag(index);
        tvTab.setOnClickListener(view -> selectWalletTab((Integer) view.getTag(), highlight));
        llWalletTabs.addView(tabView);
        tabViews.add(tvTab);
    }

    private void checkWithdrawAuth() {
        showLoadingDialog();
        // TRUE from the server leads to the face-check link; FALSE or null opens the withdraw
        // screen directly for the selected provider.
        fbtApi.checkFaceVerify((Integer) selectedBalance.getWalletProvider().getValue()).enqueue(new EntityHttpCallback<Boolean>(mContext, null, loadingDialog, true) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> rsp) {
                Boolean isPass = rsp.getData();
                if (Boolean.TRUE.equals(isPass)) {
                    startFaceAuth();
                } else {
                    WithdrawActivity.launch(MyBalanceActivity.this, selectedBalance.getWalletProvider());
                }
            }
        });
    }

    private void startFaceAuth() {
        showLoadingDialog();
        fbtApi.getFaceVerifyLink((Integer) selectedBalance.getWalletProvider().getValue()).enqueue(new EntityHttpCallback<FaceH5Result>(mContext, null, loadingDialog, true) {
            @Override
            protected void onSuccess(BaseEntityV1<FaceH5Result> rsp) {
                FaceH5Result faceResult = rsp.getData();
                // The dialog appears only when a link came back; otherwise a toast reports the
                // failure.
                if (faceResult != null && faceResult.getH5Url() != null) {
                    showFaceAuthDialog(faceResult.getH5Url());
                } else {
                    UiHelper.showToast(MyBalanceActivity.this, "获取人脸认证链接失败", false);
                }
            }
        });
    }

    /**
     * Reloads account info with the blocking dialog; the refresh icon calls this.
     */
    public void refreshAccountInfo() {
        showLoadingDialog();
        loadAccountInfo(true);
    }
}
