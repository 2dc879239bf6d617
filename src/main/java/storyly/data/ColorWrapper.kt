/*
 * Carries a color int that can travel in Android parcels and is serialized by
 * kotlinx.serialization as one string, using the companion object named in the class annotation as
 * its serializer.
 */
package storyly.data

import android.graphics.Color
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import util.toRgbaHexString

@Parcelize
@Serializable(with = ColorWrapper.ColorWrapperSerializer::class)
data class ColorWrapper(
    internal val color: Int
): Parcelable {
        companion object ColorWrapperSerializer: KSerializer<ColorWrapper> {
            /**
             * A primitive string kind makes the color encode as a bare string value, not an
             * object.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("ColorWrapper", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: ColorWrapper) {
                encoder.encodeString(value.color.toRgbaHexString())
            }

            override fun deserialize(decoder: Decoder): ColorWrapper {
                // Color.parseColor throws IllegalArgumentException on unparseable text, which
                // makes decoding fail.
                return ColorWrapper(Color.parseColor(decoder.decodeString()))
            }
        }
}
