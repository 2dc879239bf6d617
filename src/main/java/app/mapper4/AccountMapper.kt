/*
 * Builds an Account from whatever row the cursor currently sits on. A new Account is created, and
 * each setter gets one named column read through CursorReader. RecordCursorMapper.fillFromCursor
 * then receives the same object and cursor. map never moves the cursor, so the caller positions it
 * before each call, and every call returns a fresh Account.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.Account

object AccountMapper {
    fun map(from: Cursor): Account = Account().apply {
        setId(CursorReader.getInt(from, "id"))
        setNome(CursorReader.getString(from, "nome"))
        setSaldoInicial(CursorReader.getDecimal(from, "saldo"))
        setCor(CursorReader.getInt(from, "cor"))
        setSigla(CursorReader.getString(from, "sigla"))
        setSyncState(CursorReader.getInt(from, "somar"))
        setTipo(CursorReader.getInt(from, "tipo"))
        setOrdem(CursorReader.getInt(from, "numero"))
        setDescricao(CursorReader.getString(from, "currencyId"))
        setSubtitulo(CursorReader.getString(from, "currencySymbol"))
        setCodigoExterno(CursorReader.getString(from, "moedaId"))
        setArquivado(CursorReader.getInt(from, "arquivado"))
        setStatusCode(CursorReader.getInt(from, "statusIntegracao"))
        setIntegrationId(CursorReader.getInt(from, "origemIntegracaoId"))
        // This date goes through getNullableDate, unlike the mappers here that use getDate, so the
        // stored value may be null.
        setDataIntegracao(CursorReader.getNullableDate(from, "dataContaAutomatica"))
        setObservacao(CursorReader.getString(from, "instituicaoBancariaId"))
        setPosicao(CursorReader.getInt(from, "instituicaoBancariaAutenticacaoId"))
        // Called last, so if it assigns anything already set above, its value wins.
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
