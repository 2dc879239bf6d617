/*
 * Shows one account's balances and transaction counts, and lets the user switch accounts from a
 * toolbar spinner, open the edit form, toggle the account's somar flag and readjust its balance.
 * onCreate resolves the account from the "capitalId" extra, then setupView wires the listeners,
 * starts loadDetails for that account and starts loadToolbar to fill the spinner. loadDetails runs
 * the DAO queries in parallel on the IO dispatcher and passes the results to updateDetails on the
 * main thread, which caches saldoAtual for the readjustment flow. A readjustment goes from
 * ReajusteBottomSheet through onBalanceReadjusted to a confirmation dialog. That dialog either
 * changes the initial balance or inserts an income or expense, then reloads the details. Every
 * coroutine runs in a scope tied to job, which onDestroy cancels.
 */
package br.com.lanvato.views.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Interpolator
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import br.com.galdator.controller.R
import app.adapter.ToolbarSpinnerAdapter
import br.com.lanvato.dao.CapitalDAO
import br.com.lanvato.dao.DespesaDAO
import br.com.lanvato.dao.ReceitaDAO
import br.com.lanvato.dao.TipoDespesaDAO
import br.com.lanvato.dao.TipoReceitaDAO
import br.com.lanvato.dao.TransferenciaDAO
import app.data.formatCurrency
import br.com.lanvato.models.AccountBase
import app.promo.FeatureFlags
import br.com.lanvato.utils.MessageUtils
import br.com.lanvato.views.bottomsheet.ReajusteBottomSheet
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.ElevationOverlayProvider
import kotlinx.android.synthetic.main.activity_account_details.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext

class AccountDetailActivity : BaseActivity(), CoroutineScope, ReajusteBottomSheet.BalanceListener {

    /**
     * The account currently shown. The spinner replaces it, and the switch and reajuste handlers
     * read it at the moment they fire.
     */
    private var itemAtual: AccountBase? = null
    /**
     * Kept in step with itemAtual by onCreate and the spinner listener; the edit button sends this
     * value to the form.
     */
    private var capitalId: Int = 0

    private val capitalDAO: CapitalDAO by lazy { CapitalDAO.getInstance(this) }

    private val receitaDAO: ReceitaDAO by lazy { ReceitaDAO.getInstance(this) }

    private val despesaDAO: DespesaDAO by lazy { DespesaDAO.getInstance(this) }

    private val tipoDespesaDAO: TipoDespesaDAO by lazy { TipoDespesaDAO.getInstance(this) }

    private val tipoReceitaDAO: TipoReceitaDAO by lazy { TipoReceitaDAO.getInstance(this) }

    private val transferenciaDAO: TransferenciaDAO by lazy { TransferenciaDAO.getInstance(this) }

    /**
     * Spinner entries in the same order as opcoesSpinner, so a spinner position indexes this list
     * directly.
     */
    private var capitais: MutableList<AccountBase> = mutableListOf()
    /**
     * The adapter keeps this list by reference, so loadToolbar must refill it in place rather than
     * assign a new list.
     */
    private var opcoesSpinner: MutableList<String> = mutableListOf()
    /**
     * Last balance loaded by updateDetails. It is the starting value for the readjustment sheet
     * and the base for the difference in onBalanceReadjusted.
     */
    private var saldoAtual: BigDecimal = BigDecimal.ZERO
    private var saldoInicial: BigDecimal = BigDecimal.ZERO

    private val toolbarSpinnerAdapter: ToolbarSpinnerAdapter by lazy { ToolbarSpinnerAdapter(this, opcoesSpinner) }

    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy stops pending loads and
     * reajuste writes.
     */
    private val job = Job()
    /**
     * The most recent loadDetails coroutine, cancelled when a newer load starts so an older result
     * cannot overwrite a newer one.
     */
    private var detailsJob: Job? = null
    /**
     * Main is the default dispatcher, so view updates after withContext or await run on the UI
     * thread.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    override fun getContentLayoutId() = R.layout.activity_account_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialised before any menu action reads FeatureFlags.isPremium.
        FeatureFlags.init(this)

        supportActionBar?.let {
            it.setTitle(R.string.detalhes)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        }

        intent.extras?.let {
            capitalId = it.getInt("capitalId", 0)
        }

        // Falls back to the default account when the id is unknown or the stored account has no
        // name. capitalId then follows the account actually shown.
        itemAtual = capitalDAO.getById(capitalId)?.let {
            if (it.nome.isNullOrEmpty()) capitalDAO.getDefault()
            else it
        } ?: capitalDAO.getDefault()
        itemAtual?.let { capitalId = it.id }

        setupView()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_account_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.visao_geral -> {
                itemAtual?.let { capital ->
                    val init: Intent.() -> Unit = { putExtra("capitalId", capital.id) }
                    val intent = Intent(this@AccountDetailActivity, AccountBalanceActivity::class.java)
                    init(intent)
                    if (Build.VERSION.SDK_INT < 16) {
                        // API levels below 16 have no startActivityForResult overload with an
                        // options Bundle.
                        startActivityForResult(intent, -1)
                    } else {
                        startActivityForResult(intent, -1, null)
                    }
                }
            }
            R.id.extrato -> {
                // Non-premium users get a message (argument 3) instead of the statement screen.
                if (!FeatureFlags.isPremium) {
                    MessageUtils.showPremiumMessage(BASE_CONTEXT, 3)
                } else {
                    itemAtual?.let { capital ->
                        ListaTransacaoAtividade.openedFromAccount = true
                        val init: Intent.() -> Unit = { putExtra("capitalId", capital.id) }
                        val intent = Intent(this, ListaTransacaoAtividade::class.java)
                        init(intent)
                        if (Build.VERSION.SDK_INT < 16) {
                            startActivityForResult(intent, -1)
                        } else {
                            startActivityForResult(intent, -1, null)
                        }
                    }
                }
            }
            android.R.id.home -> finish()
        }
        // Every item, including home after finish, is also passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun setupView() {
        super.setupView()
        switchIncludeInitialScreen.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                itemAtual?.let {
                    // Checked maps to somar 0 and unchecked to somar 1, the same mapping
                    // updateDetails uses to set the switch. The change is saved at once through
                    // capitalDAO.update.
                    it.somar = if (isChecked) 0 else 1
                    capitalDAO.update(it)
                }
            }
        })

        btnActionEdit.setOnClickListener {
            val intent = Intent(this, PerfilCapitalFormularioActivity::class.java)
            intent.putExtra("capitalId", capitalId)
            startActivity(intent)
        }

        btnActionReadjustment.setOnClickListener {
            ReajusteBottomSheet.create(saldoAtual, this).show(supportFragmentManager, null)
        }

        toolbarSpinner.adapter = toolbarSpinnerAdapter
        toolbarSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position outside capitais, such as one fired before loadToolbar has filled the
                // list, is ignored.
                val capital = capitais.getOrNull(position) ?: return
                itemAtual = capital
                capitalId = capital.id
                loadDetails(capital)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Details start loading right away from the account resolved in onCreate, without waiting
        // for the account list.
        itemAtual?.let { loadDetails(it) }
        // Once filled, the spinner selects the current account, which fires onItemSelected and
        // loads the details again.
        loadToolbar()
    }

    private fun loadToolbar() = launch {
        // The query runs on IO, and the lists below are changed back on Main, where the adapter
        // reads them.
        val lista = withContext(Dispatchers.IO) { capitalDAO.getAll() }

        capitais.clear()
        capitais.addAll(lista)
        opcoesSpinner.clear()
        // A null name becomes an empty entry, so the two lists always have the same length.
        capitais.forEach { opcoesSpinner.add(it.nome.orEmpty()) }

        toolbarSpinnerAdapter.notifyDataSetChanged()
        // Matched by id because the list holds new objects. Index -1 (account missing) leaves the
        // spinner selection unchanged.
        val index = capitais.indexOfFirst { it.id == itemAtual?.id }
        if (index >= 0) toolbarSpinner.setSelection(index)
    }

    private fun loadDetails(capital: AccountBase) = launch {
        detailsJob?.cancel()
        // Stores this coroutine's own Job so that the next call can cancel it.
        detailsJob = this.coroutineContext[Job]
        // Colours are applied before the queries so the header changes at once when the user
        // switches accounts.
        applyColor(capital.cor)

        // All five queries start together on IO. The awaits below only collect the results, so the
        // total wait is about the slowest query, not the sum.
        val saldoAtualTask = async(Dispatchers.IO) { capitalDAO.getSaldoAtual(capital.id) }
        val saldoInicialTask = async(Dispatchers.IO) { capitalDAO.getSaldoInicial(capital.id) }
        val quantidadeDespesasTask = async(Dispatchers.IO) { despesaDAO.somaQuantidadeTotalDespesasCapital(capital.id) }
        val quantidadeReceitasTask = async(Dispatchers.IO) { receitaDAO.somaQuantidadeTotalReceitasCapital(capital.id) }
        val quantidadeTransferenciasTask = async(Dispatchers.IO) { transferenciaDAO.somaQuantidadeTotalTransferenciasCapital(capital.id) }

        val saldoAtual = saldoAtualTask.await()
        val saldoInicial = saldoInicialTask.await()

        val quantidadeDespesas = quantidadeDespesasTask.await()
        val quantidadeReceitas = quantidadeReceitasTask.await()
        val quantidadeTransferencias = quantidadeTransferenciasTask.await()

        updateDetails(
            saldoAtual, quantidadeDespesas, quantidadeReceitas, quantidadeTransferencias, saldoInicial
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateDetails(
        saldoAtual: BigDecimal,
        quantidadeDespesas: Int,
        quantidadeReceitas: Int,
        quantidadeTransferencias: Int,
        saldoInicial: BigDecimal
    ) {
        this.saldoAtual = saldoAtual
        this.saldoInicial = saldoInicial
        tvCurrentBalance.text = this.saldoAtual.formatCurrency()
        tvOpeningBalance.text = this.saldoInicial.formatCurrency()
        // The plural string is used only above 1, so 0 and 1 both take the singular, for example
        // "0 despesa", "1 despesa", "2 despesas".
        tvAmountOfExpenses.text = "$quantidadeDespesas ${
            getString(if (quantidadeDespesas > 1) R.string.despesas else R.string.despesa)
        }"
        tvAmountOfIncomes.text = "$quantidadeReceitas ${
            getString(if (quantidadeReceitas > 1) R.string.receitas else R.string.receita)
        }"
        tvAmountOfTransfers.text = "$quantidadeTransferencias ${
            getString(if (quantidadeTransferencias > 1) R.string.transferencias else R.string.transferencia)
        }"
        // somar 0 means checked. Setting isChecked here also fires the switch listener, which
        // writes the same value back through capitalDAO.update.
        switchIncludeInitialScreen.isChecked = itemAtual != null && itemAtual!!.somar == 0
    }

    /**
     * Recebe o novo valor do saldo.
     *
     * @param value Novo valor do saldo.
     */
    override fun onBalanceReadjusted(value: BigDecimal) {
        // Signed change from the cached balance. For example, saldoAtual 100 and value 80 give
        // -20, which the dialog treats as an expense of 20.
        val diferenca = value.subtract(saldoAtual)
        showReadjustmentDialog(diferenca.toDouble())
    }

    override fun onCancel() {}

    private fun showReadjustmentDialog(diferenca: Double) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_reajuste, null)
        val linearLayout = dialogView.findViewById<View>(R.id.layoutTransacao) as LinearLayout
        val ivIcone = dialogView.findViewById<View>(R.id.icone) as ImageView
        val tvValor = dialogView.findViewById<View>(R.id.valor) as TextView
        val tvTitulo = dialogView.findViewById<View>(R.id.text) as TextView
        val tvOpcoes = dialogView.findViewById<View>(R.id.opcoes) as TextView
        val radioGroup = dialogView.findViewById<View>(R.id.radioGroup) as RadioGroup
        val ivChevron = dialogView.findViewById<ImageView>(R.id.ivChevron)

        // The dialog and any inserted transaction use the absolute amount, and the sign alone
        // selects income or expense. For example, -20.0 becomes 20.
        val valor = BigDecimal.valueOf(diferenca).abs()

        tvValor.text = valor.formatCurrency()

        // Tapping the options label shows or hides the radio group and flips the chevron 180
        // degrees each time.
        tvOpcoes.setOnClickListener {
            if (radioGroup.visibility == View.VISIBLE) {
                radioGroup.visibility = View.GONE
                ivChevron.animate().rotationXBy(180f).setInterpolator(Interpolator {
                    val x: Float = -1 * it + 1
                    return@Interpolator -1 * x * (x - 2)
                }).start()
            } else {
                radioGroup.visibility = View.VISIBLE
                ivChevron.animate().rotationXBy(180f).setInterpolator(Interpolator {
                    val x: Float = -1 * it + 1
                    return@Interpolator -1 * x * (x - 2)
                }).start()
            }
        }

        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (group.getChildAt(1)?.id == checkedId) {
                linearLayout.visibility = View.GONE
            } else {
                linearLayout.visibility = View.VISIBLE
                tvTitulo.setText(if (diferenca > 0) R.string.reajuste_receita_desc else R.string.reajuste_despesa_desc)
            }
        }

        // Colour, icon and title are set from the sign once. A zero difference gets the expense
        // styling.
        tvValor.setTextColor(ContextCompat.getColor(this, if (diferenca > 0) R.color.color_primary_income else R.color.color_primary_expense))
        ivIcone.setBackgroundResource(if (diferenca > 0) R.drawable.circle_verde else R.drawable.circle_vermelho)
        tvTitulo.setText(if (diferenca > 0) R.string.reajuste_receita_desc else R.string.reajuste_despesa_desc)

        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.reajustar_saldo)
            .setView(dialogView)
            .setPositiveButton(R.string.concluido) { _, _ ->
                itemAtual?.let { capital ->
                    launch {
                        // Reads the choice when the button is pressed, using the same second-child
                        // rule as the radio listener.
                        val ajustarSaldoInicial = radioGroup.getChildAt(1)?.id == radioGroup.checkedRadioButtonId
                        withContext(Dispatchers.IO) {
                            if (ajustarSaldoInicial) {
                                // Gets the signed difference, while the branches below insert the
                                // absolute valor as a reajuste transaction. A difference of
                                // exactly 0 takes the expense branch.
                                capitalDAO.updateSaldoInicial(capital, diferenca)
                            } else if (diferenca > 0) {
                                receitaDAO.insertReajuste(capital, valor, tipoReceitaDAO.getReajuste())
                            } else {
                                despesaDAO.insertReajuste(capital, valor, tipoDespesaDAO.getReajuste())
                            }
                        }
                        // Reloads on Main after the write so the balances and counts reflect the
                        // change.
                        loadDetails(capital)
                    }
                }
            }
            .setNegativeButton(R.string.cancelar) { dialog, _ ->
                dialog.dismiss()
            }

        // A failure while showing the dialog is only printed, so no dialog appears and nothing is
        // saved.
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /* Function to change colors of elements in runtime */
    private fun applyColor(corInt: Int) {
        // In night mode the header uses the theme background. Otherwise it uses the account
        // colour, corInt.
        val isNightMode = resources.getBoolean(R.bool.isNightMode)
        val elevationOverlayProvider = ElevationOverlayProvider(this)
        val headerColor: Int
        if (isNightMode) {
            val surfaceColorPrimaryDark = ContextCompat.getColor(this, R.color.color_background)
            // The overlay is composited for elevation 0.
            val elevatedSurfaceColor = elevationOverlayProvider.compositeOverlayIfNeeded(surfaceColorPrimaryDark, 0f)

            headerColor = elevatedSurfaceColor
        } else {
            val surfaceColorPrimaryDark = corInt
            val elevatedSurfaceColor = elevationOverlayProvider.compositeOverlayIfNeeded(surfaceColorPrimaryDark, 0f)

            headerColor = elevatedSurfaceColor
        }

        // Status bar colour can only be set from API 21, which also needs the
        // system-bar-background flag and translucency cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (isNightMode) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.color_surface)
            } else {
                val overlayColor = ContextCompat.getColor(this, R.color.preto_transparente_drawer)
                // In day mode the status bar is the overlay colour composited over the header
                // colour, so it follows the account colour.
                val overlaidStatusBarColor = ColorUtils.compositeColors(overlayColor, headerColor)
                window.statusBarColor = overlaidStatusBarColor
            }
        }

        baseView.setBackgroundColor(headerColor)
        toolbarFake.setBackgroundColor(headerColor)
        toolbarTitle.setBackgroundColor(headerColor)
        appBarLayout.setBackgroundColor(headerColor)

        // The buttons use the raw account colour in both modes, unlike the header.
        btnActionReadjustment.backgroundTintList = ColorStateList.valueOf(corInt)
        btnActionEdit.backgroundTintList = ColorStateList.valueOf(corInt)
        // Index 0 is the unchecked state and index 1 the checked state; the colour arrays below
        // follow the same order.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val trackColors = intArrayOf(
            ColorUtils.setAlphaComponent(ContextCompat.getColor(this, R.color.grey_400), 64),
            ColorUtils.setAlphaComponent(corInt, 64)
        )
        val thumbTintList = intArrayOf(
            ContextCompat.getColor(this, R.color.grey_400),
            corInt
        )
        // The drawables are wrapped so the tint list can be applied on older API levels as well.
        DrawableCompat.setTintList(
            DrawableCompat.wrap(switchIncludeInitialScreen.thumbDrawable),
            ColorStateList(states, thumbTintList)
        )
        DrawableCompat.setTintList(
            DrawableCompat.wrap(switchIncludeInitialScreen.trackDrawable),
            ColorStateList(states, trackColors)
        )
    }
}
