/*
 * Moves a list of story groups and an optional ad between serial formats and Android parcels,
 * using a hand-written serializer built the way kotlinx generates one. The descriptor fixes
 * story_groups at element index 0 and ad at index 1, and serialize, deserialize and
 * childSerializers all rely on that same order. Decoding accepts the fields in any order, but it
 * fails when story_groups is absent.
 */
package storyly.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = StoryData.StoryDataSerializer::class)
@Parcelize internal class StoryData(
    @SerialName("story_groups")
    internal val groupItems: List<StoryGroupItem>,
    @SerialName("ad")
    internal val ad: Ad? = null
) : Parcelable {

    @OptIn(InternalSerializationApi::class)
    internal object StoryDataSerializer : GeneratedSerializer<StoryData> {
        /**
         * The positions declared here are the indices used when encoding and decoding. Marking ad
         * as optional lets decoders accept input that leaves it out.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.appsamurai.peltedor.data.PeltedorData") {
                element("story_groups", ListSerializer(StoryGroupItem.StoryItemSerializer).descriptor)
                element("ad", Ad.AdSerializer.nullable.descriptor, isOptional = true)
            }

        override fun serialize(encoder: Encoder, value: StoryData) {
            encoder.encodeStructure(descriptor) {
                // story_groups is written unconditionally, even when the list is empty.
                encodeSerializableElement(descriptor, 0, ListSerializer(StoryGroupItem.StoryItemSerializer), value.groupItems)
                // The optional ad is written only when set or when defaults are encoded
                if (shouldEncodeElementDefault(descriptor, 1) || value.ad != null) {
                    encodeNullableSerializableElement(descriptor, 1, Ad.AdSerializer, value.ad)
                }
            }
        }

        override fun deserialize(decoder: Decoder): StoryData {
            var groupItems: List<StoryGroupItem>? = null
            var ad: Ad? = null

            decoder.decodeStructure(descriptor) {
                // Sequential mode lets a format that supplies every element in declaration order
                // skip the index lookup. Each field is then read once, with no earlier value.
                if (decodeSequentially()) {
                    groupItems = decodeSerializableElement(descriptor, 0, ListSerializer(StoryGroupItem.StoryItemSerializer), null)
                    ad = decodeNullableSerializableElement(descriptor, 1, Ad.AdSerializer, null)
                } else {
                    while (true) {
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break
                            // The previous value is passed along, so the decoder decides how a
                            // repeated key is merged or replaced.
                            0 -> groupItems = decodeSerializableElement(descriptor, index, ListSerializer(StoryGroupItem.StoryItemSerializer), groupItems)
                            1 -> ad = decodeNullableSerializableElement(descriptor, index, Ad.AdSerializer, ad)
                            else -> throw SerializationException("An unknown field for index $index")
                        }
                    }
                }
            }

            // Because ad defaults to null, {"story_groups": []} gives an empty list and no ad,
            // while {"ad": null} throws MissingFieldException for story_groups.
            return StoryData(
                groupItems = groupItems ?: throw MissingFieldException(listOf("story_groups"), descriptor.serialName),
                ad = ad
            )
        }

        /**
         * The element serializers are returned in descriptor index order, with ad wrapped as
         * nullable.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            ListSerializer(StoryGroupItem.StoryItemSerializer),
            Ad.AdSerializer.nullable
        )
    }
}
