/*
 * A Koin definition that answers requests for ChangeListener with a LoginSessionSaver.
 */
package app.di6

import android.content.SharedPreferences
import app.data.dao.TransactionDataAccess
import app.di15.AppModule
import app.onboarding.LoginSessionSaver
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import callbacks.ChangeListener
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * It receives the Android context, so Koin must be started with one, plus the transaction, balance
 * and card stores. Both SharedPreferences are told apart only by the app and global qualifiers, in
 * that order.
 */
val SyncManagerFactory: Function2<Scope, DefinitionParameters, ChangeListener> = { scope, _ ->
        LoginSessionSaver(
            scope.androidContext(),
            scope.get<TransactionDataAccess>(),
            scope.get<AccountBalanceDao>(),
            scope.get<CreditCardDao>(),
            scope.get<SharedPreferences>(qualifier = AppModule.getAppQualifier()),
            scope.get<SharedPreferences>(qualifier = AppModule.getGlobalQualifier())
        )
}
