/*
 * Helpers that turn links and schemes into product keys and request values. getProdKeyMapping
 * loads a map from keys to scheme lists: it tries the copy held in ArgsStore, then a string read
 * with getSpString, then a bundled JSON asset, and writes the result back into ArgsStore.
 * getProdKey then searches that map for a scheme, using getSchemeMap to compare query parameters.
 * The other helpers cut path segments, query strings and underscore suffixes out of links, read
 * switches, build an MD5 request token and URL-encode a model string. Most of them return null,
 * empty or false when the context is missing or parsing throws.
 */
@file:JvmName("CommonKt")

package com.didi.webx.core

import android.content.Context
import android.net.Uri

import com.didi.sdk.util.SystemUtil
import com.didi.webx.entity.InnerXpos
import com.didi.webx.entity.Xpos
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.getSpBoolean
import com.didi.webx.util.getSpString
import com.didi.webx.util.isAssetExists
import com.didi.webx.util.md5Hex
import com.didi.webx.util.parseJsonToMap
import com.didi.webx.util.trackMap
import com.didi.webx.util.trackProdXpsid
import com.didichuxing.security.safecollector.WsgSecInfo
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Check Apollo switch
 */
fun checkApollo(): Boolean {
    val applicationContext = getApplicationContext()
    // Without a context the result is false whatever ArgsStore holds; otherwise the result is
    // exactly ArgsStore.isCloseWebx().
    applicationContext ?: run {
        LogUtils.logError("checkApollo#applicationContext = null")
        return false
    }

    return ArgsStore.isCloseWebx()
}

/**
 * Check the shortLink is operation protocol
 */
fun checkWebxOperationProtocol(shortLink: String?): Boolean {
    if (shortLink.isNullOrEmpty()) {
        LogUtils.logInfo("--> checkWebxOperationProtocol shortLink isNullOrEmpty.")
        return false
    }

    // Each stored entry is matched as a case-insensitive substring anywhere in the link, so the
    // first hit returns true; a null or empty list gives false.
    ArgsStore.getUrlList()?.let {
        for (item in it) {
            if (shortLink.contains(item, ignoreCase = true)) {
                return true
            }
        }
    }

    return false
}

fun getVersionName() : String? {
    return SystemUtil.getVersionName(getApplicationContext())
}

fun getAppVersionCode(): String {
    return SystemUtil.getVersionCode().toString()
}

/*
 * get application context
 */
fun getApplicationContext(): Context? {
    return InitImpl.getAppContext()
}


/**
 * get path segment from short link
 * .../abc?name=value -- abc
 */
fun getPathSegment(shortLink: String): String {
    val defaultStr = ""
    try {
        var pathStr = ""
        if (shortLink.contains("/") && shortLink.contains("?")) {
            // Only the part before the first "?" is searched for the last "/".
            pathStr = shortLink.substringBefore("?").substringAfterLast("/", "")
        } else if (shortLink.contains("/")) {
            pathStr = shortLink.substring(shortLink.lastIndexOf("/") + 1)
        }

        return if (pathStr.isEmpty() || pathStr.length <= 3) {
            defaultStr
        } else {
            pathStr
        }
    } catch (e: Exception) {
        return defaultStr
    }
}

/**
 * get the first element of list
 */
fun List<String>?.getFirstElement(): String? {
    return if (this.isNullOrEmpty()) {
        null
    } else {
        this[0]
    }
}

/**
 * Get map from assets data
 */
fun getMapFromAssets(context: Context): Map<String, List<String>>? {
    try {
        if (!isAssetExists(
                context,
                "webxprodconf.json"
            )
        ) {
            return null
        }
        val assetManager = context.assets
        val inputStreamReader = InputStreamReader(
            assetManager.open("webxprodconf.json"),
            "UTF-8"
        )
        val bufferedReader = BufferedReader(inputStreamReader)
        var line: String?
        val stringBuilder = StringBuilder()
        // Lines are appended without separators, which is harmless for JSON but drops the line
        // breaks.
        while (bufferedReader.readLine().also { line = it } != null) {
            stringBuilder.append(line)
        }

        bufferedReader.close()
        inputStreamReader.close()

        LogUtils.logInfo("--> getMapFromAssets : $stringBuilder")
        val azerData = stringBuilder.toString()
        return parseJsonToMap(azerData)

    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * get query string from short link
 * .../abc?name=value -- name=value
 */
fun getQueryString(link: String): String? {
    try {
        var queryStr: String? = null
        if (link.contains("?")) {
            // Everything after the first "?" is returned, so "a?b?c" gives "b?c" and a link ending
            // in "?" gives an empty string; a link without "?" gives null.
            queryStr = link.substring(link.indexOf("?") + 1)
        }
        return queryStr
    } catch (e: Exception) {
        return null
    }
}
/**
 * Traverses the map and returns the key corresponding to the scheme
 */
suspend fun getProdKey(map: Map<String, List<String>>?, scheme: String) : String? = withContext(Dispatchers.Default) {
    //1.Distribute according to the whole scheme value--Then the scheme matches the whole value
    val resultList1 = map?.filter { keyMap ->
        keyMap.value.contains(scheme)
    }
    // An exact whole-string match in any list wins before any parameter-aware comparison is tried.
    if (!resultList1.isNullOrEmpty()) {
        return@withContext resultList1.map { it.key }.toList().getFirstElement()
    }

    //2.Distribution according to tree protocol--Then the scheme matches to the protocol
    map?.let {
        // Entries are visited in the map's iteration order, and the first entry that matches ends
        // the search. With map {A: ["x/y"], B: ["x/y?k=1"]} and scheme "x/y?k=1&m=2", pass one
        // finds nothing and A is returned through its parameterless match. If B came first, its
        // k=1 would be aligned and B would be returned.
        for (entity in it) {
            //Tag--a protocol without parameters has matched
            var isMatchedWithoutParams = false

            for (mapScheme in entity.value) {
                //Protocol comparison
                var mapSchemeStr = mapScheme
                if (mapSchemeStr.contains("?")) {
                    mapSchemeStr = mapScheme.substringBefore("?")
                }

                var schemeStr = scheme
                if (schemeStr.contains("?")) {
                    schemeStr = scheme.substringBefore("?")
                }

                //Tag--Can it be aligned by paramters
                var isAllAligned = true

                //Protocol Match
                if (mapSchemeStr.equals(schemeStr, ignoreCase = true)) {
                    // getSchemeMap lowercases its key with the default locale, so the lookup must
                    // lowercase the same way. A scheme with no "?" or no "=" after it gives a null
                    // parameter map here.
                    val mapSchemeMap = getSchemeMap(mapScheme)?.get(mapSchemeStr.lowercase(Locale.getDefault()))
                    val schemeMap = getSchemeMap(scheme)?.get(schemeStr.lowercase(Locale.getDefault()))

                    //1.When there are parameters in mapScheme, they should be aligned with the parameters in scheme
                    //2.When no parameters--,Placed at the end
                    if (!mapSchemeMap.isNullOrEmpty()) {
                        // Only the stored scheme's parameters must be present and equal in the
                        // incoming scheme; extra incoming parameters don't block alignment. Values
                        // are compared case-sensitively.
                        for (item in mapSchemeMap) {
                            if (schemeMap.isNullOrEmpty() || !schemeMap.containsKey(item.key)) {
                                isAllAligned = false
                                continue
                            } else {
                                if (item.value != schemeMap[item.key]) {
                                    isAllAligned = false
                                    continue
                                }
                            }
                        }
                    } else {
                        // A parameterless stored scheme is remembered but not returned yet. A
                        // parameter-aligned scheme later in the same entry's list still returns
                        // first, and either way the same entry key results.
                        isMatchedWithoutParams = true
                        isAllAligned = false
                    }

                    if (isAllAligned) {
                        return@withContext entity.key
                    }
                }
            }

            //Return---find key
            if (isMatchedWithoutParams) {
                return@withContext entity.key
            }
        }
    }

    return@withContext null
}

/*
* get ProdKey mapping
* 1.RAM Source
* 2.LocalCache
* 3.Assets
*/
suspend fun getProdKeyMapping() : Map<String, List<String>>? = withContext(Dispatchers.Default) {
    //RAM Cache
    val mapDefaultRamData = {
        ArgsStore.getGroupMap()
    }

    //Get data from spCache
    val mapDefaultLocalCache = {
        var tmpData: Map<String, List<String>>? = null

        //get data from local cache--sp cache
        getApplicationContext()?.let { applicationContext ->
            val mapString = applicationContext.getSpString("key_webx_prodkey_mapping")
            if (mapString != null) {
                LogUtils.logInfo("--> ProdKey Mapping from local cache .")
                tmpData = parseJsonToMap(mapString)
            }
        }

        tmpData
    }

    //get assets Data
    val mapDefaultAssets = {
        var tmpData: Map<String, List<String>>? = null

        getApplicationContext()?.let { applicationContext ->
            LogUtils.logInfo("--> ProdKey Mapping from assets .")
            tmpData = getMapFromAssets(applicationContext)
        }

        tmpData
    }

    //final map
    var finalData: Map<String, List<String>>? = null

    //1.get data from RAM cache
    finalData = mapDefaultRamData()
    var sourceFlag = 0
    if (!finalData.isNullOrEmpty()) {
        LogUtils.logInfo("--> ProdKey Mapping from RAM.")
        // sourceFlag records where the map came from: 2 for memory, 1 for the stored string, 3 for
        // assets, and 0 never survives this block.
        sourceFlag = 2
    } else {
        LogUtils.logInfo("--> ProdKey Mapping" + "RAM cache is empty.")
        //2.get data from localCache cache
        finalData = mapDefaultLocalCache()
        if (finalData.isNullOrEmpty()) {
            LogUtils.logInfo("--> ProdKey Mapping" + "LocalCache is empty.")
            //3.get data from assets
            finalData = mapDefaultAssets()
            sourceFlag = 3
        } else {
            sourceFlag = 1
        }
    }


    // Tracking happens only when ArgsStore had no map, so repeated calls after the first
    // successful load don't report again.
    if (ArgsStore.getGroupMap().isNullOrEmpty()) {
        trackMap(sourceFlag, finalData)
    }

    // The result is written back even when it came from memory. The caller receives whatever
    // ArgsStore returns after the set, which may be null when all three sources were empty.
    ArgsStore.setGroupMap(finalData)

    return@withContext ArgsStore.getGroupMap()
}

/**
 * get the map when the scheme contains Param
 * Example:bbb?a=c&b=1
 */
fun getSchemeMap(scheme: String): Map<String, Map<String, String>?>? {
    try {
        if (scheme.contains("?")) {
            val schemeMap = mutableMapOf<String, Map<String, String>?>()
            // Only the text between the first and second "?" is used as the query. Each pair is
            // split on "=", so "a=" maps a to "", "a=b=c" maps a to "b", and a repeated key keeps
            // its last value. Example: "Bbb?a=c&b=1" gives {"bbb": {a: "c", b: "1"}}, while "bbb?"
            // gives {"bbb": null}.
            val schemeSplit = scheme.split("?")
            val schemeKey = schemeSplit[0].lowercase(Locale.getDefault())
            val schemeValue = schemeSplit[1]
            // Parameter names and values keep their case; only the part before "?" is lowercased.
            if (schemeValue.isNullOrEmpty() || !schemeValue.contains("=")) {
                schemeMap[schemeKey] = null
            } else {
                val paramsMap = mutableMapOf<String, String>()
                val paramsEntities = schemeValue.split("&")
                for (item in paramsEntities) {
                    if (!item.contains("=")) {
                        continue
                    }
                    val tmp = item.split("=")
                    paramsMap[tmp[0]] = tmp[1]
                }

                schemeMap[schemeKey] = paramsMap
            }

            return schemeMap
        } else {
            return null
        }
    } catch (e: Exception) {
        LogUtils.logError("--> getSchemeMap $e")
        return null
    }
}

/**
 * get the url of scheme
 * Example:bbb?a=c&b=1 --bbb
 */
fun String.getSchemeUrl() : String {
    // For "bbb?a=c&b=1" the result is "bbb"; a string with no "?" comes back unchanged.
    return if (this.contains("?")) {
        val url = this.substringBefore("?")
        url
    } else {
        this
    }
}

/**
 * Encode and convert the spelled string
 */
fun encodeXposModel(xposModel: String?) : String {
    var finalXposModel = ""
    xposModel?.let {
        LogUtils.logInfo("--> final xposModel=$it")
        //1.URLEncoder encode
        try {
            // URLEncoder turns a space into "+" and a literal "+" into "%2B", so the replace below
            // affects only spaces: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc". A null input
            // yields "".
            finalXposModel = URLEncoder.encode(it, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // This overload encodes with the platform default charset.
            finalXposModel = URLEncoder.encode(it)
        }

        //2.Replace every "+" with "%20"
        if (finalXposModel.isNotEmpty()) {
            finalXposModel = finalXposModel.replace("\\+".toRegex(), "%20")
        }
    }

    return finalXposModel
}

// 生成xpsid
fun generateRequestToken(): String {
    val sign = WsgSecInfo.androidId(getApplicationContext())

    // The five-digit random number and the millisecond time make each call's hash input differ,
    // even for the same device value.
    val randomNum = (10000..99999).random()

    val currentTime = System.currentTimeMillis()

    // The parts are joined without separators before hashing, and the same parts are passed to
    // trackProdXpsid so the token can be matched with its inputs.
    val keyInput = sign + randomNum + currentTime

    // 生成xpsid标签签名
    val resultXposid = md5Hex(keyInput)

    trackProdXpsid(resultXposid, sign, currentTime, randomNum)

    return resultXposid
}

// 获取下划线后面的字符串
fun getUnderscoreSuffix(link: String): String? {
    var suffixStr: String? = null
    try {
        // A "__" is accepted only when it comes after the last "/", so "a__b/c" yields null.
        if (link.contains("/") && link.contains("__") && link.lastIndexOf("/") < link.lastIndexOf("__")) {
            // The +2 skips both underscores: "a/b__xyz" gives "xyz", while "a/b__xy" gives "xy",
            // which is too short and becomes null.
            suffixStr = link.substring(link.lastIndexOf("__") + 2)
        }

        // A suffix of two or fewer characters, including the empty one from a link ending in "__",
        // is turned into null.
        if (suffixStr.isNullOrEmpty() || suffixStr.length <= 2) {
            suffixStr = null
        }
    } catch (e: Exception) {
    }
    return suffixStr
}


// Whether the url has a path after its host; non-http urls count as webx
fun isWebxUrl(url :String) : Boolean {
    try {
        if (!url.startsWith("http", ignoreCase = true)) {
            //无法通过path判断是否是webx,所以返回true
            LogUtils.logInfo("--> webx url isn`t start with http")
            return true
        }
        val uri = Uri.parse(url)
        val path = uri.path
        LogUtils.logInfo("--> webx path = $path")
        if (!path.isNullOrEmpty() && path.length > 1) {
            return true
        }
    } catch (e: Exception) {
    }
    return false
}


/**
 * get webx close all switch from sp cache
 */
fun isWebxCloseAll(): Boolean {
    var isClose = false

    // Without a context the switch reads as false, meaning not closed.
    getApplicationContext()?.let { them ->
        isClose = them.getSpBoolean("key_webx_close_all")
    }

    return isClose
}

/**
 * XposModel non-null method conversion
 */
fun toInnerXpos(xpos: Xpos?): InnerXpos? {
    var innerXpos: InnerXpos? = null
    if (xpos != null) {
        try {
            // The conversion is a JSON round trip with Gson, so fields are carried over by their
            // serialized names. Any exception, including a type mismatch, leaves the result null.
            val xposJson = Gson().toJson(xpos)
            innerXpos = Gson().fromJson(xposJson, InnerXpos::class.java)
        } catch (e: Exception) {
        }
    }

    return innerXpos
}
