/*
 * On success of a mark-all-read request, flags every notice held by NoticeActivity as read in
 * memory and redraws them, without reloading the list from the server.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.index.PersonMessageUnit;
import com.yalantis.taurus.PullToRefreshView;

class ReadAllCallback extends EntityHttpCallback<Boolean> {
    final NoticeActivity activity;

    ReadAllCallback(NoticeActivity activity, Context context, PullToRefreshView loadingView,
                    Dialog loadingDialog, boolean flag) {
        super(context, loadingView, loadingDialog, flag);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> response) {
        ToastUtils.showShort("全部已读");
        for (Object item : activity.notices) {
            // Each element of activity.notices is cast to PersonMessageUnit, so the list must hold
            // only that type or this throws ClassCastException.
            PersonMessageUnit notice = (PersonMessageUnit) item;
            notice.setHasRead(Boolean.TRUE);
        }
        activity.adapter.notifyItemRangeChanged(0, activity.notices.size());
    }
}
