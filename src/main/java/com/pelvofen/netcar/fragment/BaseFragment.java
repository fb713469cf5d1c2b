/*
 * Base class for the fragments in this package. onCreateView keeps the view from the subclass's
 * createView in rootView. onActivityCreated then initializes the SDK, fetches the API service,
 * stores the context and builds a loading dialog, and only after that calls initView and then
 * initData. Because every assignment comes first, subclasses can use rootView, repository, context
 * and loadingDialog inside those two hooks.
 */
package com.pelvofen.netcar.fragment;

import thirdparty.sdk.core.init.SdkInitializer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.utility.UiHelper;

public abstract class BaseFragment extends Fragment {

    protected View rootView = null;

    protected Context context = null;

    protected ApiService repository = null;

    protected boolean isInitialized = false;

    protected boolean isLoaded = false;

    protected Dialog loadingDialog = null;

    public abstract void initView();

    public abstract void initData();

    public abstract View createView();

    public void showLoadingDialog() {
        // Does nothing when the dialog has not been built yet, before onActivityCreated, or when
        // it is already on screen.
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SdkInitializer.initialize();
        repository = ApiClient.getInstance().getService();
        context = getContext();
        loadingDialog = UiHelper.createLoadingDialog(context, true);
        isInitialized = true;
        initView();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = createView();
        return rootView;
    }
}
