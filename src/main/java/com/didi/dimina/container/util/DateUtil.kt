/*
 * Formats and parses dates at four granularities (time of day, month, year and full date), each
 * with its own SimpleDateFormat in the default locale. Each format method takes a Date, or millis
 * for date and time. Each parse method prints the stack trace and returns the current time when
 * parsing throws.
 */
package com.didi.dimina.container.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * The default locale is read once, when the object is first initialised, so later locale
     * changes do not affect these formatters.
     */
    private var timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private var monthFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
    private var yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun formatDateMillis(timeStamp: Long): String {
        val date = Date(timeStamp)
        return formatDate(date)
    }

    fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }

    fun parseDate(date: String): Date {
        return try {
            // DateFormat.parse(String) only needs the start of the text to match, so trailing
            // characters are ignored; a ParseException yields the current Date instead.
            dateFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    fun formatMonth(date: Date): String {
        return monthFormat.format(date)
    }

    fun parseMonth(date: String): Date {
        return try {
            monthFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    fun formatTimeMillis(timeStamp: Long): String {
        val date = Date(timeStamp)
        return formatTime(date)
    }

    fun formatTime(datetime: Date): String {
        return timeFormat.format(datetime)
    }

    fun parseTime(datetime: String): Date {
        return try {
            // The parsed Date carries only hours and minutes, so its day is the formatter's
            // default epoch day in the default time zone.
            timeFormat.parse(datetime)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    fun formatYear(date: Date): String {
        return yearFormat.format(date)
    }

    fun parseYear(date: String): Date {
        return try {
            yearFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }
}
