/*
 * Shows a list of subscription advantages with close and action buttons. Each exit logs a named
 * event and then finishes with a result code. The toolbar up arrow and the close button share
 * closeInfo, which returns RESULT_CANCELED. The action button returns 31 instead.
 */
package br.com.lanvato.ads.presentation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.adapters2.ColoredItemAdapter
import app.base.ViewBindingActivity
import databinding.ShowAdsInfoBinding
import banking.institution.CustomEvent
import kotlinx.coroutines.launch
import app.extensions.logEvent
import org.koin.android.ext.android.inject
import app.premium2.SubscriptionConfig
import app.billing.SubscriptionAdvantage
import goals.usecase.SuspendLoader

class ShowAdsInfoActivity : ViewBindingActivity<ShowAdsInfoBinding>()
{
  companion object

  private val eventTracker by inject<SuspendLoader>()
  private val adsConfig by lazy { SubscriptionConfig }
  /**
   * Built lazily with a style flag read from SubscriptionConfig.
   */
  private val adapter by lazy { ColoredItemAdapter(adsConfig.isCustomStyleEnabled) }

  override fun onCreate(savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState)
    sendEvent("AD_INFORMATION_OPENED")
    setSupportActionBar(binding.toolbar)
    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      // Only the up arrow shows. Tapping it arrives as android.R.id.home in onOptionsItemSelected.
      setDisplayShowHomeEnabled(false)
    }
    binding.recyclerView.adapter = adapter
    adapter.submitList(SubscriptionAdvantage.getDefaultList(this))

    binding.closeButton.setOnClickListener { onCloseClicked(it) }
    binding.actionButton.setOnClickListener { onActionClicked(it) }
  }

  override fun inflateBinding(layoutInflater: LayoutInflater): ShowAdsInfoBinding
  {
    return ShowAdsInfoBinding.inflate(layoutInflater)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean
  {
    if (item.itemId == android.R.id.home)
    {
      closeInfo()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  private fun closeInfo()
  {
    sendEvent("AD_INFORMATION_CLOSE")
    setResult(Activity.RESULT_CANCELED)
    finish()
  }

  private fun onCloseClicked(view: View)
  {
    closeInfo()
  }

  private fun onActionClicked(view: View)
  {
    sendEvent("AD_INFORMATION_CLICK")
    // This code differs from RESULT_CANCELED, so the caller can tell the action path apart from a
    // close.
    setResult(31)
    finish()
  }

  /**
   * Runs in lifecycleScope, so the work is cancelled when the activity is destroyed. The loader
   * call runs before the local log.
   */
  private fun sendEvent(eventName: String) = lifecycleScope.launch {
    eventTracker.load(CustomEvent(eventName))
    logEvent(eventName)
  }
}
