/*
 * Writes VirtualAuthActivity's checkResult from the reply to an auth submission. A request failure
 * sets state 3 with a retry message and shows it as a toast, without refreshing the view. A reply
 * sets state 3 first, raises it to 2 with a waiting message only when the data is TRUE, and then
 * refreshes the auth view.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;

import retrofit2.Call;

import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.utility.UiHelper;
import com.yalantis.taurus.PullToRefreshView;

class VirtualAuthCallback extends EntityHttpCallback<Boolean> {

    final VirtualAuthActivity activity;

    VirtualAuthCallback(VirtualAuthActivity activity, Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog) {
        super(context, pullToRefreshView, progressDialog);
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<BaseEntityV1<Boolean>> call, Throwable t) {
        // Does not call super, so only this state change and toast run on failure.
        activity.checkResult.setState(3);
        activity.checkResult.setMessage("认证失败,请重新提交认证信息");
        UiHelper.showToast(activity, "认证失败,请重新提交认证信息", false);
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> response) {
        // 更新状态为 未通过(3) 或 认证中(2)
        activity.checkResult.setState(3);
        // The failed state is written first, so a null or FALSE body leaves state 3 in place.
        activity.checkResult.setMessage("认证失败,请重新提交认证信息");

        if (Boolean.TRUE.equals(response.getData())) {
            UiHelper.showToast(activity, "提交成功，请等待审核", true);
            activity.checkResult.setState(2);
            activity.checkResult.setMessage("认证中，请等待审核结果");
        }
        // Runs for both outcomes, so the view reflects whichever state was just written.
        activity.refreshAuthView();
    }
}
