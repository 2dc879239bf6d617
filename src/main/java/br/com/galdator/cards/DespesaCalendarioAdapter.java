/*
 * Renders each Despesa as a calendar row with a colored type badge, the amount and the
 * description, and reuses inflated rows through a ViewHolder stored in each row's tag. Rows whose
 * pago is 1 or 3 and whose getIdDespesaCartao is 0 show an efetivar control. Tapping it opens a
 * yes/no dialog. Confirming sets pago to 0 and sincronizado to 0, writes the record through
 * DespesaDAOImpl and redraws the list, which then hides the control for that row.
 */
package br.com.galdator.cards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.List;

public class DespesaCalendarioAdapter extends ArrayAdapter<Despesa>{
    /**
     * This is the same list given to the superclass, and getView reads its items directly, so the
     * dialog edits these objects in place.
     */
    private List<Despesa> lista;
    LayoutInflater inflater;
    private Context context;
    static class ViewHolder {
        public int position;
        TextView valor;
        TextView tipo;
        TextView descricao;
        TextView efetivar;
    }
    ViewHolder holder;
    
    public DespesaCalendarioAdapter (final Context context, int textViewResourceId,List<Despesa> lista){
    	super(context, textViewResourceId, lista);
    	this.context = context;
    	this.lista = lista;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Drop-down rows, as in a Spinner, are built exactly like the normal rows.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        
    	return getView(position, convertView, parent);

    }
    
    @Override
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	
    	final Despesa d = lista.get(position);
    	ViewHolder holder;
    	
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (v == null) {
            v = inflater.inflate(R.layout.calendario_transacao_item, null);
            holder = new ViewHolder();
            holder.valor = (TextView)v.findViewById(R.id.valor);
            holder.descricao = (TextView)v.findViewById(R.id.descricao);
            holder.tipo = (TextView)v.findViewById(R.id.tipo);
            holder.efetivar = (TextView)v.findViewById(R.id.efetivar);
            v.setTag(holder);
        }else{
        	holder = (ViewHolder)v.getTag();
        }
        
        holder.position = position;
        
        Bitmap b1 = CoresUtils.createBitMap((CoresUtils.getColorResource(d.getTipoDespesa().getCor(),context)));
        holder.tipo.setBackgroundDrawable(new BitmapDrawable(b1));
        holder.tipo.setText(d.getTipoDespesa().getSigla());
        holder.valor.setText(BaseAtividade.getMoeda()+" "+StringUtils.formatNumero(d.getValor()));
        holder.valor.setTextColor(v.getResources().getColor(R.color.vermelho));
        holder.descricao.setText(d.getDescricao());
        
        // Both branches are needed because recycled rows keep the visibility of the item they
        // showed before. For example, pago 3 with idDespesaCartao 0 shows the control, while pago
        // 3 with idDespesaCartao 5 hides it.
        if((d.getPago()==1 ||d.getPago()== 3)
        		&&d.getIdDespesaCartao()==0){
           	holder.efetivar.setVisibility(View.VISIBLE);
        }else{
        	holder.efetivar.setVisibility(View.GONE);
        }
        
        // The listener is replaced on every bind so that its closure holds the Despesa now at this
        // position, not one from an earlier use of the row.
        holder.efetivar.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder efetivar =  new AlertDialog.Builder(context); 

				efetivar.setMessage(context.getString(R.string.deseja_efetivar));  
				
				efetivar.setPositiveButton(context.getString(R.string.sim), new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int whichButton) {  
		               // These setters change the list's own object, so the row redraws from these
		               // values, and pago 0 fails the visibility test above.
		               d.setPago(0);
		               d.setSincronizado(0);
		               // A null id sends the record to adicionar, and any other id sends it to
		               // alterar.
		               if(d.getId()!=null){
		            	   DespesaDAOImpl.getInstancia(context).alterar(d);
		               }else{
		            	   DespesaDAOImpl.getInstancia(context).adicionar(d);
		               }
		               Toast t = Toast.makeText(context, context.getString(R.string.despesa_efetivada_sucesso),
							      Toast.LENGTH_LONG);
		               t.show();
		               // This rebinds the rows; this item now has pago 0, so its efetivar control
		               // becomes GONE.
		               notifyDataSetChanged();
		            }
				});  
				
				// The negative button runs no code, and the dialog just closes.
				efetivar.setNegativeButton(context.getString(R.string.nao), new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int whichButton) {  
			            }  
				}); 
				efetivar.show();
			}
       });
        return v;
    }
    

}
