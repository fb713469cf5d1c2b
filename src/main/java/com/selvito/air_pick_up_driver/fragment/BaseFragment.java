/*
 * Base for the app's list fragments: onCreateView stores whatever createView returns as rootView,
 * and later onActivityCreated prepares the SDK, the API service, the context and the loading
 * dialog before calling initView and then initData. Subclasses can therefore bind views against an
 * existing rootView in initView and use session, context and loadingDialog there.
 */
package com.selvito.air_pick_up_driver.fragment;

import thirdparty.sdk.core.startup.SdkInitializer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.ApiService;

import utility.UiHelper;

public abstract class BaseFragment extends Fragment {

    /**
     * 根布局
     */
    protected View rootView = null;

    /**上下文对象*/
    protected Context context = null;

    /**api认证的过的对象*/
    protected ApiService session = null;

    /**是否准备完毕,可同视为isVisual**/
    protected boolean ready = false;

    /**是否可见*/
    protected boolean visible = false;

    /**通用的等待框*/
    protected Dialog loadingDialog = null;

    /**若子类要持有activity的引用,可在initView与initData方法中获得**/
    /**显示等待框..**/
    public void showLoadingDialog(){
        // Has no effect while the dialog is still null (before onActivityCreated) or already
        // showing, so an early or repeated call is harmless.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * Called from onCreateView; its result becomes rootView, which subclasses bind against in
     * initView.
     */
    public abstract View createView();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化SDK
        SdkInitializer.initialize();
        //创建存放实例化sessioinhttp对象
        session = ApiClient.getInstance().getService();
        //上下文对象
        context = getContext();

        //初始化等待框
        loadingDialog = UiHelper.createLoadingDialog(context, true);

        // ready is set before initView and initData run, so code triggered from them already sees
        // the fragment as prepared.
        ready = true;
        initView();
        initData();
    }

    /**获得rootView,抽取出子类需实现的方法
     *
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView();
        return rootView;
    }

}
