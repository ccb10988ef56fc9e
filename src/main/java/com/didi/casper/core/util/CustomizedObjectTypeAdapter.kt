/*
 * Gson adapter that reads any JSON value recursively, turning arrays into ArrayLists, objects into
 * LinkedTreeMaps in document order, and nulls into null. write goes the other way: maps become
 * objects with keys written through toString, iterables and arrays become arrays, and numbers and
 * booleans stay typed. Any other value is written as its toString text.
 */
package com.didi.casper.core.util

import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads JSON into plain maps, lists and values. Whole numbers stay Int or Long instead of
 * becoming Double; other numbers are Double.
 */
class CustomizedObjectTypeAdapter : TypeAdapter<Any>() {

    override fun read(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val list = ArrayList<Any?>()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }
            JsonToken.BEGIN_OBJECT -> {
                val map = LinkedTreeMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    // A repeated name keeps only its last value.
                    map[reader.nextName()] = read(reader)
                }
                reader.endObject()
                map
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                // The number is read as text, so no Double conversion loses digits before the type
                // is chosen.
                val text = reader.nextString()
                val number = text.toLongOrNull()
                // Examples: 42 gives Int 42 and 3000000000 gives a Long. 1.5 and 1e3 fail
                // toLongOrNull and give Double 1.5 and 1000.0, and a whole number beyond Long's
                // range also ends up a Double.
                when {
                    number == null -> text.toDouble()
                    number in Int.MIN_VALUE..Int.MAX_VALUE -> number.toInt()
                    else -> number
                }
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> throw IllegalStateException("unexpected token ${reader.peek()}")
        }
    }

    override fun write(out: JsonWriter, value: Any?) {
        when (value) {
            null -> out.nullValue()
            is Map<*, *> -> {
                out.beginObject()
                value.forEach { (k, v) ->
                    out.name(k.toString())
                    write(out, v)
                }
                out.endObject()
            }
            is Iterable<*> -> {
                out.beginArray()
                value.forEach { write(out, it) }
                out.endArray()
            }
            is Array<*> -> {
                out.beginArray()
                value.forEach { write(out, it) }
                out.endArray()
            }
            is Number -> out.value(value)
            is Boolean -> out.value(value)
            else -> out.value(value.toString())
        }
    }
}
