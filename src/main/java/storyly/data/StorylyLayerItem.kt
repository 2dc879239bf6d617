package storyly.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Locale
import java.util.UUID

@Parcelize
data class StorylyLayerItem(
    val type: String,
    val layerId: String,
    val storylyLayer: LayerContent,
    val startTime: Long?,
    val endTime: Long?,
    val isTemplateLayer: Boolean
) : Parcelable {

    /**
     * Only the layer kinds that deserialize produces are copied; any other content yields null.
     * All other fields carry over unchanged.
     */
    fun copyLayer(): StorylyLayerItem? {
        val newLayer: LayerContent? = when (storylyLayer) {
            is StorylySwipeLayer -> storylyLayer.copy()
            is StorylyButtonLayer -> storylyLayer.copy()
            is StorylyTextLayer -> storylyLayer.copy()
            is EmojiLayer -> storylyLayer.copy()
            is StorylyImageLayer -> storylyLayer.copy()
            is StorylyPollLayer -> storylyLayer.copy()
            is StorylyCountdownLayer -> storylyLayer.copy()
            is StorylyQuizLayer -> storylyLayer.copy()
            is StorylyRatingLayer -> storylyLayer.copy()
            is StorylyProductTagLayer -> storylyLayer.copy()
            is StorylyPromoCodeLayer -> storylyLayer.copy()
            is StorylyVideoLayer -> storylyLayer.copy()
            is StorylyVodLayer -> storylyLayer.copy()
            is StorylyAdLayer -> storylyLayer.copy()
            else -> {
                null
            }
        }
        if (newLayer != null) {
            return StorylyLayerItem(
                type,
                layerId,
                newLayer,
                startTime,
                endTime,
                isTemplateLayer
            )
        }
        return null
    }

    /**
     * The serializer is typed nullable so an unusable layer decodes to null.
     */
    companion object StorylyLayerItemSerializer : KSerializer<StorylyLayerItem?> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor("PeltedorLayerItem")

        override fun deserialize(decoder: Decoder): StorylyLayerItem? {
            // Only JSON input is handled; any other decoder yields null.
            if (decoder !is JsonDecoder) return null
            val jsonObj = decoder.decodeJsonElement().jsonObject

            // A missing type drops the layer. A non-primitive type throws instead.
            val type: String = jsonObj["type"]?.jsonPrimitive?.content ?: return null
            // Any placeholder key marks a template layer, whatever its value, even JSON null.
            val templatePlaceholder = jsonObj["placeholder"] != null
            // Without a uid, a random uppercase UUID is generated, so that layer gets a different
            // id on every decode.
            val layerId: String =
                jsonObj["uid"]?.jsonPrimitive?.content ?: UUID.randomUUID().toString()
                    .uppercase(
                        Locale.ENGLISH
                    )
            // The types "image" and "image_cta" share one class; the type string is kept on the
            // item, so the two stay distinguishable.
            val layer: LayerContent? = when (type) {
                "swipe" -> decoder.json.decodeFromJsonElement(
                    StorylySwipeLayer.serializer(),
                    jsonObj
                )
                "button" -> decoder.json.decodeFromJsonElement(
                    StorylyButtonLayer.serializer(),
                    jsonObj
                )
                "text" -> decoder.json.decodeFromJsonElement(StorylyTextLayer.serializer(), jsonObj)
                "emoji" -> decoder.json.decodeFromJsonElement(EmojiLayer.serializer(), jsonObj)
                "image" -> decoder.json.decodeFromJsonElement(StorylyImageLayer.serializer(), jsonObj)
                "image_cta" -> decoder.json.decodeFromJsonElement(
                    StorylyImageLayer.serializer(),
                    jsonObj
                )
                "poll" -> decoder.json.decodeFromJsonElement(StorylyPollLayer.serializer(), jsonObj)
                "countdown" -> decoder.json.decodeFromJsonElement(
                    StorylyCountdownLayer.serializer(),
                    jsonObj
                )
                "quiz" -> decoder.json.decodeFromJsonElement(StorylyQuizLayer.serializer(), jsonObj)
                "rating" -> decoder.json.decodeFromJsonElement(StorylyRatingLayer.serializer(), jsonObj)
                "product_tag" -> decoder.json.decodeFromJsonElement(
                    StorylyProductTagLayer.serializer(),
                    jsonObj
                )
                "promo_code" -> decoder.json.decodeFromJsonElement(
                    StorylyPromoCodeLayer.serializer(),
                    jsonObj
                )
                "video" -> decoder.json.decodeFromJsonElement(StorylyVideoLayer.serializer(), jsonObj)
                "ivod" -> decoder.json.decodeFromJsonElement(StorylyVodLayer.serializer(), jsonObj)
                "ad" -> decoder.json.decodeFromJsonElement(StorylyAdLayer.serializer(), jsonObj)
                else -> null
            }
            // An unrecognised type yields no item rather than an error.
            if (layer == null) {
                return null
            }
            var startTime: Long? = null
            var endTime: Long? = null
            // A non-numeric time throws here, but the layer is still returned. If only end_time
            // fails, the parsed start_time is kept.
            try {
                // Times arrive as seconds, possibly fractional, and are kept as milliseconds,
                // truncated toward zero: 1.5 becomes 1500.
                startTime = jsonObj["start_time"]?.jsonPrimitive?.double?.times(1000)?.toLong()
                endTime = jsonObj["end_time"]?.jsonPrimitive?.double?.times(1000)?.toLong()

            } catch (ignored: Exception) {}
            return StorylyLayerItem(
                type,
                layerId,
                layer,
                startTime,
                endTime,
                templatePlaceholder
            )
        }

        override fun serialize(encoder: Encoder, value: StorylyLayerItem?) {
        }
    }
}
