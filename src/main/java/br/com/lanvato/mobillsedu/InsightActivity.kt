/*
 * Hosts three content tabs (articles, videos, citations) in a ViewPager with a tab strip, and
 * forwards search text from the toolbar to the tabs. createFragments fills two parallel lists that
 * the pager adapter is built from in onCreate. Both query callbacks debounce through one Handler,
 * so only the last text typed within 500 ms reaches the fragments that implement TextCallback. A
 * menu checkbox stores whether the articles card shows on the dashboard. A promo banner appears
 * only when a stored flag (default true) is set and the language index is 0.
 */
package br.com.lanvato.mobillsedu

import app.adapter.TabsPagerAdapter
import app.affiliate.PromoDialogs
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import br.com.galdator.controller.R
import app.ui.binding.TabsBinding
import br.com.lanvato.views.activities.BaseDetailActivity
import app.content.ArticlesWebviewFragment
import app.content.CitationsFragment
import app.content.VideosFragment
import viewbinding.ViewBindingDelegate
import app.util2.LanguageIndex
import app.util2.TextCallback
import app.settings.AppSettings

class InsightActivity : BaseDetailActivity(), SearchView.OnQueryTextListener {

    /**
     * Kept in step by addFragment: the fragment at index i is titled by titleResIds[i].
     */
    private val fragments: MutableList<Fragment> = ArrayList<Fragment>()
    private val titleResIds = ArrayList<Int>()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * search callbacks run on the main thread.
     */
    private val handler = Handler()
    private val binding by ViewBindingDelegate.of(TabsBinding::class.java)

    private fun addFragment(fragment: Fragment, @StringRes title: Int) {
        fragments.add(fragment)
        titleResIds.add(title)
    }

    private fun setArticlesCardVisible(isVisible: Boolean) {
        AppSettings.dashboardCardsChanged = true
        defaultPreferences?.let {
            it.edit()?.run {
                putBoolean("card_artigos", isVisible)
                apply()
            }
        }
    }

    private fun searchFragments(text: String?) {
        // Fragments that do not implement TextCallback are skipped, and a null query is passed
        // through unchanged.
        fragments.mapNotNull { it as? TextCallback }.forEach { fragment: TextCallback -> fragment.onText(text) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        actionBarController?.title = getString(R.string.lanvato_educacao)

        // This must run before the adapter is built, because toIntArray copies the titles at that
        // moment.
        createFragments()
        val adapter = TabsPagerAdapter(supportFragmentManager, this, fragments, titleResIds.toIntArray())
        binding.pager.adapter = adapter
        // The intent action is read as a tab index, so an action of "1" opens the videos tab. A
        // null action gives tab 0, and non-numeric text throws NumberFormatException.
        binding.pager.currentItem = intent.action?.toInt() ?: 0
        // With three pages, a limit of 3 keeps every tab's fragment alive, including when it is
        // off-screen.
        binding.pager.offscreenPageLimit = 3
        binding.tabs.setupWithViewPager(binding.pager)

        if (appPreferences.getBoolean("mostrarDialogNoticias", true) && LanguageIndex.getLanguageIndex() == 0) {
            clearBooleanPreference("mostrarDialogNoticias")
            PromoDialogs.showBlogBanner(this)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_insight

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_insight, menu)
        val queryView = menu?.findItem(R.id.menu_item_search)?.actionView
        val searchView = queryView as? SearchView
        searchView?.setOnQueryTextListener(this)
        // The checkbox shows the stored value, or AppSettings.cardArticles when the key has never
        // been written.
        menu?.findItem(R.id.menu_incluir_dashboard)?.isChecked =
            defaultPreferences.getBoolean("card_artigos", AppSettings.cardArticles)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> super.onBackPressed()
            R.id.menu_incluir_dashboard -> {
                item.isChecked = !item.isChecked
                setArticlesCardVisible(item.isChecked)
            }

            else -> {
                // Unhandled items go to the base class; handled ones return true below to consume
                // the event.
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        actionBarController?.setHomeButtonEnabled(false)
    }

    private fun createFragments() {
        // Class.newInstance needs a public no-argument constructor; each fragment gets an empty
        // arguments Bundle.
        val articlesFragment = ArticlesWebviewFragment::class.java.newInstance().apply { arguments = Bundle() }
        val videosFragment = VideosFragment::class.java.newInstance().apply { arguments = Bundle() }
        val citationsFragment = CitationsFragment::class.java.newInstance().apply { arguments = Bundle() }
        addFragment(articlesFragment, R.string.artigos)
        addFragment(videosFragment, R.string.videos)
        addFragment(citationsFragment, R.string.citacoes)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Clearing every pending post first means only the latest query survives. For example, "a"
        // then "ab" typed 200 ms apart searches only "ab", 500 ms after the second keystroke.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ searchFragments(query) }, 500L)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ searchFragments(newText) }, 500L)
        return true
    }

    companion object
}
