/*
 * Koin module that binds permission interfaces to their implementations, so consumers ask for an
 * interface and get a new instance each time. Every implementation takes its dependencies through
 * get(), and NotificationCardVisibility combines three of them.
 */
package app.storage2

import org.koin.core.module.Module
import org.koin.dsl.module
import push.permission.CardVisibilityChecker
import push.permission.NotificationCardVisibility
import push.permission.NotificationPermissionCheck
import push.permission.PermissionCardEnabledCheck
import push.permission.PermissionChecker
import push.permission.PermissionEnabledCheck
import push.permission.PermissionRepositoryCheck
import push.permission.PermissionStateWriter
import push.permission.RepositoryPermissionStateWriter
import push.permission.ShouldShowPushNotificationPermissionCardUseCase

object StorageModule {
    fun getStorageModule(): Module {
        return storageModule
    }

    private val storageModule = module {
        // The interface type argument decides the lookup key, so a request for
        // NotificationPermissionCheck by its own class would find no definition here.
        factory<PermissionRepositoryCheck> {
            NotificationPermissionCheck(get())
        }

        factory<PermissionChecker> {
            PermissionCardEnabledCheck(get())
        }

        factory<CardVisibilityChecker> {
            PermissionEnabledCheck(get())
        }

        factory<PermissionStateWriter> {
            RepositoryPermissionStateWriter(get())
        }

        // Each named get() is resolved by its parameter's type, and Koin fails at injection if any
        // of the three has no definition.
        factory<ShouldShowPushNotificationPermissionCardUseCase> {
            NotificationCardVisibility(
                isPushNotificationPermissionEnabledUseCase = get(),
                isPushNotificationPermissionCardEnabledUseCase = get(),
                isPushNotificationPermissionCardVisibleUseCase = get()
            )
        }
    }
}
