package app.notification2

import app.di16.AppModule
import app.storage2.StorageModule

object AppModules {

    /**
     * Groups the app and storage modules so they can be loaded as one list.
     */
    val modules = listOf(
        AppModule.appModule,
        StorageModule.storageModule,
    )
}
