/*
 * Shows the third step of a registration form (housing type, vehicle, asset range, household size,
 * number of credit cards and whether the user is "negativado") and saves it. The fields and option
 * lists come in as JSON in the arguments. onCreate decodes them into ranking-sorted option lists,
 * each with a matching list of ChoiceItem rows. One second after setup, a delayed post fills the
 * widgets from the saved fields, and bottom-sheet picks return through onItemSelected by tag.
 * Submit checks the inputs in a fixed order, builds a new fields object, saves it on the IO
 * dispatcher and then tells the Pager host which page to show.
 */
package app.profile.form

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import br.com.galdator.controller.R
import br.com.lanvato.models.ChoiceItem
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.gson.Gson
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.runOnMainThread
import app.extensions.scrollToView
import app.extensions.show
import app.extensions.showToast
import app.extensions.showToastResource
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lookup.AssetsOption
import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationOptionsList
import app.lookup.HousingType
import app.lookup.VehicleOption
import org.koin.android.ext.android.inject
import app.repository2.AppDataRepository
import app.result.Result

/**
 * Acts as the listener for the choice bottom sheet, so picks come back to onItemSelected, and as
 * its own coroutine scope for the save call.
 */
class FormRegistrationStep3Fragment : BaseFragment(), ChoiceItemBottomSheetFragment.Listener,
    CoroutineScope {

    companion object {
        /**
         * Argument keys written by newInstance and read back in onCreate; both sides must use the
         * same keys.
         */
        private const val ARG_FIELDS = "ARG_FIELDS"
        private const val ARG_OPTIONS = "ARG_OPTIONS"
        private const val ARG_EDIT_MODE = "ARG_EDIT_MODE"

        /**
         * Kept in the arguments, which the framework gives back to the fragment that it rebuilds
         * after a rotation or a process restore.
         */
        fun newInstance(
            fields: CompleteRegistrationFields,
            list: CompleteRegistrationOptionsList,
            isEdit: Boolean
        ): FormRegistrationStep3Fragment {
            // Both objects are stored as Gson JSON strings, and onCreate parses them back with the
            // same library.
            val formCompleteRegistrationStep3Fragment = FormRegistrationStep3Fragment().also {
                it.arguments = Bundle().apply {
                    putString(ARG_FIELDS, Gson().toJson(fields))
                    putString(ARG_OPTIONS, Gson().toJson(list))
                    putBoolean(ARG_EDIT_MODE, isEdit)
                }
            }
            return formCompleteRegistrationStep3Fragment
        }
    }

    /**
     * Each option list and its ChoiceItem list are sorted by ranking in the same way, so index i
     * in the sheet always maps to element i of the option list. For example, a pick at row 2 of
     * the vehicle sheet selects vehicleOptions[2].
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = Gson().fromJson(requireArguments().getString(ARG_OPTIONS), CompleteRegistrationOptionsList::class.java)
        housingTypes = list.housingTypes.sortedBy { item -> item.ranking }
        housingTypeItems = list.housingTypes.sortedBy { item -> item.ranking }
            .map { item -> ChoiceItem(item.descricao) }
        vehicleOptions = list.vehicleOptions.sortedBy { item -> item.ranking }
        vehicleItems = list.vehicleOptions.sortedBy { item -> item.ranking }
            .map { item -> ChoiceItem(item.descricao) }
        // Chooses what happens after a successful save in submitRegistration: a toast and page 0,
        // or an event log and a reload.
        editMode = requireArguments().getBoolean(ARG_EDIT_MODE)
        // A copy read from the arguments, so setting step leaves the caller's fields as they are.
        registration = Gson().fromJson(requireArguments().getString(ARG_FIELDS), CompleteRegistrationFields::class.java)
        registration.step = 3
        assetOptions = list.assetsOptions.sortedBy { item -> item.ranking }
        assetItems = list.assetsOptions.sortedBy { item -> item.ranking }
            .map { item -> ChoiceItem(item.descricao) }
    }

    /**
     * Passed to the sheet as the preselected row, so a sheet opened before any pick highlights row
     * 0.
     */
    private var selectedHousingIndex: Int = 0
    /**
     * Stays null until a pick or a restore from populateForm; validateAndSubmit refuses to save
     * while it is null.
     */
    private var selectedHousingType: HousingType? = null
    private var housingTypeItems: List<ChoiceItem>? = null
    private var housingTypes: List<HousingType>? = null
    private var selectedVehicleIndex: Int = 0
    /**
     * Can stay null even after a restore, when the saved vehicle id is not in the option list.
     */
    private var selectedVehicleOption: VehicleOption? = null
    private var vehicleItems: List<ChoiceItem>? = null
    private var vehicleOptions: List<VehicleOption>? = null
    private var selectedAssetIndex: Int = 0
    private var selectedAsset: AssetsOption? = null
    private var assetItems: List<ChoiceItem>? = null
    private var assetOptions: List<AssetsOption>? = null


    private var editMode = false

    private var registration = CompleteRegistrationFields()
    /**
     * Set in onAttach from the hosting context; used for page changes and for the stop and hide
     * calls around a save.
     */
    private var callback: Pager? = null

    /**
     * One sheet instance is shared by all three pickers. showSelectionSheet skips the call while
     * it is already added, so two quick taps cannot show it twice.
     */
    private val bottomSheet by lazy {
        BaseBottomSheetFragment.newInstance<ChoiceItemBottomSheetFragment>()
    }

    /**
     * Only used to write the completion flag after a successful save.
     */
    private val prefs: SharedPreferences by lazy {
        requireContext().getSharedPreferences("App", Context.MODE_PRIVATE)
    }

    private val registrationService by inject<AppDataRepository>()

    /**
     * Children are cancelled in onDestroyView while the job itself stays active, so a later view
     * can still launch a save.
     */
    private val job = SupervisorJob()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * launch runs on the main thread, so submitRegistration can touch views directly; only the
     * save call moves to IO.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun getLayoutId(): Int =
        R.layout.fragment_form_registration_step3

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The three picker rows, the next button and the submit button are wired here, after the
        // view exists, because each handler looks up views through requireView.
        requireView().findViewById<View>(R.id.view_real_estate).setOnClickListener(this::onHousingClick)
        requireView().findViewById<View>(R.id.view_assets).setOnClickListener(this::onAssetClick)
        requireView().findViewById<View>(R.id.view_vehicle).setOnClickListener(this::onVehicleClick)
        requireView().findViewById<View>(R.id.button_next).setOnClickListener(this::onNextClick)
        requireView().findViewById<View>(R.id.button_submit).setOnClickListener(this::onSubmitClick)

        requireView().findViewById<RadioGroup>(R.id.radio_group_vehicle)
            .setOnCheckedChangeListener(this::onVehicleChecked)

        // The restore runs one second after setup; onDestroyView removes this pending post if the
        // view goes away first.
        handler.postDelayed({ showInitialSelections() }, 1000)
    }

    /**
     * A context that is not a Pager fails the cast, and the fragment stops with an exception
     * instead of running without a host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as Pager
        } catch (e: Exception) {
            throw Exception("Must implement FormCompleteRegistrationCallBack")
        }
    }

    override fun onDestroyView() {
        // Drops the pending restore and cancels any running save before the view goes, since both
        // call requireView.
        handler.removeCallbacksAndMessages(null)
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * The tags match the ones that showSelectionSheet passes to show; any other tag is ignored.
     */
    override fun onItemSelected(index: Int, tag: String?) {
        when (tag) {
            "TAG_REAL_ESTATE" -> setHousingSelection(index)
            "TAG_VEHICLE" -> setVehicleSelection(index)
            "TAG_ASSETS" -> setAssetSelection(index)
        }
    }

    private fun enableButtons() {
        requireView().findViewById<MaterialButton>(R.id.button_submit).isEnabled = true
        requireView().findViewById<MaterialButton>(R.id.button_next).isEnabled = true
        callback?.stop()
    }

    private fun disableButtons() {
        requireView().findViewById<MaterialButton>(R.id.button_submit).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.button_next).isEnabled = false
        callback?.hide()
    }

    /**
     * Each picker opens the sheet with its own current index, item list, tag and title.
     */
    private fun onHousingClick(view: View) {
        showSelectionSheet(selectedHousingIndex, housingTypeItems, "TAG_REAL_ESTATE", "Tipo de moradia")
    }

    private fun onVehicleClick(view: View) {
        showSelectionSheet(selectedVehicleIndex, vehicleItems, "TAG_VEHICLE", "Tipo de veículo")
    }

    private fun onAssetClick(view: View) {
        showSelectionSheet(selectedAssetIndex, assetItems, "TAG_ASSETS", "Patrimônio")
    }

    /**
     * Showing or hiding the type row follows the yes/no choice; other ids leave it as it is.
     */
    private fun onVehicleChecked(radioGroup: RadioGroup, checkId: Int) {
        when (checkId) {
            R.id.vehicle_yes -> requireView().findViewById<LinearLayout>(R.id.layout_vehicle).show()
            R.id.vehicle_no -> requireView().findViewById<LinearLayout>(R.id.layout_vehicle).hide()
        }
    }

    /**
     * Skips the restore while the activity is finishing. A null tipoMoradia returns early, so no
     * part of the form is restored for that record.
     */
    private fun populateForm() {
        if (activity != null && activity?.isFinishing != true) {
            val model = registration
            if (model.tipoMoradia == null) {
                return
            }

            // An unknown housing id gives indexOf(null) = -1; the takeIf check rejects it and the
            // first sorted housing type is shown instead.
            val selectedHousing = housingTypes?.firstOrNull { it.id == model.tipoMoradia }
            setHousingSelection(housingTypes?.indexOf(selectedHousing)?.takeIf { it >= 0 } ?: 0)

            // When the saved vehicle id is not found, no vehicle is selected, and submit will
            // later ask for one if "yes" stays checked.
            if (model.possuiVeiculo == true) {
                requireView().findViewById<MaterialRadioButton>(R.id.vehicle_yes).isChecked = true
                val selectedVehicle = vehicleOptions?.firstOrNull { it.id == model.opcaoVeiculo }
                vehicleOptions?.indexOf(selectedVehicle)?.takeIf { it >= 0 }?.let { setVehicleSelection(it) }
            } else {
                requireView().findViewById<MaterialRadioButton>(R.id.vehicle_no).isChecked = true
                requireView().findViewById<LinearLayout>(R.id.layout_vehicle).hide()
            }

            // A patrimonio of 0 or less means no asset is restored. The -1 fallback makes
            // setAssetSelection do nothing, like a vehicle that is not in the list; housing falls
            // back to the first item.
            if (model.patrimonio > 0) {
                val selectedAsset = assetOptions?.firstOrNull { it.id == model.patrimonio }
                setAssetSelection(assetOptions?.indexOf(selectedAsset) ?: -1)
            }

            // A null negativado leaves both radios unchecked, scrolls to the question, recolors it
            // and shows a toast.
            if (model.negativado != null) {
                if (model.negativado == true) {
                    requireView().findViewById<MaterialRadioButton>(R.id.negatived_yes).isChecked = true
                } else {
                    requireView().findViewById<MaterialRadioButton>(R.id.negatived_no).isChecked = true
                }
            } else {
                requireView().findViewById<NestedScrollView>(R.id.nested_scroll).scrollToView(requireView()
                        .findViewById<AppCompatTextView>(R.id.negativado_text))
                requireView().findViewById<AppCompatTextView>(R.id.negativado_text)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_secondary))
                showToast("Atualize os novos campos.")
            }

            // Null counts are written as "0", so the empty-text checks in validateAndSubmit pass
            // for them.
            requireView().findViewById<AppCompatEditText>(R.id.family_input).setText(model.quantidadeMoradoresResidencia?.let { it.toString() } ?: "0")
            requireView().findViewById<AppCompatEditText>(R.id.credit_card_input).setText(model.quantidadeCartoesCredito?.let { it.toString() } ?: "0")

        }
    }

    /**
     * Like the other two setters, stores both the index and the option object, then shows its
     * descricao in the row's text view.
     */
    private fun setAssetSelection(index: Int) {
        if (assetOptions == null) {
            return
        }
        if (index == -1) {
            return
        }
        selectedAssetIndex = abs(index)
        selectedAsset = assetOptions!![abs(index)]
        requireView().findViewById<AppCompatTextView>(R.id.patrimony)
            .setText(selectedAsset?.descricao, TextView.BufferType.EDITABLE)
    }

    private fun setHousingSelection(index: Int) {
        if (housingTypes == null) {
            return
        }
        selectedHousingIndex = abs(index)
        selectedHousingType = housingTypes!![abs(index)]
        requireView().findViewById<AppCompatTextView>(R.id.real_estate_type)
            .setText(selectedHousingType?.descricao, TextView.BufferType.EDITABLE)
    }

    private fun setVehicleSelection(index: Int) {
        if (vehicleOptions == null) {
            return
        }
        selectedVehicleIndex = abs(index)
        selectedVehicleOption = vehicleOptions!![abs(index)]
        requireView().findViewById<AppCompatTextView>(R.id.vehicle)
            .setText(selectedVehicleOption?.descricao, TextView.BufferType.EDITABLE)
    }

    /**
     * The checks run in form order. The first failure shows a toast, scrolls to the field and
     * returns, so the user sees one message at a time.
     */
    private fun validateAndSubmit() {
        if (selectedHousingType == null) {
            showToast("Selecione o seu tipo de moradia.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.real_estate_type))
            requireView().findViewById<AppCompatTextView>(R.id.real_estate_type).requestFocus()
            return
        }

        if (requireView().findViewById<AppCompatEditText>(R.id.family_input).text.isNullOrEmpty()) {
            showToast("Digite quantas pessoas moram com você.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.family_input))
            requireView().findViewById<AppCompatEditText>(R.id.family_input).requestFocus()
            return
        }

        if (requireView().findViewById<AppCompatEditText>(R.id.family_input).text.isNullOrEmpty()) {
            showToast("Digite quantas pessoas moram com você.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.family_input))
            requireView().findViewById<AppCompatEditText>(R.id.family_input).requestFocus()
            return
        }

        // Both radios unchecked means the user never answered, which populateForm can leave when
        // no record was restored.
        if (requireView().findViewById<MaterialRadioButton>(R.id.vehicle_yes).isChecked == false &&
            requireView().findViewById<MaterialRadioButton>(R.id.vehicle_no).isChecked == false
        ) {
            showToast("Selecione se você possui veículo.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.radio_group_vehicle))
            return
        }

        // With "yes" checked, a vehicle type is required. With "no", any earlier vehicle pick is
        // ignored below.
        if (requireView().findViewById<MaterialRadioButton>(R.id.vehicle_yes).isChecked == true &&
            selectedVehicleOption == null
        ) {
            showToast("Selecione qual o tipo do seu veículo.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.vehicle))
            requireView().findViewById<AppCompatTextView>(R.id.vehicle).requestFocus()
            return
        }

        if (selectedAsset == null) {
            showToast("Selecione o valor do seu patrimônio.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.patrimony))
            requireView().findViewById<AppCompatTextView>(R.id.patrimony).requestFocus()
            return
        }

        if (requireView().findViewById<AppCompatEditText>(R.id.credit_card_input).text.isNullOrEmpty()) {
            showToast("Digite quantos cartões de crédito você possui.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.credit_card_input))
            requireView().findViewById<AppCompatEditText>(R.id.credit_card_input).requestFocus()
            return
        }

        if (requireView().findViewById<MaterialRadioButton>(R.id.negatived_yes).isChecked == false &&
            requireView().findViewById<MaterialRadioButton>(R.id.negatived_no).isChecked == false
        ) {
            showToast("Selecione se você é negativado.")
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                .scrollToView(requireView().findViewById(R.id.negativado_text))
            return
        }

        // A new object is built from the widgets instead of the restored registration, so only the
        // values set here go to the save, plus whatever defaults CompleteRegistrationFields has.
        val numericRegistration = CompleteRegistrationFields()
        // The check above has already ensured selectedHousingType is not null, so the fallback 1
        // is not reached on this path; the same holds for the asset below.
        numericRegistration.tipoMoradia = selectedHousingType?.id ?: 1
        numericRegistration.possuiVeiculo = requireView().findViewById<MaterialRadioButton>(R.id.vehicle_yes).isChecked
        // With "no" checked, opcaoVeiculo keeps its default value.
        if (requireView().findViewById<MaterialRadioButton>(R.id.vehicle_yes).isChecked == true) {
            numericRegistration.opcaoVeiculo = selectedVehicleOption?.id ?: 1
        }
        // The text fields have passed the empty checks above before they are parsed here.
        numericRegistration.quantidadeMoradoresResidencia = requireView().findViewById<AppCompatEditText>(R.id.family_input).text.toString()
            .toInt()
        numericRegistration.quantidadeCartoesCredito = requireView().findViewById<AppCompatEditText>(R.id.credit_card_input).text.toString()
            .toInt()
        numericRegistration.step = 3
        numericRegistration.negativado = requireView().findViewById<MaterialRadioButton>(R.id.negatived_yes).isChecked

        numericRegistration.patrimonio = selectedAsset?.id ?: 1
        submitRegistration(numericRegistration)

    }

    /**
     * Moves to page 1 without running any of the checks or saving.
     */
    private fun onNextClick(view: View) {
        callback?.showPage(1)
    }

    private fun onSubmitClick(view: View) {
        validateAndSubmit()
    }

    private fun showInitialSelections() {
        populateForm()
    }

    /**
     * The listener is set again on every open, and a null item list aborts before anything is
     * shown.
     */
    private fun showSelectionSheet(index: Int, items: List<ChoiceItem>?, tag: String, title: String) {
        runOnMainThread {
            if (bottomSheet.isAdded) {
                return@runOnMainThread
            }
            bottomSheet.setListener(this@FormRegistrationStep3Fragment)
            bottomSheet.setItems(items ?: return@runOnMainThread)
            bottomSheet.selectItemAt(index)
            bottomSheet.setTitle(title)
            bottomSheet.show(childFragmentManager, tag)
        }
    }

    /**
     * Buttons are disabled before the save starts and enabled again on both the success and the
     * failure path.
     */
    private fun submitRegistration(registration: CompleteRegistrationFields): Job = this.launch {
        disableButtons()

        val result = withContext(Dispatchers.IO) {
            return@withContext registrationService.saveSettings(registration)
        }

        // Only a Result.Success counts as saved; any other result shows the generic error string.
        if (result is Result.Success) {
            if (editMode) {
                showToastResource(R.string.cadastro_atualizado_message)
                callback?.showPage(0)
            } else {
                logEvent("COMPLETE_REGISTRATION_DONE")
                callback?.reload()
            }
            // The completion flag is written after every successful save, in edit mode and in
            // first-time mode alike.
            prefs
                .edit()
                .putBoolean("registration_completed_pref", true)
                .apply()
            enableButtons()
        } else {
            showToastResource(R.string.erro)
            enableButtons()
        }
    }

}
