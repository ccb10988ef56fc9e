/*
 * Holds one card's description parsed from a JSON object and works out the URL and render engine
 * used to show it. parseFromJson fills the fields and keeps the whole object as cardJson, which
 * getContainerType, setContainerType and toCardTrackModel later parse again; setContainerType
 * rewrites that text. Those three methods do nothing or return null until cardJson is set.
 * Equality and hashing use the id, URL, engine name and JSON text.
 */
package com.didi.casper.core.business.model

import android.view.View
import com.didi.casper.core.base.util.encodeMD5
import com.didi.casper.core.base.util.isNotNullOrEmpty
import com.didi.casper.core.base.util.optStringEmptyIfNull
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class CACasperCardModel {
    var cardId: String? = null
    var cardUrl: String? = null
    var cardJson: String? = null
    var template: String? = ""
    var view: View? = null
    var engineName: String = ""
    var engine: String = ""
    var file: File? = null
    fun parseFromJson(jsonObject: JSONObject) {
        // runCatching swallows any failure, so fields set before it keep their new values and
        // cardJson keeps its old text.
        runCatching {
            cardId = jsonObject.optStringEmptyIfNull("id")
            template = jsonObject.optStringEmptyIfNull("template")
            val weexCdn = jsonObject.optStringEmptyIfNull("weex_cdn")
            val hummerCdn = jsonObject.optStringEmptyIfNull("hummer_cdn")
            engine = jsonObject.optStringEmptyIfNull("engine")
            // The branch order sets precedence: weex_cdn beats hummer_cdn, which beats engine. For
            // example, with both CDN keys set, the weex URL and the Thanos engine are chosen.
            when {
                weexCdn.isNotNullOrEmpty() -> {
                    cardUrl = weexCdn
                    engineName = "CAThanosRenderEngine"
                }

                hummerCdn.isNotNullOrEmpty() -> {
                    cardUrl = hummerCdn
                    engineName = "CAHummerRenderEngine"
                }

                engine.isNotNullOrEmpty() -> {
                    cardUrl = jsonObject.optString("tpl")
                    // Only "hummer" and "weex" map to a known engine; any other non-empty value
                    // gives "other".
                    engineName = mapEngineToRenderEngine()
                }

                else -> {
                    cardUrl = jsonObject.optString("tpl")
                    // engine_name is taken as is and is empty when the key is absent.
                    engineName = jsonObject.optString("engine_name")
                }
            }
            cardJson = jsonObject.toString()
        }
    }

    fun mapEngineToRenderEngine(): String {
        return when (engine) {
            "hummer" -> "CAHummerRenderEngine"
            "weex" -> "CAThanosRenderEngine"
            else -> "other"
        }
    }

    fun mapRenderEngineToEngine(): String {
        return when (engineName) {
            "CAHummerRenderEngine" -> "hummer"
            "CAThanosRenderEngine" -> "weex"
            else -> "other"
        }
    }

    fun toParamMap(): Map<String, String?> {
        return mapOf(
            "card_id" to cardId,
            "engine_name" to engineName,
            "card_url" to cardUrl,
            "template" to template
        )
    }


    fun getContainerType(): String? {
        // If cardJson is not valid JSON, JSONObject throws here.
        return cardJson?.let { json ->
            JSONObject(json).optJSONObject("extension")?.optStringEmptyIfNull("container_type")
        }
    }

    @Throws(JSONException::class)
    fun setContainerType(cardType: CACasperCardType) {
        cardJson?.let { json ->
            JSONObject(json).apply {
                // Creates extension when it is absent and keeps any keys it already holds.
                val extension = optJSONObject("extension") ?: JSONObject()
                extension.put("container_type", cardType.type)
                put("extension", extension)
            }.let { cardJson = it.toString() }
        }
    }

    fun toCardTrackModel(): CACardTrackModel? {
        return if (cardJson != null) {
            CACardTrackModel().apply {
                // Values come from the stored JSON text, not from this model's current fields.
                JSONObject(cardJson!!).apply {
                    template = optStringEmptyIfNull("template")
                    optJSONObject("extension")?.let { extension ->
                        parseExtension(extension)
                    }
                }
            }
        } else {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is CACasperCardModel && other.cardId == cardId && other.cardUrl == cardUrl && other.engineName == engineName && other.cardJson == cardJson
    }

    /**
     * Combines the same four values that equals compares, with a multiplier of 31, so equal models
     * hash alike.
     */
    override fun hashCode(): Int {
        return 31 * (
                31 * (31 * (cardId?.hashCode() ?: 0) + (cardUrl?.hashCode() ?: 0)) + engineName.hashCode()
                ) + (cardJson?.hashCode() ?: 0)
    }

    /**
     * Also true when engineName is empty.
     */
    fun isOtherEngine() = engineName != "CAThanosRenderEngine" && engineName != "CAHummerRenderEngine"

    fun isThrough(): Boolean = getContainerType() == CACasperCardType.THROUGH.type

    /**
     * A null id or template is put into the string as "null" before hashing.
     */
    val cacheKey get() = "${cardId}${template}".encodeMD5()

    /**
     * Shows the URL when template is null or empty.
     */
    val displayTitle get() = "【$cardId】" + if (template.isNullOrEmpty()) {
        cardUrl
    } else {
        template
    }

    /**
     * Both the id and the URL must be non-empty.
     */
    fun isValid(): Boolean = cardId.orEmpty().isNotNullOrEmpty() && (cardUrl.orEmpty().isNotNullOrEmpty())
}
