/*
 * Drives a screen for reassociating a set of credit cards with accounts, handing all decisions to
 * a ReassociatePresenter and acting as its view. The launch intent supplies an account id and an
 * array of card ids. onCreate builds the presenter from two database singletons, attaches this
 * activity, routes taps on the account row and the next and back buttons to it, then starts it.
 * The presenter calls back to show the position, card, account, loading state or success, or to
 * open an account selector whose choice returns through onAccountSelected. View lookups share a
 * cache, and onDestroy detaches the presenter.
 */
package br.com.lanvato.integration.common.reassociate_account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.extensions.hide
import app.extensions.show
import app.extensions.showToast
import app.model.Account
import app.model.Wallet
import app.res.ViewIds
import app.state.ColorPalette
import app.util2.CardFlagIcons
import account.selector.AccountSelectorBottomSheet
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import reassociate.ReassociateAccountPresenter
import reassociate.ReassociateAccountUseCase
import reassociate.ReassociatePresenter
import reassociate.ReassociateView

class ReassociateAccountActivity : BaseDetailActivity(), ReassociateView,
    AccountSelectorBottomSheet.AccountSelectedListener {

    companion object Launcher {
        /**
         * The extra keys must match the ones read by the accountId and creditCardIds getters and
         * written into the result in showReassociationSuccess.
         */
        fun createIntent(context: Context, id: Int, creditCardIds: IntArray): Intent {
            val intent = Intent(context, ReassociateAccountActivity::class.java)
            intent.putExtra("EXTRA_ACCOUNT_ID", id)
            intent.putExtra("EXTRA_CREDITCARDS_ID", creditCardIds)
            return intent
        }
    }

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Read from the intent on every access, and 0 when the extra or the intent is absent.
     */
    private val accountId: Int
        get() = intent?.getIntExtra("EXTRA_ACCOUNT_ID", 0) ?: 0

    /**
     * A missing extra yields an empty array, which is still passed to presenter.start.
     */
    private val creditCardIds: IntArray
        get() = intent?.getIntArrayExtra("EXTRA_CREDITCARDS_ID") ?: IntArray(size = 0)

    /**
     * lazy defers the lookup until onCreate builds the presenter, when the activity is already
     * attached and usable as a Context.
     */
    private val creditCardDAO by lazy { CreditCardDatabase.getInstance(this) }

    private val accountDAO: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(
            this
        )
    }

    override fun getLayoutResource(): Int = R.layout.activity_reassociate_account

    private lateinit var presenter: ReassociatePresenter

    /**
     * For example, updatePosition(1, 3) fills the indicator with 1 and 3 and labels the back
     * button with cancelar, while any later position labels it voltar.
     */
    override fun updatePosition(current: Int, total: Int) {
        v<MaterialTextView>(ViewIds.tvIndicator)
            .text = getString(R.string.indicator_de_total, current, total)

        v<MaterialButton>(ViewIds.btnBack).setText(
            if (current == 1) R.string.cancelar else R.string.voltar
        )
    }

    override fun showAccount(account: Account) {
        val color = ColorPalette.colorResIdForIndex(account.cor)
        val icon = CardFlagIcons.getCardFlagIconLegacy(account.tipo)

        // The plain name text and the chip are swapped, so the chip replaces the text once an
        // account is known.
        v<AppCompatTextView>(ViewIds.tvAccountName).hide()

        v<Chip>(ViewIds.cpAccount).apply {
            show()
            text = account.nome
            setChipStrokeColorResource(color)

            // An icon of 0 skips both icon calls, leaving the chip's existing icon and tint
            // unchanged.
            if (icon != 0) {
                setChipIconResource(icon)
                setChipIconTintResource(color)
            }
        }
    }

    override fun showFirstAccount() {
        finish()
    }

    override fun showCreditCard(creditCard: Wallet) {
        v<MaterialTextView>(ViewIds.tvCreditCardName).text = creditCard.nome

        v<AppCompatImageView>(ViewIds.ivCreditCardFlag).setImageResource(
            CardFlagIcons.getCardFlagIcon(creditCard.diaFechamento)
        )
    }

    /**
     * Only sets the OK result carrying the account id and does not finish the activity.
     */
    override fun showReassociationSuccess() {
        Intent().apply {
            putExtra("EXTRA_ACCOUNT_ID", accountId)
            setResult(Activity.RESULT_OK, this)
        }

        // A failure while showing the toast is printed instead of ending the flow.
        try {
            showToast(R.string.contas_reassociadas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * showLoading and hideLoading swap the form and the progress view, so exactly one of them is
     * shown.
     */
    override fun showLoading() {
        v<ConstraintLayout>(ViewIds.contentForm).hide()
        v<LanvatoProgressView>(ViewIds.contentProgress).show()
    }

    override fun hideLoading() {
        v<LanvatoProgressView>(ViewIds.contentProgress).hide()
        v<ConstraintLayout>(ViewIds.contentForm).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setTitle(R.string.editar_associacoes)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)

        // creditCardDAO goes to the presenter both directly and inside the use case.
        presenter = ReassociateAccountPresenter(
            accountDAO,
            creditCardDAO,
            ReassociateAccountUseCase(creditCardDAO)
        )
        // The view is attached before start, so callbacks made during start reach this activity.
        presenter.attachView(this)

        v<View>(ViewIds.layoutAccount).setOnClickListener {
            presenter.showCurrentAccount()
        }

        v<MaterialButton>(ViewIds.btnNext).setOnClickListener {
            presenter.showNextAccount()
        }

        v<MaterialButton>(ViewIds.btnBack).setOnClickListener {
            presenter.showPreviousAccount()
        }

        presenter.start(accountId, creditCardIds)
    }

    override fun showInitialAccount(account: Account?) {
        // With a null account, the selector opens with nothing preselected.
        AccountSelectorBottomSheet().apply {
            account?.let { setSelectedFromEntity(it) }
            setListener(this@ReassociateAccountActivity)
            try {
                // Exceptions from showing the sheet are printed rather than crashing the screen.
                show(supportFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAccountSelected(account: AccountDTO, tag: String?) {
        // The tag is ignored and only the wrapped account goes to the presenter.
        presenter.changeAccount(account.account)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // Finds a view by id, caching it once found.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> v(id: Int): T {
        var view = viewCache[id]
        // Null results are not cached, so an id with no view is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
