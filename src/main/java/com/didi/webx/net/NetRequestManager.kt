/*
 * Runs a caller-supplied request block on the IO dispatcher and wraps its returned string, or
 * anything it throws, in a Result. It then parses that JSON string on the Default dispatcher with
 * one shared Gson. The KClass and Type overloads are routed through the Class or Type parse, and
 * an earlier failure passes through unchanged.
 */
package com.didi.webx.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NetRequestManager {
    /**
     * Built once in init with GsonTypeAdapterFactory registered, and used by every parse.
     */
    var gson: Gson
    init {
        val builder = GsonBuilder()
        builder.registerTypeAdapterFactory(GsonTypeAdapterFactory()).create()
        gson = builder.create()
    }

    // Parses a successful JSON response; a failure or a null parse result stays a failure.
    suspend fun <T: Any> convert(result: Result<String>, javaClass: Class<T>): Result<T> {
        // isFailure guarantees a non-null exception, so the same Throwable is returned without
        // parsing.
        if (result.isFailure) return Result.failure(result.exceptionOrNull()!!)
        return withContext(Dispatchers.Default) {
            result.mapCatching { gson.fromJson(it, javaClass) as T }
        }
    }
    suspend fun <T: Any> convert(result: Result<String>, type: Type): Result<T> {
        if (result.isFailure) return Result.failure(result.exceptionOrNull()!!)
        return withContext(Dispatchers.Default) {
            result.mapCatching { gson.fromJson<T>(it, type) as T }
        }
    }
    suspend fun <T: Any> convert(result: Result<String>, kc: KClass<T>): Result<T> =
        convert(result, kc.java)
    suspend fun <T: Any> doRequest(type: Type, block: (HashMap<String, Any>) -> String): Result<T> =
        convert(doRequest(block), type)
    suspend fun doRequest(block: (HashMap<String, Any>) -> String): Result<String> =
        withContext(Dispatchers.IO) {
            try {
                // Each call hands the block a new empty HashMap.
                Result.success(block(HashMap()))
            } catch (t: Throwable) {
                Result.failure(t)
            }
        }
    suspend fun <T: Any> doRequest(kc: KClass<T>, block: (HashMap<String, Any>) -> String): Result<T> {
        return convert(doRequest(block), kc)
    }
}

/**
 * The anonymous subclass keeps full generic arguments, so typeToken<List<Foo>>() yields List<Foo>
 * for doRequest(type, block).
 */
inline fun <reified T> typeToken(): Type {
    return object : TypeToken<T>() {}.type
}
