/*
 * Bottom-sheet form that creates or edits an expense or income category or subcategory. The
 * arguments choose one of four modes in setupMode. categoryType (0 expense, 1 income) is set by
 * the caller and kept across recreation, and it decides which DAO every lookup and write uses.
 * Top-level forms offer three quick colour and icon choices plus full pickers opened from chips,
 * while subcategory forms show the parent as a chip picked through a category selector. Saving
 * validates the name and runs the duplicate and limit lookups synchronously, writes on
 * Dispatchers.IO inside lifecycleScope, then finishSave reports the result and dismisses the
 * sheet.
 */
package br.com.lanvato.views.bottomsheet

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope

import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import app.model.Category

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.util2.AnalyticsTracker
import app.util2.CardFlagIcons
import app.state.ColorPalette
import app.settings.AppSettings
import app.promo.FeatureFlags
import app.extensions.setVisible
import app.domain2.CategoryType
import app.domain2.RevenueType

/**
 * Acts as its own colour and icon picker listener, so the picker sheets call back into
 * onColorSelected and onIconSelected.
 */
class FormCategoryBottomSheetFragment : BaseBottomSheetFragment(),
    ColorBottomSheetFragment.Listener,
    IconBottomSheetFragment.OnIconSelectedListener {
    override val layoutId = R.layout.fragment_bottomsheet_form_category

    /**
     * Lazy because requireContext only works once the fragment is attached; the instance comes
     * from ExpenseTypeDao.getInstance even though the declared type is AccountBalanceDao.
     */
    internal val expenseCategoryDao: AccountBalanceDao by lazy {
        ExpenseTypeDao.getInstance(requireContext())
    }
    internal val incomeCategoryDao: CreditCardDao by lazy {
        RevenueTypeDao.getInstance(requireContext())
    }
    /**
     * Each picker is created on first use and reused; the isAdded checks in the chip handlers stop
     * the same instance from being shown twice.
     */
    private val colorPicker: ColorBottomSheetFragment by lazy(ColorBottomSheetFactory)
    private val iconPicker: IconBottomSheetFragment by lazy(IconBottomSheetFactory)
    /**
     * Read from the arguments in onCreate; true switches the form to subcategory layout (parent
     * chip visible, colour and icon rows hidden).
     */
    private var isSubcategory: Boolean = false
    /**
     * categoryId is the category being edited, or, in subcategory mode, the preselected parent; 0
     * means none, because newInstance maps a null id to 0.
     */
    internal var categoryId: Int = 0
    internal var subcategoryId: Int = 0
    /**
     * 0 selects the expense DAO and 1 the income DAO. The arguments do not carry it; the caller
     * sets it through setCategoryType, and onSaveInstanceState keeps it.
     */
    private var categoryType: Int = 0
    /**
     * The parent chosen for a subcategory, filled by bindCategory; only the field matching
     * categoryType is read by the save paths.
     */
    private var expenseCategory: Category? = null
    private var incomeCategory: IncomeCategory? = null
    /**
     * Listeners live only in these fields and are not put into the saved state, so after
     * recreation they stay null until set again.
     */
    private var dismissListener: DismissListener? = null
    private var categorySaveListener: CategorySaveListener? = null
    private var expenseArchiveListener: ExpenseArchiveListener? = null
    private var incomeArchiveListener: IncomeArchiveListener? = null
    /**
     * selectedColor is a palette index (setIconBackground resolves it through
     * ColorPalette.getPaletteColor), and selectedIcon is the icon number passed to CardFlagIcons.
     */
    internal var selectedColor: Int = 0
    internal var selectedIcon: Int = 0
    /**
     * The palette indexes shown in the three quick colour circles, filled by loadColorOptions and
     * overwritten in slot 1 by a colour from the full picker.
     */
    private var colorOption1: Int = 0
    private var colorOption2: Int = 0
    private var colorOption3: Int = 0
    /**
     * The icon numbers shown in the three quick icon slots; selectIcon compares against these to
     * decide which slot to highlight.
     */
    private var iconOption1: Int = 0
    private var iconOption2: Int = 0
    private var iconOption3: Int = 0

    private var job: Job = SupervisorJob()
    /**
     * The last parent bound through bindCategory, passed to the parent selector as its preselected
     * entry.
     */
    private var categoryDto: CategoryEnableDTO? = null
    /**
     * Main-thread handler used only to debounce the name check.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each setter returns this so calls can be chained after newInstance before the sheet is
     * shown.
     */
    fun setDismissListener(listener: DismissListener): FormCategoryBottomSheetFragment {
        dismissListener = listener
        return this
    }

    fun setCategorySaveListener(listener: CategorySaveListener): FormCategoryBottomSheetFragment {
        categorySaveListener = listener
        return this
    }

    fun setExpenseArchiveListener(listener: ExpenseArchiveListener): FormCategoryBottomSheetFragment {
        expenseArchiveListener = listener
        return this
    }

    fun setIncomeArchiveListener(listener: IncomeArchiveListener): FormCategoryBottomSheetFragment {
        incomeArchiveListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to false and 0, which setupMode reads as creating a new
        // top-level category.
        isSubcategory = arguments?.getBoolean("EXTRA_SUB", false) ?: false
        categoryId = arguments?.getInt("EXTRA_ID", 0) ?: 0
        subcategoryId = arguments?.getInt("EXTRA_SUB_ID", 0) ?: 0
        // A fresh start keeps whatever setCategoryType stored before the sheet was shown; after
        // recreation the saved value replaces it.
        categoryType = savedInstanceState?.getInt("EXTRA_TYPE", categoryType) ?: categoryType
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("EXTRA_TYPE", categoryType)
    }

    /**
     * The dismiss listener runs after every dismissal, whether it comes from cancel, save, archive
     * or a swipe.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
    }

    override fun onPause() {
        super.onPause()
        job.cancel()
    }

    /**
     * Only colours found in ColorPalette.CORES are taken; the chosen one replaces quick slot 1 and
     * becomes the selection, so a colour outside the palette changes nothing.
     */
    override fun onColorSelected(color: Int, requestId: String?) {
        listOf(*ColorPalette.CORES).find { it == color }?.let { firstSuggestedColor ->
            colorOption1 = firstSuggestedColor
            requireView().findViewById<ImageView?>(R.id.colorOption1)?.let { iconView ->
                setIconBackground(iconView, colorOption1)
            }
            selectColor(colorOption1)
            // Repaints the highlighted icon so its circle takes the newly chosen colour; with no
            // icon selected yet this step is skipped.
            if (selectedIcon > 0) {
                selectIcon(selectedIcon)
            }
        }
    }

    /**
     * If the icon already fills slot 2 or 3, that slot is simply re-drawn and selected; any other
     * icon replaces slot 1. For example, with slots 1, 2 and 3, picking 3 highlights slot 3, while
     * picking 9 turns slot 1 into icon 9.
     */
    override fun onIconSelected(icon: Int, requestId: String?) {
        if (icon == iconOption2) {
            iconOption2 = icon
            requireView().findViewById<ImageView?>(R.id.iconOption2)
                ?.let { iconView ->
                    setIconResource(iconView, iconOption2)
                    selectIcon(iconOption2)
                }
            return
        }
        if (icon == iconOption3) {
            iconOption3 = icon
            requireView().findViewById<ImageView?>(R.id.iconOption3)
                ?.let { iconView ->
                    setIconResource(iconView, iconOption3)
                    selectIcon(iconOption3)
                }
            return
        }
        iconOption1 = icon
        requireView().findViewById<ImageView?>(R.id.iconOption1)
            ?.let { iconView ->
                setIconResource(iconView, iconOption1)
                selectIcon(iconOption1)
            }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupMode()
        // setupMode runs first because it fills the quick colour and icon slots that the rest of
        // this method and the final selectIcon call read.
        requireView().findViewById<AppCompatEditText>(R.id.mEditTextName)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int,
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int,
                ) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // Debounce: each keystroke cancels the pending check and schedules a new one,
                    // so typing three characters quickly runs checkNameField once, 500 ms after
                    // the last one.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({ checkNameField() }, 500)
                }
            })
        // SUBCATEGORIA
        requireView().findViewById<View>(R.id.dividerCategory).setVisible(isSubcategory)
        // The parent row is shown only in subcategory mode; tapping it opens the parent selector.
        requireView().findViewById<ConstraintLayout>(R.id.contentCategory).apply {
            setVisible(isSubcategory)
            setOnClickListener { onParentClick(it) }
        }

        // CORES
        requireView().findViewById<View>(R.id.dividerColor).setVisible(!isSubcategory)
        // The colour and icon rows are hidden for subcategories, since a subcategory does not save
        // its own colour or icon.
        requireView().findViewById<LinearLayout>(R.id.contentColor).setVisible(!isSubcategory)
        requireView().findViewById<AppCompatImageView>(R.id.colorOption1)
            .setOnClickListener { onColor1Click(it) }
        requireView().findViewById<AppCompatImageView>(R.id.colorOption2)
            .setOnClickListener { onColor2Click(it) }
        requireView().findViewById<AppCompatImageView>(R.id.colorOption3)
            .setOnClickListener { onColor3Click(it) }
        requireView().findViewById<Chip>(R.id.mChipMoreColors)
            .setOnClickListener { onColorChipClick(it) }

        // ICONES
        requireView().findViewById<View>(R.id.dividerIcon).setVisible(!isSubcategory)
        requireView().findViewById<LinearLayout>(R.id.contentIcon).setVisible(!isSubcategory)
        requireView().findViewById<AppCompatImageView>(R.id.iconOption1)
            .setOnClickListener { onIcon1Click(it) }
        requireView().findViewById<AppCompatImageView>(R.id.iconOption2)
            .setOnClickListener { onIcon2Click(it) }
        requireView().findViewById<AppCompatImageView>(R.id.iconOption3)
            .setOnClickListener { onIcon3Click(it) }
        requireView().findViewById<Chip>(R.id.mChipMoreIcons)
            .setOnClickListener { onIconChipClick(it) }

        // BUTTONS
        requireView().findViewById<AppCompatImageButton>(R.id.btnActionArchive).apply {
            setVisible(isArchivable())
            setOnClickListener { onArchiveClick(it) }
        }
        requireView().findViewById<MaterialButton>(R.id.mCancelButton)
            .setOnClickListener { onCancelClick(it) }
        requireView().findViewById<MaterialButton>(R.id.mSaveButton)
            .setOnClickListener { onSaveClick(it) }

        // Highlights quick icon 1 by default. In the edit modes this is replaced once the load
        // coroutine finishes and fillForm selects the stored icon; in subcategory modes
        // iconOption1 is still 0.
        selectIcon(iconOption1)
    }

    private fun onIcon1Click(view: View) {
        selectIcon(iconOption1)
    }

    private fun onIcon2Click(view: View) {
        selectIcon(iconOption2)
    }

    private fun onIcon3Click(view: View) {
        selectIcon(iconOption3)
    }

    /**
     * The colour is stored before selectIcon runs, so the highlighted icon is repainted with the
     * new colour; swapping the two calls would paint it with the old one.
     */
    private fun onColor1Click(view: View) {
        selectColor(colorOption1)
        selectIcon(selectedIcon)
    }

    private fun onColor2Click(view: View) {
        selectColor(colorOption2)
        selectIcon(selectedIcon)
    }

    private fun onColor3Click(view: View) {
        selectColor(colorOption3)
        selectIcon(selectedIcon)
    }

    /**
     * Hands the current palette index to the colour picker so it opens with that colour marked.
     */
    private fun onColorChipClick(view: View) {
        if (colorPicker.isAdded) return
        colorPicker.setSelectedColor(selectedColor)
        colorPicker.setListener(this)
        try {
            colorPicker.show(childFragmentManager, ColorBottomSheetFragment.getTagName())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The icon picker receives the resolved colour value rather than the index, plus the current
     * icon number as its selected index.
     */
    private fun onIconChipClick(view: View) {
        if (iconPicker.isAdded) return
        iconPicker.setSelectedColor(ColorPalette.getPaletteColor(selectedColor, context))
        iconPicker.setSelectedIndex(selectedIcon)
        iconPicker.setListener(this)
        try {
            iconPicker.show(childFragmentManager, IconBottomSheetFragment.tagName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The selector reports its choice through bindCategory, which updates both the chip and the
     * stored parent.
     */
    private fun onParentClick(view: View) {
        CategoriesSingleSelectBottomSheetFragment().apply {
            setDividersVisible(false)
            setListener(object :
                CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                override fun onCategorySelected(category: CategoryEnableDTO) {
                    bindCategory(category)
                }
            })
            categoryDto?.let { setSelectedCategory(it) }
            // 0: expenses, 1: incomes
            when (categoryType) {
                // The selector uses its own type codes, so 0 (expense) is passed as 3 and 1
                // (income) as 2; any other categoryType leaves its type unset.
                0 -> setCategoryType(3)
                1 -> setCategoryType(2)
            }
        }.also {
            try {
                it.show(childFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Branches on categoryType; a value other than 0 or 1 archives nothing.
     */
    private fun onArchiveClick(view: View) {
        if (!isArchivable()) return
        when (categoryType) {
            0 -> archiveExpenseCategory()
            1 -> archiveIncomeCategory()
        }
    }

    private fun onCancelClick(view: View) {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSaveClick(view: View) {
        validateAndSave()
    }

    /**
     * Order matters: a positive categoryId without the subcategory flag means editing a category;
     * with the flag and a positive subcategoryId it means editing a subcategory; the flag alone
     * means a new subcategory under categoryId. For example, newInstance(id = 7, isSubcategory =
     * true) creates a subcategory with category 7 preselected as parent.
     */
    private fun setupMode() {
        when {
            isEditingCategory() -> {
                handleUpdateCategory()
            }

            isEditingSubcategory() -> {
                handleUpdateSubcategory()
            }

            isSubcategory -> {
                handleNewSubcategory()
            }

            else -> {
                handleNewCategory()
            }
        }
    }

    private fun handleNewCategory() {
        requireView().findViewById<AppCompatTextView>(R.id.txtTitle)
            .setText(R.string.criar_nova_categoria)
        loadColorOptions()
        loadIconOptions()
    }

    /**
     * The parent is loaded only when a positive categoryId was passed; otherwise the user must
     * pick one before saving.
     */
    private fun handleNewSubcategory() {
        requireView().findViewById<AppCompatTextView>(R.id.txtTitle)
            .setText(R.string.criar_nova_subcategoria)
        lifecycleScope.launch {
            if (categoryId > 0) {
                val category = getCategoryEnabled(categoryId)
                bindCategory(category)
            }
        }
    }

    private fun handleUpdateCategory() {
        requireView().findViewById<AppCompatTextView>(R.id.txtTitle)
            .setText(R.string.editar_categoria)
        loadColorOptions()
        loadIconOptions()
        // Loads the stored category on the IO dispatcher, then fills the name, icon and colour
        // back on the main thread.
        lifecycleScope.launch {
            val category = getCategoryEnabled(categoryId)
            requireView().findViewById<AppCompatEditText>(R.id.mEditTextName)
                .setText(category.name)
            fillForm(category)
        }
    }

    private fun handleUpdateSubcategory() {
        requireView().findViewById<AppCompatTextView>(R.id.txtTitle)
            .setText(R.string.editar_subcategoria)
        // Two sequential lookups: first the subcategory itself, then its parent through parentId,
        // which is shown as the chip.
        lifecycleScope.launch {
            val subcategory = getCategoryEnabled(subcategoryId)
            val category = getCategoryEnabled(subcategory.parentId)
            requireView().findViewById<AppCompatEditText>(R.id.mEditTextName)
                .setText(subcategory.name)
            bindCategory(category)
        }
    }

    /**
     * Any categoryType other than 1 is read from the expense DAO; the DTO wraps the entity so
     * callers can treat both kinds alike.
     */
    private suspend fun getCategoryEnabled(id: Int): CategoryEnableDTO =
        withContext(Dispatchers.IO) {
            if (categoryType == 1) {
                CategoryEnableDTO.Income(incomeCategoryDao.findByIdOrNull(id))
            } else {
                CategoryEnableDTO.Expense(expenseCategoryDao.findByIdOrNull(id))
            }
        }

    /**
     * Stores the DTO for the selector's preselection, then shows the parent chip and sets
     * expenseCategory or incomeCategory, the field the save paths read.
     */
    private fun bindCategory(dto: CategoryEnableDTO) {
        categoryDto = dto
        when (dto) {
            is CategoryEnableDTO.Expense -> showExpenseCategory(dto.category)
            is CategoryEnableDTO.Income -> showIncomeCategory(dto.category)
        }
    }

    /**
     * The icon is applied before the colour, because onColorSelected then repaints the already
     * selected icon with the stored colour.
     */
    private fun fillForm(dto: CategoryEnableDTO) {
        requireView().findViewById<AppCompatEditText>(R.id.mEditTextName).setText(dto.name)
        onIconSelected(dto.icon, null)
        onColorSelected(dto.color, null)
    }

    /**
     * Starts from the DAO's findIds list and, if it has fewer than three entries, appends unused
     * palette colours until there are three; a list of [5] becomes 5 plus the first two palette
     * entries other than 5. Only the first three entries are used.
     */
    private fun loadColorOptions() {
        val availableColors = getAvailableColors().toMutableList()
        if (availableColors.size < 3) {
            for (i in listOf(*ColorPalette.CORES)) {
                if (availableColors.contains(i)) continue
                availableColors.add(i)
                if (availableColors.size >= 3) break
            }
        }
        // The first slot starts selected; slots 2 and 3 are only drawn.
        colorOption1 = availableColors[0]
        requireView().findViewById<AppCompatImageView>(R.id.colorOption1)
            .let { iconView -> setIconBackground(iconView, colorOption1) }
        selectColor(colorOption1)
        colorOption2 = availableColors[1]
        requireView().findViewById<AppCompatImageView>(R.id.colorOption2)
            .let { iconView -> setIconBackground(iconView, colorOption2) }
        colorOption3 = availableColors[2]
        requireView().findViewById<AppCompatImageView>(R.id.colorOption3)
            .let { iconView -> setIconBackground(iconView, colorOption3) }
    }

    /**
     * Quick icons are fixed to numbers 1, 2 and 3 each time the form opens; other icons come only
     * from the picker.
     */
    private fun loadIconOptions() {
        iconOption1 = 1
        requireView().findViewById<AppCompatImageView>(R.id.iconOption1)
            .let { iconView -> setIconResource(iconView, iconOption1) }
        iconOption2 = 2
        requireView().findViewById<AppCompatImageView>(R.id.iconOption2)
            .let { iconView -> setIconResource(iconView, iconOption2) }
        iconOption3 = 3
        requireView().findViewById<AppCompatImageView>(R.id.iconOption3)
            .let { iconView -> setIconResource(iconView, iconOption3) }
    }

    /**
     * Must be called before the sheet is shown; the mode-specific loads read it while the view is
     * being set up.
     */
    fun setCategoryType(type: Int) {
        categoryType = type
    }

    /**
     * Stores the icon even when no slot matches it, so a later colour change still knows the
     * choice.
     */
    private fun selectIcon(icon: Int) {
        selectedIcon = icon

        val defaultColor = ContextCompat.getColor(requireContext(), R.color.color_on_surface)

        // All three slots are first reset to the neutral background and tint so only one can
        // appear selected.
        requireView().findViewById<AppCompatImageView>(R.id.iconOption1)
            .let { iconView ->
                iconView.setBackgroundResource(R.drawable.circle_surface)
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(defaultColor))
            }
        requireView().findViewById<AppCompatImageView>(R.id.iconOption2)
            .let { iconView ->
                iconView.setBackgroundResource(R.drawable.circle_surface)
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(defaultColor))
            }
        requireView().findViewById<AppCompatImageView>(R.id.iconOption3)
            .let { iconView ->
                iconView.setBackgroundResource(R.drawable.circle_surface)
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(defaultColor))
            }

        // When two slots hold the same number, the first match wins; an icon in no slot leaves all
        // three unhighlighted.
        val selectedView: AppCompatImageView = when (icon) {
            iconOption1 -> {
                requireView().findViewById(R.id.iconOption1)
            }

            iconOption2 -> {
                requireView().findViewById(R.id.iconOption2)
            }

            iconOption3 -> {
                requireView().findViewById(R.id.iconOption3)
            }

            else -> return
        }
        // The selected icon is drawn white on a circle of the current colour.
        ImageViewCompat.setImageTintList(
            selectedView,
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.branco)),
        )
        setIconBackground(selectedView, selectedColor)
    }

    /**
     * Clears the check mark from all three circles, then marks the one whose palette index equals
     * the colour; a colour in no slot leaves none marked.
     */
    private fun selectColor(color: Int) {
        selectedColor = color
        requireView().findViewById<AppCompatImageView>(R.id.colorOption1)
            .setImageResource(0)
        requireView().findViewById<AppCompatImageView>(R.id.colorOption2)
            .setImageResource(0)
        requireView().findViewById<AppCompatImageView>(R.id.colorOption3)
            .setImageResource(0)

        when (color) {
            colorOption1 -> {
                requireView()
                    .findViewById<AppCompatImageView>(R.id.colorOption1)
                    .setImageResource(R.drawable.ic_check_outlined)
            }

            colorOption2 -> {
                requireView()
                    .findViewById<AppCompatImageView>(R.id.colorOption2)
                    .setImageResource(R.drawable.ic_check_outlined)
            }

            colorOption3 -> {
                requireView()
                    .findViewById<AppCompatImageView>(R.id.colorOption3)
                    .setImageResource(R.drawable.ic_check_outlined)
            }
        }
    }

    /**
     * index is a palette index; it is turned into a colour value and drawn as a filled circle
     * bitmap behind the image.
     */
    private fun setIconBackground(imageView: ImageView, index: Int) {
        val color = ColorPalette.getPaletteColor(index, context)
        imageView.background =
            BitmapDrawable(resources, ColorPalette.createCircleBitmap(color))
    }

    private fun setIconResource(imageView: ImageView, icon: Int) {
        imageView.setImageResource(CardFlagIcons.getIconResId(context, icon))
    }

    /**
     * Runs from the debounce; if the view is already gone, nothing happens.
     */
    private fun checkNameField() {
        view?.findViewById<AppCompatEditText?>(R.id.mEditTextName)?.let { editText ->
            val name = editText.text?.toString()?.trim()
            // The trimmed name is compared with the default label lists for both kinds, whatever
            // categoryType is, using exact string matching.
            val isExpense = CategoryType.getAllLabels(requireContext()).contains(name)
            val isIncome = RevenueType.getAllLabels(requireContext()).contains(name)
            // Warn when the name matches one of the default category labels
            requireView().findViewById<AppCompatTextView>(R.id.warning).apply {
                visibility = if (isExpense || isIncome) View.VISIBLE else View.GONE
            }
            // A name equal to a default label shows the warning and disables Save until the text
            // changes.
            requireView().findViewById<MaterialButton>(R.id.mSaveButton).isEnabled =
                !isExpense && !isIncome
        }
    }

    /**
     * Checks run in order: blank, apostrophe, then minimum length, and the first failure shows its
     * toast and stops the save.
     */
    private fun validateAndSave() {
        val name = requireView().findViewById<AppCompatEditText>(R.id.mEditTextName).text?.toString()?.trim()
        if (name == null || name.isBlank()) {
            showToast(R.string.campo_obrigatorio)
            return
        }
        if (name.contains("'")) {
            showToast(R.string.erro_apostrofo)
            return
        }
        if (name.length < 2) {
            showToast(R.string.campo_minimo_2_letras)
            return
        }
        // The tag is the first two characters of the uppercased name, so "food" gives "FO"; the
        // length check above guarantees at least two characters.
        val tag = name.uppercase(Locale.getDefault()).substring(0, 2)
        // A categoryType other than 0 or 1 saves nothing.
        when (categoryType) {
            0 -> saveExpense(name, tag)
            1 -> saveIncome(name, tag)
        }
    }

    private fun saveExpense(
        name: String,
        tag: String,
    ) {
        // The same mode order as setupMode picks the expense path for update or create.
        when {
            isEditingCategory() -> updateExpenseCategory(name, tag)
            isEditingSubcategory() -> updateExpenseSubcategory(name, tag)
            isSubcategory -> createExpenseSubcategory(name, tag)
            else -> createExpenseCategory(name, tag)
        }
    }

    private fun saveIncome(
        name: String,
        tag: String,
    ) {
        when {
            isEditingCategory() -> updateIncomeCategory(name, tag)
            isEditingSubcategory() -> updateIncomeSubcategory(name, tag)
            isSubcategory -> createIncomeSubcategory(name, tag)
            else -> createIncomeCategory(name, tag)
        }
    }

    /**
     * The lookup is the caseSensitive variant, and a match is allowed when it is the category's
     * own current name, so saving "Food" unchanged passes.
     */
    private fun updateExpenseCategory(
        name: String,
        tag: String,
    ) {
        if (hasExpenseCategoryNamed(name, true) && expenseCategoryToUpdate().nome != name) {
            showToast(R.string.erro_tipodespesa_ja_cadastrada)
            return
        }
        editExpenseCategory(expenseCategoryToUpdate(), name, tag)
    }

    private fun createExpenseCategory(
        name: String,
        tag: String,
    ) {
        if (hasExpenseCategoryNamed(name)) {
            showToast(R.string.erro_tipodespesa_ja_cadastrada)
            return
        }
        saveExpenseCategory(name, tag)
    }

    /**
     * Editing a subcategory needs a parent; the duplicate check is skipped when both the name and
     * the parent are unchanged.
     */
    private fun updateExpenseSubcategory(
        name: String,
        tag: String,
    ) {
        val category = expenseCategory
        if (category == null) {
            showToast(R.string.selecione_categoria)
            return
        }
        val current = expenseSubcategoryToUpdate()
        // current.subcategoryId is the field editExpenseCategory writes the parent id into, so
        // this compares the stored parent with the chosen one.
        if (isExpenseSubcategoryDuplicate(name, category, true) &&
            !(current.nome == name && current.subcategoryId == category.id)
        ) {
            showToast(R.string.erro_tipodespesa_ja_cadastrada)
            return
        }
        // A subcategory may not share its parent's name, compared without case.
        if (hasExpenseCategoryNamedMatch(name, category)) {
            showToast(R.string.error_category_and_subcategory_name_match)
            return
        }
        editExpenseCategory(current, name, tag, category)
    }

    /**
     * Checks run in order: parent chosen, duplicate under that parent, same name as the parent,
     * then the subcategory limit.
     */
    private fun createExpenseSubcategory(
        name: String,
        tag: String,
    ) {
        val category = expenseCategory
        if (category == null) {
            showToast(R.string.selecione_categoria)
            return
        }
        if (isExpenseSubcategoryDuplicate(name, category)) {
            showToast(R.string.erro_tipodespesa_ja_cadastrada)
            return
        }
        if (hasExpenseCategoryNamedMatch(name, category)) {
            showToast(R.string.error_category_and_subcategory_name_match)
            return
        }
        // At the limit the form closes without saving or calling the save listener, and the limit
        // screen is opened instead.
        if (hasReachedExpenseSubcategoryLimit(category)) {
            finishSave()
            PremiumFeatureLimitActivity.start(requireContext(), 14)
            return
        }
        AnalyticsTracker.getInstance(context).logEvent("CRIOU_SUBCATEGORIA")
        saveExpenseCategory(name, tag, category)
    }

    /**
     * New income categories use the case-insensitive name lookup.
     */
    private fun createIncomeCategory(
        name: String,
        tag: String,
    ) {
        if (hasIncomeCategoryNamed(name)) {
            showToast(R.string.erro_tiporeceita_ja_cadastrada)
            return
        }
        saveIncomeCategory(name, tag)
    }

    /**
     * Same rule as the expense update: a match is allowed only when it is the category's own
     * stored name.
     */
    private fun updateIncomeCategory(
        name: String,
        tag: String,
    ) {
        if (hasIncomeCategoryNamed(name, true) && incomeCategoryToUpdate().nome != name) {
            showToast(R.string.erro_tiporeceita_ja_cadastrada)
            return
        }
        editIncomeCategory(incomeCategoryToUpdate(), name, tag)
    }

    /**
     * Mirrors createExpenseSubcategory with the income DAO and income error messages.
     */
    private fun createIncomeSubcategory(
        name: String,
        tag: String,
    ) {
        val category = incomeCategory
        if (category == null) {
            showToast(R.string.selecione_categoria)
            return
        }
        if (isIncomeSubcategoryDuplicate(name, category)) {
            showToast(R.string.erro_tiporeceita_ja_cadastrada)
            return
        }
        if (hasIncomeCategoryNamedMatch(name, category)) {
            showToast(R.string.error_category_and_subcategory_name_match)
            return
        }
        if (hasReachedIncomeSubcategoryLimit(category)) {
            finishSave()
            PremiumFeatureLimitActivity.start(requireContext(), 14)
            return
        }
        AnalyticsTracker.getInstance(context).logEvent("CRIOU_SUBCATEGORIA")
        saveIncomeCategory(name, tag, category)
    }

    private fun updateIncomeSubcategory(
        name: String,
        tag: String,
    ) {
        val category = incomeCategory
        if (category == null) {
            showToast(R.string.selecione_categoria)
            return
        }
        val current = incomeSubcategoryToUpdate()
        // tipoReceitaPaiId holds the parent id, so an unchanged name under an unchanged parent
        // does not count as a duplicate.
        if (isIncomeSubcategoryDuplicate(name, category, true) &&
            !(current.nome == name && current.tipoReceitaPaiId == category.id)
        ) {
            showToast(R.string.erro_tiporeceita_ja_cadastrada)
            return
        }
        if (hasIncomeCategoryNamedMatch(name, category)) {
            showToast(R.string.error_category_and_subcategory_name_match)
            return
        }
        editIncomeCategory(current, name, tag, category)
    }

    /**
     * caseSensitive chooses findByTag instead of findByName. A hit counts only if it has a name
     * and is not a subcategory, so a subcategory with the same name does not block a new top-level
     * category.
     */
    private fun hasExpenseCategoryNamed(
        name: String,
        caseSensitive: Boolean = false,
    ): Boolean {
        val category = if (caseSensitive) {
            expenseCategoryDao.findByTag(name)
        } else {
            expenseCategoryDao.findByName(name)
        }
        return category.nome != null && !category.isSubCategoria
    }

    /**
     * Feeds loadColorOptions; the list comes from findIds of the DAO matching categoryType.
     */
    private fun getAvailableColors(): List<Int> {
        return if (categoryType == 0) {
            expenseCategoryDao.findIds()
        } else {
            incomeCategoryDao.findIds()
        }
    }

    /**
     * The exact path compares the findOrDefault result's name as written; the default path
     * compares the updateOrDefault result ignoring case, and a null name counts as no duplicate.
     */
    private fun isExpenseSubcategoryDuplicate(
        name: String,
        category: Category,
        caseSensitive: Boolean = false,
    ): Boolean {
        return if (caseSensitive) {
            name == expenseCategoryDao.findOrDefault(name, category).nome
        } else {
            expenseCategoryDao.updateOrDefault(name, category).nome?.equals(
                name,
                ignoreCase = true,
            ) ?: false
        }
    }

    private fun isIncomeSubcategoryDuplicate(
        name: String,
        category: IncomeCategory,
        caseSensitive: Boolean = false,
    ): Boolean {
        return if (caseSensitive) {
            name == incomeCategoryDao.findOrDefault(name, category).nome
        } else {
            incomeCategoryDao.updateOrDefault(name, category).nome?.equals(
                name,
                ignoreCase = true,
            ) ?: false
        }
    }

    private fun hasExpenseCategoryNamedMatch(
        name: String,
        category: Category,
    ): Boolean {
        return name.equals(category.nome, ignoreCase = true)
    }

    /**
     * The limit is bypassed when FeatureFlags.promoHidden is set; otherwise the count from
     * findByYear for the parent is compared with AppSettings.subcategoryCount, so with a limit of
     * 5 the sixth subcategory is refused.
     */
    private fun hasReachedExpenseSubcategoryLimit(category: Category): Boolean {
        if (FeatureFlags.promoHidden) return false
        return expenseCategoryDao.findByYear(category.id).size >= AppSettings.subcategoryCount
    }

    private fun hasIncomeCategoryNamed(
        name: String,
        caseSensitive: Boolean = false,
    ): Boolean {
        val category = if (caseSensitive) {
            incomeCategoryDao.findByTag(name)
        } else {
            incomeCategoryDao.findByName(name)
        }
        return category.nome != null && !category.isSubCategoria
    }

    private fun hasIncomeCategoryNamedMatch(
        name: String,
        category: IncomeCategory,
    ): Boolean {
        return name.equals(category.nome, ignoreCase = true)
    }

    /**
     * Same rule as the expense limit, counting the parent's unarchived subtypes.
     */
    private fun hasReachedIncomeSubcategoryLimit(category: IncomeCategory): Boolean {
        if (FeatureFlags.promoHidden) return false
        return incomeCategoryDao.findUnarchivedSubtypes(category.id).size >= AppSettings.subcategoryCount
    }

    /**
     * Two IO steps: the first archives and returns the category, and the second checks the result
     * before the listener runs.
     */
    private fun archiveIncomeCategory() {
        lifecycleScope.launch {
            val incomeCategory =
                withContext(Dispatchers.IO) { archiveIncomeCategoryCoroutine(this@FormCategoryBottomSheetFragment) }
            // arquivar reports success (the category is marked unsynced first). When it fails, the
            // sheet stays open with an error toast, and the listener is not called.
            withContext(Dispatchers.IO) {
                incomeArchivedCheckCoroutine(incomeCategory, this@FormCategoryBottomSheetFragment)
            }.let { isArchived ->
                if (isArchived) {
                    incomeArchiveListener?.onArchived(incomeCategory)
                    finishSave()
                } else {
                    showToast(R.string.erro)
                }
            }
        }
    }

    /**
     * The DAO archive runs right after the entity is produced, all on IO; unlike the income path
     * there is no follow-up check, so the listener and dismissal always follow.
     */
    private fun archiveExpenseCategory() {
        lifecycleScope.launch {
            val category =
                withContext(Dispatchers.IO) {
                    archiveExpenseCategoryCoroutine(this@FormCategoryBottomSheetFragment)
                        .also { expenseCategoryDao.archive(it) }
                }
            expenseArchiveListener?.onArchived(category)
            finishSave()
        }
    }

    /**
     * A top-level category stores the selected colour and icon; a subcategory takes its parent's.
     * The saved category carries the id of its new row.
     */
    private fun saveExpenseCategory(
        name: String,
        tag: String,
        parent: Category? = null,
    ) {
        // finishSave runs back on the main thread with the DTO, which notifies the save listener
        // and closes the sheet.
        lifecycleScope.launch {
            val expense =
                withContext(Dispatchers.IO) {
                    saveExpenseCategoryDTO(name, tag, this@FormCategoryBottomSheetFragment, parent)
                }
            finishSave(expense)
        }
    }

    /**
     * Same flow as saveExpenseCategory for incomes; a non-null parent makes the new row a
     * subcategory.
     */
    private fun saveIncomeCategory(
        name: String,
        tag: String,
        parent: IncomeCategory? = null,
    ) {
        lifecycleScope.launch {
            val income =
                withContext(Dispatchers.IO) {
                    saveIncomeCategoryDTO(name, tag, this@FormCategoryBottomSheetFragment, parent)
                }
            finishSave(income)
        }
    }

    /**
     * Mutates the loaded entity in place on the IO dispatcher before updating it, then wraps it
     * for the save listener.
     */
    private fun editIncomeCategory(
        category: IncomeCategory,
        name: String,
        tag: String,
        parent: IncomeCategory? = null,
    ) {
        lifecycleScope.launch {
            val income =
                withContext(Dispatchers.IO) {
                    category.nome = name
                    category.sigla = tag
                    // Colour and icon are written only when editing a top-level category;
                    // subcategory edits keep their stored values.
                    if (isEditingCategory()) {
                        category.cor = selectedColor
                        category.icon = selectedIcon
                    }
                    // A parent is passed only from the subcategory path, so moving a subcategory
                    // to another parent happens here.
                    parent?.let { category.tipoReceitaPaiId = it.id }
                    incomeCategoryDao.update(category)
                    CategoryEnableDTO.Income(category)
                }
            finishSave(income)
        }
    }

    /**
     * Expense twin of editIncomeCategory; the parent id goes into subcategoryId.
     */
    private fun editExpenseCategory(
        category: Category,
        name: String,
        tag: String,
        parent: Category? = null,
    ) {
        lifecycleScope.launch {
            val expense =
                withContext(Dispatchers.IO) {
                    category.nome = name
                    category.sigla = tag
                    if (isEditingCategory()) {
                        category.cor = selectedColor
                        category.icon = selectedIcon
                    }
                    parent?.let { category.subcategoryId = it.id }
                    expenseCategoryDao.update(category)
                    CategoryEnableDTO.Expense(category)
                }
            finishSave(expense)
        }
    }

    /**
     * dto is null on the limit path, so the save listener is skipped there; the sheet is dismissed
     * either way.
     */
    private fun finishSave(dto: CategoryEnableDTO? = null) {
        // Clearing the text also schedules one more debounced name check through the watcher.
        requireView().findViewById<AppCompatEditText>(R.id.mEditTextName).setText(null)
        dto?.let { categorySaveListener?.onSave(it) }
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These four lookups load by categoryId or subcategoryId on the calling thread each time they
     * are called.
     */
    private fun expenseCategoryToUpdate(): Category {
        return expenseCategoryDao.findByIdOrNull(categoryId)
    }

    private fun expenseSubcategoryToUpdate(): Category {
        return expenseCategoryDao.findByIdOrNull(subcategoryId)
    }

    private fun incomeCategoryToUpdate(): IncomeCategory {
        return incomeCategoryDao.findByIdOrNull(categoryId)
    }

    private fun incomeSubcategoryToUpdate(): IncomeCategory {
        return incomeCategoryDao.findByIdOrNull(subcategoryId)
    }

    /**
     * Only the two edit modes can archive; new forms hide the button and onArchiveClick refuses.
     */
    private fun isArchivable(): Boolean {
        return isEditingCategory() || isEditingSubcategory()
    }

    /**
     * Internal so other code in the module can ask whether a top-level category is being edited.
     */
    internal fun isEditingCategory(): Boolean {
        return categoryId > 0 && !isSubcategory
    }

    private fun isEditingSubcategory(): Boolean {
        return isSubcategory && subcategoryId > 0
    }

    private fun showToast(messageId: Int) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Records the chosen expense parent and draws it as a chip using its palette colour resource
     * and icon resource.
     */
    private fun showExpenseCategory(category: Category) {
        expenseCategory = category
        val name = category.nome
        val color = ColorPalette.colorResIdForIndex(category.cor)
        val icon = CardFlagIcons.getIconResId(context, category.icon)
        showCategoryChip(name, color, icon)
    }

    private fun showIncomeCategory(category: IncomeCategory) {
        incomeCategory = category
        val name = category.nome
        val color = ColorPalette.colorResIdForIndex(category.cor)
        val icon = CardFlagIcons.getIconResId(context, category.icon)
        showCategoryChip(name, color, icon)
    }

    /**
     * Draws a Material chip into the text view by turning it into an image span that covers the
     * whole name.
     */
    private fun showCategoryChip(name: String, color: Int, icon: Int) {
        val chipDrawable = ChipDrawable.createFromResource(requireContext(), R.xml.chip)
        chipDrawable.setText(name)
        // The icon is set only when a resource id above 0 was resolved.
        if (icon > 0) chipDrawable.setChipIconResource(icon)
        chipDrawable.setChipStartPaddingResource(R.dimen.dimen_8)
        chipDrawable.setChipEndPaddingResource(R.dimen.dimen_8)
        chipDrawable.setChipIconTintResource(color)
        chipDrawable.setChipStrokeColorResource(color)
        // ImageSpan draws the drawable within its bounds, so they are set to the chip's intrinsic
        // size before the span is built.
        chipDrawable.setBounds(0, 0, chipDrawable.intrinsicWidth, chipDrawable.intrinsicHeight)

        // The span replaces every character of the name, so the text view shows the chip instead
        // of plain text.
        SpannableStringBuilder(name).apply {
            setSpan(
                ImageSpan(chipDrawable),
                0,
                name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            requireView().findViewById<AppCompatTextView>(R.id.mSelectedCategory).text = this
        }
    }

    /**
     * Builds the sheet with its mode arguments; categoryType is not included and must be set
     * separately through setCategoryType.
     */
    companion object {
        fun newInstance(
            id: Int? = null,
            subcategoryId: Int? = null,
            isSubcategory: Boolean = false,
        ): FormCategoryBottomSheetFragment {
            return FormCategoryBottomSheetFragment().apply {
                arguments =
                    Bundle().apply {
                        // A null id is stored as 0, which the mode checks read as no existing
                        // record.
                        putInt("EXTRA_ID", id ?: 0)
                        putInt("EXTRA_SUB_ID", subcategoryId ?: 0)
                        putBoolean("EXTRA_SUB", isSubcategory)
                    }
            }
        }
    }

    /**
     * Single-method interfaces, so callers can pass lambdas to the chainable setters.
     */
    fun interface DismissListener {
        fun onDismissed()
    }

    /**
     * Receives the created or edited category wrapped in its DTO; it is not called on the limit
     * path.
     */
    fun interface CategorySaveListener {
        fun onSave(category: CategoryEnableDTO)
    }

    fun interface ExpenseArchiveListener {
        fun onArchived(category: Category)
    }

    fun interface IncomeArchiveListener {
        fun onArchived(category: IncomeCategory)
    }
}
