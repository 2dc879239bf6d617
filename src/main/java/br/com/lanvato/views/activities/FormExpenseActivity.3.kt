package br.com.lanvato.views.activities

import account.selector.AccountSelectorBottomSheet
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Environment
import android.speech.RecognizerIntent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.backup.BackupStorage
import app.backup.UserCloudStore
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityFormExpenseBinding
import br.com.lanvato.models.Budget
import br.com.lanvato.models.Expense
import br.com.lanvato.notifications.NotificacaoTransacaoLembrete
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import app.domain2.CategoryType
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui3.month
import app.ui3.year
import pelveren.PelverenTransactionBottomSheet
import app.extensions.toDate
import app.extensions.hide
import app.extensions.isLoggedIn
import app.extensions.logEvent
import app.extensions.setVisible
import java.io.File
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ExpenseType
import app.model.Reminder
import app.model.Tag
import org.koin.android.ext.android.inject
import app.promo.FeatureFlags
import app.util2.CurrencyView
import app.util2.DateUtils

class FormExpenseActivity : BaseMoneyActivity(),
    CurrencyView,
    RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener,
    TagsBottomSheetFragment.TagsListener,
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    CurrencysBottomSheetFragment.OnCurrencySelectedListener,
    PelverenTransactionBottomSheet.PelverenListener {

    private val binding: ActivityFormExpenseBinding by viewBinding(ActivityFormExpenseBinding::bind)
    private var parentExpense: Expense? = null
    private var expense: Expense? = null
    private var amount = 0.0
    private var tagList: MutableList<Tag>? = null
    private var selectedCategory: ExpenseType? = null

    private var hasAttachment = false
    private var attachmentName: String? = null
    private var attachmentUri: Uri? = null
    private lateinit var calendarToday: Calendar
    private val repository: UserCloudStore by inject()

    private fun populateFormFields(expense: Expense, editMode: Boolean) {
        var categoria = expense.subtipoDespesa
        if (categoria == null) categoria = expense.tipoDespesa

        val capital = getCapitalDAO().getByIndex(expense.idCapital)
        if (expense.isIntegrated || capital.isIntegrated) {
            // A null category on an integrated entry or account throws here.
            val isAbsorvable = CategoryType.isAbsorvable(categoria!!.typeKey())
            setupFieldClicks(!isAbsorvable)
        }
        showMoreDetails(true, expense.isIntegrated)
        if (editMode) this.parentExpense = expense else this.expense = expense
        binding.contentFormExpense.editDescription.setText(expense.descricao)
        binding.contentFormExpense.editObservation.setText(expense.observacao)
        val amount = expense.valor
        updateValueText(amount)
        if (categoria != null && categoria.nome != null) {
            setCategory(categoria)
        }
        if (capital != null && capital.nome != null) {
            showAccount(capital)
        }
        val date = expense.dataDaDespesa
        setDate(date)
        setFavorite(expense.favorita == 1)
        // Any non-zero pago counts as paid, including 3.
        val paid = expense.pago != 0
        setUnpaid(!paid)
        binding.contentFormExpense.contentRecurring.hide()
        binding.contentFormExpense.dividerRecurring.hide()
        binding.contentFormExpense.contentRepeat.hide()
        binding.contentFormExpense.dividerRepeat.hide()
        if (editMode) updateRemindVisibility(false)
        // Entries generated from a fixed expense cannot toggle fixed, and their ignore option is
        // hidden.
        if (expense.idDespesaFixa > 0) {
            binding.contentFormExpense.switchFixed.isEnabled = false
            binding.contentFormExpense.contentIgnore.setVisible(false)
            binding.contentFormExpense.dividerIgnore.setVisible(false)
        }
        // A value of zero or less means no reminder.
        if (expense.lembrete > 0) {
            val fromMillis = toDate(expense.lembrete)
            setReminder(fromMillis)
        }
        // uniqueId must be present even when the local file exists. Without the local file, the
        // path is rebuilt from uniqueId and anexo.
        if (expense.anexo != null && expense.uniqueId != null) {
            val file = File(expense.anexo)
            if (file.exists()) {
                val absolutePath = file.path
                updateAttachment(absolutePath)
            } else {
                val uniqueId = expense.uniqueId
                val anexo = expense.anexo
                val photoPath = buildPhotoPath(uniqueId, anexo)
                updateAttachment(photoPath)
            }
        }
        // When pago is 3, tags belong to the fixed expense and are looked up by idDespesaFixa.
        // Otherwise they belong to the expense itself.
        val relacaoList = if (expense.pago == 3) {
            getEtiquetaTransacaoDAO().getByRange(expense.idDespesaFixa, 4)
        } else {
            getEtiquetaTransacaoDAO().getByRange(expense.id, 0)
        }

        val tagsList = ArrayList<Tag>()
        for (relacao in relacaoList) {
            val etiqueta = getEtiquetaDAO().getById(relacao.dia)
            if (etiqueta != null) {
                tagsList.add(etiqueta)
            }
        }
        this.showTags(tagsList)
        val crd = getControleRepeticaoDespesaDAO().getAt(expense.id)
        if (crd != null) {
            this.setInstallment(crd)
        }
        // Posted so afterFormPopulated runs after the current UI pass, once the values set above
        // are applied.
        binding.contentFormExpense.switchFixed.post { afterFormPopulated(this, expense) }
    }

    private fun showTags(list: List<Tag>) {
        val visible = !list.isEmpty()
        val textTags = this.findViewById<TextView>(R.id.labelTags)
        val chipGroupScroll = this.findViewById<HorizontalScrollView>(R.id.scrollChipGroupTags)
        val chipGroup = this.findViewById<ChipGroup>(R.id.chipGroupTags)
        chipGroup.removeAllViews()
        chipGroupScroll.setVisible(visible)
        textTags.setVisible(!visible)
        // A copy, so removing chips edits tagList and never the caller's list.
        this.tagList = list.toMutableList()
        this.tagList?.forEach { tag ->
            val contextCompatColor = ContextCompat.getColor(
                this.activityContext, R.color.color_on_surface
            )
            val chipTextColor = ColorStateList.valueOf(contextCompatColor)
            val chip = Chip(this)
            chip.setCloseIconVisible(true)
            chip.text = tag.nome
            chip.setTextColor(chipTextColor)
            chip.setChipStartPaddingResource(R.dimen.dimen_8)
            chip.setChipEndPaddingResource(R.dimen.dimen_8)
            chip.setOnCloseIconClickListener {

                tagList?.remove(tag)

                chipGroup.removeView(chip)

                // The label and chip row swap visibility so exactly one shows: the label when no
                // tags remain.
                val isVisible = !tagList.isNullOrEmpty()
                chipGroupScroll.setVisible(isVisible)
                textTags.setVisible(tagList.isNullOrEmpty())
            }
            chipGroup.addView(chip)
        }
    }

    private fun bindFromExpense(expense: Expense) {
        binding.contentFormExpense.editDescription.setText(expense.descricao)
        binding.contentFormExpense.editObservation.setText(expense.observacao)
        val amount = expense.valor
        updateValueText(amount)
        val subtype = expense.subtipoDespesa ?: expense.tipoDespesa
        if (subtype != null && subtype.nome != null) {
            this.setCategory(subtype)
        }
        val account = getCapitalDAO().getByIndex(expense.idCapital)
        if (account != null && account.nome != null) {
            this.showAccount(account)
        }
        val relacao = if (expense.pago == 3) {
            getEtiquetaTransacaoDAO().getByRange(expense.idDespesaFixa, 4)
        } else {
            getEtiquetaTransacaoDAO().getByRange(expense.id, 0)
        }
        val tags = ArrayList<Tag>()
        for (r in relacao) {
            val e = getEtiquetaDAO().getById(r.dia)
            if (e != null) tags.add(e)
        }
        this.showTags(tags)
        this.showMoreDetails()
    }

    private fun getMatchingBudget(expense: Expense): Budget? {
        var b: Budget? = null
        try {
            val calendar = DateUtils.toCalendar(expense.dataDaDespesa)
            val month = calendar.month
            val year = calendar.year
            val typeToFilter = expense.subtipoDespesa ?: expense.tipoDespesa
            val list = getOrcamentoDAO().findByFilter(month, year, typeToFilter)
            // Only the first match is used. Any error yields null.
            b = list?.firstOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return b
    }

    private fun prepareExpenseAttachment(expense: Expense): Expense {
        when {
            // A newly chosen attachment wins. hasAttachment keeps the one stored on the record at
            // getMode(). Otherwise the attachment is cleared.
            attachmentName != null -> expense.anexo = attachmentName
            hasAttachment -> expense.anexo = getDespesaDAO().findById(getMode()).anexo
            else -> expense.anexo = null
        }
        return expense
    }

    private fun executeWithOcrLimit(action: () -> Unit) {
        repository.checkOcrLimit(calendarToday.time) { hasLimit ->
            when {
                // The action runs only while OCR use is still within the limit.
                hasLimit -> action()
                FeatureFlags.useLimitDialog -> showOcrPremiumLimit()
                else -> {
                    PremiumFeatureLimitActivity.start(this, 31)
                }
            }
        }
    }

    private fun openAttachment() {
        when {
            // A freshly picked attachment is opened first. Otherwise the stored record is used,
            // and a missing file is downloaded only for a logged-in user.
            attachmentUri != null -> {
                viewFile(attachmentUri!!)
            }

            else -> {
                val expense = getDespesaDAO().findById(getMode())
                if (expense != null) {
                    val file = File(expense.anexo)
                    if (file.exists()) {
                        val uri = FileProvider.getUriForFile(
                            this, this.providerAuthority, file
                        )
                        viewFile(uri)
                    } else if (isLoggedIn) {
                        val uniqueId = expense.uniqueId
                        val anexo = expense.anexo
                        val photoPath = buildPhotoPath(uniqueId, anexo)
                        this.saveAttachmentToDocuments(photoPath)
                    }
                }
            }
        }
    }

    private fun saveAttachmentToDocuments(path: String) {
        val fileName = File(path).name
        val file = File(filesDir, Environment.DIRECTORY_DOCUMENTS)
        // mkdir creates one level, which is enough because filesDir already exists.
        file.mkdir()
        val file2 = File(file, fileName)
        val uri = FileProvider.getUriForFile(this, this.providerAuthority, file2)
        // Download failures are swallowed.
        kotlin.runCatching {
            BackupStorage.getInstance().downloadFile(this, path, file2, uri, null)
        }
    }

    private fun viewFile(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Lets the receiving app read the FileProvider uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // May be null when the resolver knows no type.
        val type = contentResolver.getType(uri)
        intent.setDataAndTypeAndNormalize(uri, type)
        this.startActivity(intent)
    }

    private fun handleSpeechResults(data: Intent) {

        logEvent("usou_speech_voice") {}

        val speechWordsToBar = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return
        val text = speechWordsToBar.firstOrNull() ?: return
        // Only the recognized text is matched against the lowercase word, so a capitalized
        // "Concluido" is neither detected nor removed.
        val concluido = getString(R.string.concluido).lowercase()
        val textContains = text.contains(concluido)
        val textoFiltrado: String = text.replace(concluido, "")
        val texto = StringBuilder("")
        val categoriaList = textoFiltrado.split(Regex(" ")).toTypedArray()
        var categoria = ""
        var value = 0.0
        // Until a non-zero number is heard, words go to the description; after it, to the category.
        for (word in categoriaList) {
            try {
                // Example: "lunch 25 food court" gives description "lunch", value 25.0 and
                // category " food court". A later number replaces the value, and a "0" never moves
                // words to the category.
                value = word.toDouble()
            } catch (e: Exception) {
                if (value != 0.0) {
                    categoria += " $word"
                    continue
                }
                texto.append(" ").append(word)
                continue
            }
        }
        binding.contentFormExpense.editDescription.setText(texto.trim().toString())
        // Negative or zero amounts leave the value field unchanged.
        if (value > 0) {
            try {
                // BigDecimal(double) takes the exact binary value, so 12.3 becomes
                // 12.300000000000000710….
                moneyValue = BigDecimal(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            updateValueText(moneyValue)
        }
        lifecycleScope.launch {
            // The category lookup runs off the main thread. The name carries a leading space from
            // the loop.
            val category = withContext(getDispatchersOf(this@FormExpenseActivity).getScope()) {
                FetchCategoryCoroutine(this@FormExpenseActivity, categoria)
            }
            // Only a stored category, one with a positive id, is applied.
            if (category != null && category.id > 0) {
                onCategoryChosen(this@FormExpenseActivity, category)
            }

            // Saving waits until the category has been applied.
            if (textContains) {
                onSaveAction()
            }
        }
    }

    private fun handleRelacao(
        repeat: Boolean,
        editing: Boolean,
        despesa: Expense?,
        date: Date
    ) {
        try {

            val etiquetas: MutableList<Tag>? = this.tagList
            val ids = ArrayList<Int>()

            if (editing) {
                val relacao = getEtiquetaTransacaoDAO()
                val list = if (repeat) {
                    // editing requires a non-null despesa. A null one throws here, and the outer
                    // catch then skips every tag change.
                    relacao.getByRange(despesa!!.idDespesaFixa, 4)
                } else {
                    relacao.getByRange(despesa!!.id, 0)
                }
                for (r in list) {
                    // Every existing relation's tag id goes into ids, whichever branch runs, so
                    // the loop below adds relations only for tags that had none. A null tagList
                    // sends every existing relation to removeItem with the new date.
                    if (etiquetas == null || etiquetas.contains(getEtiquetaDAO().getById(r.dia))) {
                        r.data = date
                        relacao.removeItem(r)
                    } else {
                        relacao.containsItem(r)
                    }
                    ids.add(r.dia)
                }
            }

            if (etiquetas != null && etiquetas.size > 0) {
                for (item in etiquetas) {
                    val r = Reminder()
                    if (repeat) {
                        // ano holds the owner kind (4 for a fixed expense, 0 for a plain one) and
                        // mes holds the owner id. The reads through getByRange(id, 4) and
                        // getByRange(id, 0) use the same pairs.
                        r.ano = 4
                        r.mes = if (editing) {
                            despesa!!.idDespesaFixa
                        } else {
                            // For a new entry despesa has no id yet, so the owner id is read back
                            // from the DAO. The expense or fixed expense must already be stored
                            // when this runs.
                            getDespesaFixaDAO().findFirst().id
                        }
                    } else {
                        r.ano = 0
                        r.mes = if (editing) {
                            despesa!!.id
                        } else {
                            getDespesaDAO().countAll()
                        }
                    }
                    r.data = date
                    r.dia = item.id
                    if (editing) {
                        if (!ids.contains(r.dia)) {
                            getEtiquetaTransacaoDAO().addItem(r)
                        } else {
                            getEtiquetaTransacaoDAO().removeItem(r)
                        }
                        continue
                    }
                    getEtiquetaTransacaoDAO().addItem(r)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scheduleReminder(data: Date, id: Int) {
        try {

            val broadcast = Intent(this, NotificacaoTransacaoLembrete::class.java)
            broadcast.putExtra("id", id)
            broadcast.putExtra("tipo", NotificacaoTransacaoLembrete.EXPENSE_TYPE)
            // Prefixing "1" keeps the request code unique per expense id: id 42 gives 142. An id
            // of ten or more digits, or a negative one, fails to parse, and the catch below means
            // no alarm is set.
            val requestCode = "1$id".toInt()
            // With the same request code, FLAG_UPDATE_CURRENT reuses the existing PendingIntent
            // and its new extras, so set() replaces an earlier alarm for this expense. A
            // mutability flag is required on recent Android versions.
            val pendingIntent = PendingIntent.getBroadcast(
                this,
                requestCode,
                broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val service = getSystemService(Context.ALARM_SERVICE)
            val alarmManager = if (service as? AlarmManager != null) service as AlarmManager else null
            if (alarmManager != null) {
                // RTC_WAKEUP fires at wall-clock time even while the device sleeps. On current
                // Android set() may deliver the alarm late.
                alarmManager.set(AlarmManager.RTC_WAKEUP, data.getTime(), pendingIntent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        private fun showInstallmentInfo(actividade: FormExpenseActivity, view: View) {
            val builder = MaterialAlertDialogBuilder(actividade)
            builder.setTitle(R.string.informacoes)
            builder.setMessage(
                actividade.getString(
                    R.string.info_despesa_parcelada
                )
            )
            builder.setPositiveButton(
                actividade.getString(
                    R.string.entendi
                )
            ) { dialog, which -> onInstallmentInfoConfirmed(dialog, which) }
            val dialog = builder.create()
            try {
                // A failure to show the dialog window is only logged.
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
