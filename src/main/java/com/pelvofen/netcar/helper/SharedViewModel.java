/*
 * Holds two LiveData values, an Integer and an OrderTypeEnum, that every component sharing this
 * ViewModel can post to and observe.
 */
package com.pelvofen.netcar.helper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvofen.netcar.resp.enums.OrderTypeEnum;

public class SharedViewModel extends ViewModel {
    // 用于传递 integer 值的 LiveData
    public MutableLiveData<Integer> integerLiveData = new MutableLiveData<>();
    public MutableLiveData<OrderTypeEnum> orderTypeLiveData = new MutableLiveData<>();
}
