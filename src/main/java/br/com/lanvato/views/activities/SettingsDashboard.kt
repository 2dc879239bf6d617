/*
 * Lets the user reorder dashboard cards by dragging and saves each new order straight away. Before
 * the context is attached, it is wrapped in the app's chosen locale. onCreate fills cardList with
 * each card's id and title and then hands that same list to the drag adapter. Whenever a drag ends
 * at a new position, the listener serialises cardList into the Global preferences under jsonCards,
 * so the saved order is whatever order that list holds at that moment. Opening the screen also
 * sets AppSettings.dashboardCardsChanged.
 */
package br.com.lanvato.views.activities

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CardOrderAdapter
import app.state.Analytics
import base.ToolbarActivity
import br.com.galdator.controller.R
import com.woxthebox.draglistview.DragListView
import org.json.JSONArray
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import app.settings.AppSettings
import app.settings.LocaleContextWrapper
import app.util2.DashboardCards
import app.util2.FilterLabels

class SettingsDashboard : ToolbarActivity() {

    private val prefs: SharedPreferences by inject(named("Global"))
    private val cardList by lazy { ArrayList<Pair<Long, String>>() }
    private val dragListView: DragListView by lazy { findViewById(R.id.drag_list_view) }

    /**
     * Keeps only uiMode from the requested override and takes everything else from the base
     * resources' configuration. For example, an override asking for night mode plus another locale
     * ends with night mode and the base context's locale.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        val wrapped = LocaleContextWrapper.wrap(newBase, AppSettings.currentLocale())
        // Labels load from the wrapped context, so they come out in AppSettings.currentLocale().
        FilterLabels.loadLabels(wrapped)
        super.attachBaseContext(wrapped)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("DASH_MANAGE_CARDS_DISPLAYED")

        setContentView(R.layout.activity_settings_dashboard)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set on every opening, even if no card is ever moved.
        AppSettings.dashboardCardsChanged = true

        val listView = dragListView
        listView.setDragEnabled(true)
        listView.recyclerView.isVerticalScrollBarEnabled = true

        listView.setDragListListener(object : DragListView.DragListListenerAdapter() {
            override fun onItemDragStarted(position: Int) {}
            override fun onItemDragEnded(fromPosition: Int, toPosition: Int) {
                // A card dropped where it started writes nothing.
                if (fromPosition == toPosition) return
                // Persist the new card order
                try {
                    // Each entry becomes an object with id and nome, so three cards are saved as a
                    // three-element array in the list's current order. On any exception the stored
                    // value stays as it was.
                    val jsonCardsArray = JSONArray()
                    for (item in cardList) {
                        val card = JSONObject()
                        card.put("id", item.first)
                        card.put("nome", item.second)
                        jsonCardsArray.put(card)
                    }
                    val editor = prefs.edit()
                    editor.putString("jsonCards", jsonCardsArray.toString())
                    editor.apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        val ids = DashboardCards.loadCardIds(this)
        for (id in ids) {
            val title = DashboardCards.getCardTitle(id, this)
            cardList.add(Pair(id.toLong(), title))
        }

        setupDragList()
    }

    private fun setupDragList() {
        // Not a copy: the adapter and the drag listener share this one list.
        val sortedCardList = cardList

        val adapter = CardOrderAdapter(
            this,
            sortedCardList,
            R.layout.recycler_item_setting_dashboard,
            br.com.galdator.controller.R.id.image,
            false,
        )

        val listView = dragListView
        listView.setAdapter(adapter, true)
        listView.setLayoutManager(LinearLayoutManager(this))
        // Cards can move only vertically.
        listView.setCanDragHorizontally(false)

        // The floating item uses the row layout, so a dragged card looks like the rows around it.
        val dragItem = CardOrderAdapter.CardDragItem(this, R.layout.recycler_item_setting_dashboard)
        listView.setCustomDragItem(dragItem)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up closes the screen directly without confirmation, and super still runs afterwards.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
