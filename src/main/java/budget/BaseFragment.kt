package budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * [Fragment] base que infla o layout informado por [getLayoutId].
 */
abstract class BaseFragment : Fragment() {
    /**
     * Mapa de [View]s armazenadas em cache.
     */
    val cachedViews = mutableMapOf<Int, View>()

    /** Limpa o mapa de [View]s ao destruir a [View] do [Fragment]. */
    open fun clearViewCache() {
        cachedViews.clear()
    }

    /** [Int] com o ID do layout a ser inflado na criação da interface. */
    abstract fun getLayoutId(): Int

    /** Indica se a activity não existe mais, está encerrando ou se o [Fragment] não está visível. */
    fun isActivityGone() = activity == null || activity?.isFinishing == true || !isVisible

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied along with the view hierarchy, so no cached view outlives the
        // layout it came from.
        clearViewCache()
    }

    companion object
}
