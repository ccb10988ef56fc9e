/*
 * Settings the app supplies when it initializes, as a subclass built with the application context.
 * Each abstract method returns one value or one getter object.
 */
package com.didiglobal.carrot

import android.content.Context
import com.didiglobal.carrot.dns.DnsInput
import com.didiglobal.rabbit.bridge.CityIdGetter
import com.didiglobal.rabbit.bridge.CountryIdGetter
import com.didiglobal.rabbit.bridge.LanguageGetter
import com.didiglobal.rabbit.bridge.LocationGetter
import com.didiglobal.rabbit.bridge.PhoneGetter
import com.didiglobal.rabbit.bridge.TokenGetter
import com.didiglobal.rabbit.bridge.UidGetter
import okhttp3.HttpUrl

/**
 * What the app gives Carrot at init: its context, business and the user/environment getters.
 */
abstract class CarrotParam(val appContext: Context) {
    abstract fun businessId(): Int
    abstract fun dnsInput(): DnsInput
    abstract fun phoneGetter(): PhoneGetter
    abstract fun uidGetter(): UidGetter
    abstract fun cityIdGetter(): CityIdGetter
    abstract fun tokenGetter(): TokenGetter
    abstract fun locationGetter(): LocationGetter
    abstract fun languageGetter(): LanguageGetter
    abstract fun countryIdGetter(): CountryIdGetter
    abstract fun webUA(): String
    /**
     * Both take a request URL and answer yes or no for that URL, so implementations can match by
     * host or path.
     */
    abstract fun callIdApi(url: HttpUrl): Boolean
    abstract fun businessInfoApi(url: HttpUrl): Boolean
}
