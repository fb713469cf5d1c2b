/*
 * Receives the Boolean reply to an authentication submission made from VirtualAuthActivity and
 * writes the outcome into the activity's shared authInfo. On success it then redraws the
 * activity's status views.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;

import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.yalantis.taurus.PullToRefreshView;

import utility.UiHelper;

class VirtualAuthCallback extends SessionHttpCallback<Boolean> {
    final VirtualAuthActivity activity;

    VirtualAuthCallback(VirtualAuthActivity activity, Context context, PullToRefreshView virtualAuthRefreshView, Dialog loadingDialog) {
        super(context, virtualAuthRefreshView, loadingDialog);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> response) {
        // The status-3 failure values are written first, so any data other than Boolean.TRUE,
        // including null or false, leaves them in place.
        activity.authInfo.setAuthStatus(3);
        activity.authInfo.setAuthStatusDesc("认证失败,请重新提交认证信息");
        if (Boolean.TRUE.equals(response.getData())) {
            UiHelper.showMessage(activity, "提交成功，请等待审核", true);
            activity.authInfo.setAuthStatus(2);
            activity.authInfo.setAuthStatusDesc("认证中，请等待审核结果");
        }
        // Runs for both outcomes, so the views show whichever status authInfo was left holding.
        activity.updateStatusViews();
    }

    @Override
    public void onFailure(c.b_2<ApiResponse2<Boolean>> call, Throwable t) {
        // On a call failure the status is set to 3 and a message is shown, without going through
        // updateStatusViews.
        activity.authInfo.setAuthStatus(3);
        activity.authInfo.setAuthStatusDesc("认证失败,请重新提交认证信息");
        UiHelper.showMessage(activity, "认证失败,请重新提交认证信息", false);
    }

}
