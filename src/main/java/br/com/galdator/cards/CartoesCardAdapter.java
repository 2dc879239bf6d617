/*
 * Turns a list of credit cards into rows that show the brand icon, the card name, the total of its
 * open invoices in red, and an add button. The invoice total is queried from DespesaCartaoDAO each
 * time a row is bound, and the add button opens DespesaCartaoAtividade for that card. Rows reuse
 * inflated views through a ViewHolder stored in the view's tag.
 */
package br.com.galdator.cards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.DespesaCartaoAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class CartoesCardAdapter extends ArrayAdapter<CartaoCredito> {

    LayoutInflater inflater;
    private Context context;
    private List<CartaoCredito> lista;
	ViewHolder holder;

    public CartoesCardAdapter(Context context, int textViewResourceId, List<CartaoCredito> lista) {
        super(context, textViewResourceId, lista);
        this.context = context;
        this.lista = lista;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The dropdown uses the same row layout and binding as the normal list.
     */
    @Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    /**
     * Swaps the list read by getCount and getView without calling notifyDataSetChanged; the list
     * held by ArrayAdapter itself is left unchanged.
     */
    public void setLista(List<CartaoCredito> lista) {
        this.lista = lista;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CartaoCredito cartaoForm = lista.get(position);
		View view = convertView;
		// A new view is inflated only when none is recycled; otherwise the holder saved in its tag
		// returns the child views without another lookup.
		if (view == null) {
			view = inflater.inflate(R.layout.card_cartao_item, null);
			holder = new ViewHolder();
			holder.valor = (TextView) view.findViewById(R.id.valor);
			holder.descricao = (TextView) view.findViewById(R.id.descricao);
			holder.bandeira = (ImageView) view.findViewById(R.id.bandeira);
			holder.adicionar = (ImageView) view.findViewById(R.id.adicionar);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.position = position;
		
		// Ícone conforme o código da bandeira do cartão
		if (cartaoForm.getBandeira() == 0) {
			holder.bandeira.setImageResource(R.drawable.icon_visa);
		} else if (cartaoForm.getBandeira() == 1) {
			holder.bandeira.setImageResource(R.drawable.icon_master);
		} else if (cartaoForm.getBandeira() == 3) {
			holder.bandeira.setImageResource(R.drawable.icon_americanexpress);
		} else if (cartaoForm.getBandeira() == 4) {
			holder.bandeira.setImageResource(R.drawable.icon_sorocred);
		} else if (cartaoForm.getBandeira() == 2) {
			holder.bandeira.setImageResource(R.drawable.icon_hipercard);
		} else if (cartaoForm.getBandeira() == 5) {
			holder.bandeira.setImageResource(R.drawable.icon_bnds);
		} else if (cartaoForm.getBandeira() == 6) {
			holder.bandeira.setImageResource(R.drawable.icon_dinners);
		} else if (cartaoForm.getBandeira() == 7) {
			holder.bandeira.setImageResource(R.drawable.dash_credit);
		}
		
		BigDecimal bValorFatura = DespesaCartaoDAO.getInstancia(context).getTotalFaturasAbertas(cartaoForm);
		// The text is the currency from BaseAtividade.getMoeda, a space, then formatNumero's
		// rendering of the open invoice total.
		holder.valor.setText(BaseAtividade.getMoeda() + " "+StringUtils.formatNumero(bValorFatura));
		holder.valor.setTextColor(view.getResources().getColor(R.color.vermelho));
		holder.descricao.setText(cartaoForm.getNome());
			
		// The listener is set on every bind because the captured cartaoForm changes when a view is
		// recycled for another card.
		holder.adicionar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i= new Intent(context,DespesaCartaoAtividade.class);
					i.putExtra("idCartao", cartaoForm.getId());
					context.startActivity(i);
					
				}
			});
		
		return view;
	}

	static class ViewHolder {
		public int position;
		TextView valor,descricao;
		ImageView bandeira,adicionar;
	}
	

}
