/*
 * Wraps an auth repository and keeps it in a private field.
 */
package sync.adapter

import app.auth.AuthRepository

class SyncRepositoryHolder(
    syncRepository: AuthRepository) {
    private val repository = syncRepository
}
