/*
 * Screen that shows a source category, lets the user choose a target category and then, after a
 * confirmation dialog, asks the presenter to move transactions between them. In onAttach the host
 * is resolved as the callback. In onViewCreated a MoveTransactionsAllPresenter is built from the
 * navigation arguments and the two DAOs, attached to this fragment, wired to the target-category
 * and confirm taps, and asked to fetch the category. From then on the presenter drives the screen
 * through the MoveTransactionsView methods here: picker, category chips, loading state, errors and
 * confirmation. The presenter is detached in onDestroyView.
 */
package br.com.lanvato.integration.common.move_transactions.all

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.navArgs
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import budget.BaseFragment
import app.state.ColorPalette
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import app.util2.CardFlagIcons
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.dialog.LottieDialog as MobillsAlertDialog
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import movetransactions.BaseMoveTransactionsPresenter
import movetransactions.SoltaNoAllFragmentArgs
import movetransactions.MoveTransactionsAllPresenter
import movetransactions.MoveTransactionsView
import res.ViewIds

class SoltaNoAllFragment : BaseFragment(), MoveTransactionsView {

    /**
     * Lazy so that requireContext runs on first use, after attach, rather than when the fragment
     * is constructed.
     */
    private val incomeTypeDAO by lazy { RevenueTypeDao.getInstance(requireContext()) }
    private val expenseTypeDAO by lazy { ExpenseTypeDao.getInstance(requireContext()) }

    /**
     * argCategoryId and argCategoryType go to the presenter; argCategoryType also picks the bottom
     * sheet's type in showCategoryPicker.
     */
    private val args by navArgs<SoltaNoAllFragmentArgs>()

    /**
     * Set in onViewCreated; every call site uses ?. so a tap or dialog answer with no presenter
     * does nothing.
     */
    private var presenter: BaseMoveTransactionsPresenter? = null
    /**
     * Assigned in onAttach and read only by onMoveFinished.
     */
    private var callback: OnSoltaNoAllCallback? = null

    override fun getLayoutId(): Int = R.layout.fragment_move_transactions

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Try to get the callback from parentFragment first, then from parentActivity
        callback = when {
            // A parent fragment is checked before the activity, so a host fragment that implements
            // the callback takes precedence; if neither implements it, attaching fails with an
            // exception.
            parentFragment is OnSoltaNoAllCallback -> parentFragment as OnSoltaNoAllCallback
            context is OnSoltaNoAllCallback -> context
            else -> throw RuntimeException("$context must implement OnSoltaNoAllCallback")
        }

    }

    override fun onDestroyView() {
        // Detached before super so the presenter is unhooked from this view before the view
        // hierarchy is torn down.
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val categoryId = args.argCategoryId
        val categoryType = args.argCategoryType
        // A new presenter is built each time the view is created and replaces the previous
        // reference.
        val presenter = MoveTransactionsAllPresenter(
            categoryId = categoryId,
            categoryType = categoryType,
            expenseCategoryDAO = expenseTypeDAO,
            incomeCategoryDAO = incomeTypeDAO
        )

        this.presenter = presenter
        // Attached before the listeners are wired and before fetchCategory, so the presenter's
        // view callbacks reach this fragment.
        presenter.attachView(this)

        // Set texts
        requireView().findViewById<MaterialTextView>(ViewIds.titleText).setText(
            R.string.move_categories_transactions_title
        )
        requireView().findViewById<MaterialTextView>(ViewIds.messageText).setText(
            R.string.move_categories_transactions_message
        )

        // Set click listeners
        requireView().findViewById<View>(ViewIds.targetCategory).setOnClickListener {
            this.presenter?.restoreTargetCategory()
        }
        requireView().findViewById<MaterialButton>(ViewIds.confirmButton).setOnClickListener {
            this.presenter?.confirmMove()
        }

        // Called last, after the texts and listeners are in place, so whatever the presenter
        // displays lands in a fully set-up view.
        this.presenter?.fetchCategory()
    }

    override fun showCategoryPicker(excludeCategory: CategoryEnableDTO?) {
        // Maps the screen's category type to the bottom sheet's type code
        val categoryType = when (args.argCategoryType) {
            1 -> 1
            2 -> 0
            else -> return
        }
        val bottomSheet = CategoriesSingleSelectBottomSheetFragment().apply {
            // The given category, which may be null, is passed as the sheet's current selection.
            setSelectedCategory(category = excludeCategory)
            setCategoryType(categoryType)
            setDividersVisible(false)
            setListener(
                listener = object :
                    CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                    override fun onCategorySelected(category: CategoryEnableDTO) {
                        // Qualified this is needed to reach the fragment's presenter from inside
                        // the anonymous listener.
                        this@SoltaNoAllFragment.presenter?.onCategorySelected(
                            category = category
                        )
                    }
                })
        }
        // Any exception thrown by show is printed and swallowed, so the picker simply does not
        // appear.
        try {
            bottomSheet.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun displaySourceCategory(category: CategoryEnableDTO) {
        // A subcategory is labelled with its parent's name looked up by parentId in the matching
        // DAO, e.g. subcategory "Fuel" under "Car" gives "Car > Fuel". The when has no else, so
        // Income and Expense cover every DTO case.
        val categoryName = category.name.let { categoryName ->
            if (category.isSubCategory) {
                val parentId = category.parentId
                val parentName = when (category) {
                    is CategoryEnableDTO.Income -> incomeTypeDAO.findByIdOrNull(parentId).nome
                    is CategoryEnableDTO.Expense -> expenseTypeDAO.findByIdOrNull(parentId).nome
                }
                "$parentName > $categoryName"
            } else {
                categoryName
            }
        }
        val colorIndex = ColorPalette.colorResIdForIndex(category.color)
        val iconResId = CardFlagIcons.getIconResId(context, category.icon)
        // Both the placeholder text and the chip are looked up inside the sourceCategory
        // container: the text is hidden and the chip shown in its place.
        val textView = requireView().findViewById<View>(ViewIds.sourceCategory)
            .findViewById<AppCompatTextView>(R.id.tvCategoryName)
        val chip = requireView().findViewById<View>(ViewIds.sourceCategory)
            .findViewById<Chip>(R.id.cpCategory)

        textView.hide()
        chip.show()
        chip.text = categoryName
        // A resource id of 0 means no icon was resolved, so the chip keeps whatever icon it
        // already has.
        if (iconResId != 0) {
            chip.setChipIconResource(iconResId)
        }
        chip.setChipStrokeColorResource(colorIndex)
        chip.setChipIconTintResource(colorIndex)
    }

    /**
     * Same labelling and chip styling as displaySourceCategory but written into the targetCategory
     * container; a change to one should be mirrored in the other.
     */
    override fun displayTargetCategory(category: CategoryEnableDTO) {
        val categoryName = category.name.let { categoryName ->
            if (category.isSubCategory) {
                val parentId = category.parentId
                val parentName = when (category) {
                    is CategoryEnableDTO.Income -> incomeTypeDAO.findByIdOrNull(parentId).nome
                    is CategoryEnableDTO.Expense -> expenseTypeDAO.findByIdOrNull(parentId).nome
                }
                "$parentName > $categoryName"
            } else {
                categoryName
            }
        }
        val colorIndex = ColorPalette.colorResIdForIndex(category.color)
        val iconResId = CardFlagIcons.getIconResId(context, category.icon)
        val textView = requireView().findViewById<View>(ViewIds.targetCategory)
            .findViewById<AppCompatTextView>(R.id.tvCategoryName)
        val chip = requireView().findViewById<View>(ViewIds.targetCategory)
            .findViewById<Chip>(R.id.cpCategory)

        textView.hide()
        chip.show()
        chip.text = categoryName
        if (iconResId != 0) {
            chip.setChipIconResource(iconResId)
        }
        chip.setChipStrokeColorResource(colorIndex)
        chip.setChipIconTintResource(colorIndex)
    }

    override fun showError(resId: Int) {
        try {
            // requireContext throws when the fragment is detached; the exception is printed and
            // the error is silently dropped.
            requireContext().showToastResource(resId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showLoading() {
        // The progress view is shown and the button row hidden, so confirm cannot be tapped while
        // loading; hideLoading reverses both.
        requireView().findViewById<LanvatoProgressView>(ViewIds.contentProgress).apply {
            show()
        }
        requireView().findViewById<LinearLayout>(ViewIds.contentButtons).apply {
            hide()
        }
    }

    override fun hideLoading() {
        requireView().findViewById<LanvatoProgressView>(ViewIds.contentProgress).apply {
            hide()
        }
        requireView().findViewById<LinearLayout>(ViewIds.contentButtons).apply {
            show()
        }
    }

    override fun showConfirmation(
        from: CategoryEnableDTO,
        to: CategoryEnableDTO
    ) {
        // Each name is prefixed by its kind, e.g. subcategory "Fuel" becomes the subcategoria
        // string plus " Fuel"; both non-sub prefixes use the same categoria string.
        val oldPrefix = getString(R.string.categoria)
        val fromCategoryName = from.name.let {
            if (from.isSubCategory) "${getString(R.string.subcategoria)} $it" else "$oldPrefix $it"
        }
        val newPrefixSuffix = getString(R.string.categoria)
        val toCategoryName = to.name.let {
            if (to.isSubCategory) "${getString(R.string.subcategoria)} $it" else "$newPrefixSuffix $it"
        }

        MobillsAlertDialog()
            .setTitle(R.string.mover_transacoes)
            .setDescription(getString(R.string.certeza_mover, fromCategoryName, toCategoryName))
            .setImage(R.drawable.img_tag_supermarket_money)
            .setPositiveButton(R.string.mover, object : MobillsAlertDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: MobillsAlertDialog) {
                    // The dialog is dismissed first, then the same from and to shown in the
                    // message are passed to the presenter; the negative button only dismisses.
                    lanvatoAlertDialog.dismiss()
                    presenter?.moveTransactions(from, to)
                }
            })
            .setNegativeButton(R.string.nao, CancelClickListener())
            .show(childFragmentManager, null)
    }

    override fun onMoveFinished() {
        // Forwards completion to the host resolved in onAttach.
        callback?.onTransactionsMoved()
    }

    /**
     * Contract the hosting fragment or activity must implement to be told when the move has
     * finished.
     */
    interface OnSoltaNoAllCallback {
        fun onTransactionsMoved()
    }

}
