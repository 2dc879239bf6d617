package br.com.lanvato.views.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.ui3.getDefaultPreferences
import br.com.galdator.controller.R
import br.com.lanvato.goals.list.GoalsListActivity
import br.com.lanvato.moreOptions.MoreOptionsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the current detail screens. onCreate sets the layout named by getLayoutResource (none
 * when it is 0, for screens that set their own content view); the toolbar is the view with id
 * toolbar in that layout, and the home button closes the screen.
 */
abstract class BaseDetailActivity : base.ToolbarActivity() {

    companion object {
        /** Set when the user did something worth a rating prompt. */
        @JvmField
        var showRateDialog = false

        /** Set when a setting changed that needs the app to start again. */
        @JvmField
        var restartApp = false
    }

    /** The layout that onCreate sets as content view; 0 sets none. */
    protected open fun getLayoutResource(): Int = 0

    /** The bottom-navigation entry that a screen with one selects; 0 when it has none. */
    open fun getSelectedNavItemId(): Int = 0

    /** A screen's loading of its data; screens that have one call it from onCreate. */
    open fun onDataLoaded() {
    }

    /** A screen's last setup step, after its data is loaded. */
    open fun onSetupComplete() {
    }

    /** Screens put their setup here and call it from onCreate. */
    open fun init() {
    }

    /** This screen, as the context that dialogs and views are built with. */
    @JvmField
    val activityContext: Context = this

    /** The "App" preferences, the file that AppSettings reads; set at onCreate. */
    lateinit var appPreferences: SharedPreferences

    /** The same "App" preferences, under the name other screens use. */
    lateinit var pref: SharedPreferences

    /** The default preferences (the dashboard card switches, the invite code). */
    lateinit var defaultPreferences: SharedPreferences

    val toolbar: Toolbar
        get() = findViewById<Toolbar>(R.id.toolbar)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        appPreferences = getSharedPreferences("App", MODE_PRIVATE)
        pref = appPreferences
        defaultPreferences = getDefaultPreferences()
        super.onCreate(savedInstanceState)
        val layout = getLayoutResource()
        if (layout != 0) {
            setContentView(layout)
            (findViewById<View>(R.id.toolbar) as? Toolbar)?.let { setSupportActionBar(it) }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupNavigationTabs()
    }

    /** The tabs of a screen's bottom navigation: its own entry is selected, and another entry opens that tab's screen. */
    private fun setupNavigationTabs() {
        val tabs = findViewById<BottomNavigationView>(R.id.navigation) ?: return
        if (getSelectedNavItemId() != 0) tabs.selectedItemId = getSelectedNavItemId()
        tabs.setOnItemSelectedListener { item ->
            val screen = when (item.itemId) {
                R.id.navigation_dashboard -> MainActivity::class.java
                R.id.navigation_transactions -> ListaTransacaoAtividade::class.java
                R.id.navigation_budget -> MonthlyBudgetActivity::class.java
                R.id.navigation_goals -> GoalsListActivity::class.java
                else -> MoreOptionsActivity::class.java
            }
            if (item.itemId != getSelectedNavItemId()) {
                startActivity(Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
            item.itemId == getSelectedNavItemId()
        }
    }

    fun setupToolbar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setNavigationIcon(icon: Int) {
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(icon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun showToastText(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showToastResId(context: Context, textRes: Int) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
    }

    /** Stores a flag in the "App" preferences, the file that AppSettings reads. */
    fun saveBooleanPreference(key: String, value: Boolean) {
        getSharedPreferences("App", MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    /** A message with an OK button; titleRes -1 shows no title. */
    fun showConfirmDialog(messageRes: Int, titleRes: Int) {
        val builder = AlertDialog.Builder(this).setMessage(messageRes).setPositiveButton(android.R.string.ok, null)
        if (titleRes != -1) builder.setTitle(titleRes)
        builder.show()
    }

    /** Turns off a flag of the "App" preferences. */
    fun clearBooleanPreference(key: String?) {
        getSharedPreferences("App", MODE_PRIVATE).edit().putBoolean(key, false).apply()
    }

    fun showToast(textRes: Int) {
        Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show()
    }

    open fun showMessage(text: String?) {
        Snackbar.make(findViewById<View>(android.R.id.content)!!, text.orEmpty(), Snackbar.LENGTH_LONG).show()
    }

    fun showMessageResId(textRes: Int) {
        Snackbar.make(findViewById<View>(android.R.id.content)!!, textRes, Snackbar.LENGTH_LONG).show()
    }
}
