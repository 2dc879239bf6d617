/*
 * Produces a Wallet from the cursor's current row. It reads a decimal limite, several integer
 * columns, a nullable integration date and two text or id columns through CursorReader, one setter
 * per column. Then RecordCursorMapper.fillFromCursor is applied to the same instance. The cursor
 * is not advanced here, so callers iterate rows themselves and call map once per row.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.Wallet

object CardMapper {
    fun map(from: Cursor): Wallet = Wallet().apply {
        setId(CursorReader.getInt(from, "id"))
        setNome(CursorReader.getString(from, "nome"))
        setLimite(CursorReader.getDecimal(from, "limite"))
        setDiaFechamento(CursorReader.getInt(from, "bandeira"))
        setDiaVencimento(CursorReader.getInt(from, "diaVencimento"))
        setDiaCorte(CursorReader.getInt(from, "diaPagamento"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setUltimosDigitos(CursorReader.getInt(from, "numero"))
        setValorUtilizado(CursorReader.getInt(from, "idNubank"))
        setArquivado(CursorReader.getInt(from, "arquivado"))
        setIdSourceIntegration(CursorReader.getInt(from, "idSourceIntegration"))
        setStatusCode(CursorReader.getInt(from, "statusIntegration"))
        // The integration date is read as nullable, so a Wallet can come back without one.
        setData(CursorReader.getNullableDate(from, "dateCardIntegration"))
        setApelido(CursorReader.getString(from, "instituicaoBancariaId"))
        setIdBandeira(CursorReader.getInt(from, "instituicaoBancariaAutenticacaoId"))
        setPosicao(CursorReader.getInt(from, "emissorId"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
