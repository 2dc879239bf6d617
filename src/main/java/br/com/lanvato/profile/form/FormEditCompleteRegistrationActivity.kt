/*
 * Loads settings and the user profile, then builds an edit-mode pager of three registration step
 * fragments. Through the Pager interface, those fragments change pages and toggle the loading
 * spinner. Coroutines run on the main dispatcher under a SupervisorJob that onDestroy cancels. Two
 * flags, hasFullName and hasNegativeRecord, are first set from the profile and then updated by
 * showPage. Once both are true, closeIfOffline either finishes the screen or requests a reward.
 */
package br.com.lanvato.profile.form

import app.adapter.TabsPagerAdapter
import app.state.Analytics
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.tabs.TabLayout
import util.keys.ConnectionChecker
import app.extensions.showRewardOnce
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.show
import app.extensions.showToast
import app.profile.form.FormRegistrationStep1Fragment
import app.profile.form.FormRegistrationStep2Fragment
import app.profile.form.FormRegistrationStep3Fragment
import app.profile.form.Pager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationOptionsList
import org.koin.android.ext.android.getKoin
import app.repository2.AppDataRepository
import app.repository2.ContactKeyHandler
import app.res.ViewIds
import app.result.Result

class FormEditCompleteRegistrationActivity : BaseDetailActivity(), Pager, CoroutineScope {

    /**
     * Set at bind time when negativado holds any non-null value, and by showPage(0).
     */
    private var hasNegativeRecord: Boolean = false
    private val registrationService by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AppDataRepository>() }
    private val contactService by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ContactKeyHandler>() }
    /**
     * Cancelled in onDestroy, so a load still running when the activity is destroyed stops before
     * touching views.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * True when the trimmed nome splits on spaces into more than one part.
     */
    private var hasFullName: Boolean = false
    override fun getLayoutResource(): Int = R.layout.activity_swipeable_form_complete_registration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here means the profile load is never launched while offline.
        if (ConnectionChecker(this).isOffline()) {
            showToast(R.string.sem_internet)
            finish()
            return
        }

        toolbar?.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar?.setNavigationOnClickListener(::onBackClicked)

        // The spinner stays visible until bindProfile hides it.
        findViewById<ProgressBar>(ViewIds.progress_loading).show()
        loadProfileData()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("PROFILE", javaClass.simpleName)
    }

    /**
     * Settings and profile are fetched one after the other. Only two Success results lead to
     * binding; any other outcome shows an error toast and finishes. A null profile payload is
     * replaced by an empty CompleteRegistrationFields.
     */
    private fun loadProfileData() = launch {
        val settings = registrationService.getSettings()
        val userProfileResult = registrationService.getUserProfile()

        if (settings is Result.Success && userProfileResult is Result.Success) {
            bindProfile(
                settings.data.data,
                userProfileResult.data.data ?: CompleteRegistrationFields()
            )
        } else {
            this@FormEditCompleteRegistrationActivity.showToast(R.string.erro)
            finish()
        }
    }

    private fun bindProfile(
        options: CompleteRegistrationOptionsList,
        profileData: CompleteRegistrationFields
    ) {
        // Example: "Ana Souza" gives 2 parts, so the flag is true. "Ana" gives 1 part, so it is
        // false. A null nome gives 0, so it is false.
        val fullNameSize = profileData.nome?.trim()?.split(" ")?.size ?: 0
        hasFullName = fullNameSize > 1

        if (profileData.negativado != null)
            hasNegativeRecord = true

        val pessoalData = FormRegistrationStep1Fragment.newInstance(
            profileData,
            options,
            true
        )

        val dadosProfissionais = FormRegistrationStep2Fragment.create(
            profileData,
            options,
            true
        )

        val financialData = FormRegistrationStep3Fragment.newInstance(
            profileData,
            options,
            true
        )

        // An empty string is passed when telefone is null.
        contactService.addTag(profileData.telefone ?: "")

        val fragments = listOf<Fragment>(pessoalData, dadosProfissionais, financialData)

        findViewById<ViewPager>(ViewIds.view_pager).adapter = TabsPagerAdapter(
            supportFragmentManager,
            this,
            fragments,
            intArrayOf(
                R.string.my_data,
                R.string.profissional,
                R.string.financeiro
            )
        )
        // A limit of 3 with three pages keeps every fragment alive while swiping.
        findViewById<ViewPager>(ViewIds.view_pager).offscreenPageLimit = 3

        findViewById<TabLayout>(ViewIds.tab_layout).setupWithViewPager(findViewById(ViewIds.view_pager))
        logEvent("COMPLETE_REGISTRATION_OPENED")

        findViewById<ProgressBar>(ViewIds.progress_loading).hide()

        // A profile with a multi-part name and no negativado value opens directly on the third
        // tab.
        if (hasFullName && !hasNegativeRecord) setPage(2)
    }

    private fun closeIfOffline() {
        val isOffline = ConnectionChecker(this@FormEditCompleteRegistrationActivity).isOffline()
        // When online, showRewardOnce is called with no callback and the activity stays open.
        if (isOffline) finish() else showRewardOnce(38)
    }

    /**
     * If both flags are already true this does nothing. Page 0 switches only while
     * hasNegativeRecord is false, then sets it. Any other page switches only while hasFullName is
     * false, then sets it. Trace with both flags false: showPage(1) moves to page 1 and sets
     * hasFullName; showPage(0) then moves to page 0, sets hasNegativeRecord and triggers
     * closeIfOffline.
     */
    override fun showPage(page: Int) {
        if (hasFullName && hasNegativeRecord) return
        when (page) {
            0 -> {
                if (!hasNegativeRecord) setPage(page)
                hasNegativeRecord = true
            }
            else -> {
                if (!hasFullName) setPage(page)
                hasFullName = true
            }
        }
        if (hasFullName && hasNegativeRecord) closeIfOffline()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun stop() {
        findViewById<ProgressBar>(ViewIds.progress_loading).hide()
    }

    /**
     * Only records RESULT_OK for the caller; the activity stays open.
     */
    override fun reload() {
        setResult(Activity.RESULT_OK)
    }

    override fun hide() {
        // Despite the method name, this makes the loading spinner visible, the opposite of stop().
        findViewById<ProgressBar>(ViewIds.progress_loading).show()
    }

    override fun setPage(page: Int, pagerSmoothScroll: Boolean) {
        // Moves the ViewPager to the given index.
        findViewById<ViewPager>(ViewIds.view_pager).setCurrentItem(page)
    }
}
