package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import model.CreditCard

object CardMapper {
    /**
     * Builds a card from the current row only. The cursor is not advanced or closed here.
     */
    fun map(from: Cursor): CreditCard = CreditCard().apply {
        setId(CursorReader.getInt(from, "id"))
        setNome(CursorReader.getString(from, "nome"))
        setLimite(CursorReader.getDecimal(from, "limite"))
        setBandeira(CursorReader.getInt(from, "bandeira"))
        setDiaVencimento(CursorReader.getInt(from, "diaVencimento"))
        setDiaPagamento(CursorReader.getInt(from, "diaPagamento"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setNumero(CursorReader.getInt(from, "numero"))
        setIdNubank(CursorReader.getInt(from, "idNubank"))
        setArquivado(CursorReader.getInt(from, "arquivado"))
        setIdSourceIntegration(CursorReader.getInt(from, "idSourceIntegration"))
        setStatusIntegration(CursorReader.getInt(from, "statusIntegration"))
        // Uses getNullableDate rather than getDate.
        setDateCardIntegration(CursorReader.getNullableDate(from, "dateCardIntegration"))
        setInstituicaoBancariaId(CursorReader.getString(from, "instituicaoBancariaId"))
        setInstituicaoBancariaAutenticacaoId(CursorReader.getInt(from, "instituicaoBancariaAutenticacaoId"))
        setEmissorId(CursorReader.getInt(from, "emissorId"))
        // Runs last, so its value wins for any field it also writes.
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
