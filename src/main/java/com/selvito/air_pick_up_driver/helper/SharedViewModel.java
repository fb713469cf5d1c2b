/*
 * ViewModel holding two observable values, an Integer count and a ServiceType state, that
 * observers scoped to the same owner can share.
 */
package com.selvito.air_pick_up_driver.helper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selvito.air_pick_up_driver.model.enums.ServiceType;

public class SharedViewModel extends ViewModel {
    public MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    public MutableLiveData<ServiceType> stateLiveData = new MutableLiveData<>();
}
