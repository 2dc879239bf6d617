/*
 * Drives a three-step form for completing a registration, where every page shares one profile and
 * one option set loaded at start. On creation the activity closes early when offline or when a
 * stored flag says registration is done. Otherwise it fetches settings, user profile and progress
 * at the same time, and builds the pages only when all three succeed. Fragments move between steps
 * through the Pager callbacks: setPage animates a progress bar, and when that animation ends
 * onAnimationEnd recolors the step labels and markers for the page then showing. The loads run in
 * a coroutine scope on the main thread whose job is cancelled in onDestroy.
 */
package br.com.lanvato.profile.form

import android.animation.Animator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import app.adapter.TabsPagerAdapter
import app.chart2.animateProgress
import app.extensions.hide
import app.extensions.setBackgroundTint
import app.extensions.show
import app.extensions.showToast
import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationFieldsResponse
import app.lookup.CompleteRegistrationOptionsResponse
import app.lookup.CompleteRegistrationProgressResponse
import app.profile.form.FormRegistrationStep1Fragment
import app.profile.form.FormRegistrationStep2Fragment
import app.profile.form.FormRegistrationStep3Fragment
import app.profile.form.Pager
import app.repository2.AppDataRepository
import app.repository2.ContactKeyHandler
import app.result.Result
import app.state.Analytics
import util.keys.ConnectionChecker
import banking.institution.CustomEvent
import br.com.galdator.controller.R
import br.com.lanvato.core.components.NonSwipeableViewPager
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.textview.MaterialTextView
import goals.usecase.SuspendLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Acts as its own animation listener and coroutine scope, so progress animations and network loads
 * call back into this instance.
 */
class FormCompleteRegistrationActivity : BaseDetailActivity(), Pager, Animator.AnimatorListener,
    CoroutineScope {

    /**
     * Tint for steps not yet reached. It stays null until onCreate sets it, is null in the light
     * theme and grey otherwise, and is passed unchanged to setBackgroundTint.
     */
    private var selectedStepColor: Int? = null
    private val secondaryColor: Int by lazy { ContextCompat.getColor(this, R.color.color_secondary) }
    private val onBackgroundColor: Int by lazy {
        ContextCompat.getColor(
            this,
            R.color.color_on_background
        )
    }
    private val checkDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(this, R.drawable.ic_check_outlined)
    }
    private val repository: AppDataRepository by inject()
    private val phoneFormatter: ContactKeyHandler by inject()
    private val registrationUseCase: SuspendLoader by inject()

    /**
     * Cancelling this job in onDestroy stops pending loads from reaching the views of a destroyed
     * activity.
     */
    private val job: Job = SupervisorJob()
    /**
     * Work launched from this scope runs on the main thread, so populateViewPager can touch views
     * directly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun getLayoutResource() = R.layout.activity_form_complete_registration

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1200 matches the success screen started in reload; when it returns OK, this
        // form closes too.
        if (requestCode == 1200 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun reload() {
        // Marks this form's result OK before handing over to the success screen, so the caller
        // sees success even though this activity stays beneath it until the success screen
        // returns.
        setResult(RESULT_OK)
        startActivityForResult(Intent(this, CompleteRegistrationSuccessActivity::class.java), 1200)
    }

    override fun onAnimationEnd(animation: Animator) {
        // Runs when the progress animation started by setPage ends, so the colors follow the page
        // already set on the pager. For example, page 1 tints markers one and two with the
        // secondary color, leaves marker three in selectedStepColor and shows a check on the
        // first.
        when (findViewById<NonSwipeableViewPager>(R.id.contentViewPager).currentItem) {
            0 -> {
                // Only page 0 recolors the registration label; pages 1 and 2 leave it as it was.
                findViewById<MaterialTextView>(R.id.registrationMaterialTextView).setTextColor(
                    secondaryColor
                )
                findViewById<MaterialTextView>(R.id.informationsMaterialTextView).setTextColor(
                    onBackgroundColor
                )
                findViewById<MaterialTextView>(R.id.finallyMaterialTextView).setTextColor(
                    onBackgroundColor
                )

                findViewById<AppCompatImageView>(R.id.button_step1).setBackgroundTint(
                    secondaryColor
                )
                findViewById<AppCompatImageView>(R.id.button_step2).setBackgroundTint(
                    selectedStepColor
                )
                findViewById<AppCompatImageView>(R.id.button_step3).setBackgroundTint(
                    selectedStepColor
                )
                // Clears check marks left by later steps when the form moves back to the first
                // page.
                findViewById<AppCompatImageView>(R.id.button_step1).setImageDrawable(
                    null
                )
                findViewById<AppCompatImageView>(R.id.button_step2).setImageDrawable(
                    null
                )
            }
            1 -> {
                findViewById<MaterialTextView>(R.id.informationsMaterialTextView).setTextColor(
                    secondaryColor
                )
                findViewById<MaterialTextView>(R.id.finallyMaterialTextView).setTextColor(
                    onBackgroundColor
                )

                findViewById<AppCompatImageView>(R.id.button_step1).setBackgroundTint(
                    secondaryColor
                )
                findViewById<AppCompatImageView>(R.id.button_step2).setBackgroundTint(
                    secondaryColor
                )
                findViewById<AppCompatImageView>(R.id.button_step3).setBackgroundTint(
                    selectedStepColor
                )
                findViewById<AppCompatImageView>(R.id.button_step1).setImageDrawable(
                    checkDrawable
                )
                findViewById<AppCompatImageView>(R.id.button_step2).setImageDrawable(
                    null
                )
            }
            2 -> {
                findViewById<MaterialTextView>(R.id.informationsMaterialTextView).setTextColor(
                    secondaryColor
                )
                findViewById<MaterialTextView>(R.id.finallyMaterialTextView).setTextColor(
                    secondaryColor
                )

                findViewById<AppCompatImageView>(R.id.button_step1).setBackgroundTint(
                    secondaryColor
                )
                findViewById<AppCompatImageView>(R.id.button_step2).setBackgroundTint(
                    secondaryColor
                )
                findViewById<AppCompatImageView>(R.id.button_step3).setBackgroundTint(
                    secondaryColor
                )
                findViewById<AppCompatImageView>(R.id.button_step1).setImageDrawable(
                    checkDrawable
                )
                findViewById<AppCompatImageView>(R.id.button_step2).setImageDrawable(
                    checkDrawable
                )
            }
        }
    }

    /**
     * Only the end of the animation matters here.
     */
    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a connection the loads below cannot run, so the screen closes before any views
        // are prepared.
        if (ConnectionChecker(this).isOffline()) {
            showToast(R.string.sem_internet)
            finish()
            return
        }

        if (appPreferences.getBoolean("registration_completed_pref", false)) {
            // A negative request code makes this behave like a plain start, so no result comes
            // back here; this activity finishes and the edit form takes its place.
            startActivityForResult(Intent(this, FormEditCompleteRegistrationActivity::class.java), -1)
            finish()
            return
        }

        // Pending steps are tinted grey unless the light theme is active
        selectedStepColor = if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_NO) null else ContextCompat.getColor(this, R.color.grey_600)
        toolbar?.apply {
            setNavigationIcon(R.drawable.ic_arrow_left_outlined)
            setNavigationOnClickListener { finish() }
        }
        findViewById<ProgressBar>(R.id.progress_loading).show()
        findViewById<NonSwipeableViewPager>(R.id.contentViewPager).apply {
            // Keeps all three step fragments attached, so entered data survives moving between
            // steps.
            offscreenPageLimit = 3
            // Fades pages out while they slide
            setPageTransformer(false) { view, position ->
                view.alpha = 1 - Math.abs(position)

                // Both branches set scrollX to width times position. On a 400-pixel page, position
                // -0.5 gives scrollX -200 and position 0.5 gives 200, with alpha 0.5 either way.
                if (position < 0) {
                    view.scrollX = ((view.width * position).toInt())
                } else if (position > 0) {
                    view.scrollX = -(view.width * -position).toInt()
                } else {
                    view.scrollX = 0
                }
            }
        }
        // The spinner shown above stays until populateViewPager hides it or closes the screen.
        fillList()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("PROFILE", javaClass.simpleName)
    }

    override fun setPage(item: Int, shouldFinish: Boolean) {
        // Sets the pager first, because onAnimationEnd reads currentItem when the animation
        // finishes.
        findViewById<NonSwipeableViewPager>(R.id.contentViewPager).currentItem = item
        when (item) {
            // Each step maps to a progress target of 0, 50 or 100 over 500, with this activity as
            // listener. Any other item value moves the pager but starts no animation, so the
            // markers are not recolored.
            0 -> findViewById<ProgressBar>(R.id.progress).animateProgress(0, 500, this)
            1 -> findViewById<ProgressBar>(R.id.progress).animateProgress(50, 500, this)
            2 -> findViewById<ProgressBar>(R.id.progress).animateProgress(100, 500, this)
        }

        // Only records the result; the screen stays open.
        if (shouldFinish) {
            setResult(RESULT_OK)
        }
    }

    private fun populateViewPager(
        settings: Result<CompleteRegistrationOptionsResponse>,
        user: Result<CompleteRegistrationFieldsResponse>,
        appVersion: Result<CompleteRegistrationProgressResponse>
    ) {
        // All three loads must succeed; any failure shows an error toast and closes the screen.
        if (settings is Result.Success && user is Result.Success && appVersion is Result.Success) {
            val graphql = appVersion.data?.data
            // A missing profile becomes an empty CompleteRegistrationFields, so the fragments
            // still receive an object.
            val profile = user.data.data ?: CompleteRegistrationFields()
            val options = settings.data.data
            val firstFragment = FormRegistrationStep1Fragment.newInstance(profile, options, false)
            val secondFragment = FormRegistrationStep2Fragment.create(profile, options, false)
            val thirdFragment = FormRegistrationStep3Fragment.newInstance(profile, options, false)

            phoneFormatter.addTag(profile.telefone ?: "")
            findViewById<NonSwipeableViewPager>(R.id.contentViewPager).run {
                adapter = TabsPagerAdapter(
                    supportFragmentManager,
                    this@FormCompleteRegistrationActivity,
                    listOf(firstFragment, secondFragment, thirdFragment)
                )
            }

            findViewById<ProgressBar>(R.id.progress_loading).hide()
            // Resumes at the saved step, or at the first when no progress came back.
            setPage(graphql?.step ?: 0, false)
            // When no progress record came back, the COMPLETE_REGISTRATION event is loaded in a
            // separate coroutine that does not delay the pages.
            if (graphql == null) {
                launch {
                    registrationUseCase.load(CustomEvent.COMPLETE_REGISTRATION)
                }
            }
        } else {
            showToast(R.string.erro)
            finish()
        }
    }

    private fun fillList() =
        launch {
            val settings = async { repository.getSettings() }
            val user = async { repository.getUserProfile() }
            val appVersion = async { repository.getAppVersion() }

            populateViewPager(
                settings.await(),
                user.await(),
                appVersion.await()
            )
        }

    override fun stop() {
        // Pager callback that ends the loading state by hiding the spinner.
        findViewById<ProgressBar>(R.id.progress_loading).hide()
    }

    /**
     * Moves to a step without marking the result OK.
     */
    override fun showPage(int: Int) = setPage(int, false)

    override fun hide() {
        // Shows the loading spinner again, the counterpart of stop.
        findViewById<ProgressBar>(R.id.progress_loading).show()
    }

    companion object

}
