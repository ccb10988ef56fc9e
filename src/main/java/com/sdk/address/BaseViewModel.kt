/*
 * A base for AndroidViewModels that gives each subclass three LiveData holders: one for any
 * object, one for an integer and one for a boolean.
 */
package com.sdk.address

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

open class BaseViewModel(application: Application):AndroidViewModel(application) {

    val objLvData = MutableLiveData<Any>()
    val intLvData = MutableLiveData<Int>()
    val boolLvData = MutableLiveData<Boolean>()


}
