/*
 * Records how far a user has got in completing registration, and is Serializable so it can be
 * passed as a Java-serialized value.
 */
package app.lookup

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and an absent step key
 * stays 0.
 */
data class CompleteRegistrationProgress(
    @SerializedName("cadastroCompleto")
    var cadastroCompleto: Boolean? = null,
    @SerializedName("id")
    var id: Int?= null,
    @SerializedName("recompensaId")
    var recompensaId: Int?= null,
    @SerializedName("step")
    var step: Int? = 0,
    @SerializedName("usuarioId")
    var usuarioId: String?= null
) : Serializable
