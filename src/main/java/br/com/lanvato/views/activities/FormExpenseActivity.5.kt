package br.com.lanvato.views.activities

import account.selector.AccountSelectorBottomSheet
import app.limit.alert.AttachmentLimitAlert
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.Toast
import br.com.galdator.controller.R
import br.com.lanvato.dto.Transaction
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.Expense
import br.com.lanvato.models.FixedExpense
import br.com.lanvato.notifications.NotificacaoTransacaoLembrete
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.splash.SplashScreenActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dates.getMonth
import dates.getYear
import pelveren.PelverenTransactionBottomSheet
import extensions.hide
import extensions.logEvent
import extensions.setVisible
import extensions.show
import app.model.Account
import model.ExpenseType
import app.model.RecordOne
import app.model.Reminder
import app.model.Tag
import app.promo.FeatureFlags
import transition.TransitionUtil
import app.util2.CurrencyView
import app.util2.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.UUID

class FormExpenseActivity :
    BaseMoneyActivity(),
    CurrencyView,
    RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener,
    TagsBottomSheetFragment.Listener,
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    CurrencysBottomSheetFragment.OnCurrencySelectedListener,
    PelverenTransactionBottomSheet.PelverenListener {
    private var expense: Expense? = null
    private var parentExpense: Expense? = null
    private var description: String? = null
    private var selectedCategory: ExpenseType? = null
    private var account: Account? = null
    private var isDataLoaded = false
    private var dateChanged = false
    private var categoryId = 0
    private var hasAttachment = false
    private var selectedDate: Date? = null
    private var tagList: MutableList<Tag>? = null

    private fun onFormDismiss(di: DialogInterface) {
        // The reminder toggle is checked first. When it is active, a blank form is reopened even
        // if data was loaded.
        if (binding.contentFormExpense.reminderToggle.isActivated) {
            showToastResId(this, R.string.operacao_sucesso)

            val intent = Intent(this, FormExpenseActivity::class.java)
            startActivityForResult(intent, -1, null)

            finish()
        } else if (description != null || isDataLoaded) {
            val intent2 = Intent(this, SplashScreenActivity::class.java)
            startActivityForResult(intent2, -1, null)
            finish()
        } else {
            finish()
        }
    }

    private fun showFixedExpenseUpdateDialog(expenseToSave: Expense, fixedExpense: Expense): Boolean {
        // The ignored flag is cleared as soon as the dialog is built, before any option is chosen,
        // and it stays cleared if the dialog is dismissed.
        expenseToSave.isIgnored = false
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.alterar_despesa_fixa_titulo)
            .setItems(R.array.alterar_fixa) { di, i ->
                onFixedExpenseUpdateChosen(expenseToSave, fixedExpense, di, i)
            }
        // If showing the dialog throws, the failure is only printed and nothing is saved. The
        // method still returns true.
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    private fun showAttachmentPreview(bitmap: Bitmap) {
        // The transition must begin before the visibility changes so that those changes are
        // animated.
        TransitionUtil.beginTransition(binding.contentFormExpense.transitionContainer)
        // The flag is set before the bitmap is applied. It stays true even when the preview falls
        // back to the hint.
        hasAttachment = true
        binding.contentFormExpense.groupAttachment.show()
        binding.contentFormExpense.groupAttachmentHint.hide()
        try {
            binding.contentFormExpense.imageAttachment.setImageBitmap(bitmap)
            binding.contentFormExpense.imageAttachment.scaleType = ImageView.ScaleType.CENTER_CROP
        } catch (unused: Exception) {
            binding.contentFormExpense.groupAttachment.hide()
            binding.contentFormExpense.groupAttachmentHint.show()
        }
    }

    private fun onFixedExpenseUpdateChosen(expenseToSave: Expense, fixedExpense: Expense, di: DialogInterface, i: Int) {
        // i is the index of the chosen item in R.array.alterar_fixa. Only 0, 1 and 2 are handled,
        // and any other index does nothing.
        if (i == 0) {
            expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
            expenseToSave.pago = if (!binding.contentFormExpense.paidCheckBox.isChecked) 1 else 0
            getDespesaDAO().save(expenseToSave)

            // With no tag list, each reminder found for this fixed expense gets a new entry. The
            // new entry keeps only the original's day.
            if (tagList != null) {
                saveExpenseRecords(false, false, expenseToSave, expenseToSave.dataDaDespesa)
            } else {
                val etiquetaTransacaoList: MutableList<Reminder> = getEtiquetaTransacaoDAO().getByRange(fixedExpense.idDespesaFixa, 4)
                for (etiquetaTransacao in etiquetaTransacaoList) {
                    val etiquetaTransacao2 = Reminder()
                    etiquetaTransacao2.ano = 0
                    etiquetaTransacao2.mes = getDespesaDAO().countAll()
                    etiquetaTransacao2.dia = etiquetaTransacao.dia
                    etiquetaTransacao2.data = Date()
                    getEtiquetaTransacaoDAO().addItem(etiquetaTransacao2)
                }
            }

            val calendar = DateUtils.toCalendar(selectedDate)
            val month = getMonth(calendar)
            val year = getYear(calendar)

            val calendar2 = DateUtils.toCalendar(fixedExpense.dataDaDespesa)
            val month2 = calendar2.get(Calendar.MONTH)
            val year2 = calendar2.get(Calendar.YEAR)
            // This runs only when the selected date falls in a different month or year from the
            // fixed expense. The copy is then pinned to day 1 of the fixed expense's month and
            // given a fresh uniqueId.
            if (month2 != month || year2 != year) {
                expenseToSave.dataDaDespesa = DateUtils.createStartOfDay(1, month2, year2).time
                expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
                expenseToSave.ativo = 1
                expenseToSave.uniqueId = UUID.randomUUID().toString()
                getDespesaDAO().save(expenseToSave)

                // The original fixed expense is moved and saved only when exactly one expense of
                // this series exists in the selected month and year.
                if (getDespesaDAO().countInRange(fixedExpense.idDespesaFixa, month, year) == 1) {
                    val fixedExpense2 = getDespesaFixaDAO().findByIdOrNull(expenseToSave.idDespesaFixa)
                    val checkMaxDay = fixedExpense2.dia
                    // Clamps the fixed day to the length of the target month. For example, a fixed
                    // day of 31 in a 30-day month gives day 30.
                    fixedExpense.dataDaDespesa = DateUtils.createStartOfDay(
                        if (checkMaxDay > DateUtils.maxDayOfMonth(month, year)) DateUtils.maxDayOfMonth(
                            month,
                            year
                        ) else checkMaxDay,
                        month,
                        year
                    ).time
                    fixedExpense.ativo = 0
                    fixedExpense.pago = 1
                    fixedExpense.uniqueId = UUID.randomUUID().toString()
                    getDespesaDAO().save(fixedExpense)
                }
            }

            // When a budget applies, its dialog is shown and the activity is not finished here.
            val budget = findBudgetForExpense(expenseToSave)
            if (budget != null) {
                showBudgetDialog(budget)
            } else {
                finish()
            }
        } else if (i == 1) {
            // Options 1 and 2 refuse a changed date. The activity stays open, so another option
            // can still be picked.
            if (dateChanged) {
                Toast.makeText(this, R.string.erro_editar_despesafixa, Toast.LENGTH_LONG).show()
                return
            }
            expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
            val removeFixedExpense = FixedExpense.getInstanceDespesaFixa(expenseToSave)
            val checkDate = getDespesaFixaDAO().findByIdOrNull(categoryId)
            // idWeb, uniqueId and the fixed date are carried over from the stored row instead of
            // being taken from the edited expense.
            removeFixedExpense.idWeb = checkDate.idWeb
            removeFixedExpense.uniqueId = checkDate.uniqueId
            removeFixedExpense.sincronizado = 0
            removeFixedExpense.dataDespesaFixa = checkDate.dataDespesaFixa
            getDespesaFixaDAO().update(removeFixedExpense)
            saveExpenseRecords(true, true, fixedExpense, fixedExpense.dataDaDespesa)
            finish()
        } else if (i == 2) {
            if (dateChanged) {
                Toast.makeText(this, R.string.erro_editar_despesafixa, Toast.LENGTH_LONG).show()
                return
            }
            expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
            val removeAllFixedExpense = FixedExpense.getInstanceDespesaFixaAlterarTodas(expenseToSave)
            val checkUniqueId = getDespesaFixaDAO().findByIdOrNull(categoryId)
            // Unlike option 1, this copies only idWeb and uniqueId. dataDespesaFixa is not carried
            // over.
            removeAllFixedExpense.idWeb = checkUniqueId.idWeb
            removeAllFixedExpense.uniqueId = checkUniqueId.uniqueId
            removeAllFixedExpense.sincronizado = 0
            getDespesaFixaDAO().remove(removeAllFixedExpense)
            saveExpenseRecords(true, true, fixedExpense, fixedExpense.dataDaDespesa)
            finish()
        }
    }

    private fun setAttachmentVisible(visible: Boolean) {
        // Content and divider are toggled together so that a divider is never left without its
        // content.
        TransitionUtil.beginTransition(binding.contentFormExpense.transitionContainer)
        binding.contentFormExpense.contentAttachment.setVisible(visible)
        binding.contentFormExpense.dividerAttachment.setVisible(visible)
    }

    // i: 0 = only this expense, 1 = from the first one of the series, otherwise from this one onwards
    private fun saveExpenseRecord(record: RecordOne?, expenseToSave: Expense, i: Int) {
        var expense: Expense? = null
        try {
            expenseToSave.sincronizado = 0
            if (i == 0) {
                // i == 0 touches only this expense: it is removed, its records are saved with its
                // own date, and the form closes.
                if (expenseToSave.isIgnored) {
                    logEvent("EXPENSE_IGNORED")
                    logEvent("INSTALLMENT_EXPENSE_IGNORED")
                }
                getDespesaDAO().remove(expenseToSave)
                saveExpenseRecords(false, true, expenseToSave, expenseToSave.dataDaDespesa)
                finish()
                return
            }
            // With a repetition record, the series is followed through the repetition-control DAO.
            // Without one, it is followed through the expense's own idAnterior/idProxima links.
            if (record != null) {
                expense = expenseToSave
                var nextRecord: RecordOne? = record
                if (i == 1) {
                    // Walks back through secondValue to the first record of the series. It stops
                    // when secondValue is 0 or when no record is found for it.
                    while (nextRecord != null && nextRecord.secondValue != 0) {
                        expense = getDespesaDAO().findById(nextRecord.secondValue)
                        nextRecord = getControleRepeticaoDespesaDAO().getAt(nextRecord.secondValue)
                    }
                }
                // Walks forward through thirdValue. Each expense gets the edited fields, is
                // removed through the DAO, and then its records are saved. The loop ends on the
                // record whose thirdValue is 0, and the code after the loop handles that one.
                while (nextRecord != null && nextRecord.thirdValue != 0) {
                    // Only type, subtype, value, account, ignored flag, description and note are
                    // copied. Each expense keeps its own date, which is also what its records are
                    // saved with.
                    expense?.tipoDespesa = expenseToSave.tipoDespesa
                    expense?.subtipoDespesa = expenseToSave.subtipoDespesa
                    expense?.valor = expenseToSave.valor
                    expense?.idCapital = expenseToSave.idCapital
                    expense?.isIgnored = expenseToSave.isIgnored
                    expense?.descricao = expenseToSave.descricao
                    expense?.observacao = expenseToSave.observacao
                    expense?.sincronizado = 0
                    if (expense != null) {
                        if (expense.isIgnored) {
                            logEvent("EXPENSE_IGNORED")
                            logEvent("INSTALLMENT_EXPENSE_IGNORED")
                        }
                        getDespesaDAO().remove(expense)
                        saveExpenseRecords(false, true, expense, expense.dataDaDespesa)
                        expense = getDespesaDAO().findById(nextRecord.thirdValue)
                        nextRecord = getControleRepeticaoDespesaDAO().getAt(nextRecord.thirdValue)
                    }
                }
                expense?.tipoDespesa = expenseToSave.tipoDespesa
                expense?.subtipoDespesa = expenseToSave.subtipoDespesa
                expense?.valor = expenseToSave.valor
                expense?.idCapital = expenseToSave.idCapital
                expense?.isIgnored = expenseToSave.isIgnored
                expense?.descricao = expenseToSave.descricao
                expense?.observacao = expenseToSave.observacao
                expense?.sincronizado = 0
                if (expense?.isIgnored == true) {
                    logEvent("EXPENSE_IGNORED")
                    logEvent("INSTALLMENT_EXPENSE_IGNORED")
                }
                expense?.let { getDespesaDAO().remove(it) }
                expense?.let { saveExpenseRecords(false, true, it, it.dataDaDespesa) }
                finish()
                return
            }
            expense = expenseToSave
            if (i == 1) {
                // Goes back to the first expense through idAnterior. The loop stops at 0 or when a
                // lookup returns null.
                while (expense != null && expense.idAnterior != 0) {
                    expense = getDespesaDAO().findById(expense.idAnterior)
                }
            }
            while ((expense?.idProxima ?: 0) != 0) {
                expense?.tipoDespesa = expenseToSave.tipoDespesa
                expense?.subtipoDespesa = expenseToSave.subtipoDespesa
                expense?.valor = expenseToSave.valor
                expense?.idCapital = expenseToSave.idCapital
                expense?.isIgnored = expenseToSave.isIgnored
                expense?.descricao = expenseToSave.descricao
                expense?.observacao = expenseToSave.observacao
                expense?.sincronizado = 0
                if (expense?.isIgnored == true) {
                    logEvent("EXPENSE_IGNORED")
                    logEvent("INSTALLMENT_EXPENSE_IGNORED")
                }
                expense?.let { getDespesaDAO().remove(it) }
                expense?.let { saveExpenseRecords(false, true, it, it.dataDaDespesa) }
                expense = getDespesaDAO().findById(expense?.idProxima ?: 0)
            }
            expense?.tipoDespesa = expenseToSave.tipoDespesa
            expense?.subtipoDespesa = expenseToSave.subtipoDespesa
            expense?.valor = expenseToSave.valor
            expense?.idCapital = expenseToSave.idCapital
            expense?.isIgnored = expenseToSave.isIgnored
            expense?.descricao = expenseToSave.descricao
            expense?.observacao = expenseToSave.observacao
            expense?.sincronizado = 0
            if (expense?.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
                logEvent("INSTALLMENT_EXPENSE_IGNORED")
            }
            expense?.let { getDespesaDAO().remove(it) }
            expense?.let { saveExpenseRecords(false, true, it, it.dataDaDespesa) }
            finish()
        } catch (e: Exception) {
            showToastResId(this, R.string.error)
        }
    }

    private fun showAccountSelector() {
        AccountSelectorBottomSheet()
            .apply {
                // Inactive accounts are listed too, so an expense already tied to one can still
                // show it as selected.
                setSelectedFromEntity(account)
                setIncludeInactive(true)
                setListener(this@FormExpenseActivity)
            }
            .also {
                try {
                    it.show(supportFragmentManager, AccountSelectorBottomSheet.TAG)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    private fun checkStorageLimit() {
        // When the storage-limit flag is on, the storage limit is shown. When it is off, the alert
        // is tracked and the premium limit screen opens instead.
        if (FeatureFlags.storageLimitEnabled) {
            showStorageLimit()
        } else {
            notificationManager.track(AttachmentLimitAlert())
            PremiumFeatureLimitActivity.start(this, 11)
        }
    }

    private fun showCategorySelector() {
        CategoriesSingleSelectBottomSheetFragment()
            .apply {
                setSelectedExpense(selectedCategory)
                setDividersVisible(true)
                setCategoryType(1)
                setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                    override fun onCategorySelected(category: CategoryEnableDTO) {
                        // Selections that are not expense categories are ignored.
                        val expense = category as? CategoryEnableDTO.Expense ?: return
                        onCategoryChosen(expense.category)
                    }

                    override fun onSelectionCancelled() {
                        val fragment = this@apply
                        val intent = Intent(fragment.requireContext(), ManagerCategoryActivity::class.java).also {
                            SetCategoryTypeIntent.putCategoryType(it)
                        }
                        // Started from the fragment, so request code 6501 comes back to the
                        // fragment, not to this activity.
                        fragment.startActivityForResult(intent, 6501, null)
                    }

                    override fun onSelectionConfirmed(dto: CategoryEnableDTO?) {
                        setCategoryEnabled(dto, true)
                    }

                    override fun onSelectionCleared() {
                        setCategoryEnabled(null, false)
                    }
                })
            }
            .also {
                try {
                    it.show(supportFragmentManager, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    private fun cancelReminder(idTransacao: Int) {
        try {
            val intent = Intent(this, NotificacaoTransacaoLembrete::class.java)
            intent.putExtra("id", idTransacao)
            intent.putExtra("tipo", NotificacaoTransacaoLembrete.expenseType)
            // The request code is the id with a "1" put in front, so id 42 gives 142. An alarm is
            // cancelled only when the request code and the intent both match the pending intent it
            // was set with. The extras do not count toward that match. A negative id, or one of
            // ten or more digits, makes toInt() throw, and the catch below only prints it.
            val intentPending = PendingIntent.getBroadcast(
                this,
                ("1$idTransacao").toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            (getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(intentPending)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCategoryForm(dto: CategoryEnableDTO?, isSubcategory: Boolean) {
        FormCategoryBottomSheetFragment.create(categoryId = dto?.id, isSubcategory = isSubcategory)
            .apply {
                setCategoryType(0)
                setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
                    override fun onCategorySaved(category: CategoryEnableDTO) {
                        val expense = category as? CategoryEnableDTO.Expense ?: return
                        onCategoryChosen(expense.category)
                    }
                })
            }
            .also {
                try {
                    it.show(supportFragmentManager, "formCategory")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    private fun showPelverenDialog() {
        // The parent expense takes priority. With neither parent nor expense, no dialog is shown.
        val targetExpense = parentExpense ?: expense ?: return

        val transaccao = Transaction.Expense(targetExpense)
        val newInstance = PelverenTransactionBottomSheet.newInstance(transaccao)
        try {
            newInstance.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDeleteDialog(expenseToDelete: Expense) {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.action_excluir)
            .setPositiveButton(R.string.sim) { dialog, which -> onDeleteConfirmed(this, expenseToDelete, dialog, which) }
            .setNegativeButton(R.string.nao) { dialog, which -> ignoreDialog(dialog, which) }
            .apply {
                try {
                    y()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    companion object
}
