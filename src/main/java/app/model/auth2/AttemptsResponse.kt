/*
 * Gson-mapped body whose attemptsLeft stays null when the JSON omits it.
 */
package app.model.auth2

import com.google.gson.annotations.SerializedName

class AttemptsResponse {
    @SerializedName("attemptsLeft")
    var attemptsLeft: Int? = null
        private set
}
