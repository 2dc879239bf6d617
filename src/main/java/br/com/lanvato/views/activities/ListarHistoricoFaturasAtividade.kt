/*
 * Shows a history of invoices passed in the intent as a serializable list under "faturas". The
 * list fills a RecyclerView through FaturasAdapter, and header labels get a bold condensed font.
 * Chart data is loaded by starting ChartDataTask with the activity and the list, and animateChart
 * animates the bar chart's Y axis over 500 ms. The screen's language comes from AppConfig through
 * a wrapped base context, and applyOverrideConfiguration keeps that setup while preserving the
 * requested uiMode.
 */
package br.com.lanvato.views.activities

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.galdator.controller.R
import br.com.lanvato.adapters.FaturasAdapter
import br.com.lanvato.utils.AppConfig
import app.settings.LocaleContextWrapper
import domain.core.data.model.Fatura
import kotlinx.android.synthetic.main.atividade_listar_historico_faturas.*

class ListarHistoricoFaturasAtividade : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atividade_listar_historico_faturas)

        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("Faturas")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The extra must be present: a missing extra makes the non-null cast throw and the screen
        // fails to open.
        val faturas = intent.getSerializableExtra("faturas") as ArrayList<Fatura>


        val llm = LinearLayoutManager(this)
        recyclerView.layoutManager = llm
        val adapter = FaturasAdapter(faturas)
        recyclerView.adapter = adapter

        recyclerView.scrollToPosition(0)
        // The list does not take part in nested scrolling.
        recyclerView.isNestedScrollingEnabled = false

        val typeface = Typeface.createFromAsset(assets, "fonts/Roboto-BoldCondensed.ttf")

        dataPagamento.typeface = typeface
        dataVencimento.typeface = typeface
        valorDaFatura.typeface = typeface
        valorPago.typeface = typeface

        loadChartData(faturas)
    }

    // Copies the base context's configuration, which carries the wrapped locale, into the override
    // and then restores only the requested uiMode, so the night mode is kept without replacing the
    // language.
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newContext: Context) {
        super.attachBaseContext(
            LocaleContextWrapper.wrap(
                newContext,
                AppConfig.getLanguage(newContext)
            )
        )
    }

    private val items: MutableList<String> = mutableListOf()

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow closes the screen and consumes the event.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun loadChartData(list: ArrayList<Fatura>) {
        ChartDataTask(this, list).execute()
    }

    fun animateChart() {
        barChart.animateY(500)
    }
}
