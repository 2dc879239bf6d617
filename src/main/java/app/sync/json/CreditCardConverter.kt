/*
 * Maps a Wallet credit card to and from the sync JSON object, with Portuguese key names on the
 * wire. toJson reads the wallet's fields and uses capitalDAO to replace its linked account with
 * that account's web id. fromJson finds an existing wallet by web id or creates one, then
 * overwrites its fields from the JSON and marks it unsynchronised. Both methods pair keys with
 * fields the same way, so "bandeira", for example, carries diaFechamento in both directions.
 */
package app.sync.json

import com.google.gson.JsonObject
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.extensions.MainThreadRunner
import app.extensions.getBooleanOrFalse
import app.extensions.getDoubleOrDefault
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Wallet
import java.math.BigDecimal

class CreditCardConverter(
    private val capitalDAO: TransactionDataAccess,
    private val cartaoCreditoDAO: AccountDataSource
) : JsonMapper<Wallet, JsonObject>() {

    override fun toJson(from: Wallet): JsonObject {
        val json = JsonObject()
        json.addProperty("id", from.idWeb)
        json.addProperty("nome", from.nome)
        // The limit is sent as the BigDecimal's text, but fromJson reads it back as a double, so
        // "1500.50" returns as 1500.5.
        json.addProperty("limite", from.limite.toString())
        json.addProperty("bandeira", from.diaFechamento)
        json.addProperty("diaPagamento", from.diaCorte)
        json.addProperty("diaFechamento", from.diaVencimento)
        from.data?.let {
            MainThreadRunner.execute {
                json.addProperty("dataCartaoAutomatico", dateFormat().format(it))
            }
        }
        // Optional ids are written only when isValidId accepts them, so a rejected value leaves
        // the key out instead of sending it.
        if (isValidId(from.statusCode)) {
            json.addProperty("statusIntegracao", from.statusCode)
        }
        if (isValidId(from.idSourceIntegration)) {
            json.addProperty("origemIntegracaoId", from.idSourceIntegration)
        }
        if (isValidId(from.idCapital)) {
            // The local account index is exchanged for that account's web id.
            json.addProperty("contaId", capitalDAO.getByIndex(from.idCapital).idWeb)
        }
        json.addProperty("ativo", from.isActive)
        // Local arquivado is an int flag where 1 means archived, and it is sent as a boolean.
        json.addProperty("arquivado", from.arquivado == 1)
        json.addProperty("uniqueId", from.uniqueId)
        json.addProperty("instituicaoBancariaId", from.apelido)
        val idBandeira = from.idBandeira
        if (isValidId(idBandeira)) {
            json.addProperty("instituicaoBancariaAutenticacaoId", idBandeira)
        }
        val posicao = from.posicao
        if (isValidId(posicao)) {
            json.addProperty("emissorId", posicao)
        }
        json.addProperty("tokenSincronizacao", from.tokenSincronizacao)
        return json
    }

    override fun fromJson(from: JsonObject): Wallet {
        var cartaoCredito = cartaoCreditoDAO.getAt(from["id"].getIntOrDefault())
        val uniqueId = from["uniqueId"].getStringOrDefault()
        // When no wallet has this web id, a new one is built. If the uniqueId is valid, the new
        // wallet takes the local id that getIdByName returns for it.
        if (cartaoCredito == null) {
            cartaoCredito = Wallet()
            if (isValidUniqueId(uniqueId)) {
                cartaoCredito.id = cartaoCreditoDAO.getIdByName(uniqueId)
            }
        }
        // Every parsed wallet is marked unsynchronised, whatever its previous state.
        cartaoCredito.sincronizado = 0
        // Apostrophes are stripped and whitespace is trimmed, so " Gold's Card " becomes "Golds
        // Card".
        cartaoCredito.nome = from["nome"].getStringOrDefault().replace("'", "").trim()
        cartaoCredito.limite = BigDecimal.valueOf(from["limite"].getDoubleOrDefault())
        cartaoCredito.diaFechamento = from["bandeira"].getIntOrDefault()
        cartaoCredito.diaCorte = from["diaPagamento"].getIntOrDefault()
        cartaoCredito.diaVencimento = from["diaFechamento"].getIntOrDefault()
        cartaoCredito.idWeb = from["id"].getIntOrDefault()
        cartaoCredito.idSourceIntegration = from["origemIntegracaoId"].getIntOrDefault()
        cartaoCredito.statusCode = from["statusIntegracao"].getIntOrDefault()
        cartaoCredito.tokenSincronizacao = from["tokenSincronizacao"].getStringOrDefault()
        // An unparsable date is ignored
        from["dataCartaoAutomatico"].getStringOrDefault().takeIf { it.isNotEmpty() }?.let {
            runCatching {
                cartaoCredito.data = dateFormat().parse(it)
            }
        }
        val contaId = from["contaId"].getIntOrDefault()
        if (isValidId(contaId)) {
            // The contaId web id is passed to capitalDAO.getStatus and the result is stored.
            // Without a valid contaId, the wallet keeps its current idCapital.
            cartaoCredito.idCapital = capitalDAO.getStatus(contaId)
        }
        cartaoCredito.arquivado = if (from["arquivado"].getBooleanOrFalse()) 1 else 0
        // Local ativo holds the inverse of the JSON flag: "ativo": true stores 0, and false or
        // missing stores 1.
        cartaoCredito.ativo = if (from["ativo"].getBooleanOrFalse().not()) 1 else 0
        if (isValidUniqueId(uniqueId)) {
            cartaoCredito.uniqueId = uniqueId
        }
        from["instituicaoBancariaId"].getStringOrDefault().takeIf { it.isNotEmpty() && it != "null" }?.let {
            cartaoCredito.apelido = it
        }
        cartaoCredito.idBandeira = from["instituicaoBancariaAutenticacaoId"].getIntOrDefault()
        cartaoCredito.posicao = from["emissorId"].getIntOrDefault()
        return cartaoCredito
    }

}
