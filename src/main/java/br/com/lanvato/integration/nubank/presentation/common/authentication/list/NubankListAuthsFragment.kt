/*
 * Shows a list of Nubank authentications taken from the navigation arguments and passes the user's
 * choices to a list presenter, which drives the fragment back through the NubankAuthListView
 * callbacks. onViewCreated attaches the view, binds the layout and only then asks the presenter to
 * fetch, so the loading, list, empty-state or error calls that follow can reach the views.
 * Selections and add requests leave the fragment only through a Listener that the host context
 * implements.
 */
package br.com.lanvato.integration.nubank.presentation.common.authentication.list

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.LinearLayoutManager
import app.nubank.args2.NubankAccountsAdapter
import app.nubank.args2.NubankAuthListPresenterBase
import app.nubank.args2.NubankAuthListView
import app.nubank.args2.NubankListAuthsFragmentArgs
import app.nubank.args2.NubankListAuthsPresenter
import br.com.galdator.controller.R
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import budget.BaseFragment
import app.ui.binding.MessageDialogBinding
import app.dialog.LottieDialog
import org.koin.android.ext.android.getKoin
import app.ui2.ItemClickListener
import app.repository2.BankingInstitutionRepository
import app.ui3.gone
import app.ui3.visible

class NubankListAuthsFragment : BaseFragment(), NubankAuthListView {
    /**
     * Callbacks to the host, looked up in onAttach; a host that does not implement this gets no
     * selection or add events.
     */
    interface Listener {
        fun onAuthSelected(authentication: NubankAuthentication)
        fun onAddRequested()
    }

    /**
     * Positive-button handler for the error dialog; it only closes the dialog it is given.
     */
    class DismissListener : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    /**
     * Resolved from Koin on first access; LazyThreadSafetyMode.NONE means no lock guards that
     * first initialization.
     */
    private val presenter: BankingInstitutionRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<BankingInstitutionRepository>(BankingInstitutionRepository::class, null, null)
    }
    /**
     * Reading navArgs throws IllegalStateException when the fragment was created without an
     * arguments bundle.
     */
    private val navArgs: NubankListAuthsFragmentArgs by NavArgsLazy(
        NubankListAuthsFragmentArgs::class
    ) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * Built lazily on first use in onViewCreated, from the navigation mode and a List copy of the
     * authentications array.
     */
    private val listPresenter: NubankAuthListPresenterBase by lazy {
        NubankListAuthsPresenter(navArgs.mode, navArgs.authentications.toList(), bankingInstitutionRepository = presenter)
    }
    override fun getLayoutId(): Int = R.layout.fragment_nubank_authentications
    /**
     * Stays null when the host context does not implement Listener, so the forwarding calls below
     * do nothing.
     */
    private var listener: Listener? = null

    override fun showAuthentications(
        authentications: List<NubankAuthentication>,
        currentAuthentication: NubankAuthentication?
    ) {
        // A row click passes only its adapter position to the presenter; mapping that position to
        // an authentication is the presenter's job.
        val itemListener = object : ItemClickListener {
            override fun onItemClicked(view: View, position: Int) {
                listPresenter.selectAuthentication(position)
            }
        }
        // A new adapter is created on every call; if the binding is already cleared, the whole
        // block is skipped.
        binding?.recyclerView?.apply {
            adapter = NubankAccountsAdapter(
                requireContext(),
                authentications,
                currentAuthentication,
                itemListener
            )
            layoutManager = LinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }
    }

    /**
     * Loading and content swap visibility, so the progress bar and the list are never shown
     * together.
     */
    override fun showLoading() {
        binding?.recyclerView?.gone()
        binding?.progressBar?.visible()
    }

    override fun hideLoading() {
        binding?.progressBar?.gone()
        binding?.recyclerView?.visible()
    }

    /**
     * The dialog is shown on childFragmentManager, so it is scoped to this fragment's lifecycle.
     */
    override fun showError(messageRes: Int) {
        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(messageRes)
            .setPositiveButton(R.string.entendi, NubankListAuthsFragment.DismissListener())
            .show(childFragmentManager, null)
    }

    /**
     * Only sets the two texts and does not hide the list; a null binding makes this a no-op.
     */
    override fun showEmptyState(titleRes: Int, messageRes: Int) {
        binding?.apply {
            labelTitle.setText(titleRes)
            labelMessage.setText(messageRes)
        }
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; every view call uses safe calls so
     * late presenter callbacks are ignored.
     */
    private var binding: MessageDialogBinding? = null
    /**
     * Setup the view
     * Initialize the ui
     * Setup the listeners
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching before the binding exists means any callback fired during attach finds a null
        // binding and does nothing.
        listPresenter.attachView(this)
        binding = MessageDialogBinding.bind(view)
        // The positive button confirms the current choice and the neutral button moves on to the
        // next step, each through the presenter.
        binding?.btnActionPositive?.setOnClickListener(this::onPrimaryButtonClicked)
        binding?.btnActionNeutral?.setOnClickListener(this::onSecondaryButtonClicked)
        // Fetch runs last so that its results can be drawn into the freshly bound views.
        listPresenter.fetchAuthentications()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Safe cast: a host that does not implement Listener leaves listener null instead of
        // throwing.
        listener = context as? Listener
    }

    override fun onDestroyView() {
        // Clearing the binding before super releases the view references once the view is gone.
        binding = null
        super.onDestroyView()
    }

    /**
     * Called by the presenter once a row is chosen; the result is handed to the host.
     */
    override fun showSelectedAuthentication(auth: NubankAuthentication) {
        listener?.onAuthSelected(auth)
    }

    override fun navigateToNextStep() {
        listener?.onAddRequested()
    }

    /**
     * Both button handlers ignore the clicked view and only forward the action to the presenter.
     */
    private fun onPrimaryButtonClicked(view: View) {
        listPresenter.confirmSelection()
    }

    private fun onSecondaryButtonClicked(view: View) {
        listPresenter.goToNextStep()
    }

}
