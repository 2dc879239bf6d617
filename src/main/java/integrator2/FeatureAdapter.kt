/*
 * Adapter that shows the integration feature cards for one mode and binds each row through
 * FeatureViewHolder with the adapter's context. The list is computed once, at construction, from
 * the premium flag and the mode.
 */
package integrator2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.lanvato.entities.IntegrationMode
import app.ui.binding.IntegratorAsyncFeatureItemBinding
import app.promo.FeatureFlags

internal class FeatureAdapter(
    private val context: Context,
    integrationMode: IntegrationMode
) : RecyclerView.Adapter<FeatureViewHolder>() {

    /**
     * The flag is read only here, so a later change to FeatureFlags.excludePremium does not change
     * this adapter's list.
     */
    private val features = IntegrationFeature.filter(FeatureFlags.excludePremium, integrationMode)

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val itemBinding = IntegratorAsyncFeatureItemBinding.inflate(inflater, parent, false)
        return FeatureViewHolder(itemBinding)
    }

    /**
     * Throws for any position outside 0 until getItemCount().
     */
    fun getItem(position: Int) = features[position]

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        holder.bind(getItem(position), context)
    }

    override fun getItemCount() = features.size

}
