/*
 * Serves single cities from a city list that is stored as JSON in SharedPreferences and read into
 * memory with Gson. The first getCity registers a preference listener and loads the list. Later
 * calls reuse the in-memory copy, which the listener replaces whenever the cache key is rewritten.
 * Each lookup converts the whole list and scans it for a matching id.
 */
package com.sdk.address.util

import android.content.Context
import android.content.SharedPreferences

import com.didi.sdk.util.SystemUtil
import com.google.gson.Gson
import com.sdk.address.city.model.CityModel
import com.sdk.poibase.model.city.RpcCities
import com.sdk.poibase.model.city.RpcCity

class CityCacheManager {

    private var preferenceListener: RpcCitySharedPreferencesListener? = null
    private var cities: RpcCities? = null

    companion object {
        fun getInstance(): CityCacheManager {
            return InstanceHelper.instance
        }

        /**
         * The key carries the app's version name and code, so a list written by another app
         * version sits under a different key and is not read.
         */
        private val cacheKey = "cityListKey_of_" +
                SystemUtil.getVersionName() + "_" + SystemUtil.getVersionCode()

    }

    /**
     * Held in a nested object so the single instance is created on the first call to getInstance.
     */
    private object InstanceHelper {
        val instance = CityCacheManager()
    }

    fun getCity(context: Context, cityId: Int): RpcCity? {
        registerListener(context)
        // When no list is stored, Gson returns null for the null string, so cities stays null and
        // the next call tries to load again.
        if (null == cities) {
            loadCities(context)
        }
        return findCity(context, cityId)
    }

    private fun loadCities(context: Context) {
        cities = Gson()
            .fromJson<RpcCities>(getPrefs(context).getString(cacheKey, null), RpcCities::class.java)
    }

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(CityModel::class.java.name, Context.MODE_PRIVATE)
    }

    /**
     * 注册 SharedPreferences 监听器
     */
    private fun registerListener(context: Context) {
        // Registered once, on the preferences of the first context passed. The field keeps a
        // strong reference, which matters because SharedPreferences holds its listeners only
        // weakly.
        if (null == preferenceListener) {
            preferenceListener = RpcCitySharedPreferencesListener()
            getPrefs(context).registerOnSharedPreferenceChangeListener(preferenceListener)
        }
    }

    private fun findCity(context: Context, id: Int): RpcCity? {
        // The first city whose cityId equals id wins; a missing list or no match gives null.
        val cities = cities?.toCityList(context, 0, false, false) ?: return null
        for (city in cities) {
            if (id == city.cityId) {
                return city
            }
        }
        return null
    }

    private inner class RpcCitySharedPreferencesListener : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            // Changes to other keys in the same preferences file are ignored.
            if (cacheKey == key) {
                cities = Gson().fromJson(
                    sharedPreferences?.getString(cacheKey, null),
                    RpcCities::class.java
                )
            }
        }
    }
}
