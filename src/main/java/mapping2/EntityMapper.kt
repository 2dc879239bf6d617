/*
 * Contract for turning an ApiError into a LoginState.
 */
package mapping2

import error.ApiError
import login.state.LoginState

interface EntityMapper {
    fun map(from: ApiError): LoginState
}
