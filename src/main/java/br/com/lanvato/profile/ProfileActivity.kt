/*
 * Shows the user's profile screen: name, e-mail, avatar, plan status, points or registration date,
 * a registration-progress card and a notification badge in the toolbar. onCreate runs
 * onDataLoaded, which fills the views from stored preferences and then refreshes them from the
 * profile endpoint. It also runs loadCompleteRegistration, which asks the repository for the
 * registration step and shows or hides the progress card. A registration form returning request
 * code 1451 with RESULT_OK repeats both refreshes. A picture arriving through onPictureStored is
 * saved as a path, uploaded in the background and drawn as a circular avatar, and the badge is
 * recounted on menu creation and on each resume.
 */
package br.com.lanvato.profile

import app.state.Analytics
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.network.api.ProfileApi
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityProfileBinding
import br.com.lanvato.alerts.notifications.NotificationsListActivity
import br.com.lanvato.dto.UserInfoResponse
import br.com.lanvato.profile.form.FormCompleteRegistrationActivity
import br.com.lanvato.profile.form.FormEditCompleteRegistrationActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.GetPictureOrContentActivity
import br.com.lanvato.views.activities.ProgressiveWebViewActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.messaging.FirebaseMessaging
import app.promo.FeatureFlags
import app.data.dao.TransferDataSource
import app.database2.NotificationDao
import app.core.coroutines.CoroutineScopes
import app.chart2.animateProgress
import app.extensions.setImageRes
import app.extensions.showToast
import logging.Logger
import app.remote2.PointsStore
import app.repository2.AppDataRepository
import app.repository2.StoreRepository
import app.result.Result
import app.result.ResultWrapper
import app.result.dataOrNull
import app.settings.AppSettings
import app.ui3.gone
import app.extensions.logEvent
import app.extensions.setVisible
import app.ui3.visible
import app.network.ImageUploadService
import app.util2.DateUtils
import app.util2.LanguageIndex
import viewbinding.ViewBindingDelegate
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : GetPictureOrContentActivity() {

    /**
     * Badge view inside the notification action view; it stays null until onCreateOptionsMenu
     * runs, which is why updateNotificationBadge uses safe calls.
     */
    private var notificationBadge: AppCompatTextView? = null
    /**
     * Counts long presses on the e-mail for the activity's lifetime; nothing shown resets it, so
     * after the tenth long press each further one opens the copy dialog again.
     */
    private var tapCount = 0

    private val binding: ActivityProfileBinding by ViewBindingDelegate.from(ActivityProfileBinding::class.java)
    /**
     * Injected with the "App" qualifier; loadUserProfile, onPictureStored, onDataLoaded and
     * updatePoints go through this instance, while the other methods use pref.
     */
    private val preferences by inject<SharedPreferences>(qualifier = named("App"))
    private val userInfoService by inject<ProfileApi>()
    private val profileRepository by inject<AppDataRepository>()
    private val pointsRepository by inject<StoreRepository>()
    /**
     * Created on first use, in onCreateOptionsMenu or onResume, and both call getAll() on it from
     * the main thread.
     */
    private val notificacaoDAO: TransferDataSource by lazy { NotificationDao.getInstance(this) }
    /**
     * Supplies the context that withContext uses for the repository call and the image upload.
     */
    private val dispatcherProvider = CoroutineScopes()

    override fun getLayoutResource(): Int = R.layout.activity_profile

    /**
     * The clip label reuses the success string; if the clipboard service cannot be cast, nothing
     * is copied but the success toast still shows.
     */
    private fun copyToClipboard(text: String) {
        val clip = ClipData.newPlainText(getString(R.string.copied_successfully), text)
        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        manager?.setPrimaryClip(clip)
        this.showToast(R.string.copied_successfully)
    }

    /**
     * The token arrives asynchronously, so copying happens later in onFcmTokenFetched when the
     * task completes.
     */
    private fun copyFcmToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(::onFcmTokenFetched)
    }

    private fun onFcmTokenFetched(task: Task<String>) {
        // A failed task logs its exception and copies nothing; a successful task with a null
        // result also returns without a toast.
        if (!task.isSuccessful) {
            Logger.tagged("MainActivity").throwableError(task.exception, "Fetching FCM registration token failed")
            return
        }
        val token = task.result ?: return
        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        manager?.setPrimaryClip(ClipData.newPlainText("token", token))
        this.showToast(R.string.copied_successfully)
    }

    private fun openRegistrationForm() {
        logEvent("COMPLETE_REGISTRATION_OPENED") {
            putString("source", "card")
        }
        // The flag written by loadCompleteRegistration picks the edit form for a completed
        // registration and the first-time form otherwise; both use request code 1451, so
        // onActivityResult handles them the same way.
        val completed = pref.getBoolean("registration_completed_pref", false)
        if (completed) {
            val intent = Intent(this, FormEditCompleteRegistrationActivity::class.java)
            startActivityForResult(intent, 1451, null)
        } else {
            val intent = Intent(this, FormCompleteRegistrationActivity::class.java)
            startActivityForResult(intent, 1451, null)
        }
    }

    /**
     * Enqueues the profile request; a successful response with a body saves the user fields to
     * pref and redraws through loadUserProfile, while network failures only print the stack trace
     * and leave the views unchanged.
     */
    private fun fetchUserInfo() {
        val call = userInfoService.getProfileInfo()
        call.enqueue(object : Callback<UserInfoResponse?> {
            override fun onResponse(call: Call<UserInfoResponse?>, response: Response<UserInfoResponse?>) {
                val body = response.body()
                if (body != null && response.isSuccessful) {
                    body.userInfo?.let {
                        try {
                            pref.edit().apply {
                                putString("urlImage", it.photo)
                                // Marks the remote photo for one load that skips Glide's memory
                                // cache; loadUserProfile hands this flag to clearBooleanPreference
                                // after that load.
                                putBoolean("noCacheImage", true)
                                // A missing newStore value is saved as false rather than left
                                // unset.
                                putBoolean("new_store", it.newStore ?: false)
                                putString("email_usuario", it.email)
                                putString("nome_usuario", it.name)
                                apply()
                            }
                        } catch (throwable: Throwable) {
                            Logger.logDebugThrowable(throwable)
                        }
                    }
                    // A response arriving after the activity started finishing skips the redraw.
                    if (isFinishing) return
                    try {
                        loadUserProfile()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<UserInfoResponse?>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    private fun openNotifications() {
        val intent = Intent(this, NotificationsListActivity::class.java)
        startActivityForResult(intent, -1, null)
    }

    /**
     * Counts above 99 show "+" and zero hides the badge, e.g. 120 shows "+" and 5 shows "5";
     * runCatching swallows any exception from the view update.
     */
    private fun updateNotificationBadge(count: Int) = runCatching {
        this.notificationBadge?.text = if (count > 99) "+" else count.toString()
        this.notificationBadge?.setVisible(count != 0)
    }

    private fun updateRegistrationProgress(progress: Int) {
        if (isFinishing) return

        // Progress above 98 (only step 3, mapped to 100) hides the card; otherwise the card is
        // shown and animated only for language index 0, but the close listener is set either way.
        if (progress > 98) {
            binding.contentCardCompleteRegistration.getRoot().gone()
        } else {
            if (LanguageIndex.getLanguageIndex() == 0) {
                binding.contentCardCompleteRegistration.getRoot().visible()
                binding.contentCardCompleteRegistration.progressBar.animateProgress(progress)
            }
            binding.contentCardCompleteRegistration.closeButton.setOnClickListener { onRegistrationCardClosed() }
        }
    }

    /**
     * Item 0 of the array copies the e-mail and item 1 the FCM token, as chosen in
     * onCopyDialogChoice.
     */
    private fun showCopyDialog(email: String) {
        MaterialAlertDialogBuilder(this)
            .setItems(R.array.dialog_copy_email) { dialog, index -> onCopyDialogChoice(email, dialog, index) }
            .show()
    }

    private fun onCopyDialogChoice(email: String, dialog: DialogInterface, index: Int) {
        // Any other index only dismisses the dialog.
        when (index) {
            0 -> copyToClipboard(email)
            1 -> copyFcmToken()
        }
        dialog.dismiss()
    }

    /**
     * Reads name, e-mail and registration date from preferences and picks the avatar source: a
     * stored local file path wins over the remote URL, and a missing or blank URL leaves the
     * current image.
     */
    private fun loadUserProfile() {
        AppSettings.loadSettings(this)
        val name = preferences.getString("nome_usuario", null)
        val email = preferences.getString("email_usuario", null)
        val registeredAt = preferences.getString("data_cadastro", null)
        // Expects the pattern yyyy-MM-dd'T'HH:mm:ss with no zone part; a missing or malformed
        // value leaves date null and the date text untouched.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val date: Date? = try {
            simpleDateFormat.parse(registeredAt)
        } catch (e: Exception) {
            null
        }

        // Name, click handlers and date are set only when an e-mail is stored; a null name with a
        // stored e-mail clears the name text.
        if (email != null) {
            binding.mainInfo.textName.text = name
            binding.mainInfo.textEmail.text = email
            binding.mainInfo.textEmail.setOnClickListener { onEmailClick(email) }
            binding.mainInfo.textEmail.setOnLongClickListener { onEmailLongClick(email) }
            date?.also {
                binding.contentFastInfo.textRegistrationDate.text = DateUtils.formatDayMonth(it)
            }
        }

        // No Glide request is started for a finishing activity.
        if (isFinishing) return

        val imagePath = preferences.getString("imagePerfil", null)
        // A photo picked on this device, whose path onPictureStored saved, takes priority, and the
        // method returns without reading the remote URL.
        if (imagePath != null) {
            Glide.with(this.applicationContext)
                .load(File(imagePath))
                .override(300, 300)
                .centerCrop()
                .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
                .transform(CircleCrop())
                .into(binding.mainInfo.imageProfile)
            return
        }

        val imageUrl = preferences.getString("urlImage", null)
        if (imageUrl.isNullOrBlank()) return

        val noCache = preferences.getBoolean("noCacheImage", false)
        if (noCache) {
            Glide.with(this.applicationContext)
                .load(imageUrl)
                .override(300, 300)
                .centerCrop()
                .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
                .transform(CircleCrop())
                .skipMemoryCache(true)
                .into(binding.mainInfo.imageProfile)
            clearBooleanPreference("noCacheImage")
        } else {
            Glide.with(this.applicationContext)
                .load(imageUrl)
                .override(300, 300)
                .centerCrop()
                .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
                .transform(CircleCrop())
                .into(binding.mainInfo.imageProfile)
        }
    }

    // Ten long presses on the e-mail open a dialog to copy the e-mail or the FCM token
    private fun onEmailLongClick(email: String): Boolean {
        tapCount++
        if (tapCount >= 10) showCopyDialog(email)
        // Returning true consumes the long press, so no regular click follows it.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the registration forms use 1451; a successful return refreshes both the progress
        // card and the profile data.
        if (requestCode == 1451 && resultCode == Activity.RESULT_OK) {
            loadCompleteRegistration()
            fetchUserInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onDataLoaded is called directly here to fill the views; it also starts the network
        // refresh.
        onDataLoaded()
        loadCompleteRegistration()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_payments_and_alerts)
        val notificationItem = toolbar.menu.findItem(R.id.notificacao)
        notificationItem.setActionView(R.layout.action_bar_notifitcation_icon)

        notificationBadge = notificationItem.actionView?.findViewById(R.id.hotlist_hot)
        // The badge lives in a custom action view, so taps are handled by this listener instead of
        // onOptionsItemSelected.
        notificationItem.actionView?.setOnClickListener { openNotifications() }
        updateNotificationBadge(notificacaoDAO.getAll().size)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen, and the super call still runs for every item.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("OVERVIEW", this::class.java.simpleName)
        // Recounts on each resume, for example after coming back from the notification list.
        updateNotificationBadge(notificacaoDAO.getAll().size)
    }

    override fun onPictureStored(file: File, uri: Uri, bitmap: Bitmap) {
        // Saving the path and uploading run in a coroutine while the avatar is redrawn right away
        // from the file; the upload's Boolean result is not used here.
        lifecycleScope.launch {
            preferences.edit().apply {
                putString("imagePerfil", file.path)
                apply()
            }
            uploadImageToServer(file)
        }
        if (isFinishing) return

        Glide.with(this.applicationContext)
            .load(file)
            .override(300, 300)
            .centerCrop()
            .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
            .transform(CircleCrop())
            .into(binding.mainInfo.imageProfile)
    }

    /**
     * Non-picture files need no handling on this screen.
     */
    override fun onFileStored(file: File, uri: Uri) {}

    override fun onDataLoaded() {
        // With the flag on, the plan shows premium and the status follows the first match among
        // vitalicio, a non-null premium partner and a positive day count; with no match the status
        // keeps its layout text. With the flag off, the plan shows free and the days-left row is
        // hidden.
        if (FeatureFlags.showLoans) {
            val diasExpiracao = pref.getInt("dias_expiracao_key", 0)
            val premiumPartner = pref.getString("premium_partner_key", null)
            val vitalicio = pref.getBoolean("vitalicio_bool_key", false)

            binding.contentFastInfo.textPlan.text = getString(R.string.premium)
            when {
                vitalicio -> {
                    binding.contentFastInfo.textPlanStatus.text = "Premium"
                    binding.contentFastInfo.textPlanStatus.text = getString(R.string.lifelong)
                }
                premiumPartner != null -> {
                    binding.contentFastInfo.textPlanStatus.text = getString(R.string.active_with)
                    binding.contentFastInfo.textPlanStatus.text = premiumPartner
                }
                diasExpiracao > 0 -> {
                    binding.contentFastInfo.startIcon.setImageRes(R.drawable.ic_calendar_check)
                    binding.contentFastInfo.textPlanStatus.text = getString(R.string.dias_premium)
                    // For example, 12 stored days gives "12 " followed by the dias string.
                    binding.contentFastInfo.textPlanStatus.text = "$diasExpiracao ${getString(R.string.dias)}"
                }
            }
        } else {
            binding.contentFastInfo.textPlan.text = getString(R.string.free)
            binding.contentFastInfo.contentDaysLeft.gone()
        }
        binding.contentFastInfo.contentPlan.setOnClickListener { SubscriptionActivity.start(this, null, null) }
        loadUserProfile()

        binding.mainInfo.buttonChangePhoto.setOnClickListener { showPictureSourceDialog() }
        binding.mainInfo.imageProfile.setOnClickListener { showPictureSourceDialog() }
        // Language index 0 shows points and wires the registration edit button and the points
        // link; any other index turns the points tile into the registration date.
        if (LanguageIndex.getLanguageIndex() == 0) {
            updatePoints()
            binding.contentCardCompleteRegistration.editButton.setOnClickListener { openRegistrationForm() }
            binding.contentFastInfo.contentPoints.setOnClickListener { ProgressiveWebViewActivity.Launcher.launch(it.getContext(), 0) }
        } else {
            binding.contentFastInfo.textPointsTitle.text = getString(R.string.data_cadastro)
            val registeredAtStr = preferences.getString("data_cadastro", null)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            try {
                // A missing or unparsable date leaves the points text as laid out and only prints
                // the error.
                binding.contentFastInfo.textPoints.text = DateUtils.formatDayMonthSlash(simpleDateFormat.parse(registeredAtStr))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            binding.contentFastInfo.pointsIcon.setImageRes(R.drawable.ic_calendar_day_checked_outlined)
        }
        // Runs last, so the network response redraws over the values just read from preferences.
        fetchUserInfo()
    }

    /**
     * Runs the repository call on the provider's context and resumes on lifecycleScope, so view
     * updates happen on the main thread and the job is cancelled with the activity; a non-success
     * result changes nothing.
     */
    private fun loadCompleteRegistration() = lifecycleScope.launch {
        val response = withContext(dispatcherProvider.scope) { profileRepository.getAppVersion() }
        if (response is Result.Success) {
            val progressData = response.data.data
            // Stores the flag that openRegistrationForm reads; null progress data counts as not
            // completed.
            pref.edit().putBoolean(
                "registration_completed_pref",
                progressData?.cadastroCompleto ?: false
            ).apply()
            // Registration step mapped to a completion percentage
            val progress = when (progressData?.step ?: 0) {
                0 -> 0
                1 -> 33
                2 -> 67
                3 -> 100
                else -> 0
            }
            // For example, step 2 gives 67 and the card stays visible, step 3 gives 100, above 98,
            // so the card is hidden, and unknown steps give 0.
            updateRegistrationProgress(progress)
        }
    }

    private fun onRegistrationCardClosed() {
        binding.contentCardCompleteRegistration.getRoot().gone()
    }

    private fun updatePoints() {
        lifecycleScope.launch {
            // A failed or missing result counts as 0 points, and 0 is not passed to PointsStore,
            // so a failed fetch leaves its stored value in place.
            val points = pointsRepository.getPoints().dataOrNull() ?: 0
            if (points != 0) PointsStore.setPoints(this@ProfileActivity, points)
            if (preferences.getBoolean("new_store", false)) {
                binding.contentFastInfo.pointsIcon.setImageResource(R.drawable.ic_coins_mbs_new_outlined)
            } else {
                binding.contentFastInfo.pointsIcon.setImageResource(R.drawable.ic_coins_mbs_outlined)
            }
            binding.contentFastInfo.textPoints.text = PointsStore.formatCurrentPoints(this@ProfileActivity)
        }
    }

    private fun onEmailClick(email: String) {
        copyToClipboard(email)
    }

    private suspend fun uploadImageToServer(file: File): Boolean {
        return withContext(dispatcherProvider.scope) {
            // Any exception from the upload becomes false, so the calling coroutine never sees a
            // throw.
            runCatching { ImageUploadService.uploadImage(file) }.getOrDefault(false)
        }
    }

    companion object
}
