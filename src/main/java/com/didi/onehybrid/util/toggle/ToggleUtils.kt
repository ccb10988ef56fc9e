package com.didi.onehybrid.util.toggle

import com.didichuxing.apollo.sdk.Apollo

object ToggleUtils {

    /**
     * 判断Apollo实验参数是否等于给定值
     * @param toggleName 实验名称
     * @param paramName 实验字段
     */
    fun isExperimentValueEqual(
        toggleName: String?,
        paramName: String?,
        defaultValue: Int,
        paramValue: Int
    ): Boolean {
        var result = false
        val mToggle = Apollo.getToggle(toggleName)
        if (mToggle.allow()) {
            val value: Int? = mToggle.getExperiment().getParam(paramName, defaultValue)
            // The result is true only when allow() holds and the read value equals paramValue.
            if (value != null && value == paramValue) {
                result = true
            }
        }
        return result
    }

    fun getIntParam(
        toggleName: String?,
        paramName: String?,
        defaultValue: Int
    ): Int {
        // defaultValue is returned unless Apollo.getToggle gives a non-null result whose allow() is true.
        var result = defaultValue
        val iToggle = Apollo.getToggle(toggleName)
        if (iToggle != null && iToggle.allow()) {
            result = iToggle.getExperiment().getParam(paramName, defaultValue).toInt()
        }
        return result
    }

    fun <T> getParam(
        toggleName: String?,
        paramName: String?,
        defaultValue: T
    ): T {
        val iToggle = Apollo.getToggle(toggleName)
        // Reads straight through, without the allow() check the other getters apply.
        return iToggle.getExperiment().getParam(paramName, defaultValue)
    }

    fun getStringParam(
        toggleName: String?,
        paramName: String?,
        defaultExperimentValue: String
    ): String {
        // Falls back to an empty string, not defaultExperimentValue, when the allow() check fails.
        var result = ""
        val iToggle = Apollo.getToggle(toggleName)
        if (iToggle != null && iToggle.allow()) {
            result = iToggle.getExperiment().getStringParam(paramName, defaultExperimentValue)
        }
        return result
    }

    /*
     * 判断当前的实验Toggle是否可用
     * @param toggleName toggle名称
     */
    fun isToggleAllowed(toggleName: String?): Boolean = isToggleOn(toggleName, false)

    fun isToggleOn(
        toggleName: String?,
        defaultValue: Boolean
    ): Boolean = Apollo.getToggle(toggleName, defaultValue).allow()

    fun isControlGroup(toggleName: String?): Boolean {
        var result = false
        val iToggle = Apollo.getToggle(toggleName)
        if (iToggle != null && iToggle.allow() && iToggle.getExperiment() != null)
        {
            val experiment = iToggle.getExperiment()
            // Matches only the exact string "control_group". A null getGroupName() gives false.
            result = "control_group" == experiment.getGroupName()
        }
        return result
    }

}
