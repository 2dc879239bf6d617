/*
 * Registers the Koin factories that build the user info sync chain. An AUTH-qualified Retrofit
 * creates UserInfoApi, which backs the remote SyncSource, while SessionRepository backs the local
 * one. UserInfoRepository combines the two as a CompositeSyncSource, GetUserInfoUseCaseImpl wraps
 * that as a SyncStatusSource, and GetUserRegistrationUseCaseImpl wraps that as a CalendarSource.
 * Each definition is a factory, so every lookup builds a new instance.
 */
package app.di.sync

import app.session.SessionRepository
import app.userinfo.UserInfoRepository
import app.userinfo2.UserInfoLocalDataSource
import app.userinfo2.UserInfoRemoteDataSource
import app.userinfo3.GetUserInfoUseCaseImpl
import app.userinfo3.GetUserRegistrationUseCaseImpl
import api.modules.ApiModule
import app.sync.CompositeSyncSource
import sources.CalendarSource
import sources.SyncStatusSource
import app.sync.SyncSource
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import user.api.UserInfoApi

/**
 * Both SyncSource definitions are bound under one of these qualifiers, so a lookup must pass the
 * matching qualifier to pick local or remote.
 */
val localQualifier: StringQualifier = named("Local")
val remoteQualifier: StringQualifier = named("Remote")

val syncModule: Module = module {

    // Source
    factory<UserInfoApi> { get<Retrofit>(named(ApiModule.AUTH)).create(UserInfoApi::class.java) }

    factory<SyncSource>(localQualifier) { UserInfoLocalDataSource(get<SessionRepository>()) }
    factory<SyncSource>(remoteQualifier) { UserInfoRemoteDataSource(get<UserInfoApi>()) }

    // Repository
    factory<CompositeSyncSource> {
        // The local source is passed first and the remote second, and this order must match the
        // constructor's parameters.
        UserInfoRepository(
            get<SyncSource>(localQualifier),
            get<SyncSource>(remoteQualifier)
        )
    }

    // Use Case
    factory<SyncStatusSource> {
        GetUserInfoUseCaseImpl(get<CompositeSyncSource>())
    }

    factory<CalendarSource> {
        GetUserRegistrationUseCaseImpl(get<SyncStatusSource>())
    }
}
