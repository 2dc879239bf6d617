/*
 * Keeps a sync manager and an auth repository as private state.
 */
package sync.adapter

import app.auth.AuthRepository
import sync.manager.SyncManager

class SyncCoordinator(private val syncManager : SyncManager, syncRepository: AuthRepository) {
  private val repository = syncRepository
}
