/*
 * Base for rate-us screens shown as a bottom sheet. A subclass calls initPresenter to build a
 * RateUsPresenter backed by FirebaseRateRemote and register itself as that presenter's view. The
 * sheet's BottomSheetBehavior is looked up again on each resume. When the view is destroyed, the
 * presenter is detached and the cached views are dropped.
 */
package app.rateus2

import android.view.View
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.rateus.FirebaseRateRemote
import app.rateus.RateUsManager
import com.google.firebase.database.FirebaseDatabase

abstract class RateUsBottomSheet: BottomSheetDialogFragment(), RateUsView {
    /**
     * Subclass-owned cache of views keyed by Int. clearViews empties it during onDestroyView, so
     * no entry outlives the view.
     */
    val views = mutableMapOf<Int, View>()
    private var behavior: BottomSheetBehavior<View>? = null
    private var presenter: FeedbackPresenter? = null

    protected fun initPresenter(){
        val firebase = FirebaseDatabase.getInstance()
        val manager = RateUsManager
        val remote = FirebaseRateRemote(firebase)
        presenter = RateUsPresenter(manager, remote)
        presenter?.setView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        clearViews()
    }

    override fun onResume() {
        super.onResume()
        // The sheet's behavior is attached to the parent container of the content view
        val parent = view?.parent as? View?: return
        behavior = BottomSheetBehavior.from(parent)
    }

    open fun clearViews(){
        views.clear()
    }

    /**
     * Stays null until the first onResume that finds a parent view, so callers must handle null.
     */
    protected fun getBehavior(): BottomSheetBehavior<View>?{
        return behavior
    }

    /**
     * Stays null until initPresenter has run.
     */
    protected fun getPresenter(): FeedbackPresenter?{
        return presenter
    }

    protected fun showToast(message: String){
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }
}
