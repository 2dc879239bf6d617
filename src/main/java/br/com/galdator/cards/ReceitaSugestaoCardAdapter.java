/*
 * Renders suggested Receita items as cards with a colored type badge, the amount in the verde
 * color and the description. It inflates the despesa_sugestao_item layout and recycles rows
 * through a ViewHolder. Tapping salvar clears the item's id and idWeb, dates it now, resets
 * favorita and sincronizado to 0, and passes it to ReceitaDAOImpl.adicionar. It then casts the
 * context to PrincipalAtividade to show a message and refill the cards, so the context must be
 * that activity.
 */
package br.com.galdator.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.PrincipalAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.model.Receita;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class ReceitaSugestaoCardAdapter extends ArrayAdapter<Receita>{
    private List<Receita> lista;
    LayoutInflater inflater;
    private Context context;
    static class ViewHolder {
        public int position;
        TextView valor;
        TextView tipo;
        TextView descricao;
        ImageView salvar;
        ImageView editar;
    }
    /**
     * getView in this class assigns this field instead of a local variable, so after each call it
     * holds the holder of the row bound most recently.
     */
    ViewHolder holder;
    
    public ReceitaSugestaoCardAdapter (final Context context, int textViewResourceId,List<Receita> lista){
    	super(context, textViewResourceId, lista);
    	this.context = context;
    	this.lista = lista;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        
        return getView(position, convertView, parent);

    }
    /**
     * The count follows this class's list, including any list set through setLista.
     */
    public int getCount(){
        return lista.size();
    }
    /**
     * This only replaces the reference used by getCount and getView. Nothing is notified here, so
     * the new items appear on the next redraw or notifyDataSetChanged call.
     */
    public void setLista(List<Receita> lista) {
        this.lista = lista;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        final Receita receita = lista.get(position);
        
        // Views are looked up only for a newly inflated row; a recycled row provides its holder
        // through getTag.
        if (v == null) {
            v = inflater.inflate(R.layout.despesa_sugestao_item, null);
            holder = new ViewHolder();
            holder.valor = (TextView)v.findViewById(R.id.valor);
            holder.descricao = (TextView)v.findViewById(R.id.descricao);
            holder.tipo = (TextView)v.findViewById(R.id.tipo);
            holder.salvar = (ImageView)v.findViewById(R.id.salvar);
            v.setTag(holder);
        }else{
            holder = (ViewHolder)v.getTag();
        }
        
        holder.position = position;
        
        holder.tipo.setText(receita.getTipoReceita().getSigla());
        Bitmap b1 = CoresUtils.createBitMap((CoresUtils.getColorResource(receita.getTipoReceita().getCor(),context)));
        holder.tipo.setBackgroundDrawable(new BitmapDrawable(b1));
        holder.valor.setText(BaseAtividade.getMoeda()+" "+StringUtils.formatNumero(receita.getValor()));
        holder.valor.setTextColor(v.getResources().getColor(R.color.verde));
        holder.descricao.setText(receita.getDescricao());
        
        // The listener is rebound on each call so that a recycled card saves the Receita now at
        // its position.
        holder.salvar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // These changes apply to the object in the list, so the suggestion itself ends up
                // with a null id and the current date.
                receita.setId(null);
                receita.setDataReceita(new Date());
                receita.setFavorita(0);
                receita.setSincronizado(0);
                receita.setIdWeb(0);
                ReceitaDAOImpl.getInstancia(context).adicionar(receita);
                ((PrincipalAtividade)context).message(context,context.getString(R.string.receita_cadastrada_sucesso));
                ((PrincipalAtividade)context).preencherCards(false, false);
                
            }
        });
        
        
        return v;
    }
    

}
