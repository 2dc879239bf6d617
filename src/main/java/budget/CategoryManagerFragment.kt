package budget

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.com.lanvato.views.activities.ManagerCategoryActivity

/**
 * [Fragment] que oferece as definições e funcionalidades básicas das quais qualquer tela que aparece do [ManagerCategoryActivity]
 * terá
 */
open class CategoryManagerFragment : Fragment() {
    val views = mutableMapOf<Int, View>()

    private var categoryActivity: ManagerCategoryActivity? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if this fragment is attached to another activity. Before this call,
        // categoryActivity is null.
        categoryActivity = activity as ManagerCategoryActivity
    }

    /** Método para limpar as views */
    open fun clearViews() {
        views.clear()
    }

    /** Prepara o layout. Dependendo da implementação, pode não fazer nada. */
    open fun prepareLayout() {

    }

    /** Define quais as regras para salvar as alterações, pode ser usada de qualquer jeito.*/
    open fun saveChanges() {}


    open fun onRefreshToolbarFake(title: Int? = null) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is emptied when the view hierarchy is destroyed, so views from an old layout are
        // not kept after it is recreated.
        clearViews()
    }

}
