/*
 * Callback interface that receives a user model and an enabled flag.
 */
package callbacks

import app.user2.UserModel

interface ChangeListener {
    fun onStateChanged(user: UserModel, enabled: Boolean)
}
