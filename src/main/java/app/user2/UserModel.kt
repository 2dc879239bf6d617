/*
 * Holds a user record of seventeen string, integer and flag values and converts it to and from any
 * kotlinx.serialization format through a hand-written serializer. The descriptor lists the
 * elements in constructor order, and those positions are the indices that writeSelf, deserialize
 * and childSerializers use, so all four must stay in step. Encoding runs serialize, then
 * writeSelf, which skips optional elements still at their default. Decoding fills locals seeded
 * with the same defaults, sets one bit per element read, and rejects input that lacks any element
 * without a default.
 */
package app.user2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The constructor defaults here must match the seed values in deserialize and the comparisons in
 * writeSelf; otherwise an omitted element would decode to a different value than the one that was
 * skipped.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
data class UserModel(
    val uid: String,
    val firebaseId: String = "",
    val name: String,
    val email: String,
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Int,
    val customToken: String,
    val didSignNewFlow: Boolean,
    val language: String,
    val isAffiliate: Boolean,
    val invitationCode: String? = null,
    val expirationDays: Int = 0,
    val iosSubscriber: Boolean = false,
    val androidSubscriber: Boolean = false,
    val signupDate: String = "",
    val emailConfirmed: Boolean = true) {

    /**
     * Serializer object; serializer() in the companion returns it as the one instance used for
     * this type.
     */
    object UserModelSerializer: GeneratedSerializer<UserModel> {
        /**
         * Element order fixes indices 0 to 16; isOptional is true exactly for the constructor
         * parameters that have defaults.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("br.com.lanvato.entities.user.UserModel") {
            element("uid", String.serializer().descriptor, isOptional = false)
            element("firebaseId", String.serializer().descriptor, isOptional = true)
            element("name", String.serializer().descriptor, isOptional = false)
            element("email", String.serializer().descriptor, isOptional = false)
            element("accessToken", String.serializer().descriptor, isOptional = false)
            element("refreshToken", String.serializer().descriptor, isOptional = false)
            element("expiresIn", Int.serializer().descriptor, isOptional = false)
            element("customToken", String.serializer().descriptor, isOptional = false)
            element("didSignNewFlow", Boolean.serializer().descriptor, isOptional = false)
            element("language", String.serializer().descriptor, isOptional = false)
            element("isAffiliate", Boolean.serializer().descriptor, isOptional = false)
            element("invitationCode", String.serializer().nullable.descriptor, isOptional = true)
            element("expirationDays", Int.serializer().descriptor, isOptional = true)
            element("iosSubscriber", Boolean.serializer().descriptor, isOptional = true)
            element("androidSubscriber", Boolean.serializer().descriptor, isOptional = true)
            element("signupDate", String.serializer().descriptor, isOptional = true)
            element("emailConfirmed", Boolean.serializer().descriptor, isOptional = true)
        }

        /**
         * Opens a structure for the descriptor, lets writeSelf emit the elements, then closes it;
         * writeSelf assumes the structure is already open.
         */
        override fun serialize(encoder: Encoder, value: UserModel) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            writeSelf(value, output, desc)
            output.endStructure(desc)
        }

        /**
         * Supports both decoder styles: a sequential decoder that hands over every element in
         * order, and an indexed one that reports element indices in any order until DECODE_DONE.
         */
        override fun deserialize(decoder: Decoder): UserModel {
            val desc = descriptor
            val input = decoder.beginStructure(desc)
            // Bit i is set once element i has been read. For example, reading uid and email sets
            // 0x1 and 0x8, giving 9.
            var seen = 0
            // Seeds for required elements are only placeholders, because the mask check below
            // throws if any of them stays unread; optional seeds are the real defaults.
            var uid = ""
            var firebaseId = ""
            var name = ""
            var email = ""
            var accessToken = ""
            var refreshToken = ""
            var expiresIn = 0
            var customToken = ""
            var didSignNewFlow = false
            var language = ""
            var isAffiliate = false
            var invitationCode: String? = null
            var expirationDays = 0
            var iosSubscriber = false
            var androidSubscriber = false
            var signupDate = ""
            var emailConfirmed = true
            // In sequential mode all seventeen elements are read unconditionally, optional ones
            // included.
            if (input.decodeSequentially()) {
                uid = input.decodeStringElement(desc, 0)
                firebaseId = input.decodeStringElement(desc, 1)
                name = input.decodeStringElement(desc, 2)
                email = input.decodeStringElement(desc, 3)
                accessToken = input.decodeStringElement(desc, 4)
                refreshToken = input.decodeStringElement(desc, 5)
                expiresIn = input.decodeIntElement(desc, 6)
                customToken = input.decodeStringElement(desc, 7)
                didSignNewFlow = input.decodeBooleanElement(desc, 8)
                language = input.decodeStringElement(desc, 9)
                isAffiliate = input.decodeBooleanElement(desc, 10)
                // The fourth argument is the previous value; null is passed because nothing has
                // been read yet in this mode.
                invitationCode = input.decodeNullableSerializableElement(desc, 11, String.serializer().nullable, null)
                expirationDays = input.decodeIntElement(desc, 12)
                iosSubscriber = input.decodeBooleanElement(desc, 13)
                androidSubscriber = input.decodeBooleanElement(desc, 14)
                signupDate = input.decodeStringElement(desc, 15)
                emailConfirmed = input.decodeBooleanElement(desc, 16)
                // 131071 is 0x1ffff, the lowest seventeen bits, marking every element as seen so
                // the check below passes.
                seen = 131071
            } else {
                // An element that shows up twice is decoded again, and the later value replaces
                // the earlier one.
                loop@while (true) {
                    when(val index = input.decodeElementIndex(desc)) {
                        CompositeDecoder.DECODE_DONE-> break@loop
                        0-> { uid = input.decodeStringElement(desc, 0); seen = seen or 0x1 }
                        1-> { firebaseId = input.decodeStringElement(desc, 1); seen = seen or 0x2 }
                        2-> { name = input.decodeStringElement(desc, 2); seen = seen or 0x4 }
                        3-> { email = input.decodeStringElement(desc, 3); seen = seen or 0x8 }
                        4-> { accessToken = input.decodeStringElement(desc, 4); seen = seen or 0x10 }
                        5-> { refreshToken = input.decodeStringElement(desc, 5); seen = seen or 0x20 }
                        6-> { expiresIn = input.decodeIntElement(desc, 6); seen = seen or 0x40 }
                        7-> { customToken = input.decodeStringElement(desc, 7); seen = seen or 0x80 }
                        8-> { didSignNewFlow = input.decodeBooleanElement(desc, 8); seen = seen or 0x100 }
                        9-> { language = input.decodeStringElement(desc, 9); seen = seen or 0x200 }
                        10-> { isAffiliate = input.decodeBooleanElement(desc, 10); seen = seen or 0x400 }
                        // Passes the current invitationCode as the previous value, so a repeated
                        // element is decoded with the earlier result available.
                        11-> { invitationCode = input.decodeNullableSerializableElement(desc, 11, String.serializer().nullable, invitationCode); seen = seen or 0x800 }
                        12-> { expirationDays = input.decodeIntElement(desc, 12); seen = seen or 0x1000 }
                        13-> { iosSubscriber = input.decodeBooleanElement(desc, 13); seen = seen or 0x2000 }
                        14-> { androidSubscriber = input.decodeBooleanElement(desc, 14); seen = seen or 0x4000 }
                        15-> { signupDate = input.decodeStringElement(desc, 15); seen = seen or 0x8000 }
                        16-> { emailConfirmed = input.decodeBooleanElement(desc, 16); seen = seen or 0x10000 }
                        else-> throw SerializationException("An unknown field for index $index")
                    }
                }
            }

            // The structure is closed before validation, so the decoder is finished with the input
            // even when the check below throws.
            input.endStructure(desc)
            // 2045 (0x7fd) marks the elements that have no default value
            if (2045 != (seen and 0x7fd)) {
                // Passes the seen mask and the required mask, so the exception can name the
                // missing elements. Example: input without email leaves bit 0x8 clear, giving
                // 2037, which does not equal 2045.
                throwMissingFieldException(seen, 2045, desc)
            }
            // Every argument is passed by position, so a constructor reorder silently mismatches
            // unless the descriptor and indices change with it.
            return UserModel(uid, firebaseId, name, email, accessToken, refreshToken, expiresIn, customToken, didSignNewFlow, language, isAffiliate, invitationCode, expirationDays, iosSubscriber, androidSubscriber, signupDate, emailConfirmed)
        }

        /**
         * Same order and nullability as the descriptor; index 11 is the only nullable entry.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), Int.serializer(), String.serializer(), Boolean.serializer(), String.serializer(), Boolean.serializer(), String.serializer().nullable, Int.serializer(), Boolean.serializer(), Boolean.serializer(), String.serializer(), Boolean.serializer())
    }

    companion object {
        fun serializer(): KSerializer<UserModel> = UserModel.UserModelSerializer

        // Optional elements are written only when they differ from their defaults, unless the format asks for defaults
        @JvmStatic
        fun writeSelf(self: UserModel, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Required elements are always written, without any default check.
            output.encodeStringElement(serialDesc, 0, self.uid)
            // Pattern for each optional element: write it when the format asks for defaults or
            // when the value differs from its constructor default.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.firebaseId != "") {
                output.encodeStringElement(serialDesc, 1, self.firebaseId)
            }

            output.encodeStringElement(serialDesc, 2, self.name)
            output.encodeStringElement(serialDesc, 3, self.email)
            output.encodeStringElement(serialDesc, 4, self.accessToken)
            output.encodeStringElement(serialDesc, 5, self.refreshToken)
            output.encodeIntElement(serialDesc, 6, self.expiresIn)
            output.encodeStringElement(serialDesc, 7, self.customToken)
            output.encodeBooleanElement(serialDesc, 8, self.didSignNewFlow)
            output.encodeStringElement(serialDesc, 9, self.language)
            output.encodeBooleanElement(serialDesc, 10, self.isAffiliate)
            // Null is the default here, so a non-null code is always written and null only when
            // defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.invitationCode != null) {
                // encodeNullableSerializableElement handles a null value itself, so the
                // non-nullable String serializer is passed.
                output.encodeNullableSerializableElement(serialDesc, 11, String.serializer(), self.invitationCode)
            }

            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.expirationDays != 0) {
                output.encodeIntElement(serialDesc, 12, self.expirationDays)
            }

            // For the two subscriber flags the default is false, so true is always written.
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.iosSubscriber) {
                output.encodeBooleanElement(serialDesc, 13, self.iosSubscriber)
            }

            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.androidSubscriber) {
                output.encodeBooleanElement(serialDesc, 14, self.androidSubscriber)
            }

            if (output.shouldEncodeElementDefault(serialDesc, 15) || self.signupDate != "") {
                output.encodeStringElement(serialDesc, 15, self.signupDate)
            }

            // emailConfirmed defaults to true, so the test is inverted: false is always written,
            // and true only when the format asks for defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 16) || !self.emailConfirmed) {
                output.encodeBooleanElement(serialDesc, 16, self.emailConfirmed)
            }
        }
    }
}
