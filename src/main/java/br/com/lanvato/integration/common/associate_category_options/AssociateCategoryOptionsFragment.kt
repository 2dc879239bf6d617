/*
 * Shows a choice between automatic and custom category association for an integration, and skips
 * the choice when nothing is missing. When the view is created, a coroutine tied to the view's
 * lifecycle runs AssociateCategoriesUseCase and counts the entries that have no lanvatoCategory.
 * If none are missing, it reports the automatic choice at once. Otherwise it shows a highlighted
 * count that can be tapped to list the missing names. Choices reach the host through
 * CategoryOptionsListener, which is captured in onAttach. The binding exists only between
 * onViewCreated and onDestroyView, so every view access goes through a null-safe call.
 */
package br.com.lanvato.integration.common.associate_category_options

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.associate.AssociateCategoryDTO
import app.britezo.AssociateCategoriesUseCase
import app.categories.ui.MissingCategoriesBottomSheet
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import app.ui3.resolveThemeAttribute
import app.extensions.logEvent
import app.integration.args.AssociateCategoryOptionsFragmentArgs
import app.ui.binding.OptionsSheetBinding
import app.ui3.buildSpannable
import app.ui3.bold
import app.ui3.colorSpannableRange
import app.ui3.gone
import app.ui3.visible
import adapter.OptionsAdapter
import budget.BaseFragment
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationCategoryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class AssociateCategoryOptionsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_associate_category_options
    private val args: AssociateCategoryOptionsFragmentArgs by navArgs()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so views are never held past the view
     * lifecycle.
     */
    private var binding: OptionsSheetBinding? = null
    /**
     * Stays null when the host context does not implement CategoryOptionsListener, and then every
     * selection is silently dropped.
     */
    private var listener: CategoryOptionsListener? = null

    private val categoryRepository by inject<IntegrationCategoryRepository>()

    /**
     * These data sources are built lazily with requireContext(), so first access must happen while
     * the fragment is attached or it throws.
     */
    private val categoryDAO by lazy { ExpenseTypeDao.getInstance(requireContext()) }
    private val accountDAO by lazy { CapitalSqliteRepository.getInstance(requireContext()) }
    private val creditCardDAO by lazy { CreditCardDatabase.getInstance(requireContext()) }
    private val bankDao by lazy { CardCategoryDao.getOrCreate(requireContext()) }
    private val cardDao by lazy { AssociatedCategoriesDatabase.getInstance(requireContext()) }

    /**
     * Built on first use inside the view coroutine, which pulls in all five lazy data sources
     * above at that moment.
     */
    private val integrationUseCase by lazy {
        AssociateCategoriesUseCase(
            context = requireContext(),
            categoryDao = categoryDAO,
            accountDao = accountDAO,
            creditCardDao = creditCardDAO,
            associatedCardDao = bankDao,
            associatedAccountDao = cardDao,
            integrationCategoryRepository = categoryRepository
        )
    }

    /**
     * Two fixed options: id 0 is automatic and starts selected, id 1 is custom;
     * onAutomaticOptionClicked branches on these ids.
     */
    private val optionsAdapter: OptionsAdapter by lazy {
        val optionTitleAutomatic = getString(R.string.associate_category_option_title_automatic)
        val optionSubtitleAutomatic = getString(R.string.associate_category_option_subtitle_automatic)
        val optionTitleCustom = getString(R.string.associate_category_option_title_custom)
        val optionSubtitleCustom = getString(R.string.associate_category_option_subtitle_custom)

        OptionsAdapter(
            options = arrayOf(
                OptionsAdapter.OptionItem(
                    id = 0,
                    title = optionTitleAutomatic,
                    subtitle = optionSubtitleAutomatic,
                    isSelected = true
                ),
                OptionsAdapter.OptionItem(
                    id = 1,
                    title = optionTitleCustom,
                    subtitle = optionSubtitleCustom,
                    isSelected = false
                )
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast yields null instead of throwing when the host does not implement the
        // interface.
        listener = context as? CategoryOptionsListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = OptionsSheetBinding.bind(view)

        // Runs on the view lifecycle scope, so the work is cancelled if the view is destroyed
        // while execute is suspended.
        viewLifecycleOwner.lifecycleScope.launch {
            // An ACCOUNT integration maps to CardMode, and every other mode, such as CREDIT_CARD,
            // maps to AccountMode; both use full = false.
            val associateMode = if (args.integrationMode == IntegrationMode.ACCOUNT) {
                AssociateCategoriesUseCase.AssociateMode.CardMode(
                    full = false
                )
            } else {
                AssociateCategoriesUseCase.AssociateMode.AccountMode(
                    full = false
                )
            }

            // The progress bar brackets only the suspending execute call.
            binding?.progressBar?.visible()
            val associateCategories = integrationUseCase
                .execute(mode = associateMode)
            binding?.progressBar?.gone()

            // For example, 10 entries with 7 carrying a lanvatoCategory give 3 not associated.
            val totalCategories = associateCategories.size
            val associatedCategories = associateCategories.count { it.lanvatoCategory != null }
            val notAssociatedCategories = totalCategories - associatedCategories

            // Auto select
            if (notAssociatedCategories == 0) {
                // Pair equality compares both components, so the event is logged only for
                // CREDIT_CARD with this exact bank; the same check repeats for each bank.
                if (
                    args.integrationMode to args.integrationBank ==
                    IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU
                ) {
                    logEvent("CARD_ITAU_FORM_CATEGORIES_AUTO_CHOOSED")
                }
                if (
                    args.integrationMode to args.integrationBank ==
                    IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA
                ) {
                    logEvent("CARD_CAIXA_FORM_CATEGORIES_AUTO_CHOOSED")
                }
                if (
                    args.integrationMode to args.integrationBank ==
                    IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER
                ) {
                    logEvent("CARD_SANTANDER_FORM_CATEGORIES_AUTO_CHOOSED")
                }

                // An empty result also lands here, since 0 minus 0 is 0, and the early return
                // skips the subtitle setup and the contentMain visible() call.
                listener?.onAutomaticOptionSelected()
                return@launch
            }

            // The count string takes the missing count first and the total second, for example 3
            // and 10.
            val categoriesText = getString(
                R.string.associate_category_options_subtitle_destaque,
                notAssociatedCategories,
                totalCategories
            )

            val subtitleText = getString(
                R.string.associate_category_options_subtitle,
                categoriesText
            )

            var spannable = SpannableString(subtitleText)
            val colorSpanColor = requireContext().resolveThemeAttribute(
                R.attr.colorPrimary
            )
            // indexOf finds the first occurrence of the inserted count text, and that range is
            // colored and bolded.
            val startIndex = spannable.indexOf(categoriesText)
            val endIndex = startIndex + categoriesText.length

            // Applies the primary color and then bold over the same range, and the block returns
            // the final spannable.
            val parsedText = buildSpannable {
                spannable = colorSpannableRange(spannable, colorSpanColor, startIndex, endIndex)
                spannable = bold(spannable, startIndex, endIndex)
                spannable
            }

            binding?.labelSubtitle?.text = parsedText
            // Passes the full result list; filtering to unassociated entries happens inside
            // showNotAssociatedDialog.
            binding?.labelSubtitle?.setOnClickListener {
                showNotAssociatedDialog(associateCategories, this, it)
            }

            binding?.labelSubtitle2?.setText(R.string.associate_category_options_subtitle2)
            binding?.contentMain?.visible()
        }

        // Runs synchronously, before the coroutine's result arrives, so the options list is set up
        // at once.
        binding?.rvOptions?.apply {
            adapter = optionsAdapter
            layoutManager = LinearLayoutManager(context)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }

        // Despite its name, the handler dispatches both choices according to the selected option.
        binding?.btnActionPositive?.setOnClickListener(::onAutomaticOptionClicked)
    }

    private fun onAutomaticOptionClicked(view: View) {
        // With no selected option, no callback fires.
        val selectedOption = optionsAdapter.getSelectedOption() ?: return
        // Id 0 is the automatic option and logs the same bank events as the auto-select path
        // before notifying the host.
        if (selectedOption.id == 0) {
            if (
                args.integrationMode to args.integrationBank ==
                IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU
            ) {
                logEvent("CARD_ITAU_FORM_CATEGORIES_AUTO_CHOOSED")
            }
            if (
                args.integrationMode to args.integrationBank ==
                IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA
            ) {
                logEvent("CARD_CAIXA_FORM_CATEGORIES_AUTO_CHOOSED")
            }
            if (
                args.integrationMode to args.integrationBank ==
                IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER
            ) {
                logEvent("CARD_SANTANDER_FORM_CATEGORIES_AUTO_CHOOSED")
            }

            listener?.onAutomaticOptionSelected()
        } else {
            listener?.onCustomOptionSelected()
        }
    }

    /**
     * Implemented by the hosting context; it receives whichever choice the user makes or the one
     * made automatically.
     */
    interface CategoryOptionsListener {
        fun onCustomOptionSelected()
        fun onAutomaticOptionSelected()
    }

    private fun showNotAssociatedDialog(
        notAssociatedCategories: List<AssociateCategoryDTO>,
        coroutineScope: CoroutineScope,
        view: View
    ) {
        // Keeps only entries whose isNotAssociated() is true.
        val notAssociatedExpenseCategories = mutableListOf<AssociateCategoryDTO>()

        for (associateCategory in notAssociatedCategories) {
            if (associateCategory.isNotAssociated()) {
                notAssociatedExpenseCategories.add(associateCategory)
            }
        }

        // Entries with no integrated category are left out of the sheet.
        val categoryNamesNotAssociated = notAssociatedExpenseCategories.mapNotNull {
            it.integrateCategory?.categoryDefaultName
        }

        // Any exception from building or showing the sheet, such as showing it after state is
        // saved, is caught and discarded.
        runCatching {
            MissingCategoriesBottomSheet.newInstance(categoryNamesNotAssociated)
                .show(childFragmentManager, null)
        }
    }

    companion object
}
