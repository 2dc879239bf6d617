/*
 * Shows one credit card's charts in three swipeable tabs (pie, lines, bars) under a header with
 * the card's name and icon. onCreate first checks a remote flag and may send the user to the
 * premium screen. Otherwise it loads the card named by the intent extras, fills the header and
 * builds the pager and tabs. Tab icons are tinted white, and the selected tab is tinted in the
 * card colour. Changing page updates the toolbar title and logs a screen view, and onResume logs
 * the current page again.
 */
package br.com.lanvato.creditcard.graphs

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.adapter.TabsPagerAdapter
import app.analytics2.RemoteConfigReader
import app.base.ViewBindingActivity
import app.creditcard.pie.CreditCardPieFragment
import app.data.dao.AccountDataSource
import app.database2.CreditCardDatabase
import app.model.Wallet
import app.promo.FeatureFlags
import app.state.Analytics
import app.ui.binding.ActivityCreditCardGraphsBinding
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import com.google.android.material.tabs.TabLayout
import creditcard.graphs.history.CreditCardBarFragment
import creditcard.graphs.overview.CreditCardLinesFragment
import org.koin.android.ext.android.getKoin

class CreditCardChartsActivity : ViewBindingActivity<ActivityCreditCardGraphsBinding>() {
    
    /**
     * LazyThreadSafetyMode.NONE skips locking, so first access must come from one thread; here
     * that is onCreate on the main thread.
     */
    private val featureFlagsLazy: Lazy<RemoteConfigReader> = lazy(LazyThreadSafetyMode.NONE) {
        this@CreditCardChartsActivity.getKoin().get()
    }

    /**
     * Uses the default synchronized lazy, and is first touched in onCreate only when the intent
     * carries extras.
     */
    private val creditCardDaoLazy: Lazy<AccountDataSource> = lazy {  
        CreditCardDatabase.getInstance(this@CreditCardChartsActivity) 
    }
    
    private val creditCardDao by creditCardDaoLazy
    private val featureFlags by featureFlagsLazy
    
    /**
     * Assigned only when the card lookup succeeds; bindCreditCardInfo, its only reader, runs right
     * after that assignment.
     */
    private lateinit var creditCard: Wallet
    /**
     * Stays 0 when there are no extras, and that 0 is still passed to
     * CreditCardLinesFragment.newInstance.
     */
    private var cardId: Int = 0
    /**
     * Index of the tab to open first (0 to 2), taken from the "selectedViewPager" extra.
     */
    private var selectedPage: Int = 0
    
    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityCreditCardGraphsBinding 
        = ActivityCreditCardGraphsBinding.inflate(layoutInflater)
    
    private fun bindCreditCardInfo() {
        binding.cardName.text = creditCard.nome
        // The icon resource is chosen from the card's diaFechamento value and not from its name.
        val iconResource = CardFlagIcons.getCardFlagIcon(creditCard.diaFechamento)
        binding.cardHolderIcon.setImageDrawable(ContextCompat.getDrawable(this, iconResource))
    }
    
    private fun setupTabs() {
        val fragments = listOf(
                CreditCardPieFragment(),
                CreditCardLinesFragment.newInstance(cardId),
                CreditCardBarFragment(),
        )
        
        val pagerAdapter = TabsPagerAdapter(supportFragmentManager, this, fragments)
        
        binding.viewPager.adapter = pagerAdapter
        // With exactly three pages, this keeps every page alive once created, so switching tabs
        // does not rebuild their fragments.
        binding.viewPager.offscreenPageLimit = 3
        // This builds the tabs from the adapter, so the getTabAt calls below only find tabs after
        // it.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(ChartPageChangeListener(binding, this))

        binding.tabLayout.getTabAt(0)?.icon = ContextCompat.getDrawable(this, R.drawable.ic_chart_pie_outlined)
        binding.tabLayout.getTabAt(1)?.icon = ContextCompat.getDrawable(this, R.drawable.ic_graph_outlined)
        binding.tabLayout.getTabAt(2)?.icon = ContextCompat.getDrawable(this, R.drawable.ic_line_chart_outlined)
        
        // All icons start white; the selected one is re-tinted at the end of this method.
        binding.tabLayout.getTabAt(0)?.icon?.setColorFilter(
                ContextCompat.getColor(this, R.color.white),
                PorterDuff.Mode.SRC_ATOP
        )
        
        binding.tabLayout.getTabAt(1)?.icon?.setColorFilter(
                ContextCompat.getColor(this, R.color.white),
                PorterDuff.Mode.SRC_ATOP
        )
        
        binding.tabLayout.getTabAt(2)?.icon?.setColorFilter(
                ContextCompat.getColor(this, R.color.white),
                PorterDuff.Mode.SRC_ATOP
        )
        
        // Registered before currentItem is set, so an initial selection other than 0 tints through
        // these callbacks.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.icon?.setColorFilter(
                        ContextCompat.getColor(this@CreditCardChartsActivity, R.color.color_primary_credit_card),
                        PorterDuff.Mode.SRC_ATOP
                )
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.icon?.setColorFilter(
                        ContextCompat.getColor(this@CreditCardChartsActivity, R.color.white),
                        PorterDuff.Mode.SRC_ATOP
                )
            }
            
            // Reselecting leaves the current tint as it is.
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        
        // For example, with selectedPage 2 the page listener sets the History title and tab 0 is
        // tinted back to white. With 0 nothing changes, no callback fires, and the toolbar keeps
        // its layout title.
        binding.viewPager.currentItem = selectedPage
        // This explicit tint covers selectedPage 0, where onTabSelected is never called.
        binding.tabLayout.getTabAt(selectedPage)?.icon?.setColorFilter(
                ContextCompat.getColor(this, R.color.color_primary_credit_card),
                PorterDuff.Mode.SRC_ATOP
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Read before the intent is used; the lock only applies when FeatureFlags.isEnabled is
        // false.
        val chartsLocked = featureFlags.getBoolean("lock_creditcard_charts_enabled")

        // Locked charts send the user to the premium screen instead
        if (!FeatureFlags.isEnabled && chartsLocked) {
            PremiumFeatureLimitActivity.start(this@CreditCardChartsActivity, 38)
            finish()
            // Returning stops the tabs from being built on an activity that is already finishing.
            return
        }

        // With no extras this block is skipped: creditCard stays unset, and the tabs are still
        // built with cardId 0.
        intent.extras?.let { args ->
            cardId = args.getInt("idCartao")
            
            // let is inline, so this return leaves onCreate itself, skipping the back listener and
            // the tab setup when the card is not found.
            val card = creditCardDao.findById(cardId) ?: return
            
            creditCard = card
            selectedPage = args.getInt("selectedViewPager", 0)

            bindCreditCardInfo()
        }
        
        binding.toolbar.setNavigationOnClickListener {
            onBackClicked(it) 
        }

        setupTabs()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Logs the page that is visible whenever the activity comes to the foreground, not only when
     * the page changes.
     */
    override fun onResume() {
        super.onResume()
        
        when (binding.viewPager.currentItem) {
            0 -> {
                Analytics.logScreenView(
                        "CREDIT_CARD_EXPENSES_CHART",
                        "${CreditCardChartsActivity::class.java.simpleName}_Expenses"
                )
            }

            1 -> Analytics.logScreenView(
                    "OVERVIEW_CHART",
                    "${CreditCardChartsActivity::class.java.simpleName}_Overview"
            )

            2 -> Analytics.logScreenView(
                    "INVOICE_HISTORY_CHART",
                    "${CreditCardChartsActivity::class.java.simpleName}_History"
            )
        }
    }
    
    /**
     * A nested, not inner, class, so it is handed the binding and the activity explicitly. Its
     * events per position match those in onResume.
     */
    private class ChartPageChangeListener(
            private val binding: ActivityCreditCardGraphsBinding,
            private val activity: CreditCardChartsActivity
    ) : ViewPager.OnPageChangeListener {
        
        override fun onPageScrollStateChanged(state: Int) {}
        
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        
        /**
         * Positions follow the fragment order in setupTabs; any other position changes nothing.
         */
        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    binding.toolbar.title = activity.getString(R.string.grafico_despesa)
                    Analytics.logScreenView(
                            "CREDIT_CARD_EXPENSES_CHART",
                            "${CreditCardChartsActivity::class.java.simpleName}_Expenses"
                    )
                }
                
                1 -> {
                    binding.toolbar.title = activity.getString(R.string.visao_geral)
                    Analytics.logScreenView(
                            "OVERVIEW_CHART",
                            "${CreditCardChartsActivity::class.java.simpleName}_Overview"
                    )
                }

                2 -> {
                    binding.toolbar.title = activity.getString(R.string.historico_faturas)
                    Analytics.logScreenView(
                            "INVOICE_HISTORY_CHART",
                            "${CreditCardChartsActivity::class.java.simpleName}_History"
                    )
                }
            }
        }
    }
}
