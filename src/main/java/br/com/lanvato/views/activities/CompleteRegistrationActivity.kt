/*
 * Lets a signed-in user complete their profile. Name, email and photo come from shared
 * preferences, and any profile already on the server is fetched to prefill the fields. CPF, phone,
 * birth date, gender, state and city are collected through masked inputs, a date dialog and three
 * bottom sheets, then validated and sent. State and city lists come from a bundled JSON asset,
 * parsed the first time state options are needed, and city options are always derived from the
 * state picked in the sheet. A successful profile fetch sets isUpdatingProfile, which later
 * decides between the update and create calls. A photo choice passes permission checks before
 * camera or gallery, and the chosen image is shown at once while a JPEG copy is written on a
 * background thread.
 */
package br.com.lanvato.views.activities

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import androidx.appcompat.view.ContextThemeWrapper

import br.com.galdator.controller.R
import br.com.lanvato.utils.ActivityUtils
import br.com.lanvato.utils.AppConfig
import br.com.lanvato.utils.CircleCropTransformation
import util.keys.ConnectionChecker as ConnectivityChecker
import app.util2.CpfValidator
import br.com.lanvato.utils.DateUtils
import app.state.MaskTextWatcher
import br.com.lanvato.utils.NewsCounter
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import core.app.common.entity.ChoiceItem
import core.app.common.entity.CityModel
import core.app.common.entity.StateModel
import core.app.common.model.ProfileRequest
import core.app.common.model.SyncResult
import core.app.common.network.ProfileService
import core.app.common.network.ServiceBuilder
import core.app.common.sync.MediaScanner
import core.app.common.util.EventLogger
import core.app.common.util.PermissionUtils
import core.app.common.util.ViewVisibility
import core.app.common.web.WebServiceUtils

import com.android.volley.toolbox.Volley
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response as VolleyResponse
import com.bumptech.glide.Glide

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale


import kotlinx.android.synthetic.main.activity_complete_register.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity itself listens to the date dialog and to all three bottom sheets; the sheets share
 * onItemSelected and are told apart only by the tag each was shown with.
 */
class CompleteRegistrationActivity: ActivityBase(),
    DatePickerDialog.OnDateSetListener,
    ChoiceItemBottomSheetFragment.Listener {

    companion object {
        /**
         * Passed to each sheet's show() and read back in onItemSelected.
         */
        const val TAG_STATE = "TAG_STATE"
        const val TAG_CITY = "TAG_CITY"
        const val TAG_GENDER = "TAG_GENDER"

        /**
         * Each code is used both as the permission request code and to route
         * onRequestPermissionsResult. PICK_IMAGE means the camera path, which also needs CAMERA,
         * while GALLERY needs storage only.
         */
        const val REQ_CODE_PICK_IMAGE = 100
        const val REQ_CODE_GALLERY = 200
    }

    private val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }
    /**
     * Built once at construction and used only for getProfile; sendProfile builds its own service
     * for each submission.
     */
    private val apiService: ProfileService =
        ServiceBuilder(WebServiceUtils.BASE_URL_V3, authenticated = true).create(
            ProfileService::class.java
        )
    /**
     * Captured when the activity is created and never changed afterwards, because onDateSet works
     * on a local calendar. The date dialog therefore always opens on the creation-time date.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val genderOptions: List<ChoiceItem> by lazy {
        // These titles must match the strings submitForm maps to "M", "F" and "X"; any other text
        // is sent as an empty gender.
        listOf("Masculino", "Feminino", "Outro").map { ChoiceItem(it) }
    }
    /**
     * Filled only by loadStates, which runs inside the stateOptions initializer. Until the state
     * sheet has been opened once, this list is empty and every city lookup returns nothing.
     */
    private var states: MutableList<StateModel> = mutableListOf()
    /**
     * The lazy block parses the asset exactly once. Option positions follow the order of states,
     * so a sheet index maps straight to the parsed state at that position.
     */
    private val stateOptions: List<ChoiceItem> by lazy {
        loadStates(this)
        getStateNames().map { ChoiceItem(it) }
    }

    /**
     * Each sheet instance is created once and reused, so the isAdded guards in the show methods
     * stop a second show while one is already on screen.
     */
    private val bottomSheetGender by lazy { ChoiceItemBottomSheetFragment() }
    private val bottomSheetState by lazy { ChoiceItemBottomSheetFragment() }
    private val bottomSheetCity by lazy { ChoiceItemBottomSheetFragment() }

    /**
     * Stays false until the Retrofit profile fetch answers 200 with a body. When false,
     * sendProfile calls createProfile instead of updateProfile.
     */
    private var isUpdatingProfile: Boolean = false

    private var genderIndex: Int = 0
    private var selectedGender: ChoiceItem? = null

    private var stateIndex: Int = 0
    private var selectedState: ChoiceItem? = null

    private var date: Date? = null

    private var cityIndex: Int = 0
    private var selectedCity: ChoiceItem? = null
    /**
     * Both are created in onCreate before setupViews, because setupViews calls loadProfile, whose
     * older-API branch uses them. The safe call on the queue means nothing is sent if it is still
     * null.
     */
    private var retryPolicy: DefaultRetryPolicy? = null

    private var requestQueue: RequestQueue? = null

    /* Access Methods */

    private fun getCityOptions(): List<ChoiceItem> {
        // Recomputed on every call from the state chosen in the sheet. With no sheet selection the
        // title is null, nothing matches, and the list is empty; a state prefilled from the server
        // does not count.
        return getCitiesOf(selectedState?.title).map { ChoiceItem(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complete_register
    }

    /**
     * Wires every control and then loads data. fillUserInfo runs before loadProfile, so server
     * values arrive later and overwrite what was typed or shown.
     */
    override fun setupViews() {
        imgBlueCircle.setOnClickListener { showPhotoOptions() }
        imgProfile.setOnClickListener { showPhotoOptions() }
        imgCpfInfo.setOnClickListener { showMessageText(getString(R.string.msg_show_info_cpf)) }

        // The masks insert punctuation as the user types. For example, eleven CPF digits display
        // as "123.456.789-09", and isFormValid and submitForm strip the dots and dash back off.
        val smkCpf = MaskTextWatcher("###.###.###-##", cpfEdit)
        val smkCellPhone = MaskTextWatcher("(##)#####-####", phone)
        cpfEdit.addTextChangedListener(smkCpf)
        phone.addTextChangedListener(smkCellPhone)

        // Removing the key listener stops typing into these fields while leaving them clickable,
        // so their text can only come from the date dialog or a bottom sheet.
        birthday.keyListener = null
        birthday.setOnClickListener { showDatePicker(calendar) }

        gender.keyListener = null
        gender.setOnClickListener { showGenderPicker() }
        state.keyListener = null
        state.setOnClickListener { showStatePicker() }
        city.keyListener = null
        city.setOnClickListener { showCityPicker() }

        btnActionNegative.setOnClickListener { finish() }
        btnActionPositive.setOnClickListener {
            if (isFormValid()) {
                submitForm()
            }
        }

        fillUserInfo()
        loadProfile()
    }

    /* Methods */

    private fun loadStates(context: Context) {
        // Reads the whole asset in one read sized by available(). It expects an object whose
        // "estados" array holds entries with "sigla", "nome" and a "cidades" array of plain
        // strings. Any parse error is logged, and the states added before it stay in the list.
        try {
            val inputStream = context.assets.open("estados-cidades.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charset.forName("utf-8"))
            val obj = JSONObject(json)
            val array = obj.getJSONArray("estados")
            for (i in 0 until array.length()) {
                val state = StateModel()
                val stateObj = array.getJSONObject(i)
                state.setSigla(stateObj.getString("sigla"))
                state.setNome(stateObj.getString("nome"))
                states.add(state)
                val cities = mutableListOf<CityModel>()
                val citiesArray = stateObj.getJSONArray("cidades")
                for (j in 0 until citiesArray.length()) {
                    val city = CityModel()
                    val item = citiesArray.get(j)
                    // A non-string city entry throws here; the outer catch ends the parse, so
                    // later states are never added.
                    city.setNome(item as String)
                    cities.add(city)
                }
                state.setCidadeList(cities)
            }
            states.toMutableList()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Names keep the order of states, which is what lets selectStateAt turn a sheet index back
     * into a state.
     */
    private fun getStateNames(): List<String> {
        val stateNames = mutableListOf<String>()
        try {
            for (state in states) {
                stateNames.add(state.getNome())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stateNames
    }

    /**
     * Looks up a state by display name and returns its city names in asset order. Matching is by
     * exact string, so a name that is not in the asset yields an empty list.
     */
    private fun getCitiesOf(state: String?): List<String> {
        val cities = mutableListOf<String>()
        try {
            // Without a match an empty state is used, as in the original lookup
            val item = states.firstOrNull { it.getNome() == state } ?: StateModel()
            for (c in item.getCidadeList()) {
                cities.add(c.getNome())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return cities
    }

    /**
     * Collects every problem before reporting, so one snackbar lists them all. Each message ends
     * in a newline, and the final one is trimmed before the snackbar is shown.
     */
    private fun isFormValid(): Boolean {
        var errorMessage = ""

        val cleanAndUnMaskedCPF =
            cpfEdit.text.toString().replace(".", "").replace("-", "")

        // Validation runs on digits only; for example, "123.456.789-09" becomes "12345678909"
        // before CpfValidator sees it.
        if (!CpfValidator.isValid(cleanAndUnMaskedCPF)) {
            errorMessage += " * CPF inválido." + "\n"
        }
        // Phone is optional. When filled, its length counts the mask punctuation too: the full
        // pattern "(##)#####-####" is 14 characters, and anything under 13 is rejected.
        if (phone.text.toString().isNotEmpty()) {
            if (phone.text.toString().length < 13) {
                errorMessage += " * Telefone inválido." + "\n"
            }
        }
        if (errorMessage != "") {
            errorMessage =
                errorMessage.substring(0, errorMessage.length - 1) //Remove último \n;
            val snackbar = Snackbar.make(
                coordinatorLayoutCompleteRegister,
                errorMessage,
                Snackbar.LENGTH_LONG
            ).setAction("OK") {}
            snackbar.show()
            return false
        }
        return true
    }

    /**
     * Builds the request from what the fields currently show. State and city are sent as plain
     * text, whether they came from a sheet or from the server prefill.
     */
    private fun submitForm() {
        val cpf = cpfEdit.text.toString().replace(".", "").replace("-", "")
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply {
            isLenient = false
        }
        val birthDate: String

        // An empty birthday field sends an empty date. Otherwise the stored Date from setBirthDate
        // is formatted, not the displayed text.
        if (birthday.text.toString().isNotEmpty()) {
            birthDate = DateUtils.formatYYYYMMDD(this.date)
        } else {
            birthDate = ""
        }

        val telefone = phone.text?.toString() ?: ""
        val cidade = city.text?.toString() ?: ""
        val estado = state.text?.toString() ?: ""
        val profissao = profession.text?.toString() ?: ""
        // Maps the displayed title to a code; for example, "Feminino" becomes "F", and any text
        // outside the three options becomes "".
        val genero = gender.text?.toString()?.let {
            when (it) {
                "Masculino" -> "M"
                "Feminino" -> "F"
                "Outro" -> "X"
                else -> ""
            }
        } ?: ""

        val profile = ProfileRequest(
            cpf = cpf,
            telefone = telefone,
            genero = genero,
            cidade = cidade,
            estado = estado,
            profissao = profissao,
            dataNascimento = birthDate
        )
        // Whether a profile was loaded earlier decides whether this is an update or a create.
        submitProfile(context, profile, isUpdatingProfile)
    }

    private fun submitProfile(context: Context, profile: ProfileRequest, update: Boolean) {
        // Submission goes out only when AppConfig.apiVersion is 3 or higher; on lower versions
        // pressing the button sends nothing.
        if (AppConfig.apiVersion >= 3) {
            sendProfile(context, profile, update)
        }
    }

    /**
     * Marks registration complete in preferences and in ActivityUtils. An exception in these steps
     * is only logged, and the success toast and finish still run.
     */
    private fun finishRegistration(context: Context) {
        try {
            savePreference("cadastro_completo_key", true)
            requestAdConsent(context)
            ActivityUtils.registrationCompleted = true
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        Toast.makeText(context, "Cadastro realizado com sucesso!", Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun requestAdConsent(context: Context) {
        // A sync is requested only when NewsCounter reads zero, sync is enabled in AppConfig and
        // ConnectivityChecker reports a connection.
        if (NewsCounter.getCount() == 0 && AppConfig.syncEnabled && ConnectivityChecker(context).isConnected()) {
            MediaScanner.getInstance().requestSync(context, 16, createSyncCallback(context))
        }
    }

    private fun createSyncCallback(context: Context): MediaScanner.Callback<SyncResult> {
        return object : MediaScanner.Callback<SyncResult> {
            override fun onSuccess(result: SyncResult?) {}

            override fun onError(error: Throwable?) {}
        }
    }

    /**
     * Maps the save response: 200 completes registration and closes the screen, 409 shows the
     * cpf_existe message, and any other status shows the generic failure. A transport failure
     * shows the separate network message instead.
     */
    private fun createSaveCallback(context: Context): Callback<Void> {
        return object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                when (response.code()) {
                    200 -> {
                        finishRegistration(context)
                    }
                    409 -> {
                        showMessageText(getString(R.string.cpf_existe))
                    }
                    else -> {
                        showMessageText(getString(R.string.msg_failure))
                    }
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                t.printStackTrace()
                showMessageText(getString(R.string.msg_network_fail))
            }
        }
    }

    private fun sendProfile(context: Context, profile: ProfileRequest, isUpdating: Boolean) {
        val service = ServiceBuilder(WebServiceUtils.BASE_URL_V3, authenticated = true)
            .create(ProfileService::class.java)
        val callback = createSaveCallback(context)
        val call = if (isUpdating) service.updateProfile(profile) else service.createProfile(profile)
        call.enqueue(callback)
    }

    /**
     * On API 3 or higher the profile comes from Retrofit with an untyped body. On lower versions a
     * Volley GET is queued instead, and its result arrives in successListener.
     */
    private fun loadProfile() {
        if (AppConfig.apiVersion >= 3) {
            val callback = object: Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    when (response.code()) {
                        200 -> {
                            val profile = response.body()
                            // A 200 with no body is reported as a failure and leaves
                            // isUpdatingProfile false, so a later submit creates a new profile.
                            if (profile == null) {
                                showMessageText(getString(R.string.msg_failure))
                                return
                            }
                            // Re-serializing the untyped body with Gson gives fillFromJson the
                            // same JSON string input that the Volley path passes.
                            fillFromJson(Gson().toJson(profile))
                            isUpdatingProfile = true
                        }
                        else -> {
                            showMessageText(getString(R.string.msg_failure))
                        }
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    t.printStackTrace()
                    showMessageText(getString(R.string.msg_failure))
                }
            }
            apiService.getProfile().enqueue(callback)
        } else {
            val request = ProfileStringRequest(
                this,
                0, // GET
                "https://app.finance.example/api/PerfilClientes/GetPerfilClienteByUsuario",
                successListener,
                errorListener
            )
            request.setRetryPolicy(retryPolicy)
            requestQueue?.add(request)
        }
    }

    /**
     * Prefills the form from profile JSON. Any exception in this block is logged, and every field
     * not yet set stays as it was.
     */
    private fun fillFromJson(response: String) {
        try {
            val json = JSONObject(response)

            var dataNasc: Date? = null
            // Two date shapes are tried in turn, first "1990-05-17T00:00:00" and then "19900517".
            // If neither parses, the birthday field is left untouched.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            try {
                dataNasc = sdf.parse(json.getString("dataNascimento"))
            } catch (exception: Exception) {
            }
            if (dataNasc == null) {
                val sdff = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                try {
                    dataNasc = sdff.parse(json.getString("dataNascimento"))
                } catch (exception: Exception) {
                }
            }
            if (dataNasc != null) {
                setBirthDate(dataNasc)
            }

            // getString throws when a key is absent, so a missing "cpf", "estado" or "cidade"
            // skips every field below. The birth date above has already been applied by then.
            val CPF = json.getString("cpf")
            val estado = json.getString("estado")
            val cidade = json.getString("cidade")

            // With a CPF on record, the read-only text is shown and the editor hidden. The editor
            // still receives the value, because isFormValid and submitForm read it from there.
            if (CPF.isNullOrEmpty()) {
                cpfTxt.text = null
                ViewVisibility.hide(cpfTxt)

                cpfEdit.text = null
                ViewVisibility.show(cpfEdit)
            } else {
                cpfTxt.text = CPF
                ViewVisibility.show(cpfTxt)

                cpfEdit.setText(CPF)
                ViewVisibility.hide(cpfEdit)
            }

            val telefone = json.getString("telefone")
            if (telefone != null && telefone.isNotBlank()) {
                phone.setText(telefone)
            }

            // Only the displayed text is set here; selectedState stays null, so the city sheet
            // still asks for a state to be picked first.
            if (estado != null && estado.isNotBlank()) {
                state.text = estado
            }
            if (cidade != null && cidade.isNotBlank()) {
                city.text = cidade
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showMessageText(message: String) {
        showToast(context, message)
    }

    /**
     * The toast is skipped entirely when no context is available.
     */
    private fun showToast(context: Context?, message: String) {
        context?.let {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the name and email saved under "nome_usuario" and "email_usuario", then the profile
     * photo.
     */
    private fun fillUserInfo() {
        val nameUser = preferences.getString("nome_usuario", null)
        val emailUser = preferences.getString("email_usuario", null)
        if (email != null) {
            name.setText(nameUser)
            name_text_top.text = nameUser

            email.text = emailUser
            email_text_top.text = emailUser
        }
        loadProfileImage()
    }

    /**
     * The local file saved under "imagePerfil" is loaded first. A non-blank "urlImage" is then
     * loaded into the same view, so the remote image follows the local one.
     */
    private fun loadProfileImage(): Unit {
        val path = preferences.getString("imagePerfil", null)
        if (path != null) {
            val request = Glide.with(context).load(File(path))
            request.override(300, 300)
            request.centerCrop()
            request.placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
            request.transform(CircleCropTransformation(context))
            request.into(imgProfile)
        }

        val urlImage = preferences.getString("urlImage", null)
        if (urlImage == null || urlImage.isBlank()) return

        // "noCacheImage" works as a one-shot flag: this load skips the memory cache, and the flag
        // is removed so later loads use the cache again.
        if (preferences.getBoolean("noCacheImage", false)) {
            val request = Glide.with(this).load(urlImage)
            request.override(300, 300)
            request.centerCrop()
            request.placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
            request.transform(CircleCropTransformation(context))
            request.skipMemoryCache(true)
            request.into(imgProfile)
            removePreference("noCacheImage")
        } else {
            val request = Glide.with(this).load(urlImage)
            request.override(300, 300)
            request.centerCrop()
            request.placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
            request.transform(CircleCropTransformation(context))
            request.into(imgProfile)
        }
    }

    /**
     * The picked file path is stored under "imagePerfil" so loadProfileImage shows it next time. A
     * JPEG copy is written in the background, and the image is displayed right away.
     */
    override fun onImageSelected(bitmap: Bitmap?, uri: Uri?) {
        uri?.path?.let {
            preferences.edit().putString("imagePerfil", it).apply()
            SaveImageTask(cacheDir, it).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR
            )
        }

        val request = Glide.with(this).load(uri)
        request.override(300, 300)
        request.centerCrop()
        request.placeholder(ContextCompat.getDrawable(this, R.drawable.ic_person_circle_outlined))
        request.transform(CircleCropTransformation(context))
        request.into(imgProfile)
    }

    override fun onImageError(uri: Uri?) {}

    /**
     * Decodes the picked file and writes it as a quality-100 JPEG to the cache directory, named
     * after AppConfig.userId. createNewFile leaves an existing file in place, and FileOutputStream
     * then overwrites it. If decodeFile returns null, compress throws and the catch only logs it.
     * The varargs input is ignored and the result is always null.
     */
    private class SaveImageTask(
        private val cacheDir: File,
        private val imagePath: String
    ) : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg urls: String): String? {
            try {
                val dest = File(cacheDir, AppConfig.userId + ".jpeg")
                dest.createNewFile()

                //get bitmap
                val bitmap = BitmapFactory.decodeFile(imagePath)
                val bos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                val bit = bos.toByteArray()

                val fos = FileOutputStream(dest)
                fos.write(bit)
                fos.flush()
                fos.close()

                MediaScanner.getInstance().scanFile(dest)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /* Requests */

    private var successListener: VolleyResponse.Listener<String> = VolleyResponse.Listener { response ->
        try {
            // With a loaded profile, a success response ends registration; otherwise the response
            // body is treated as profile JSON to prefill.
            if (isUpdatingProfile) {
                finishRegistration(context)
            } else {
                if (response != null) {
                    fillFromJson(response)
                }
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Volley errors are only logged, and the user sees no message.
     */
    private var errorListener: VolleyResponse.ErrorListener = VolleyResponse.ErrorListener { error ->
        error?.printStackTrace()
    }

    /* ActivityCompat */

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Result positions follow the order in checkPermissions, storage first and camera second.
        // A denial shows its own error. When all are granted, checkPermissions runs again, finds
        // the permissions present and continues to camera or gallery.
        when (requestCode) {
            REQ_CODE_PICK_IMAGE -> {
                // getOrNull(1) keeps a one-element result from throwing, since the camera entry is
                // only present on the camera path.
                if (grantResults.isNotEmpty() && grantResults.getOrNull(0) == PackageManager.PERMISSION_DENIED) {
                    showPermissionError(R.string.erro_permissao_foto, 11)
                    return
                }
                if (grantResults.isNotEmpty() && grantResults.getOrNull(1) == PackageManager.PERMISSION_DENIED) {
                    showPermissionError(R.string.erro_permissao_camera, 13)
                    return
                }
                checkPermissions(REQ_CODE_PICK_IMAGE)
            }
            REQ_CODE_GALLERY -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showPermissionError(R.string.erro_permissao_foto, 11)
                    return
                }
                checkPermissions(REQ_CODE_GALLERY)
            }
        }
        // super runs for every code except when a denial has already returned above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btnActionPositive.isEnabled = true
        // Older-API Volley requests wait up to 100000 ms, retry twice and keep the same timeout,
        // since the multiplier is 1.0.
        retryPolicy = DefaultRetryPolicy(100000, 2, 1.0f)
        requestQueue = Volley.newRequestQueue(context)
        setupViews()
    }

    /**
     * Home closes the screen, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /* DatePickerDialog.OnDateSetListener */

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker gives a 0-based month, which is passed to DateUtils.createCalendar unchanged.
        // A null calendar leaves the birthday as it was.
        val calendar = DateUtils.createCalendar(dayOfMonth, month, year)
        calendar?.time?.let {
            setBirthDate(it)
        }
    }

    /**
     * The dialog opens on the calendar's year, month and day; errors from show() are only logged.
     */
    private fun showDatePicker(calendar: Calendar) {
        val dateDialog = DatePickerDialog(
            this, this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        try {
            dateDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the Date that submitForm later formats, and shows the localized text. The content
     * description is set to "label: date" so screen readers announce the birth date with its
     * label.
     */
    private fun setBirthDate(date: Date) {
        val dateFormat = DateUtils.formatDate(date, this)
        val entryBirth = String.format("%s: %s", getString(R.string.data_nascimento), dateFormat)

        this.date = date
        birthday.setText(dateFormat, TextView.BufferType.EDITABLE)
        birthday.contentDescription = entryBirth
    }

    /* ChoiceItemBottomSheetFragment.Listener */

    override fun onItemSelected(index: Int, tag: String?) {
        // An unknown or null tag is ignored.
        when (tag) {
            TAG_GENDER -> selectGender(index)
            TAG_STATE -> selectStateAt(index)
            TAG_CITY -> selectCity(index)
        }
    }

    /* AppInternal Apis */

    private fun checkPermissions(action: Int) {
        // When a permission is missing, it is requested with the action as the request code and
        // the method returns. The flow resumes in onRequestPermissionsResult, which calls back
        // here.
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (action == REQ_CODE_PICK_IMAGE) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (!PermissionUtils.hasPermissions(this, *permissions.toTypedArray())) {
            EventLogger.requestPermissions(this, action, *permissions.toTypedArray())
            return
        }

        when (action) {
            REQ_CODE_PICK_IMAGE -> {
                onPermissionGranted()
            }
            REQ_CODE_GALLERY -> {
                getImageFromGallery()
            }
        }
    }

    /**
     * Any exception from opening the camera is only logged.
     */
    private fun onPermissionGranted() {
        try {
            getImageFromCamera()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /* BottomSheet Dialog & Related Methods */

    private fun showPhotoOptions() {
        // Item 0 starts the camera path; any other choice starts the gallery path.
        val items = arrayOf<CharSequence>(
            resources.getString(R.string.tirar_foto),
            resources.getString(R.string.galeria)
        )

        val themedContext = ContextThemeWrapper(context, R.style.Lanvato_DayNight_Alert)
        val builder = MaterialAlertDialogBuilder(themedContext)
            .setTitle(resources.getString(R.string.escolher_acao))
            .setItems(items) { _, which ->
                if (which == 0) checkPermissions(REQ_CODE_PICK_IMAGE)
                else checkPermissions(REQ_CODE_GALLERY)
            }

        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showGenderPicker() {
        // Showing a fragment that is already added throws, so repeated taps while the sheet is
        // open are ignored.
        if (bottomSheetGender.isAdded) return

        bottomSheetGender.setListener(this)
        bottomSheetGender.setItems(genderOptions)
        try {
            bottomSheetGender.show(supportFragmentManager, TAG_GENDER)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showStatePicker() {
        if (bottomSheetState.isAdded) return

        bottomSheetState.setListener(this)
        bottomSheetState.setItems(stateOptions)
        try {
            bottomSheetState.show(supportFragmentManager, TAG_STATE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCityPicker() {
        if (bottomSheetCity.isAdded) return

        // City options exist only after a state has been chosen in the state sheet during this
        // session.
        if (getCityOptions().isEmpty()) {
            showToast(this, "Selecione o estado")
            return
        }

        bottomSheetCity.setListener(this)
        bottomSheetCity.setItems(getCityOptions())
        try {
            bottomSheetCity.show(supportFragmentManager, TAG_CITY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun selectGender(index: Int) {
        genderIndex = index
        selectedGender = genderOptions.getOrNull(index)

        gender.setText(selectedGender?.title, TextView.BufferType.EDITABLE)
    }

    /**
     * The city field is cleared because its value belonged to the previously chosen state.
     */
    private fun selectStateAt(index: Int) {
        stateIndex = index
        selectedState = stateOptions.getOrNull(index)

        state.setText(selectedState?.title, TextView.BufferType.EDITABLE)
        city.setText("")
    }

    private fun selectCity(index: Int) {
        cityIndex = index
        // The index refers to the list shown in the sheet, and that list stays the same while the
        // sheet is open because selectedState cannot change meanwhile.
        selectedCity = getCityOptions().getOrNull(index)

        city.setText(selectedCity?.title, TextView.BufferType.EDITABLE)
    }

}
