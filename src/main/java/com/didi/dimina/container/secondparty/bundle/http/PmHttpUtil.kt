package com.didi.dimina.container.secondparty.bundle.http

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The package manager's requests: the config request (a JSON POST) and package downloads.
 */
object PmHttpUtil {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** Posts the params as a JSON object with the given headers; the caller reads and closes the answer. */
    @JvmStatic
    @Throws(IOException::class)
    fun request(url: String, headers: Map<String, String>, params: Map<String, Any?>): Response? {
        val body = JSONObject()
        params.forEach { (key, value) -> body.put(key, value ?: JSONObject.NULL) }
        val builder = Request.Builder().url(url)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
        headers.forEach { (key, value) -> builder.header(key, value) }
        return client.newCall(builder.build()).execute()
    }

    /** Saves what the url answers to the file; false (and no file) when it answers no success. */
    @JvmStatic
    fun download(url: String, dest: File): Boolean {
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    return false
                }
                dest.parentFile?.mkdirs()
                body.byteStream().use { input -> dest.outputStream().use { input.copyTo(it) } }
                true
            }
        } catch (e: IOException) {
            dest.delete()
            false
        }
    }
}
