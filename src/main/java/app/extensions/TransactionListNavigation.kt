package app.extensions

import android.content.Context
import android.content.Intent
import br.com.lanvato.views.activities.ListaTransacaoAtividade

/**
 * Opens the transaction list on a month: type is the list's "tipo" (0 all, 1 expenses, 2
 * incomes), month (0 to 11) and year its "mes" and "ano".
 */
fun Context.openTransactions(type: Int, month: Int, year: Int) {
    startActivity(
        Intent(this, ListaTransacaoAtividade::class.java)
            .putExtra("tipo", type)
            .putExtra("mes", month)
            .putExtra("ano", year)
    )
}
