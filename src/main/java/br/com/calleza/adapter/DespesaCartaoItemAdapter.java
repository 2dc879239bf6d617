/*
 * Lists card expenses as rows. Each row shows a colored type badge with the type's abbreviation,
 * the expense date formatted by a resource pattern, the value prefixed with the currency, and the
 * description. Rows follow the view-holder pattern: a newly inflated row has its child views
 * looked up once and stored in a ViewHolder set as the view's tag, and a recycled row gets them
 * back from that tag. Item ids are simply list positions.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DespesaCartaoItemAdapter extends BaseAdapter {

	Handler handler = new Handler();
	private Context  context;
	private List<DespesaCartao> lista;
	LayoutInflater inflater;
	DespesaCartao d;
	ViewHolder holder;

	public DespesaCartaoItemAdapter(Context context, List<DespesaCartao> lista) {
		this.context  = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return lista.size();
	}

	public Object getItem(int position) {
		return lista.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		d = lista.get(position);
		ViewHolder holder;
		
		// convertView is null when the list has no row to recycle. Otherwise it is a row inflated
		// here earlier, so its tag holds the ViewHolder set below.
		if(convertView==null){  
			vi = inflater.inflate(R.layout.despesacartao_item, null);
			holder = new ViewHolder();
			holder.valor = (TextView) vi.findViewById(R.id.valor);
			// In this layout the view with id hora carries the formatted expense date.
			holder.data = (TextView) vi.findViewById(R.id.hora);
			holder.descricao = (TextView) vi.findViewById(R.id.descricao);
			holder.tipo = (TextView) vi.findViewById(R.id.tipo);	
			
			vi.setTag(holder);
		}else{
			holder = (ViewHolder) vi.getTag();
		}

		// Color and abbreviation are cleared first and set only when the type and its name are
		// non-null, so a recycled row does not keep the values from whatever it showed before.
		holder.tipo.setBackgroundDrawable(null);
		holder.tipo.setText("");
		if(d.getTipoDespesa() != null && d.getTipoDespesa().getTipoDespesa() != null){
			Bitmap bitmap =    CoresUtils.createBitMap(CoresUtils.getColorResource(d.getTipoDespesa().getCor(),context));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			holder.tipo.setText(d.getTipoDespesa().getSigla());
		}		

		// The date pattern comes from the mascara_data string resource, so it can vary with the
		// app's resources. A new formatter is built for every row bound.
		SimpleDateFormat dfDay = new SimpleDateFormat(context.getString(R.string.mascara_data));
		String formattedDateDay = dfDay.format(d.getDataDespesa());
		holder.data.setText(formattedDateDay);
			
		// The value is shown as the currency string from BaseAtividade.getMoeda(), a space, and
		// the number formatted by StringUtils.formatNumero. It is always red in this adapter,
		// whatever its sign.
		holder.valor.setText(BaseAtividade.getMoeda() + " " +  StringUtils.formatNumero(d.getValor()));
		holder.valor.setTextColor(vi.getResources().getColor(R.color.vermelho));
		holder.descricao.setText(d.getDescricao());
		
		return vi;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row. Only valor, data,
	 * descricao and tipo are filled by this adapter.
	 */
	static class ViewHolder {
		public int position;
		ImageView imageView;
		TextView idDespesa;
		TextView data;
		TextView descricao;
		TextView tipo;
		ImageView situacao;
		public TextView valor;
		LinearLayout itemLayout;
	}

}
