/*
 * Shows a web page inside the app for the link and title passed as intent extras. loadPage rereads
 * the extras, turns on JavaScript, installs the clients and loads the link only when it is http or
 * https. Link taps inside the page are taken over: non-web schemes are dropped, and web links are
 * reloaded with two tracking query parameters added. Progress views follow page start, progress
 * and finish, and the toolbar title prefers the intent's title. Back walks the page history first,
 * and pull-to-refresh is allowed only while the page is scrolled to the top.
 */
package br.com.lanvato.views.activities

import android.content.ClipData
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import base.ToolbarActivity
import app.ui.binding.WebPageBinding
import br.com.galdator.controller.R
import viewbinding.ViewBindingDelegate as BindingDelegate
import app.extensions.clipboardManager
import app.extensions.showToastResource
import app.settings.AppSettings
import app.settings.LocaleContextWrapper
import app.util2.FilterLabels

class WebViewActivity : ToolbarActivity() {

    private var url: String? = null
    private var title: String? = null

    private val binding: WebPageBinding by BindingDelegate.create(WebPageBinding::class.java)

    /**
     * Only uiMode is kept from the override, while the rest, locale included, comes from the base
     * context wrapped in attachBaseContext.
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
        FilterLabels.loadLabels(wrapped)
        super.attachBaseContext(wrapped)
    }

    override fun onBackPressed() {
        // Back steps through the page history first and leaves the screen only once there is none.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        setupActionBar()

        loadPage()

        // The spinner is cleared right away, and loading is then shown by the progress views
        // instead.
        binding.swipeRefresh.setOnRefreshListener {
            loadPage()
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun setupActionBar() {
        // Cleared so that no title shows until onReceivedTitle sets the toolbar title.
        supportActionBar?.title = ""
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_webview, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.menuCopyLink -> copyLinkToClipboard()
            R.id.menuRefresh -> loadPage()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        binding.swipeRefresh.viewTreeObserver.addOnScrollChangedListener {
            // Refresh is enabled only at scrollY 0, so pulling down mid-page scrolls the page
            // instead of reloading it.
            binding.swipeRefresh.isEnabled = binding.webView.scrollY == 0
        }
    }

    private fun copyLinkToClipboard() {
        val clipboard = clipboardManager
        // Copies the link from the intent, not the address of the page currently shown.
        val clip = ClipData.newPlainText(getString(R.string.copied_successfully), url)
        clipboard.setPrimaryClip(clip)

        showToastResource(R.string.copied_clipboard, 0)
    }

    fun loadPage() {
        // Read afresh on each call, so a refresh returns to the original link even after the user
        // has followed others.
        url = intent.getStringExtra("link")
        title = intent.getStringExtra("title")

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val reqUrl = request.url.toString()
                // Returning true for other schemes, such as mailto, cancels the navigation with no
                // other action.
                if (!isWebUrl(reqUrl)) return true
                // The tracking parameters are appended with "&" if the URL already has a query,
                // otherwise with "?", and always before any fragment. For example, "/p?a=1" becomes
                // "/p?a=1&origem=mobillsandroid&barra=esconder".
                val newUrl = request.url.buildUpon()
                    .appendQueryParameter("origem", "mobillsandroid")
                    .appendQueryParameter("barra", "esconder")
                    .build()
                    .toString()
                view.loadUrl(newUrl)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progress.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progress.visibility = View.VISIBLE
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // Reaching 100 hides the overlay even if onPageFinished has not fired yet.
                if (newProgress == 100) binding.progress.visibility = View.GONE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Prefer the title passed in the intent over the page's own title
                binding.toolbar.title = this@WebViewActivity.title
                    ?.takeIf { it.isNotBlank() }
                    ?: title
            }
        }
        binding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // A missing or non-web link is not loaded, and an empty string is passed instead.
        binding.webView.loadUrl(url?.takeIf { isWebUrl(it) } ?: "")
    }

    private fun isWebUrl(value: String?): Boolean {
        val scheme = value?.let { Uri.parse(it).scheme } ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }
}
