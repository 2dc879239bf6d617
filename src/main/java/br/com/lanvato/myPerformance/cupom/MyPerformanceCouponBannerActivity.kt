/*
 * Shows a coupon banner screen for a DiscountCoupon passed in the launching intent under the key
 * "coupon". onCreate sets up the data-bound layout and a close-style toolbar, then loads the
 * coupon. If the coupon is missing, it shows a toast and finishes. Otherwise bindCouponData reads
 * a JSON offer from Firebase Remote Config, keyed by the coupon's partner, and fills the texts and
 * buttons from it. Each button handler logs an analytics event with an ACTION value, then opens a
 * help sheet, opens the offer link or closes the screen.
 */
package br.com.lanvato.myPerformance.cupom

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.DataBindingUtil
import br.com.galdator.controller.R
import br.com.lanvato.data.model.myPerformance.CouponOffer
import br.com.lanvato.data.model.myPerformance.DiscountCoupon
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import app.ui.binding.BannerCouponBinding
import app.extensions.logEvent
import app.extensions.openApp
import ui.sheet2.CouponHowToUseBottomSheet
import app.ui3.concatAll
import app.ui3.foregroundColor
import app.ui3.relativeSize
import app.ui3.toSpannable

class MyPerformanceCouponBannerActivity : BaseDetailActivity() {

    private lateinit var binding: BannerCouponBinding
    /**
     * Stays null until onCreate reads it from the intent; both bindCouponData and the help sheet
     * read it.
     */
    private var coupon: DiscountCoupon? = null // Aqui vamos receber o cupom

    override fun getLayoutResource(): Int {
        return R.layout.activity_banner_coupon
    }

    private fun bindCouponData() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val gson = Gson()

        // Spaces in the partner name become underscores to form the config key, so partner "Foo
        // Bar" reads my_performance_coupon_Foo_Bar; a null partner puts the text null into the
        // key.
        val partner = coupon?.partner?.let {
            it.replace(
                " ",
                "_"
            )
        }
        val couponJson =
            firebaseRemoteConfig.getString("my_performance_coupon_$partner")

        // **Converte JSON para um objeto da classe CouponOffer**
        val couponOffer: CouponOffer = gson.fromJson(couponJson, CouponOffer::class.java)

        // **Aplica os valores no layout**
        binding.title.text = couponOffer.title
        binding.subTitle.text = couponOffer.subtitle

        // Joins five styled pieces in order: the first fixed text, then the coupon code in quotes
        // at 1.2 times the size and in the partner color, then the second fixed text, then the
        // discount padded by one space on each side, and last the condition.
        binding.subTitle2.text = (listOf(
                getString(R.string.my_performance_coupon_text_part1).toSpannable(),
                ("\"${couponOffer.coupon}\"".toSpannable().relativeSize(1.2f)).foregroundColor(ContextCompat.getColor(this, R.color.color_logo_partner_coupon)),
                getString(R.string.my_performance_coupon_text_part2).toSpannable(),
                (" " + couponOffer.discount + " ").toSpannable(),
                couponOffer.condition.toSpannable(),
            )).concatAll()

        binding.subTitle3.text = getString(R.string.valid_until, couponOffer.validity)

        // **Configura os botões de ação**
        binding.title2.setOnClickListener { view -> showHelpDialog(view) }

        // The listener captures the offer parsed above, so the link it opens is the one read when
        // the screen was bound.
        binding.button2.setOnClickListener { view ->
            openCouponLink(couponOffer, view)
        }
        binding.button.setOnClickListener { view -> closeBanner(view) }
    }

    private fun showHelpDialog(view: View) {
        try {
            logEvent("CORNERSHOP_DIALOG_OPTIONS") {
                putString("ACTION", "HELP")
            }

            // The sheet gets the DiscountCoupon from the intent, not the parsed offer; any
            // exception while logging or showing it is printed and the screen stays open.
            CouponHowToUseBottomSheet.newInstance(coupon).show(
                supportFragmentManager, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openCouponLink(couponOffer: CouponOffer, view: View) {
        logEvent("CORNERSHOP_DIALOG_OPTIONS") {
            putString("ACTION", "CORNERSHOP_VISITED")
        }
        // Abrir link do cupom
        this.openApp(couponOffer.link)
    }

    private fun closeBanner(view: View) {
        logEvent("CORNERSHOP_DIALOG_OPTIONS") {
            putString("ACTION", "DISMISS")
        }
        // Fechar o banner
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseDetailActivity>.onCreate(savedInstanceState)
        logEvent("COUPON_OPENED")

        // **DataBinding e Setup**
        binding = DataBindingUtil.setContentView(this, getLayoutResource())
        binding.executePendingBindings()
        // The toolbar is taken from the binding, so this call must follow setContentView.
        setSupportActionBar(binding.toolBar)

        // **Configuração da Toolbar**
        supportActionBar?.let {
            it.title = null
            it.setDisplayHomeAsUpEnabled(true)

            // Uses a tinted copy of the close icon as the up indicator, and falls back to the
            // untinted resource only when the drawable can't be loaded.
            ContextCompat.getDrawable(this, R.drawable.ic_close_outlined)?.let { drawable ->
                val tintColor = ContextCompat.getColor(this, R.color.color_on_surface)
                val wrappedDrawable = DrawableCompat.wrap(drawable).apply {
                    DrawableCompat.setTint(this, tintColor)
                }
                it.setHomeAsUpIndicator(wrappedDrawable)
            } ?: it.setHomeAsUpIndicator(R.drawable.ic_close_outlined)
        }

        // **Carregar Cupom da Intent**
        coupon = intent.getParcelableExtra("coupon")

        // Returning here keeps bindCouponData from running when no coupon was passed.
        if (coupon == null) {
            Toast.makeText(this, "Erro ao carregar cupom", Toast.LENGTH_LONG).show()
            finish() // Se o cupom não for passado, fechar a Activity
            return
        }

        // **Bind dos dados no layout**
        bindCouponData()
    }

    /**
     * The up button, drawn as a close icon, finishes the screen, but the call still goes on to the
     * base class and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super<BaseDetailActivity>.onOptionsItemSelected(item)
    }
}
