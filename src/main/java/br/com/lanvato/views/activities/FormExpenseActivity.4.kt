package br.com.lanvato.views.activities

import accounttype.getAccountTypeIcon
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import br.com.galdator.controller.R
import br.com.lanvato.models.Budget
import br.com.lanvato.models.Expense
import br.com.lanvato.models.FixedExpense
import br.com.lanvato.splash.SplashScreenActivity
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import app.state.ColorPalette
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.data.CurrencyUtils
import app.ui.binding.BudgetAlertDialogBinding
import app.ui.binding.ExpenseFormBinding2
import app.ui3.month
import app.ui3.year
import pelveren.PelverenTransactionBottomSheet
import app.extensions.hide
import app.extensions.logEvent
import extensions.logEventWithParams
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.startActivityForResult
import app.model.Account
import app.model.AccountType
import app.model.Category
import app.model.RecordOne
import account.selector.AccountSelectorBottomSheet
import app.settings.AppSettings
import app.util2.CardFlagIcons
import app.util2.CurrencyView
import app.util2.DateUtils
import app.util2.LanguageIndex
import app.util2.StringUtils
import app.util2.WebViewLauncher
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import java.util.UUID

class FormExpenseActivity : BaseMoneyActivity(),
    CurrencyView,
    RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener,
    TagsBottomSheetFragment.TagsListener,
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    CurrencysBottomSheetFragment.OnCurrencySelectedListener,
    PelverenTransactionBottomSheet.PelverenListener {
    private var account: Account? = null
    
    private var description: String? = null
    private var selectedDate: Date? = null
    private val binding: ExpenseFormBinding2 by lazy { ExpenseFormBinding2.inflate(layoutInflater) }
    private var customInterval: Boolean = false
    private var repeatPeriod: Int = 0

    private var repeatCount: Int = 0
    private var isDataLoaded: Boolean = false
    private var repeatType: Int = 0

    companion object

    private fun saveExpense(expense: Expense) {
        var expense: Expense = applyAttachment(expense)

        // A fixed expense is stored as a template first. A dated expense is only created from it
        // when repeat is also checked.
        if (binding.formExpense.fixedCheck.isChecked()) {
            val fixedExpense: FixedExpense = FixedExpense.getInstanceDespesaFixa(expense) 
            getDespesaFixaDAO().insert(fixedExpense)
            val insertedFixed: FixedExpense = getDespesaFixaDAO().findFirst() 

            if (binding.formExpense.repeatCheck.isChecked()) {
                val calendar = DateUtils.toCalendar(selectedDate) 
                // This builds the occurrence for the selected month and year from the stored
                // template, not from the form's expense. It is saved as unpaid.
                expense = FixedExpense.getInstanceDespesa(
                    insertedFixed, calendar.month, calendar.year
                )

                expense.pago = 0
                getDespesaDAO().insert(expense)
            }
        } else {
            if (expense.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
            }
            getDespesaDAO().insert(expense)
        }

        // The records step also runs for a fixed expense without repeat, using the date of the
        // form's expense.
        val isFixed = binding.formExpense.fixedCheck.isChecked()
        val date = expense.getDataDaDespesa() 
        saveExpenseRecords(isFixed, false, null, date)
    }

    // In the tutorial, adds the entered value to the selected account's balance.
    private fun applyTutorialBalance() {
        // Only in the tutorial. The entered value is added to the account's opening balance. With
        // no account selected, only the completion flag and the event are set.
        if (AppSettings.inTutorial) {
            ListaTransacaoAtividade.tutorialCompleted = true
            account?.let {
                val valorTotal = it.saldoInicial
                val amount1 = valorTotal.add(moneyValue)
                it.saldoInicial = amount1

                getCapitalDAO().hasTransaction(it)
            }

            logEventWithParams("tutorial_complete") { }
        }
    }

    private fun createInstallments(expense: Expense) {
        var diff = 0
        // One expense per installment. A repeatType of 0 creates nothing.
        for (i in 0..<repeatType) {
            val expenseInstance: Expense = Expense()
            expenseInstance.setDataDaDespesa(expense.getDataDaDespesa()) 
            expenseInstance.setDescricao(expense.getDescricao()) 
            expenseInstance.setIdCapital(expense.getIdCapital()) 
            expenseInstance.setPago(expense.getPago()) 
            expenseInstance.setTipoDespesa(expense.getTipoDespesa()) 
            expenseInstance.setSubtipoDespesa(expense.getSubtipoDespesa())
            expenseInstance.setValor(expense.getValor())
            expenseInstance.setObservacao(expense.getObservacao()) 
            expenseInstance.setDescricao(expense.getDescricao())

            expenseInstance.setIgnored(expense.isIgnored())
            if (expenseInstance.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
                logEvent("INSTALLMENT_EXPENSE_IGNORED")
            }

            // Installment 0 keeps the entered date and paid state. Later ones are shifted by i
            // units and saved with pago = 1.
            if (i != 0) {
                val c = Calendar.getInstance()!!
                c.setTime(expense.getDataDaDespesa())

                // repeatPeriod 0 is months, 1 days, 2 weeks and 3 years. Any other value uses the
                // custom interval when it is set, and otherwise keeps the original date.
                if (repeatPeriod == 0) {
                    c.add(Calendar.MONTH, i)
                } else if (repeatPeriod == 1) {
                    c.add(Calendar.DAY_OF_YEAR, i)
                } else if (repeatPeriod == 2) {
                    c.add(Calendar.WEEK_OF_YEAR, i)
                } else if (repeatPeriod == 3) {
                    c.add(Calendar.YEAR, i)
                } else if (customInterval) {
                    try {
                        // diff grows by repeatCount each time, so with repeatCount 10 the
                        // installments fall 10, 20 and 30 days after the first.
                        diff += repeatCount
                    } catch (e: Exception) {
                        diff++
                    }

                    c.add(Calendar.DAY_OF_YEAR, diff)
                }

                expenseInstance.setDataDaDespesa(c.getTime()) 
                expenseInstance.setPago(1) 
            }

            // Each installment is linked to the previous and the next one by id.
            var idAnterior: Int = getDespesaDAO().countAll() 
            var idProxima: Int = 0
            if (i == 0) {
                expenseInstance.idAnterior = 0 
                expenseInstance.setUniqueId(UUID.randomUUID().toString())
                getDespesaDAO().insert(expenseInstance)
                // The id is taken as the row count right after the insert. With 5 rows before, the
                // first installment gets id 6 and idProxima 7.
                expenseInstance.setId(getDespesaDAO().countAll()) 
                idProxima = expenseInstance.getId() + 1
                expenseInstance.idProxima = idProxima 
                getDespesaDAO().remove(expenseInstance)

                // The first installment's repetition record stores 0 as its previous id.
                idAnterior = 0
            } else if (i != repeatType - 1) {
                expenseInstance.idAnterior = idAnterior 
                // This row will get id idAnterior + 1, so the next one is + 2. With 6 rows before,
                // this row is 7, idAnterior is 6 and idProxima is 8.
                idProxima = idAnterior + 2
                expenseInstance.idProxima = idProxima 
                expenseInstance.setUniqueId(UUID.randomUUID().toString())

                getDespesaDAO().insert(expenseInstance)
            } else {
                expenseInstance.idAnterior = idAnterior 
                // idProxima stays 0 here, which marks the end of the chain.
                expenseInstance.idProxima = idProxima 
                expenseInstance.setUniqueId(UUID.randomUUID().toString())

                getDespesaDAO().insert(expenseInstance)
            }

            val controleRepeticao: RecordOne = RecordOne()
            // The row count after the insert is taken as this installment's id, paired with its
            // neighbours, its 1-based number and the total count.
            controleRepeticao.setFirstValue(getDespesaDAO().countAll())
            controleRepeticao.setSecondValue(idAnterior)
            controleRepeticao.setThirdValue(idProxima)
            controleRepeticao.setFourthValue(i + 1)
            controleRepeticao.setFifthValue(repeatType)

            getControleRepeticaoDespesaDAO().removeItem(controleRepeticao)
            saveExpenseRecords(false, false, null, expenseInstance.getDataDaDespesa())
        }
    }

    private fun selectAccount(account: Account) {
        this.account = account

        val colorResId = ColorPalette.colorResIdForIndex(account.getCor())
        binding.formExpense.accountSection.accountName.hide()
        val accountChip = binding.formExpense.accountSection.accountChip
        accountChip.show()
        accountChip.setText(account.getNome())
        accountChip.setChipStrokeColorResource(colorResId)

        val urlLogo = account.getUrlLogo()
        // Without a logo, the account-type icon is tinted with the account colour. When no icon
        // resource is found, the chip stays without an icon.
        if (urlLogo.isNullOrEmpty()) {
            var res = 0
            val tipo: AccountType? = account.getCategoryType()
            if (tipo != null) {
                res = (tipo).getAccountTypeIcon()
            }

            if (res != 0) {
                accountChip.setChipStartPaddingResource(R.dimen.dimen_8)
                accountChip.setChipIconResource(res)
                accountChip.setChipIconTintResource(colorResId)
            }
        } else {
            // The tint is cleared so the loaded logo keeps its own colours.
            accountChip.setChipIconTint(null)
            accountChip.setChipStartPaddingResource(R.dimen.dimen_4)
            accountChip.setChipIconFromUrl(urlLogo)
        }
    }

    private fun showAverageExpenseAlert(
        expense: Expense,
        previousAvg: BigDecimal,
        percentage: Double,
        difference: Double
    ) {
        val view = layoutInflater.inflate(R.layout.alerta_despesa_media, null)

        val descriptionTextView = view.findViewById<TextView>(R.id.descricaoDespesa)
        val descriptionText =
            expense.getDescricao() + " - " + StringUtils.formatShortDate(expense.getDataDaDespesa(), this)
        descriptionTextView.setText(descriptionText)

        val price = view.findViewById<TextView>(R.id.valorDespesa)
        val formattedValue = CurrencyUtils.formatWithOptionalSymbol(expense.getValor())
        price.setText(formattedValue)

        val averageValueTextView = view.findViewById<TextView>(R.id.valorMedia)
        averageValueTextView.setText(CurrencyUtils.formatWithOptionalSymbol(previousAvg))

        val percentageTextView = view.findViewById<TextView>(R.id.valorPorcentagem)
        percentageTextView.setText(StringUtils.formatNumber(percentage) + "%")

        val differenceTextView = view.findViewById<TextView>(R.id.valorDiferenca)
        val formattedDifference = CurrencyUtils.formatWithOptionalSymbol(BigDecimal(difference))
        differenceTextView.setText(formattedDifference)

        val textView = view.findViewById<TextView>(R.id.textLink)
        val checkBox = view.findViewById<CheckBox>(R.id.checkBox1)

        val showArticle = appPreferences.getBoolean("artigo_economizar", true)
        val activity = this

        val alert =
            MaterialAlertDialogBuilder(this).setTitle(R.string.voce_pode_economizar).setView(view)
                .setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? ->
                    if (activity.binding.formExpense.successView.isActivated()) {
                        activity.showToastResId(activity, R.string.operacao_sucesso)
                        activity.startActivityForResult<FormExpenseActivity>(-1)

                        activity.finish()
                    } else {
                        activity.finish()
                    }
                })

        textView.hide()
        // The article link shows only while its preference is unset and the language index is 0.
        // Tapping it clears the preference, so it appears once.
        if (showArticle && LanguageIndex.getLanguageIndex() == 0) {
            textView.show()

            textView.setOnClickListener(View.OnClickListener { v: View? ->
                activity.clearBooleanPreference("artigo_economizar")

                WebViewLauncher.openWebView(
                    activity.activityContext,
                    "https://blog.budgetapp.example/como-economizar-dinheiro-dicas/"
                )
                activity.finish()
            })
        }

        alert.setPositiveButton(
            R.string.entendi,
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                onAnaliseConfirmed(
                    activity,
                    checkBox,
                    dialog,
                    which
                )
            })

        try {
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showBudgetDialog(budget: Budget) {
        val dialogBinding = BudgetAlertDialogBinding.inflate(
            getLayoutInflater()
        )
        dialogBinding.title.setText(budget.tipoDespesa.getNome())

        val colorResourceId = budget.tipoDespesa.getCor()
        val color = ColorPalette.getPaletteColor(colorResourceId, activityContext)
        dialogBinding.categoryColor.setBackground(
            BitmapDrawable(
                getResources(),
                ColorPalette.createCircleBitmap(color)
            )
        )

        var idIcone: Int = 0
        val categoria: Category? = budget.tipoDespesa
        if (categoria != null) {
            idIcone = categoria.getIcon() 
        }
        if (idIcone != 0) {
            dialogBinding.categoryIcon.setImageResource(
                CardFlagIcons.getIconResId(
                    activityContext,
                    idIcone
                )
            )
        }

        // This guard avoids dividing by a zero total. divide with a RoundingMode keeps
        // valorParcial's scale, so 150.00 / 200.00 gives 0.75, or 75.00%. A scale-0 150 / 200
        // rounds to 1, or 100%.
        if (budget.getValorTotal()!!.toDouble() != 0.0) {
            dialogBinding.categoryPercent.setText(
                StringUtils.formatPercent(
                    budget.valorParcial.divide(
                        budget.getValorTotal(),
                        RoundingMode.HALF_EVEN
                    ).multiply(BigDecimal(100))
                )
            )
        } else {
            dialogBinding.categoryPercent.setText(StringUtils.formatPercent(BigDecimal.ZERO))
        }

        dialogBinding.period.setText(StringUtils.formatMonthSlashYear(budget.getDataCadastro(), this))

        dialogBinding.goalValue.setText(CurrencyUtils.formatWithOptionalSymbol(budget.getValorTotal()))
        dialogBinding.spentValue.setText(CurrencyUtils.formatWithOptionalSymbol(budget.valorParcial))

        // When spending exceeds the goal, the remaining amount shows as zero rather than a
        // negative value.
        val remainingVal = budget.getValorTotal()!!.subtract(budget.valorParcial)
        if (remainingVal.compareTo(BigDecimal.ZERO) > 0) {
            dialogBinding.remainsValue.setText(CurrencyUtils.formatWithOptionalSymbol(remainingVal))
        } else {
            dialogBinding.remainsValue.setText(CurrencyUtils.formatWithOptionalSymbol(BigDecimal.ZERO))
        }

        val activity = this
        dialogBinding.okButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (activity.binding.formExpense.successView.isActivated()) {
                activity.showToastResId(activity, R.string.operacao_sucesso)
                activity.startActivityForResult<FormExpenseActivity>(-1)

                activity.finish()
            } else {
                // With no description and no loaded data, the screen just closes. Otherwise it
                // goes through the splash screen.
                if (description == null && !isDataLoaded) {
                    activity.finish()
                } else {
                    startActivityForResult<SplashScreenActivity>(-1)
                    activity.finish()
                }
            }
        })

        dialogBinding.tipsLayout.hide()
        val showArticle = appPreferences.getBoolean("artigo_orcamento", true)
        if (showArticle && LanguageIndex.getLanguageIndex() == 0) {
            dialogBinding.tipsLayout.show()

            dialogBinding.linkButton.setOnClickListener(View.OnClickListener { v: View? ->
                activity.clearBooleanPreference("artigo_orcamento")
                if (description == null && !isDataLoaded) {
                    activity.finish()
                } else {
                    val intent = Intent(activity, SplashScreenActivity::class.java)
                    intent.putExtra(
                        "link_internal",
                        "https://blog.budgetapp.example/economizar-atraves-metas-e-orcamentos/"
                    )
                    activity.startActivity(intent)
                    activity.finish()
                }
            })
            dialogBinding.closeIcon.setOnClickListener(View.OnClickListener { v: View? ->
                activity.clearBooleanPreference("artigo_orcamento")
                dialogBinding.tipsLayout.hide()
            })
        }

        dialogBinding.removeAlertButton.setOnClickListener(View.OnClickListener { v: View? ->
            budget.setPorcentagemAlerta(0)
            budget.setSincronizado(0)
            activity.getOrcamentoDAO().update(budget)

            if (activity.binding.formExpense.successView.isActivated()) {
                activity.showToastResId(activity, R.string.operacao_sucesso)
                activity.startActivityForResult<FormExpenseActivity>(-1)

                activity.finish()
            } else {
                if (description == null && !isDataLoaded) {
                    activity.finish()
                } else {
                    startActivityForResult<SplashScreenActivity>(-1)
                    activity.finish()
                }
            }
        })

        val alertBuilder =
            MaterialAlertDialogBuilder(this).setView(dialogBinding.getRoot()).setOnDismissListener(
                DialogInterface.OnDismissListener { dialog: DialogInterface ->
                    onBudgetDialogDismissed(
                        activity,
                        dialog
                    )
                })

        val alert = alertBuilder.create()
        val window = alert.getWindow()
        // The window background is made transparent so only the dialog layout's own background
        // shows.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        try {
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateExpense(expense: Expense): Boolean {
        // getMode() is used as the id of the expense being edited.
        val aux: Expense = getDespesaDAO().findById(getMode()) 
        expense.setId(getMode()) 
        // Web id, fixed-expense link, unique id and integration source come from the stored row,
        // so editing the form does not drop them.
        expense.setIdWeb(aux.getIdWeb()) 
        expense.setIdDespesaFixa(aux.getIdDespesaFixa()) 
        expense.setUniqueId(aux.getUniqueId())
        expense.setIdSourceIntegration((aux.getIdSourceIntegration()))
        val controleRepeticao: RecordOne? =
            getControleRepeticaoDespesaDAO().getAt(getMode()) 

        // A standalone expense, with no repetition record and no links, is saved at once and
        // returns false. A linked one returns true and is saved later from the dialog choice.
        if (controleRepeticao == null && aux.getIdAnterior() == 0 && aux.getIdProxima() == 0) {
            if (expense.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
            }
            expense.setSincronizado(0)
            getDespesaDAO().remove(applyAttachment(expense))

            val date = expense.getDataDaDespesa() 
            saveExpenseRecords(false, true, expense, date)
            return false
        }

        // The repetition record's links take precedence over those stored on the expense row.
        if (controleRepeticao != null) {
            expense.setIdAnterior(controleRepeticao.getSecondValue()) 
            expense.setIdProxima(controleRepeticao.getThirdValue())
        } else {
            expense.setIdAnterior(aux.getIdAnterior()) 
            expense.setIdProxima(aux.getIdProxima()) 
        }

        val activity = this
        val alertBuilder =
            MaterialAlertDialogBuilder(this).setTitle(R.string.despesa_recorrente).setItems(
                R.array.opcoes_alterar_recorrente,
                DialogInterface.OnClickListener { dialog: DialogInterface?, i: Int ->
                    when (i) {
                        // The list positions map to codes 0, 2 and 1, so the code order differs
                        // from the order of the options.
                        0 -> activity.applyRecurrence(controleRepeticao, expense, 0)
                        1 -> activity.applyRecurrence(controleRepeticao, expense, 2)
                        2 -> activity.applyRecurrence(controleRepeticao, expense, 1)
                    }
                })

        try {
            alertBuilder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }
}
