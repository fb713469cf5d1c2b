/*
 * After the mark-all-read request succeeds, shows a toast, sets every notice in the activity's
 * in-memory list to read, and redraws those rows instead of reloading the list.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.message.PersonMessageUnit2;
import com.yalantis.taurus.PullToRefreshView;

/**
 * 消息全部标记已读回调 (MarkAllReadCallback)
 *
 * 成功后提示“全部已读”，将本地 notices 列表中的消息全部标记为已读，并刷新适配器。
 */
class MarkAllReadCallback extends SessionHttpCallback<Boolean> {
    final NoticeActivity activity;

    MarkAllReadCallback(NoticeActivity activity, Context context, PullToRefreshView refreshView, Dialog loadingDialog, boolean hideLoading) {
        super(context, refreshView, loadingDialog, hideLoading);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> res) {
        ToastUtils.showShort("全部已读");
        for (PersonMessageUnit2 notice : activity.notices) {
            notice.setHasRead(true);
        }
        // Notifies rows 0 to size-1, which covers the whole list. With 20 notices that is start 0
        // and count 20. An empty list gives a count of 0.
        activity.adapter.notifyItemRangeChanged(0, activity.notices.size());
    }
}
