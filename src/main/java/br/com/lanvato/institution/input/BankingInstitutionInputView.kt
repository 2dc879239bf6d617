/*
 * Provides a form field for choosing a banking institution: it shows the chosen one, a four-column
 * grid of suggestions and a bottom sheet listing more. The layout is inflated in init, and
 * onFinishInflate creates the presenter from the injected locale and repository and registers the
 * view. Grid taps, the others item, field taps and sheet picks go to the presenter, which calls
 * back into the InstitutionInputView methods. The selection is read through getValue. Android
 * calls onFinishInflate only for XML inflation, so a view built in code keeps a null presenter and
 * every call becomes a no-op.
 */
package br.com.lanvato.institution.input

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager

import br.com.galdator.controller.R

import transition.TransitionUtil

import institution.BankingInstitutionAdapter
import institution.BankingInstitutionItem

import app.institution.input.BankingInstitutionInputPresenter
import app.institution.input.InstitutionInputPresenter
import app.institution.input.InstitutionInputView

import app.bankinginstitutions.BankingInstitutionsBottomSheet

import kotlinx.android.synthetic.main.layout_input_institution.view.*

import org.koin.core.KoinComponent
import org.koin.core.inject

import app.repository2.BankingInstitutionRepository

import app.extensions.hide
import app.extensions.loadImage
import app.extensions.show

import java.util.Locale

class BankingInstitutionInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), InstitutionInputView, BankingInstitutionsBottomSheet.OnInstitutionSelectedListener, BankingInstitutionAdapter.InstitutionListener, KoinComponent {

    private val bankingInstitutionRepository: BankingInstitutionRepository by inject()
    private val locale: Locale by inject()

    private var presenter: InstitutionInputPresenter? = null

    private val bankingInstitutionsAdapter: BankingInstitutionAdapter by lazy {
        BankingInstitutionAdapter(context, listener = this)
    }

    init {
        inflate(context, R.layout.layout_input_institution, this)
    }

    override fun showInstitution(item: BankingInstitutionItem) {
        tvTitle.text = item.name

        // The generic icon is swapped for the institution's own logo loaded from its URL.
        ivInstitutionIcon.hide()

        ivInstitutionLogo.show()
        ivInstitutionLogo.loadImage(item.logoUrl)
    }

    override fun hideLoading() {
        // The transition starts before the visibility changes so that the grid and label collapse
        // animated.
        TransitionUtil.beginTransition(llInputContainer)

        rvInstitutions.hide()
        labelBankingInstitution.hide()
    }

    override fun showEmptyState() {
        val instance = BankingInstitutionsBottomSheet.newInstance(this)
        // Requires the view's context to be a FragmentActivity, otherwise the cast throws.
        instance.show((context as FragmentActivity).supportFragmentManager, null)
    }

    override fun showSuggestions(bankingInstitutionItems: List<BankingInstitutionItem>) {
        bankingInstitutionsAdapter.setItems(bankingInstitutionItems)
        bankingInstitutionsAdapter.notifyDataSetChanged()

        TransitionUtil.beginTransition(llInputContainer)
        rvInstitutions.show()
        labelBankingInstitution.show()
    }

    /**
     * Detaching here stops presenter callbacks from reaching a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.detachView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        presenter = BankingInstitutionInputPresenter(locale, bankingInstitutionRepository).apply {
            setView(this@BankingInstitutionInputView)
        }

        rvInstitutions.adapter = bankingInstitutionsAdapter
        rvInstitutions.layoutManager = GridLayoutManager(context, 4)
        rvInstitutions.setHasFixedSize(true)

        constraintInputContainer.setOnClickListener { onInputClicked() }
    }

    override fun onInstitutionClicked(item: BankingInstitutionItem) {
        presenter?.setInstitution(item)
    }

    override fun onOthersClicked() {
        presenter?.showEmptyState()
    }

    override fun onInstitutionSelected(institution: BankingInstitutionItem) {
        presenter?.setInstitution(institution)
        // A pick from the sheet also collapses the suggestion grid, matching a direct grid choice.
        presenter?.hideLoading()
    }

    /**
     * Null until the presenter holds a selection, or when no presenter exists.
     */
    fun getValue(): BankingInstitutionItem? = presenter?.selectedInstitution

    fun resetSelection() {
        // A disabled field neither reloads suggestions nor, in onInputClicked, opens the sheet.
        if (isEnabled) presenter?.fetchSuggestions()
    }

    fun setValue(institutionName: String?) {
        // The name is passed as given; resolving it to an institution is left to the presenter.
        presenter?.setBankingInstitution(institutionName)
    }

    private fun onInputClicked() {
        if (isEnabled) presenter?.showEmptyState()
    }
}
