package budget

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.com.lanvato.views.activities.FormPlanningMonthlyActivity

/**
 * [Fragment] que oferece controle e definições básicas a qualquer "tela" que aparecerá na [FormPlanningMonthlyActivity].
 *
 * A responsabilidade principal dessa classe é de coletar as variáveis da [FormPlanningMonthlyActivity] e deixá-las
 * disponíveis para acesso nas classes filhas.
 */
open class BasePlanningFragment : Fragment(), BudgetPage {
    val views = mutableMapOf<Int, View>()

    var planningActivity: FormPlanningMonthlyActivity? = null
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if this fragment is attached to any other activity. Until this runs,
        // planningActivity stays null.
        planningActivity = activity as FormPlanningMonthlyActivity
    }

    /** Método para limpar as views */
    open fun clearViews() {
        views.clear()
    }

    /** Define quais as regras para salvar o planejamento, pode ser usada de qualquer jeito.*/
    open fun saveChanges() {}

    open fun refreshContent() {

    }

    override fun onSave() = saveChanges()

    override fun onRefreshView() = refreshContent()

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after super, so a subclass that overrides clearViews empties its own map
        // instead of views.
        clearViews()
    }

}
