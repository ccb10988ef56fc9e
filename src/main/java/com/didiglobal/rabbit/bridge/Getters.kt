package com.didiglobal.rabbit.bridge

import okhttp3.HttpUrl
import okhttp3.Interceptor

/** Values of the app the network library may send with its requests. */
interface PhoneGetter {
    fun getPhone(): String
}

interface UidGetter {
    fun getUid(): String
}

interface TokenGetter {
    fun getToken(): String
}

interface CityIdGetter {
    fun getCityId(): Int
}

interface CountryIdGetter {
    fun getCountryId(): Int
}

interface LanguageGetter {
    fun getLanguage(): String
}

/** {longitude, latitude}, or null when there is no fix. */
interface LocationGetter {
    fun getLocation(): DoubleArray?
}

interface WebUaGetter {
    fun getWebUa(): String
}

/** Whether requests to url carry a call id. */
interface CallIdApi {
    fun isEnabled(url: HttpUrl): Boolean
}

/** Whether requests to url carry the business info header. */
interface BusinessInfoApi {
    fun isEnabled(url: HttpUrl): Boolean
}

/** Where the network library reports its events. */
interface OmegaSender {
    fun trackEvent(eventId: String, attrs: Map<String, Any>)
}

/** Interceptors the app adds to every client the network library builds. */
interface LoaderInterceptor {
    fun getInterceptors(): List<Interceptor>
}
