/*
 * Converts accounts between the local Account model and the Gson JsonObject form used in sync, in
 * both directions. fromJson decides which local row the JSON belongs to, first by web id through
 * accountDAO.getAt and then, for a new entity only, by uniqueId. It then overwrites the entity's
 * fields from the JSON, turning server booleans into 0/1 codes and setting sincronizado to 0.
 * toJson maps the same fields back under the same keys.
 */
package app.sync.json

import app.data.CurrencyUtils
import app.data.dao.TransactionDataAccess
import app.extensions.MainThreadRunner
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Account
import app.state.ColorPalette
import com.google.gson.JsonObject

class AccountJsonConverter(
    private val accountDAO: TransactionDataAccess,
) : JsonMapper<Account, JsonObject>() {

    override fun fromJson(from: JsonObject): Account {
        val idWeb = from["id"].getIntOrDefault()
        val uniqueId = from["uniqueId"].getStringOrDefault()

        // An existing row found by web id keeps its own local id; only a fresh Account takes its
        // id from getIdByName.
        var account = accountDAO.getAt(idWeb)
        if (account == null) {
            account = Account()
            // The literal text "null" is treated like an empty uniqueId here and in the check
            // below.
            if (uniqueId.isNotEmpty() && uniqueId != "null") {
                account.id = accountDAO.getIdByName(uniqueId)
            }
        }

        if (uniqueId.isNotEmpty() && uniqueId != "null") {
            account.uniqueId = uniqueId
        }

        account.apply {
            this.sincronizado = 0
            this.idWeb = idWeb
            this.nome = from["nome"].getStringOrDefault().replace("'", "").trim()
            this.saldoInicial = from["saldo"].getBigDecimalOrDefault()
            // The incoming color is stored as a palette index, which toJson turns back with
            // ColorPalette.colorForIndex.
            this.cor = ColorPalette.indexOfColor(from["cor"].getIntOrDefault())
            this.integrationId = from["origemIntegracaoId"].getIntOrDefault()
            this.statusCode = from["statusIntegracao"].getIntOrDefault()

            val dataIntegracaoText = from["dataContaAutomatica"].getStringOrDefault()
            if (dataIntegracaoText.isNotEmpty()) {
                // dataIntegracao is the only field set through MainThreadRunner.run, and it is
                // left unchanged when dataContaAutomatica is empty.
                MainThreadRunner.run {
                    this.dataIntegracao = dateFormat().parse(dataIntegracaoText)
                }
            }

            val instituicao = from["instituicaoBancariaId"].getStringOrDefault()
            if (instituicao.isNotEmpty() && instituicao != "null") {
                // observacao carries the instituicaoBancariaId value, which toJson writes back
                // under the same key.
                this.observacao = instituicao
            }

            // A true telaInicial becomes syncState 0, and anything else becomes 1.
            if(from["telaInicial"].getBooleanOrFalse()) {
                this.syncState = 0
            } else {
                this.syncState = 1
            }

            // The abbreviation uses at most the first two characters of the name
            this.sigla = from["nome"].getStringOrDefault().take(2).uppercase()
                .replace("'", "")

            // This flag is inverted: a true ativo is stored as 0 and false as 1, while arquivado
            // below keeps true as 1.
            if (from["ativo"].getBooleanOrFalse()) {
                this.ativo = 0
            } else {
                this.ativo = 1
            }

            val tipoConta = from["tipoConta"].getIntOrDefault()
            // Any tipoConta that fails isSet falls back to type 1.
            if(tipoConta.isSet()) {
                this.tipo = tipoConta
            } else {
                this.tipo = 1
            }

            if(from["arquivado"].getBooleanOrFalse()) {
                this.arquivado = 1
            } else {
                this.arquivado = 0
            }

            // posicao holds instituicaoBancariaAutenticacaoId, and toJson sends it back only when
            // it passes isSet.
            this.posicao = from["instituicaoBancariaAutenticacaoId"].getIntOrDefault()
            this.tokenSincronizacao = from["tokenSincronizacao"].getStringOrDefault()
        }
        return account
    }

    override fun toJson(from: Account): JsonObject {
        val json = JsonObject()

        val id = from.idWeb
        json.addProperty("id", id)
        json.addProperty("nome", from.nome)
        json.addProperty("saldo",
            CurrencyUtils.roundHalfUp(from.saldoInicial))
        json.addProperty("cor", ColorPalette.colorForIndex(from.cor))
        // ativo and arquivado go out as JSON booleans: isActive for the inverted ativo code, and
        // arquivado == 1 for the archive flag.
        json.addProperty("ativo", from.isActive)
        json.addProperty("tokenSincronizacao", from.tokenSincronizacao)
        json.addProperty("telaInicial", from.isNotSynced)
        json.addProperty("tipoConta", from.tipo)
        json.addProperty("uniqueId", from.uniqueId)
        json.addProperty("arquivado", from.arquivado == 1)
        json.addProperty("instituicaoBancariaId", from.observacao)

        // statusIntegracao and origemIntegracaoId are left out unless they pass isSet.
        if(from.statusCode.isSet()) {
            json.addProperty("statusIntegracao", from.statusCode)
        }

        if(from.integrationId.isSet()) {
            json.addProperty("origemIntegracaoId", from.integrationId)
        }

        from.dataIntegracao?.let {
            // runCatching means a formatting failure drops dataContaAutomatica instead of failing
            // the whole conversion.
            runCatching {
                json.addProperty("dataContaAutomatica", this@AccountJsonConverter.dateFormat().format(it))
            }
        }

        val posicao = from.posicao
        if(posicao.isSet()) {
            json.addProperty("instituicaoBancariaAutenticacaoId", posicao)
        }

        return json
    }
}
