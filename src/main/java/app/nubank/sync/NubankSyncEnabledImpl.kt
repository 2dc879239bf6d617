package app.nubank.sync

import app.analytics2.RemoteConfigReader
import app.model.Institution
import integration4.IntegrationPermission

/**
 * Flag controlada pelo Remote Config.
 *
 * - NUBANK: controlada pela flag remota "nubank_force_sync_enabled"
 * - Demais instituições: não permitidas
 */
class NubankSyncEnabledImpl(
    private val remoteConfig: RemoteConfigReader
) : IntegrationPermission {

    override suspend fun canIntegrate(institution: Institution): Boolean {
        // Institution is checked first, so the remote flag is read only for NUBANK; every other
        // institution gets false.
        return institution == Institution.NUBANK && remoteConfig.getBoolean("nubank_force_sync_enabled")
    }
}
