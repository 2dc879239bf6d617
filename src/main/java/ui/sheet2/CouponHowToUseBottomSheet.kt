/*
 * Shows how to use a discount coupon. It builds a remote-config key from the coupon's partner
 * name, with spaces turned into underscores. Gson parses that key's JSON into a CouponOffer, whose
 * how_to_use text fills the title. The confirm button dismisses.
 */
package ui.sheet2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.CouponHowToUseSheetBinding
import br.com.galdator.controller.R
import br.com.lanvato.data.model.myPerformance.CouponOffer
import br.com.lanvato.data.model.myPerformance.DiscountCoupon
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

class CouponHowToUseBottomSheet : BaseBottomSheetFragment() {

    private lateinit var binding: CouponHowToUseSheetBinding

    override val layoutId: Int
        get() = R.layout.fragment_bottomsheet_how_to_use_coupon

    private val coupon: DiscountCoupon?
        get() = arguments?.getParcelable("coupon")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base result is discarded, and the data-binding root returned below becomes the
        // sheet's view.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CouponHowToUseSheetBinding.inflate(inflater, container, false)
        // Ties the binding's observers to the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.executePendingBindings()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A partner "Two Words" gives the key my_performance_coupon_Two_Words, while a null coupon
        // or partner gives my_performance_coupon_null.
        val partnerName = coupon?.partner?.replace(" ", "_")

        val remoteValue = "my_performance_coupon_$partnerName"
        val value: String = remoteConfig.getString(remoteValue)
        val couponOffer =
            Gson().fromJson(value, CouponOffer::class.java)

        binding.titleText.text = couponOffer.how_to_use

        binding.confirmButton.setOnClickListener {
            dismiss()
        }
    }

    companion object Factory {
        /**
         * Puts the coupon, possibly null, under the key the coupon getter reads.
         */
        fun newInstance(coupon: DiscountCoupon?) = CouponHowToUseBottomSheet().also {
            it.arguments = Bundle().also { args ->
                args.putParcelable("coupon", coupon)
            }
        }
    }
}
