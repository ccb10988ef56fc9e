/*
 * Holds three general LiveData slots that subclasses can post to, and looks up string resources
 * through the application rather than through an Activity.
 */
package com.didi.address

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val objectLiveData = MutableLiveData<Any>()

    val integerLiveData = MutableLiveData<Int>()

    val booleanLiveData = MutableLiveData<Boolean>()


    fun getResString(@StringRes id: Int): String = getApplication<Application>().resources.getString(id)
}
