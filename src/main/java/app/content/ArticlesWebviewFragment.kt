/*
 * Shows a web portal page in a WebView placed inside a swipe-to-refresh layout, with JavaScript
 * enabled. onViewCreated registers a back handler, calls setupWebView to load the start URL, and
 * wires the swipe gesture to reload the page. The WebViewClient turns the refresh spinner on when
 * a page starts and off when it finishes, and sends every link through loadUrl with an extra query
 * parameter. While the fragment is started, a scroll listener enables the swipe gesture only when
 * the page sits at its top.
 */
package app.content

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import app.integration.IntegrationConfig
import app.ui.binding.SwipeWebViewBinding
import budget.BaseFragment
import br.com.galdator.controller.R
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty

class ArticlesWebviewFragment : BaseFragment() {
    private val layoutId : Int = R.layout.fragment_articles_webview

    /**
     * Filled from IntegrationConfig in setupWebView; when it is null an empty string is passed to
     * loadUrl.
     */
    private var currentUrl : String? = null

    /**
     * Kept in a field so onStop removes the very instance that onStart added.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateSwipeRefreshEnabled()
    }

    private val bindingProperty = FragmentViewBindingProperty.create(
        this,
        SwipeWebViewBinding::class.java
    )

    private val binding: SwipeWebViewBinding by bindingProperty


    /**
     * Needs the view binding, so it runs from onViewCreated; the client is installed before the
     * first loadUrl so the start page also drives the spinner.
     */
    fun setupWebView(){
        currentUrl = IntegrationConfig.portalBaseUrlHideBar

        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true

        binding.webView.webViewClient = object : WebViewClient(){
            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                // Page callbacks can arrive after the fragment has left its activity, and this
                // check keeps the binding from being touched then.
                if (isAdded && !isDetached) {
                    val activity = activity
                    if (activity?.isFinishing == true) return

                    binding.refreshBalance.isRefreshing = false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.refreshBalance.isRefreshing = true
            }

            // Returning true stops the WebView from loading the original request itself. The
            // WebView does not call this method for loads started with loadUrl, so the rewritten
            // URL is not rewritten a second time.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {

                // The separator depends on whether a query string is already present, and the
                // parameter goes before any fragment: "a?x=1" loads "a?x=1&barra=esconder", and "a"
                // loads "a?barra=esconder".
                view.loadUrl(request.url.buildUpon().appendQueryParameter("barra", "esconder").build().toString())

                return true
            }
        }

        binding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        binding.webView.loadUrl(currentUrl ?: "")
    }

    override fun onStart() {
        super.onStart()

        // Registered in onStart and removed in onStop, so scroll events are only handled while the
        // fragment is started.
        binding.refreshBalance.viewTreeObserver.addOnScrollChangedListener(
            scrollChangedListener
        )

    }

    override fun onStop() {
        binding.refreshBalance.viewTreeObserver.removeOnScrollChangedListener(
            scrollChangedListener
        )
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is bound to viewLifecycleOwner and goes away with the view. Back first
        // walks the WebView history; with no history left it disables itself before
        // re-dispatching, otherwise onBackPressed would reach this same callback again.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                if (!isAdded || this@ArticlesWebviewFragment.view == null) {
                    return
                }

                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        })

        setupWebView()
        binding.refreshBalance.setOnRefreshListener(this::onRefreshWebView)
    }

    private fun updateSwipeRefreshEnabled() {
        // Pull-to-refresh works only at the very top: with scrollY 0 it is enabled, and with
        // scrollY 120 it is disabled so a downward drag scrolls the page instead.
        binding.refreshBalance.isEnabled = binding.webView.scrollY == 0
    }

    private fun onRefreshWebView() {
        // The reload fires onPageStarted and onPageFinished again, which show and then clear the
        // spinner started by the swipe.
        binding.webView.reload()
    }

    override fun getLayoutId(): Int = layoutId

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
