/*
 * Creates one DataStore per delegate on the first property read, using double-checked locking on
 * cachedStore, and returns that cached store on every later read. Migrations and the file path
 * both use the application context, whatever Context reads the property.
 */
package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler

class DataStoreDelegate<T>(
    private val fileName: String,
    private val serializer: Serializer<T>,
    // The corruption handler is passed on to the store when it is created.
    private val corruptionHandler: ReplaceFileCorruptionHandler<T>?,
    private val produceMigrations: (Context) -> List<DataMigration<T>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<T>> {

    /**
     * Volatile so that the store set inside the lock is seen by threads taking the unlocked fast
     * path.
     */
    @Volatile
    private var cachedStore: DataStore<T>? = null

    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<T> {
        return cachedStore ?: synchronized(lock) {
            // Checked again because another thread may have built the store while this one waited
            // for the lock.
            if (cachedStore == null) {
                val applicationContext = thisRef.applicationContext
                val migrations = produceMigrations(applicationContext)
                cachedStore = DataStoreFactory.create(
                    serializer,
                    corruptionHandler,
                    migrations,
                    scope
                ) {
                    applicationContext.dataStoreFile(fileName)
                }
            }
            cachedStore!!
        }
    }
}
