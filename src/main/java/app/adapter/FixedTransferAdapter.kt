package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TransferViewHolder
import br.com.galdator.controller.R
import br.com.lanvato.models.CapitalTransfer

/**
 * The recurring transfers of WelteVelActivity, one TransferViewHolder row each; a row click goes to
 * listener.
 */
class FixedTransferAdapter(
    context: Context,
    private val transfers: MutableList<CapitalTransfer>,
    private val listener: TransferViewHolder.OnTransferItemSelectedListener
) : RecyclerView.Adapter<TransferViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /** Shows list in place of the current rows. */
    fun replaceTransfers(list: List<CapitalTransfer>) {
        transfers.clear()
        transfers.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferViewHolder =
        TransferViewHolder(inflater.inflate(R.layout.transferenciafixa_item, parent, false), listener)

    override fun onBindViewHolder(holder: TransferViewHolder, position: Int) {
        holder.bindView(transfers[position])
    }

    override fun getItemCount() = transfers.size
}
