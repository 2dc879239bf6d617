/*
 * Koin wiring where each request for PurchaseRepository builds a new IssuerRepositoryImpl from a
 * fresh IssuerRepository and TypeMapper.
 */
package app.di8

import android.database.sqlite.SQLiteOpenHelper
import app.typemapper.TypeMapper
import integration.IssuerRepositoryImpl
import issuer2.IssuerRepository
import org.koin.core.qualifier.named
import org.koin.dsl.module
import purchase.repository.PurchaseRepository

val module = module {

    // Uses the SQLiteOpenHelper registered under the qualifier AppDatabase.
    factory { IssuerRepository(get<SQLiteOpenHelper>(named("AppDatabase"))) }
    factory { TypeMapper() }

    factory<PurchaseRepository> {
        IssuerRepositoryImpl(
            get<IssuerRepository>(),
            get<TypeMapper>()
        )
    }
}
