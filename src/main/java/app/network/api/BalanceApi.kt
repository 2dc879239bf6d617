package app.network.api

import app.balance.AccountBalanceAdjustBody
import app.balance.AccountBalanceDiagnostic
import app.balance.AccountBalanceDiagnosticBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Endpoints utilitários de saldo.
 */
interface BalanceApi {

    /**
     * Retorna o diagnóstico de saldo das contas informadas.
     */
    @POST("api/account/balance/diagnostic")
    suspend fun balanceDiagnostic(
        @Header("Device-Id") deviceId: String,
        @Body body: List<AccountBalanceDiagnosticBody>,
    ): List<AccountBalanceDiagnostic>

    /**
     * Ajusta o saldo das contas informadas.
     */
    @POST("api/account/balance/adjust")
    suspend fun adjustBalance(
        @Header("Device-Id") deviceId: String,
        @Body body: List<AccountBalanceAdjustBody>,
    )
}
