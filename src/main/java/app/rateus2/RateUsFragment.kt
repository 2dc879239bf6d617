/*
 * Same presenter wiring as the bottom-sheet base, but for a plain DialogFragment with no sheet
 * behavior. Subclasses call initPresenter and then reach the presenter through getPresenter, which
 * stays null until that call.
 */
package app.rateus2

import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.rateus.FirebaseRateRemote
import app.rateus.RateUsManager
import com.google.firebase.database.FirebaseDatabase

abstract class RateUsFragment: DialogFragment(), RateUsView {
    val views = mutableMapOf<Int, View>()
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

    /**
     * Open so subclasses can release more references. Overrides should call super to keep the map
     * emptied.
     */
    open fun clearViews(){
        views.clear()
    }

    protected fun getPresenter(): FeedbackPresenter?{
        return presenter
    }

    protected fun showToast(message: String){
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }
}
