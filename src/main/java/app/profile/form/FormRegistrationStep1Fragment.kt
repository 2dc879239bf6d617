/*
 * Runs the first page of a registration form: it reads the saved field values and option lists
 * from the fragment arguments, prefills the inputs, checks CPF, CEP and birthday as they are typed
 * and everything again on submit, then saves through AppDataRepository. Masked text watchers feed
 * the CPF, CEP and birthday listeners, which act on complete input only once `initialized` is set
 * at the end of onActivityCreated, so the text written by fillForm starts no lookups or toasts.
 * CEP lookups and saves run as coroutines on the main dispatcher under `job`, which onDestroy
 * cancels. The host activity must be a Pager: loading state and the page change after a save go
 * through it, and the gender and goal bottom sheets report back through onItemSelected by tag.
 */
package app.profile.form

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.dialog.CustomAlertDialogBuilder
import app.extensions.MainThreadRunner
import app.extensions.hide
import app.extensions.logEventSimple
import app.extensions.openInBrowser
import app.extensions.positionOf
import app.extensions.scrollToView
import app.extensions.setImageRes
import app.extensions.setTintRes
import app.extensions.show
import app.extensions.showToast
import app.extensions.showToastResource
import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationOptionsList
import app.lookup.FinancialGoal
import app.lookup.Gender
import app.lookup.ZipCodeResponse
import app.repository2.AppDataRepository
import app.repository2.ContactKeyHandler
import app.result.Result
import app.settings.AppSettings
import app.util2.CpfValidator
import app.util2.DateUtils
import app.util2.MaskedTextWatcher
import br.com.galdator.controller.R
import br.com.lanvato.models.ChoiceItem
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.gson.Gson
import faq2.RequestErrorMessage
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Being its own CoroutineScope lets the bare `launch` calls below run under coroutineContext. The
 * bottom sheet Listener interface delivers picks to onItemSelected.
 */
class FormRegistrationStep1Fragment : BaseFragment(), ChoiceItemBottomSheetFragment.Listener, CoroutineScope {

    /**
     * With a SupervisorJob, one failing child does not cancel the job, so later CEP lookups and
     * saves can still be launched. Only cancelChildren is ever called on it, so it stays usable.
     */
    private val job = SupervisorJob()

    /**
     * Main dispatcher, so coroutine bodies can update views directly; only the save call is moved
     * to IO.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun getLayoutId() = R.layout.frament_form_registration_step_1

    private val registrationService by inject<ContactKeyHandler>()

    /**
     * Set in onAttach from the host context and null before that, hence the safe calls wherever it
     * is used.
     */
    private var callback: Pager? = null

    private val profileRepository by inject<AppDataRepository>()

    /**
     * Built once by reflection with an empty arguments bundle and shared by the gender and goal
     * pickers. showSelectionSheet resets its items, title and selection before each show.
     */
    private val selectionSheet by lazy {
        val instance: Fragment = ChoiceItemBottomSheetFragment::class.java.newInstance()
        val bundle = Bundle()
        instance.arguments = bundle
        instance as ChoiceItemBottomSheetFragment
    }

    /**
     * Holds the last date that passed every check; it is not cleared when the text later becomes
     * invalid, so submitForm also checks birthDateValid.
     */
    private var birthDate: Date? = null
    /**
     * The birthday listener sets this to false on every text change and back to true only when all
     * checks pass; fillForm sets it after prefilling.
     */
    private var birthDateValid = false
    private var editMode = false

    private var cpfWatcher: MaskedTextWatcher? = null
    private var phoneWatcher: MaskedTextWatcher? = null
    private var cepWatcher: MaskedTextWatcher? = null
    private var birthdayWatcher: MaskedTextWatcher? = null

    /**
     * Stays false until fillForm has run, so the listeners ignore text that is written
     * programmatically during setup.
     */
    private var initialized = false
    /**
     * Comes from a successful CEP lookup or is rebuilt from prefilled data. submitForm requires
     * it, and the city and state fields only show a toast while it is null.
     */
    private var address: ZipCodeResponse? = null

    /**
     * financialGoals is the ranking-sorted option list and goals holds its labels in the same
     * order, so an index from the sheet maps straight onto financialGoals. goalIndex is the row
     * preselected when the sheet opens.
     */
    private var financialGoals: List<FinancialGoal>? = null
    private var financialGoal: FinancialGoal? = null
    private var goals: List<ChoiceItem>? = null
    private var goalIndex = 0

    /**
     * Same pairing as the goal fields: genderOptions is the sorted list and genders holds its
     * labels at matching indexes.
     */
    private var genderOptions: List<Gender>? = null
    private var genderSelected: Gender? = null
    private var genders: List<ChoiceItem>? = null
    private var genderIndex = 0

    /**
     * Read only by fillForm; submitForm builds a new object from the views instead of editing this
     * one.
     */
    private var profileData = CompleteRegistrationFields()

    /**
     * The last birthday problem found by the listener; submitForm shows it again when
     * birthDateValid is false.
     */
    private var birthdayError = "Digite uma data de nascimento válida"
    /**
     * Created once per fragment and passed to DateUtils.zeroTime as the reference for today.
     */
    private val calendar = Calendar.getInstance()
    companion object {
        private const val ARG_FIELDS = "ARG_FIELDS"
        private const val ARG_OPTIONS = "ARG_OPTIONS"
        private const val ARG_EDIT_MODE = "ARG_EDIT_MODE"

        // Kept in the arguments, which the framework gives back to the fragment that it rebuilds
        // after a rotation or a process restore.
        fun newInstance(fields: CompleteRegistrationFields, list: CompleteRegistrationOptionsList, editMode: Boolean) = FormRegistrationStep1Fragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FIELDS, Gson().toJson(fields))
                putString(ARG_OPTIONS, Gson().toJson(list))
                putBoolean(ARG_EDIT_MODE, editMode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, so the fragment
        // must come from newInstance.
        val list = Gson().fromJson(requireArguments().getString(ARG_OPTIONS), CompleteRegistrationOptionsList::class.java)

        // The option list and its labels are sorted separately with the same comparator.
        // sortedWith is stable, so equal rankings keep the same order in both and indexes still
        // line up. Example: rankings [2, 1] give genderOptions [second, first] and genders [label
        // of second, label of first], so picking row 0 selects the item ranked 1.
        this.genderOptions = list.gender.sortedWith(Comparator { o1, o2 -> compareValues(o1.ranking, o2.ranking) })
        this.genders = list.gender.sortedWith(Comparator { o1, o2 -> compareValues(o1.ranking, o2.ranking) })
                .map { T ->
                    ChoiceItem(T.descricao)
                }

        this.financialGoals = list.financialGoal.sortedWith(Comparator { o1, o2 -> compareValues(o1.ranking, o2.ranking) })
        this.goals = list.financialGoal.sortedWith(Comparator { o1, o2 -> compareValues(o1.ranking, o2.ranking) })
                .map { T ->
                    ChoiceItem(T.descricao)
                }

        // Edit mode changes the continue button label, shows the email field and changes where a
        // successful save leads.
        this.editMode = requireArguments().getBoolean(ARG_EDIT_MODE)

        // A copy read from the arguments, so the caller's fields keep their own step.
        this.profileData = Gson().fromJson(requireArguments().getString(ARG_FIELDS), CompleteRegistrationFields::class.java)
        this.profileData.step = 1
    }

    /**
     * Runs through MainThreadRunner and returns early if the sheet is already added, so a second
     * tap does not show it twice. A null items list also returns before anything is shown. The tag
     * passed here is what onItemSelected switches on.
     */
    private fun showSelectionSheet(index: Int, items: List<ChoiceItem>?, tag: String, title: String) {

        MainThreadRunner.run {
            if (selectionSheet.isAdded) {
                return@run
            }

            selectionSheet.setListener(this@FormRegistrationStep1Fragment)
            selectionSheet.setItems(items ?: return@run)
            selectionSheet.selectItemAt(index)
            selectionSheet.setTitle(title)
            selectionSheet.show(childFragmentManager, tag)
        }

    }

    /**
     * The string is read as eight digits in the order day, month, year; any other length, or text
     * arriving before initialization, just hides the status icon. Example: "31022000" gives day
     * 31, month index 1 and year 2000; if daysInMonth(1, 2000) is below 31, the day error is shown
     * and nothing else is checked.
     */
    private val birthdayListener = object : MaskedTextWatcher.MaskListener {
        override fun onMaskedText(string: String) {
            // Reset first on every change, so an edit to a previously valid date leaves it invalid
            // until all checks pass again.
            birthDateValid = false
            if (string.length == 8 && initialized) {
                val today = DateUtils.zeroTime(calendar)
                val day = string.substring(0, 2).toInt()
                // Month is made zero-based here, which is the form daysInMonth, the 0..11 range
                // check and createCalendarForDay receive.
                val month = string.substring(2, 4).toInt() - 1
                val year = string.substring(4, string.length).toInt()
                if (DateUtils.daysInMonth(month, year) < day || day <= 0) {
                    birthdayError = "Dia não é válido"
                    showBirthdayError(birthdayError)
                } else if (month > 11 || month < 0) {
                    birthdayError = "Mês não é válido"
                    showBirthdayError(birthdayError)
                } else if (year <= 0) {
                    birthdayError = "Ano não é válido"
                    showBirthdayError(birthdayError)
                } else {
                    // Both dates have their time zeroed, so a birth date equal to today is not
                    // after today and moves on to the age check.
                    val finalParsedDate = DateUtils.zeroTime(DateUtils.createCalendarForDay(day, month, year))
                    if (finalParsedDate.after(today)) {
                        birthdayError = "A data não pode ser maior que o dia de hoje."
                        showBirthdayError(birthdayError)
                    } else if (DateUtils.getAge(finalParsedDate) < 16) {
                        birthdayError = "Você precisa ser maior de 16 anos para completar seu cadastro."
                        showBirthdayError(birthdayError)
                    } else {
                        // The success state reuses the error icon with the income tint and a check
                        // mark; its click listener is replaced with one that does nothing, so a
                        // tap no longer clears the field.
                        requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).show()
                        requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).setTintRes(R.color.color_primary_income)
                        requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).setImageRes(R.drawable.ic_checkbox_marked_circle_outlined)

                        requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).setOnClickListener {
                        }
                        // birthDate is written only here and in applyBirthDate, never with a
                        // rejected value.
                        birthDate = finalParsedDate.time
                        birthDateValid = true
                    }
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).hide()
            }
        }

        // Shows a toast and turns the status icon into a cross in the expense color. Tapping it
        // clears the input, which runs the listener again with an empty string and hides the icon.
        private fun showBirthdayError(error: String) {
            this@FormRegistrationStep1Fragment.showToast(error)
            requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).show()
            requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).setTintRes(R.color.color_primary_expense)
            requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).setImageRes(R.drawable.ic_close_circle_outlined)

            requireView().findViewById<AppCompatImageView>(R.id.ic_error_birthday).setOnClickListener { view -> onClearBirthdayClick(this@FormRegistrationStep1Fragment, view) }
        }
    }

    /**
     * Starts an address lookup once eight CEP digits are entered after initialization. On success
     * the city and state become hints on their views; on failure address is cleared and the
     * default hints come back, with "CEP inválido" for UnhandledError and a generic error toast
     * for any other result.
     */
    private val cepListener = object : MaskedTextWatcher.MaskListener {
        override fun onMaskedText(string: String) {
            if (string.length == 8 && initialized) {
                // Drops any lookup still running for a previous CEP
                job.cancelChildren()
                launch {
                    // Disables both buttons while the lookup runs; every result branch below
                    // re-enables them with hideLoading.
                    showLoading()
                    val result = profileRepository.getPostById(string)
                    if (result is Result.Success) {
                        address = result.data
                        requireView().findViewById<AppCompatTextView>(R.id.city).hint = address?.cidade
                        requireView().findViewById<AppCompatTextView>(R.id.state).hint = address?.uf
                        hideLoading()
                    } else if (result is Result.UnhandledError) {
                        hideLoading()
                        address = null
                        requireView().findViewById<AppCompatTextView>(R.id.state).hint = getString(R.string.estado)
                        requireView().findViewById<AppCompatTextView>(R.id.city).hint = getString(R.string.cidade)
                        this@FormRegistrationStep1Fragment.showToast("CEP inválido.")
                    } else {
                        hideLoading()
                        address = null
                        requireView().findViewById<AppCompatTextView>(R.id.state).hint = getString(R.string.estado)
                        requireView().findViewById<AppCompatTextView>(R.id.city).hint = getString(R.string.cidade)
                        this@FormRegistrationStep1Fragment.showToastResource(R.string.erro)
                    }
                }
            }
        }
    }

    // Prefills the form with the data already registered
    private fun fillForm() {

        // Name and nickname fall back to AppSettings.userName, and the email is shown only as a
        // hint, since the email field is not edited here.
        requireView().findViewById<AppCompatEditText>(R.id.name).setText(profileData.nomeCompleto
                ?: AppSettings.userName)
        requireView().findViewById<AppCompatEditText>(R.id.nickname).setText(profileData.nome
                ?: AppSettings.userName)
        requireView().findViewById<AppCompatTextView>(R.id.email).hint = profileData.email
                ?: AppSettings.userEmail
        // Tries the strict compact pattern first, then a date-time pattern. Example: "19900115"
        // matches the first and "1990-01-15T00:00:00" the second. Parse errors are swallowed, so
        // if neither pattern matches, the birthday input stays empty and birthDate stays null.
        if (profileData.dataNascimento != null) {
            val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            format.isLenient = false
            var date: Date? = null
            try {
                date = format.parse(profileData.dataNascimento)
            } catch (ignored: Exception) {
            }
            if (date == null) {
                val format1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                try {
                    date = format1.parse(profileData.dataNascimento)
                } catch (ignored: Exception) {
                }

            }
            if (date != null) {
                // Writing the text runs the birthday listener, which sets birthDateValid to false
                // before its initialized check, so it has to be set to true again after this call.
                applyBirthDate(date)
                birthDateValid = true
            }

        }
        // The remaining fields are filled only when a CPF is stored; otherwise phone, CEP, gender,
        // goal and the radio buttons keep what the layout sets.
        if (profileData.cpf != null) {
            // Uses the same rule as submitForm, so a one-word name is flagged by recoloring its
            // description before the user submits.
            val data = requireView().findViewById<AppCompatEditText>(R.id.name).text.toString().trim().split(" ")
            if (data.size <= 1) {
                requireView().findViewById<AppCompatTextView>(R.id.name_description).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_secondary))
            }
            with(profileData) {
                requireView().findViewById<AppCompatEditText>(R.id.phone_input).setText(telefone)
                requireView().findViewById<AppCompatEditText>(R.id.cpf_input).setText(cpf)
                requireView().findViewById<AppCompatEditText>(R.id.cep_input).setText(cep)
                requireView().findViewById<AppCompatTextView>(R.id.city).hint = cidade
                requireView().findViewById<AppCompatTextView>(R.id.state).hint = estado

                // Rebuilds address from the stored values so submitForm accepts the CEP without a
                // new lookup; the CEP text set above started none, because initialized is still
                // false.
                address = ZipCodeResponse(cep = cep, cidade = cidade, uf = estado)
                // Matches the stored id against the sorted list. The elvis falls back to index 0,
                // the first option by ranking, when the list is null or positionOf gives null.
                val gender = genderOptions?.firstOrNull { it.id == genero }
                applyGender(genderOptions?.positionOf(gender) ?: 0)
                val goal = financialGoals?.firstOrNull { it.id == objetivoFinanceiro }
                applyFinancialGoal(financialGoals?.positionOf(goal) ?: 0)

                // Only a stored value of 1 selects Brazilian; any other value, null included,
                // selects foreign. submitForm writes the value back as 1 or 2.
                if (nacionalidade?.toLong() != 1L) {
                    requireView().findViewById<MaterialRadioButton>(R.id.nationality_foreign).isChecked = true
                } else {
                    requireView().findViewById<MaterialRadioButton>(R.id.nationality_brazilian).isChecked = true
                }
                if (participarPesquisas == true) {
                    requireView().findViewById<MaterialRadioButton>(R.id.research_yes).isChecked = true
                } else {
                    requireView().findViewById<MaterialRadioButton>(R.id.research_no).isChecked = true
                }
            }

        }

    }

    /**
     * Checks the CPF once 11 digits are entered after initialization. An invalid number gets a
     * toast and a cross icon that clears the field; a valid one gets a check icon whose click does
     * nothing. This only marks the field, and submitForm validates the CPF again.
     */
    private val cpfListener = object : MaskedTextWatcher.MaskListener {
        override fun onMaskedText(string: String) {
            if (string.length == 11 && initialized) {
                requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).show()
                if (!CpfValidator.isValid(string)) {
                    this@FormRegistrationStep1Fragment.showToast("CPF inválido")

                    requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).setTintRes(R.color.color_primary_expense)
                    requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).setImageRes(R.drawable.ic_close_circle_outlined)
                    requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).setOnClickListener { view -> onClearCpfClick(this@FormRegistrationStep1Fragment, view) }
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).setTintRes(R.color.color_primary_income)
                    requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).setImageRes(R.drawable.ic_checkbox_marked_circle_outlined)
                    requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).setOnClickListener { view -> onValidCpfClick(view) }
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).hide()
            }
        }

        private fun onValidCpfClick(view: View) {}

        // Clearing the text runs the listener with an empty string, which hides the icon too; the
        // hide on the tapped view takes effect straight away.
        private fun onClearCpfClick(fragment: FormRegistrationStep1Fragment, view: View) {

            requireView().findViewById<AppCompatEditText>(R.id.cpf_input).setText("")
            view.hide()
        }
    }

    /**
     * Shown when the save reports CPF_EM_USO. The confirm button opens a help request form in the
     * browser, and the dismiss button just closes the dialog.
     */
    private fun showCpfInUseDialog() {
        val builder = CustomAlertDialogBuilder(requireContext())
        builder.title = getString(R.string.cpf_in_use_title)
        builder.message = getString(R.string.cpf_in_use_message)
        builder.okText = "Acessar Formulário"
        builder.dismissText = getString(R.string.nao_obrigado)
        builder.buttonColor = R.color.color_dialog
        builder.okListener = {
            requireContext().openInBrowser("https://help.example/hc/pt-br/requests/new?ticket_form_id=YOUR_TICKET_FORM_ID")
        }
        builder.show()
    }

    /**
     * Reached from a tap on the email field in edit mode and when the save reports EMAIL_EM_USO.
     */
    private fun showEmailLockedDialog() {
        val builder = CustomAlertDialogBuilder(requireContext())
        builder.title = getString(R.string.ops)
        builder.message = "Só é posssivel modificar o e-mail no Finpal Web"
        builder.okText = getString(R.string.ok)
        builder.buttonColor = R.color.color_dialog
        builder.show()
    }

    /**
     * Setting the text runs the birthday watcher and its listener, so callers after initialization
     * get the usual validation.
     */
    private fun applyBirthDate(date: Date) {
        birthDate = date
        requireView().findViewById<AppCompatEditText>(R.id.birthday_input).setText(DateUtils.formatDateOrFallback(date))
    }

    /**
     * Stores the chosen index and item and writes its label into the goal field. Nothing happens
     * while financialGoals is null, and an index outside the list throws. Called from fillForm and
     * from the sheet through onItemSelected.
     */
    private fun applyFinancialGoal(index: Int) {
        val goals = financialGoals
        if (goals != null) {
            goalIndex = abs(index)
            financialGoal = goals[abs(index)]
            requireView().findViewById<AppCompatTextView>(R.id.financial_goal).setText(financialGoal?.descricao, TextView.BufferType.EDITABLE)
        }
    }

    private fun applyGender(index: Int) {
        val genderList = genderOptions
        if (genderList != null) {
            genderIndex = abs(index)
            genderSelected = genderList[abs(index)]
            requireView().findViewById<AppCompatTextView>(R.id.gender).setText(genderSelected?.descricao, TextView.BufferType.EDITABLE)
        }
    }

    /**
     * The tags must match the ones showSelectionSheet is given; any other tag is ignored.
     */
    override fun onItemSelected(i: Int, tag: String?) {
        when (tag) {
            "TAG_GENDER" -> applyGender(i)
            "TAG_FINANCIAL_GOAL" -> applyFinancialGoal(i)
        }
    }

    /**
     * Order matters: watchers are attached and click handlers set before fillForm, so prefilled
     * text still goes through the masks, and initialized is set last so none of that text is
     * validated. The phone watcher has no listener; the phone number is only read from lastText at
     * submit.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        cpfWatcher = MaskedTextWatcher("###.###.###-##", requireView().findViewById<AppCompatEditText>(R.id.cpf_input), cpfListener)
        phoneWatcher = MaskedTextWatcher("(##)#####-####", requireView().findViewById<AppCompatEditText>(R.id.phone_input))
        cepWatcher = MaskedTextWatcher("#####-###", requireView().findViewById<AppCompatEditText>(R.id.cep_input), cepListener)
        birthdayWatcher = MaskedTextWatcher("##/##/####", requireView().findViewById<AppCompatEditText>(R.id.birthday_input), birthdayListener)

        requireView().findViewById<AppCompatEditText>(R.id.cpf_input).addTextChangedListener(cpfWatcher)
        requireView().findViewById<AppCompatEditText>(R.id.phone_input).addTextChangedListener(phoneWatcher)
        requireView().findViewById<AppCompatEditText>(R.id.cep_input).addTextChangedListener(cepWatcher)
        requireView().findViewById<AppCompatEditText>(R.id.birthday_input).addTextChangedListener(birthdayWatcher)

        requireView().findViewById<LinearLayout>(R.id.gender_field).setOnClickListener { view -> onGenderClick(this@FormRegistrationStep1Fragment, view) }
        requireView().findViewById<AppCompatTextView>(R.id.city).setOnClickListener { view -> onCityClick(this@FormRegistrationStep1Fragment, view) }
        requireView().findViewById<AppCompatTextView>(R.id.state).setOnClickListener { view -> onStateClick(this@FormRegistrationStep1Fragment, view) }
        requireView().findViewById<LinearLayout>(R.id.financial_goal_field).setOnClickListener { view -> onGoalClick(this@FormRegistrationStep1Fragment, view) }

        requireView().findViewById<MaterialButton>(R.id.button_back).setOnClickListener { view -> onCancelClick(this@FormRegistrationStep1Fragment, view) }
        requireView().findViewById<MaterialButton>(R.id.button_continue).setOnClickListener { view -> onSubmitClick(this@FormRegistrationStep1Fragment, view) }

        // In edit mode the continue button reads as save, and the email field appears but only
        // opens the locked-email dialog.
        if (editMode) {
            requireView().findViewById<MaterialButton>(R.id.button_continue).text = getString(R.string.salvar)
            requireView().findViewById<LinearLayout>(R.id.email_field).show()
            requireView().findViewById<AppCompatTextView>(R.id.email).setOnClickListener { view -> onEmailClick(this@FormRegistrationStep1Fragment, view) }
        }

        fillForm()

        initialized = true
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast and a scroll to
     * that field: name, full name, birthday, phone, gender, CEP, CPF and financial goal. Only when
     * all pass is a new CompleteRegistrationFields saved.
     */
    private fun submitForm() {
        if (requireView().findViewById<AppCompatEditText>(R.id.name).text.isNullOrEmpty()) {
            this.showToast("Digite o seu nome")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatEditText>(R.id.name))
            return
        }

        // A full name needs at least two pieces after splitting on single spaces. Example: "Maria"
        // gives ["Maria"] and is rejected, while "Maria Silva" gives two pieces and passes.
        val data = requireView().findViewById<AppCompatEditText>(R.id.name).text.toString().trim().split(" ")
        if (data.size <= 1) {
            this.showToast("Digite o seu nome completo")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatEditText>(R.id.name))
            return
        }
        // An empty nickname is copied from the full name here, before the later checks, so it
        // stays filled even if a later check fails.
        if (requireView().findViewById<AppCompatEditText>(R.id.nickname).text.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.nickname).setText(requireView().findViewById<AppCompatEditText>(R.id.name).text)
        }
        if (birthDate == null) {
            this.showToast("Digite sua data de nascimento")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatEditText>(R.id.birthday_input))
            requireView().findViewById<AppCompatEditText>(R.id.birthday_input).requestFocus()
            return
        }
        if (!birthDateValid) {
            this.showToast(birthdayError)
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatEditText>(R.id.birthday_input))
            requireView().findViewById<AppCompatEditText>(R.id.birthday_input).requestFocus()
            return
        }
        // Eleven matches the number of # slots in the phone mask, so only a completely filled
        // number passes.
        val phone = phoneWatcher?.lastText
        if (phone == null || phone.isEmpty() || phone.length != 11) {
            this.showToast("Número inválido")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatEditText>(R.id.phone_input))
            requireView().findViewById<AppCompatEditText>(R.id.phone_input).requestFocus()
            return
        }
        if (genderSelected == null) {
            this.showToast("Selecione o seu gênero")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatTextView>(R.id.gender))
            return
        }
        // Needs at least eight CEP characters and a known address, which comes from a successful
        // lookup or from prefilled data.
        val cep = cepWatcher?.lastText
        if (cep == null || cep.length < 8 || address == null) {
            this.showToast("Digite um CEP válido")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatEditText>(R.id.cep_input))
            return
        }
        // Checked again here because cpfListener only changes the icon and never blocks
        // submission.
        val cpf = cpfWatcher?.lastText
        if (cpf == null || !CpfValidator.isValid(cpf)) {
            this.showToast("CPF inválido")
            requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).show()
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatEditText>(R.id.cpf_input))
            requireView().findViewById<AppCompatEditText>(R.id.cpf_input).requestFocus()
            return
        }
        requireView().findViewById<AppCompatImageView>(R.id.ic_error_cpf).hide()
        if (financialGoal == null) {
            this.showToast("Selecione seu objetivo financeiro")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView().findViewById<AppCompatTextView>(R.id.financial_goal))
            return
        }

        // Built from the current views and the validated fields; nationality becomes 1 when the
        // Brazilian radio is checked and 2 otherwise, and step is always 1.
        val completeRegistrationFields = CompleteRegistrationFields().apply {
            nome = requireView().findViewById<AppCompatEditText>(R.id.nickname).text?.toString()
            nomeCompleto = requireView().findViewById<AppCompatEditText>(R.id.name).text?.toString()
            dataNascimento = DateUtils.formatDateKey(birthDate)
            telefone = phone
            genero = genderSelected?.id ?: 1
            this.cep = cep
            this.cpf = cpf
            cidade = address?.cidade
            estado = address?.uf
            objetivoFinanceiro = financialGoal?.id ?: 1
            nacionalidade = if (requireView().findViewById<MaterialRadioButton>(R.id.nationality_brazilian).isChecked) 1 else 2
            participarPesquisas = requireView().findViewById<MaterialRadioButton>(R.id.research_yes).isChecked
            step = 1
        }

        saveProfile(completeRegistrationFields)
    }

    /**
     * Disables both buttons and calls hide on the host Pager; hideLoading undoes this by enabling
     * the buttons and calling stop.
     */
    private fun showLoading() {
        requireView().findViewById<MaterialButton>(R.id.button_continue).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.button_back).isEnabled = false
        callback?.hide()
    }

    private fun hideLoading() {
        requireView().findViewById<MaterialButton>(R.id.button_continue).isEnabled = true
        requireView().findViewById<MaterialButton>(R.id.button_back).isEnabled = true
        callback?.stop()
    }

    /**
     * Fails at attach time if the host context is not a Pager, so no later code has to handle a
     * missing host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as Pager
        } catch (ex: Exception){
            throw Exception("Must implement FormCompleteRegistrationCallBack")
        }
    }

    /**
     * The current index is passed so the sheet opens with the present choice selected.
     */
    private fun onGenderClick(fragment: FormRegistrationStep1Fragment, it: View) = fragment.showSelectionSheet(genderIndex, genders, "TAG_GENDER", "Sexo")

    /**
     * Shows a toast asking for the CEP while no address is known; once one is, a tap does nothing.
     */
    private fun onStateClick(fragment: FormRegistrationStep1Fragment, it: View) = when (address) {
        null -> fragment.showToast("Digite o seu CEP")
        else -> {
        }
    }

    private fun onGoalClick(fragment: FormRegistrationStep1Fragment, it: View) = fragment.showSelectionSheet(goalIndex, goals, "TAG_FINANCIAL_GOAL", "Objetivo Financeiro")

    private fun onCityClick(fragment: FormRegistrationStep1Fragment, it: View) = when (address) {
        null -> fragment.showToast("Digite o seu CEP")
        else -> {
        }
    }

    /**
     * The back button finishes the host activity instead of moving to another page.
     */
    private fun onCancelClick(fragment: FormRegistrationStep1Fragment, it: View) = fragment.activity?.finish()

    private fun onSubmitClick(fragment: FormRegistrationStep1Fragment, it: View) = fragment.submitForm()

    private fun onClearBirthdayClick(fragment: FormRegistrationStep1Fragment, it: View) {
        requireView().findViewById<AppCompatEditText>(R.id.birthday_input).setText("")
        it.hide()
    }

    private fun onEmailClick(fragment: FormRegistrationStep1Fragment, it: View) = fragment.showEmailLockedDialog()

    /**
     * Stops any CEP lookup or save still running; the job itself is not cancelled, only its
     * children.
     */
    override fun onDestroy() {
        job.cancelChildren()
        super.onDestroy()
    }

    /**
     * Runs on the main dispatcher, moves only the repository call to IO and handles the result
     * back on main. After success, edit mode shows a toast, moves to page 2, reloads and calls
     * addTag with the phone (an empty string if null); otherwise it logs an event and moves to
     * page 1. Each branch ends with hideLoading.
     */
    private fun saveProfile(completeRegistrationFields: CompleteRegistrationFields) = launch {
        showLoading()
        val result = withContext(Dispatchers.IO) {
            profileRepository.saveSettings(completeRegistrationFields)
        }
        if (result is Result.Success) {
            if (editMode) {
                this@FormRegistrationStep1Fragment.showToastResource(R.string.cadastro_atualizado_message)
                callback?.showPage(2)
                callback?.reload()
                registrationService.addTag(completeRegistrationFields.telefone ?: "")
            } else {
                logEventSimple("STEP1_COMPLETE_REGISTRATION")
                callback?.showPage(1)
            }
            hideLoading()
        } else if (result is Result.UnhandledError) {
            // A null error body is parsed as an empty string, and any exception during parsing
            // gives null. The == true checks below then fall through to the generic error toast.
            val errorMessage = runCatching {
                Gson().fromJson(result.error ?: "", RequestErrorMessage::class.java)
            }.getOrNull()
            if (errorMessage?.hasErrorMessage("CPF_EM_USO") == true) {
                showCpfInUseDialog()
            } else if (errorMessage?.hasErrorMessage("EMAIL_EM_USO") == true) {
                showEmailLockedDialog()
            } else {
                this@FormRegistrationStep1Fragment.showToastResource(R.string.erro)
            }
            hideLoading()
        } else {
            this@FormRegistrationStep1Fragment.showToastResource(R.string.erro)
            hideLoading()
        }
    }

}
