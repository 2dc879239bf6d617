/*
 * A custom ConstraintLayout banner that reports the progress of a bank integration that is still
 * connecting or syncing transactions. A host calls observe with a LifecycleOwner. On each ON_START
 * the view launches updateBanner on its main-thread scope, which reads stored integration entities
 * and the matching banking institution on the IO dispatcher, then styles the banner and shows or
 * hides it. ON_STOP cancels that work, any sync-status change hides the banner, and a tap on
 * dismiss or on the banner clears the entity's banner flag.
 */
package br.com.lanvato.integration.common.integrator_progress

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity
import app.database.BankingInstitutionDao
import app.ui.binding.IntegratorProgressBinding
import app.extensions.loadImage
import integration2.IntegrationAuthenticationEntity
import integration2.IntegrationAuthenticationStatus
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import domain.repository.IntegrationStore
import app.ui3.fromHtml
import integrator2.SyncStatusLiveData
import transition.TransitionUtil

class IntegratorProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CoroutineScope, KoinComponent,
    LifecycleObserver {

    private val integrationAuthenticationRepository: IntegrationStore by inject()
    private val bankingInstitutionDAO: BankingInstitutionDao by inject()

    private val inflater = LayoutInflater.from(context)
    /**
     * Created on first access, inflating the layout with this view as its parent, so the layout is
     * not built until updateBanner or setBannerVisible first needs it.
     */
    private val binding by lazy { IntegratorProgressBinding.inflate(inflater, this) }

    /**
     * A SupervisorJob keeps one failed child from cancelling the scope. onStop cancels only the
     * children, so the scope stays usable for the next onStart.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    private fun getConnectionTitle() = context.getString(R.string.integrator_progress_title_connection)
        .fromHtml()

    private fun getSyncTitle() = context.getString(R.string.integrator_progress_title_sync)
        .fromHtml()

    /**
     * Clearing and persisting the flag makes later updateBanner calls skip this entity, so a
     * dismissed banner does not come back on the next start.
     */
    private fun dismissBanner(entity: IntegrationAuthenticationEntity) {
        with(entity) { banner = false }
        integrationAuthenticationRepository.update(entity)
    }

    // Shows the banner for the first integration that is syncing or pending and still flagged for display.
    private suspend fun updateBanner() {

        val statuses = listOf(
            IntegrationAuthenticationStatus.SYNC_TRANSACTIONS,
            IntegrationAuthenticationStatus.PENDING
        )

        // Takes the first match in the order getAll returns. If nothing matches, the banner is
        // hidden, with animation only when it was visible, and the method returns early.
        val entity = withContext(Dispatchers.IO) { integrationAuthenticationRepository.getAll() }.firstOrNull {
            it.status in statuses && it.banner
        } ?: return setBannerVisible(false, binding.root.isVisible)

        with(binding) {
            // SYNC_TRANSACTIONS gets the sync title. The only other matching status, PENDING, gets
            // the connection title.
            textTitle.text = when {
                (entity.status == IntegrationAuthenticationStatus.SYNC_TRANSACTIONS) -> getSyncTitle()
                else -> getConnectionTitle()
            }

            // ACCOUNT mode uses the primary colours. Every other mode falls to the credit-card
            // colours, for both the background and the progress tint.
            if (entity.mode == IntegrationMode.ACCOUNT) {
                root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary))
                progressBar.indeterminateTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_variant
                        )
                    )
            } else {
                root.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_primary_credit_card
                    )
                )
                progressBar.indeterminateTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_credit_card_variant
                        )
                    )
            }

            // The institution is looked up by the bank's title used as its id.
            val bankingInstitution = withContext(Dispatchers.IO) {
                bankingInstitutionDAO.findById(entity.bank.title)
            }

            if (bankingInstitution != null) {
                imageLogo.isVisible = true
                imageLogo.loadImage(bankingInstitution.logoUrl)
            } else {
                // Hiding the logo and clearing its image keeps a logo from an earlier entity from
                // showing when no institution is found.
                imageLogo.isVisible = false
                imageLogo.setImageResource(0)
            }

            // The listeners are set again on every update so they act on the entity being shown
            // now.
            buttonNegative.setOnClickListener { onDismissClick(entity, it) }
            root.setOnClickListener { onBannerClick(entity, it) }
        }
        // Animates only when the banner goes from hidden to shown. Re-showing a visible banner
        // just refreshes its content.
        setBannerVisible(true, !binding.root.isVisible)
    }

    private fun onDismissClick(entity: IntegrationAuthenticationEntity, it: View) {
        setBannerVisible(false, animate = true)
        dismissBanner(entity)
    }

    private fun onBannerClick(entity: IntegrationAuthenticationEntity, it: View) {
        setBannerVisible(false, animate = true)
        dismissBanner(entity)
        openAsyncActivity(entity)
    }

    private fun setBannerVisible(visible: Boolean, animate: Boolean) {
        // runCatching swallows failures such as a parent that is null or not a ViewGroup. In that
        // case the visibility is left unchanged.
        binding.root.runCatching {
            if (animate) {
                TransitionUtil.beginDelayedTransition(parent as ViewGroup)
            }
            isVisible = visible
        }
    }

    private fun openAsyncActivity(entity: IntegrationAuthenticationEntity) {
        with(entity) {
            context.startActivity(
                IntegratorAsyncActivity.createIntent(
                    context,
                    mode,
                    bank,
                    1
                )
            )
        }
    }

    /**
     * The sync value is ignored: any change hides the banner, animating only if it was visible.
     * The next onStart decides again whether to show it.
     */
    private fun onSyncStateChanged(lifecycleOwner: LifecycleOwner, syncing: Boolean?) {
        runCatching {
            setBannerVisible(false, binding.root.isVisible)
        }
    }

    /**
     * The lifecycle hooks below run only after this registration, so the host must call it for the
     * banner to ever update.
     */
    fun observe(owner: LifecycleOwner) {
        SyncStatusLiveData(context).observe(owner, { syncing ->
            onSyncStateChanged(owner, syncing)
        })
        owner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        launch { updateBanner() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Cancels an updateBanner still in flight, so it does not touch the view after the owner
        // stops.
        job.cancelChildren()
    }
}
