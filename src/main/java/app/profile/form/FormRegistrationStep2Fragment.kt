/*
 * Shows the second step of the registration form, where the user picks education, occupation, an
 * optional medical specialty, employment bond and monthly income from bottom-sheet lists. The
 * fragment is built by create(), which stores the saved fields and the option lists in its
 * arguments. onCreate parses them into ranking-sorted lists, onActivityCreated wires the fields to
 * the sheets and restores earlier answers, and onItemSelected writes each choice back by tag. On
 * submit it checks that the required choices are set, then saves them through AppDataRepository in
 * a coroutine tied to the fragment's job, and moves the host's pager or shows a toast depending on
 * isEditing.
 */
package app.profile.form

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import budget.NoOpBundleBlock
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.positionOf
import app.extensions.runOnMainThread
import app.extensions.scrollToView
import app.extensions.show
import app.extensions.showToast
import app.extensions.showToastResource
import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationOptionsList
import app.lookup.EducationStage
import app.lookup.EmploymentBond
import app.lookup.IncomeOption
import app.lookup.MedicalSpecialty
import app.lookup.Occupation
import app.repository2.AppDataRepository
import app.result.Result
import br.com.galdator.controller.R
import br.com.lanvato.models.ChoiceItem
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import br.com.lanvato.views.bottomsheet.SearchableChoiceItemBottomSheetFragment
import budget.BaseFragment
import com.google.gson.Gson
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_form_registration_step2.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The host activity must implement Pager, which is checked in onAttach. The fragment listens to
 * both bottom sheets and runs its own coroutines on the main thread.
 */
class FormRegistrationStep2Fragment : BaseFragment(),
        ChoiceItemBottomSheetFragment.Listener,
        CoroutineScope {

    /**
     * With a SupervisorJob, a failed save coroutine does not cancel the job or any other child, so
     * later submits can still launch.
     */
    private val job = SupervisorJob()
    /**
     * Coroutines start on the main thread so they can touch views, and all of them are cancelled
     * through job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val registrationService: AppDataRepository by inject()

    private val layoutId = R.layout.fragment_form_registration_step2

    /**
     * Domain lists sorted by ranking. A position chosen in a sheet is used as an index into these
     * lists.
     */
    private var medicalSpecialties: List<MedicalSpecialty>? = null
    private var occupations: List<Occupation>? = null
    private var educationStages: List<EducationStage>? = null
    private var employmentBonds: List<EmploymentBond>? = null
    private var incomeOptions: List<IncomeOption>? = null

    /**
     * Display lists built with the same ranking sort as the domain lists. Position i here must
     * name the same entry as position i there, or a tap would select the wrong record.
     */
    private var occupationItems: List<ChoiceItem>? = null
    private var specialtyItems: List<ChoiceItem>? = null
    private var educationItems: List<ChoiceItem>? = null
    private var employmentItems: List<ChoiceItem>? = null
    private var incomeItems: List<ChoiceItem>? = null

    /**
     * Read from the arguments. When true, the submit button reads "salvar" and a successful save
     * stays on this page with a toast instead of moving on.
     */
    private var isEditing: Boolean = false

    /**
     * The last chosen position in each list, passed to the sheet so it reopens with that row
     * selected.
     */
    private var occupationIndex = 0
    private var specialtyIndex = 0
    private var educationIndex = 0
    private var employmentIndex = 0
    private var incomeIndex = 0


    /**
     * Stay null until the user picks an item or restoreSelections fills them. submitForm checks
     * for null before sending anything.
     */
    private var selectedEducation: EducationStage? = null
    private var selectedEmployment: EmploymentBond? = null
    private var selectedIncome: IncomeOption? = null
    private var selectedOccupation: Occupation? = null
    private var selectedSpecialty: MedicalSpecialty? = null

    private var callback: Pager? = null

    /**
     * Replaced in onCreate by the parsed argument. It is only read back in restoreSelections.
     */
    private var registrationFields: CompleteRegistrationFields = CompleteRegistrationFields()

    companion object {
        private const val ARG_FIELDS = "ARG_FIELDS"
        private const val ARG_OPTIONS = "ARG_OPTIONS"
        private const val ARG_EDITING = "ARG_EDITING"

        // Kept in the arguments, which the framework gives back to the fragment that it rebuilds
        // after a rotation or a process restore.
        fun create(fields: CompleteRegistrationFields, list: CompleteRegistrationOptionsList, isEditing: Boolean): FormRegistrationStep2Fragment {
            val fragment = FormRegistrationStep2Fragment()
            fragment.arguments = Bundle().apply {
                // Both objects go into the Bundle as JSON strings, and onCreate parses them back
                // under the same keys.
                putString(ARG_FIELDS, Gson().toJson(fields))
                putString(ARG_OPTIONS, Gson().toJson(list))
                putBoolean(ARG_EDITING, isEditing)
            }

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options list has to be parsed before the fields, because restoreSelections looks
        // saved ids up in the lists built here.
        val list = Gson().fromJson(requireArguments().getString(ARG_OPTIONS), CompleteRegistrationOptionsList::class.java)
        // sortedWith is stable, so sorting the same source twice gives the same order. With
        // rankings 3, 1, 2 both educationStages and educationItems become 1, 2, 3, and sheet index
        // 0 maps to the ranking-1 stage.
        educationStages = list.educationStage
                .sortedWith(Comparator { p1, p2 ->
                    compareValues(p1.ranking,
                            p2.ranking)
                })
        educationItems = list.educationStage
                .sortedWith(Comparator { p1, p2 -> compareValues(p1.ranking, p2.ranking) })
                .map {
                    ChoiceItem(it.descricao)
                }
        occupations = list.occupations
                .sortedWith(Comparator { p1, p2 -> compareValues(p1.ranking, p2.ranking) })
        medicalSpecialties = list.medicalSpecialties
                .sortedWith(Comparator { p1, p2 -> compareValues(p1.ranking, p2.ranking) })
        specialtyItems = list.medicalSpecialties
                .sortedWith(Comparator { p1, p2 -> compareValues(p1.ranking, p2.ranking) })
                .map {
                    ChoiceItem(
                            it.descricao)
                }
        occupationItems = list.occupations
                .sortedWith(Comparator { p1, p2 ->
                    compareValues(p1.ranking,
                            p2.ranking)
                })
                .map { ChoiceItem(it.descricao) }
        employmentBonds = list.employmentBonds
                .sortedWith(Comparator { p1, p2 -> compareValues(p1.ranking, p2.ranking) })
        employmentItems = list.employmentBonds
                .sortedWith(Comparator { p1, p2 -> compareValues(p1.ranking, p2.ranking) })
                .map {
                    ChoiceItem(it.descricao)
                }
        incomeOptions = list.incomeOptions
                .sortedWith(Comparator { p1, p2 -> compareValues(p1.ranking, p2.ranking) })
        incomeItems = list.incomeOptions
                .sortedWith(Comparator { p1, p2 ->
                    compareValues(p1.ranking,
                            p2.ranking)
                })
                .map {
                    ChoiceItem(it.descricao)
                }
        // Read here, before the view exists, so that onActivityCreated can set the button text
        // from it.
        this.isEditing = requireArguments().getBoolean(ARG_EDITING)
        // A copy read from the arguments, so setting step below leaves the caller's fields as
        // they are.
        registrationFields = Gson().fromJson(requireArguments().getString(ARG_FIELDS), CompleteRegistrationFields::class.java)
        registrationFields.step = 2
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that is not a Pager fails the cast, and the fragment stops with an exception
            // as soon as it is attached.
            callback = context as Pager
        } catch (ex: Exception) {
            throw Exception("Must implement FormCompleteRegistrationCallBack")
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The specialty block starts hidden. It is hidden before restoreSelections, which can show
        // it again through selectOccupation.
        layout_specialty.hide()

        // Education, employment and income share optionSheet with a title. Occupation and
        // specialty use the searchable sheet, which takes no title.
        education_stage_field.setOnClickListener {
            showSelectionSheet(
                    educationIndex,
                    educationItems,
                    "TAG_EDUCATION",
                    "Escolaridade")
        }
        occupation_field.setOnClickListener {
            showOptionSheet(occupationIndex, occupationItems, "TAG_OCCUPATION")
        }
        specialty_field.setOnClickListener {
            showOptionSheet(specialtyIndex, specialtyItems, "TAG_MEDICAL_SPECIALTY")
        }
        employment_type_field.setOnClickListener {
            showSelectionSheet(
                    employmentIndex,
                    employmentItems,
                    "TAG_EMPLOYMENT_TYPE",
                    "Relação de emprego")
        }
        monthly_income_field.setOnClickListener {
            showSelectionSheet(
                    incomeIndex,
                    incomeItems,
                    "TAG_MONTHLY_INCOME",
                    "Renda Mensal")
        }

        btn_back.setOnClickListener {
            callback?.showPage(0)
        }

        btn_submitProfile.setOnClickListener {
            submitForm()
        }
        // Only the button text changes here. The save path in handleRequest branches on isEditing
        // as well.
        if (isEditing) {
            btn_submitProfile.text = getString(R.string.salvar)
        }
        // Runs after the listeners are set, so the restored choices come up on a view that is
        // already wired.
        restoreSelections()
    }

    /**
     * Skips the restore when no education is saved, which leaves the form empty for a new
     * registration.
     */
    private fun restoreSelections() {
        val fields = registrationFields
        if (fields.escolaridade == null) {
            return
        }

        // Each saved id is looked up by find, and positionOf gives that item's place in the sorted
        // list. For example, occupation 126 sitting fourth in ranking order gives
        // selectOccupation(3), which also shows the specialty block. When positionOf returns null,
        // the ?: 0 fallback selects the first-ranked item.
        selectEducation(educationStages?.positionOf(educationStages?.find {
            it.id == fields.escolaridade
        }) ?: 0)
        selectOccupation(occupations?.positionOf(occupations?.find {
            it.id == fields.profissao
        }) ?: 0)

        // Only the occupation with id 126 has a medical specialty
        if (fields.profissao == 126) {
            selectSpecialty(medicalSpecialties?.positionOf(medicalSpecialties?.find {
                it.id == fields.especialidade
            }) ?: 0)
        }

        selectEmployment(employmentBonds?.positionOf(employmentBonds?.find {
            it.id == fields.vinculoEmpregaticio
        }) ?: 0)
        selectIncome(incomeOptions?.positionOf(incomeOptions?.find {
            it.id == fields.faixaSalarial
        }) ?: 0)
    }

    /**
     * The checks run in on-screen order and stop at the first empty choice, scrolling to that
     * field. Specialty is not one of the required choices.
     */
    private fun submitForm() {
        if (selectedEducation == null) {
            showToast("Selecione sua escolaridade")
            nested_scroll.scrollToView(education_stage_field)
            return
        }

        if (selectedOccupation == null) {
            showToast("Selecione sua profissão")
            nested_scroll.scrollToView(occupation_field)
            return
        }
        if (selectedEmployment == null) {
            showToast("Selecione sua relação de emprego")
            nested_scroll.scrollToView(employment_type_field)
            return
        }

        if (selectedIncome == null) {
            showToast("Selecione sua renda mensal")
            nested_scroll.scrollToView(monthly_income_field)
            return
        }

        // A new object is built, so the request carries only the step-2 answers and step, not the
        // fields read from the arguments.
        val step2Fields = CompleteRegistrationFields()

        step2Fields.escolaridade = selectedEducation?.id ?: 1
        step2Fields.profissao = selectedOccupation?.id ?: 1
        // The specialty is sent only with occupation 126. Any other occupation sends null, even if
        // a specialty was picked earlier.
        step2Fields.especialidade = if (selectedOccupation?.id == 126) selectedSpecialty?.id else null
        step2Fields.vinculoEmpregaticio = selectedEmployment?.id ?: 1
        step2Fields.faixaSalarial = selectedIncome?.id ?: 1
        step2Fields.step = 2

        handleRequest(step2Fields)
    }


    /**
     * Each select method follows the same pattern: return if the list is missing, store the index
     * and the item, then show its description. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    private fun selectEducation(index: Int) {
        val items = educationStages ?: return
        educationIndex = index
        selectedEducation = items[index]
        tv_educationPlaceHolder.setText(selectedEducation?.descricao, TextView.BufferType.EDITABLE)
    }

    private fun selectEmployment(index: Int) {
        val items = employmentBonds ?: return
        employmentIndex = index
        selectedEmployment = items[index]
        tv_employmentRelationship.setText(selectedEmployment?.descricao, TextView.BufferType.EDITABLE)
    }

    private fun selectSpecialty(index: Int) {
        val items = medicalSpecialties ?: return
        // abs makes a negative index such as -2 become 2. The stored index and the looked-up item
        // both use the same value.
        specialtyIndex = abs(index)
        selectedSpecialty = items[abs(index)]
        tv_specialty.setText(selectedSpecialty?.descricao, TextView.BufferType.EDITABLE)
    }

    private fun selectIncome(index: Int) {
        val items = incomeOptions ?: return
        incomeIndex = index
        selectedIncome = items[index]
        tv_income.setText(selectedIncome?.descricao, TextView.BufferType.EDITABLE)
    }

    /**
     * Id 126 is the only occupation that shows the specialty field. The same id is checked in
     * restoreSelections and submitForm, so all places must change together.
     */
    private fun selectOccupation(index: Int) {
        // The ?: return only covers a null list. An out-of-range index still throws from get.
        val item = occupations?.get(index) ?: return
        selectedOccupation = item
        occupationIndex = index

        val medicoId: Int = 126

        if (item.id == medicoId) {
            layout_specialty.show()
        } else {
            layout_specialty.hide()
        }
        tv_occupation.setText(selectedOccupation?.descricao, TextView.BufferType.EDITABLE)
    }


    /**
     * Disables both buttons while a save is running so a second tap cannot start another request
     * or leave the page. callback?.hide() is paired with callback?.stop() in enableActions.
     */
    private fun disableActions() {
        btn_submitProfile.isEnabled = false
        btn_back.isEnabled = false
        callback?.hide()
    }

    private fun enableActions() {
        btn_submitProfile.isEnabled = true
        btn_back.isEnabled = true
        callback?.stop()
    }

    /**
     * The tags are the strings the click listeners in onActivityCreated pass to show, so they must
     * stay in step. An unknown or null tag is ignored.
     */
    override fun onItemSelected(index: Int, tag: String?) {
        when (tag) {
            "TAG_EDUCATION" -> {
                selectEducation(index)
            }

            "TAG_EMPLOYMENT_TYPE" -> {
                selectEmployment(index)
            }
            "TAG_MEDICAL_SPECIALTY" -> {
                selectSpecialty(index)
            }
            "TAG_MONTHLY_INCOME" -> {
                selectIncome(index)
            }
            "TAG_OCCUPATION" -> {
                selectOccupation(index)
            }
        }
    }

    /**
     * A single lazily created sheet serves three fields, so its items, selection and title are set
     * again on every open.
     */
    private val optionSheet: ChoiceItemBottomSheetFragment by lazy {
        ChoiceItemBottomSheetFragment().apply {
            arguments = Bundle().apply { NoOpBundleBlock.invoke(this) }
        }
    }

    /**
     * Also shared, by the occupation and specialty fields.
     */
    private val specialtySheet: SearchableChoiceItemBottomSheetFragment by lazy {
        SearchableChoiceItemBottomSheetFragment().apply {
            arguments = Bundle().apply { NoOpBundleBlock.invoke(this) }
        }
    }

    private fun showSelectionSheet(index: Int, items : List<ChoiceItem>?, tag: String, title: String) {
        runOnMainThread {
            // If the sheet is already showing, for example after a quick second tap, the request
            // is dropped instead of adding the same fragment twice.
            if (optionSheet.isAdded) return@runOnMainThread
            optionSheet.setListener(this)
            // With no items the sheet is not shown, and any listener set on the line above stays
            // in place.
            optionSheet.setItems(items?: return@runOnMainThread)
            optionSheet.selectItemAt(index)
            optionSheet.setTitle(title)
            optionSheet.show(childFragmentManager, tag)
        }
    }

    private fun showOptionSheet(index: Int, items : List<ChoiceItem>?, tag: String) {
        runOnMainThread {
            if (specialtySheet.isAdded) return@runOnMainThread
            specialtySheet.setListener(this)
            specialtySheet.setItems(items?: return@runOnMainThread)
            specialtySheet.selectItemAt(index)
            specialtySheet.show(childFragmentManager, tag)
        }
    }

    /**
     * Returns the launched Job. It runs on Main, so the views can be changed before and after the
     * network call.
     */
    private fun handleRequest(fields: CompleteRegistrationFields) = launch {
        disableActions()
        // saveSettings runs on the IO dispatcher, and execution comes back to Main for the result
        // handling below.
        val result = withContext(Dispatchers.IO) { registrationService.saveSettings(fields) }
        if (result is Result.Success) {
            // When editing, the user stays here and gets a confirmation toast. In a new
            // registration the event is logged and the pager moves to page 2.
            if (isEditing) {
                showToastResource(
                        R.string.cadastro_atualizado_message)
            } else {
                "COMPLETE_REGISTRATION_STEP2".run(::logEvent)
                callback?.showPage(2)
            }
            // Actions are enabled again on both success and failure, so the user can retry after
            // an error.
            enableActions()
        } else {
            showToastResource(R.string.erro)
            enableActions()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any running save when the view goes away, so its code never touches destroyed
        // views. The job itself stays usable if the view is created again.
        job.cancelChildren()

    }

    override fun onDestroy() {
        // Cancels the job itself, after which launch on this scope starts no new work.
        job.cancel()
        super.onDestroy()
    }

    /**
     * BaseFragment inflates this layout.
     */
    override fun getLayoutId(): Int = layoutId
}
