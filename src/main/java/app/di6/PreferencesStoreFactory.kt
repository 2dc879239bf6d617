/*
 * A Koin definition that builds ClearPreferencesUseCase from the app and global SharedPreferences
 * and the SessionRepository.
 */
package app.di6

import android.content.SharedPreferences
import app.cleanup.ClearPreferencesUseCase
import app.di15.AppModule
import app.session.SessionRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both stores share one type, so the AppModule qualifiers decide which definition each get
 * returns, and swapping them would hand over the wrong store.
 */
val PreferencesStoreFactory: Function2<Scope, DefinitionParameters, ClearPreferencesUseCase> = { scope, _ ->
    val appPreferences = scope.get<SharedPreferences>(qualifier = AppModule.getAppQualifier())
    val globalPreferences = scope.get<SharedPreferences>(qualifier = AppModule.getGlobalQualifier())
    val sessionRepository = scope.get<SessionRepository>()
    ClearPreferencesUseCase(appPreferences, globalPreferences, sessionRepository)
}
