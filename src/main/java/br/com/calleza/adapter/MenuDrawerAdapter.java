/*
 * Drives the navigation drawer list, where each string in lista is a fixed key. getView maps each
 * key to a localized title, an icon, padding and a divider, and for Modo Viagem a switch that
 * mirrors the saved preference. The credit-card entry has its own view type and may be inflated
 * from the hidden-row layout, depending on static flags on the hosting activity class. The
 * position stored in selected is repainted with the highlight colour on its title and icon. The
 * class also carries helpers that crop a bitmap to a circle and load an image from a file path
 * through SombraImagem.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import br.com.cardsui.Utils;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.utils.SombraImagem;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;

public class MenuDrawerAdapter extends ArrayAdapter<String> {
	
    /**
     * The position painted with colorSelected. setSelected does not refresh, so the caller must
     * trigger a redraw for the change to show.
     */
    private int selected;
    private int colorSelected;
    private int color;
    
	private class ViewHolder {
		ImageView imageView;
		TextView descricao;
		ImageView cadeado;
		Switch mSwitch;
		View divider;
	}
	
	/**
	 * Name of the shared preferences file read for the modoViagem flag; MoedaItemListAdapter opens
	 * the same file by name.
	 */
	public static final String CONFIGURACAO = "App";  
	
	Context context;
	
	private List<String> lista;
	SharedPreferences pref;
	
	
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	
	public void setColorSelected(int color) {
        this.colorSelected = color;
    }

	public MenuDrawerAdapter(Context context, List<String> lista) {

		// The ArrayAdapter is given no items, which is why getCount and getItem are overridden to
		// read lista instead.
		super(context,0);

		this.context = context;
		this.lista = lista;

		pref = context.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);  
		
		// Default icon tint and highlight colour; setColorSelected replaces the highlight colour.
		color = Color.parseColor("#424242");
		colorSelected = Color.parseColor("#1976D2");
		
	}
	
	
	
	@Override
	public int getCount() {
		return lista.size();
	}
	
	
	@Override
	public String getItem(int position) {
		return lista.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types stop the credit-card row, which may use the hidden layout, from being
		// recycled into any other entry, and the reverse.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return "Cartao Credito".equals(lista.get(position)) ? 1 : 0;
	}
	
    
	/**
	 * Key of the row being bound, held as a field and overwritten on each getView call.
	 */
	String menu;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view1, ViewGroup parent) {
		ViewHolder holder;
		View view = view1;
		menu = (String) lista.get(position);
		
		
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.linha_menuprincipal, null);
			
			// The layout is chosen only at inflation, and because this row has its own view type,
			// a recycled view keeps the same layout. A false flag on either activity class swaps
			// in the gone layout, which must still contain every id looked up below.
			if ("Cartao Credito".equals(menu)) {
				if (context instanceof BaseAtividade) {
					BaseAtividade baseAtividade = (BaseAtividade) context;
					if (BaseAtividade.MOSTRAR_CARTAO_CREDITO == false) {
						view = mInflater.inflate(R.layout.linha_menuprincipal_gone, null);
					}
				}
				
				if (context instanceof BaseAtividadeCompat) {
					BaseAtividadeCompat baseAtividade = (BaseAtividadeCompat) context;
					if (BaseAtividadeCompat.MOSTRAR_CARTAO_CREDITO == false) {
						view = mInflater.inflate(R.layout.linha_menuprincipal_gone, null);
					}
				}
				
			}
			
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.row_icon);
			holder.descricao = (TextView) view.findViewById(R.id.row_title);
			holder.cadeado = (ImageView) view.findViewById(R.id.cadeado); 
			holder.mSwitch = (Switch) view.findViewById(R.id.switch1);
			holder.divider = (View) view.findViewById(R.id.divider);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The switch, the lock icon and the text colour are reset on every bind because rows are
		// recycled. Only Modo Viagem turns the switch back on, and nothing here shows the lock
		// icon again.
		holder.mSwitch.setVisibility(View.GONE);
		holder.cadeado.setVisibility(View.GONE);
		
		holder.descricao.setTextColor(context.getResources().getColor(R.color.black_87));
		// A null key yields an empty row, with both icon and title hidden.
		if (menu == null) {
			holder.imageView.setVisibility(View.GONE);
			holder.descricao.setVisibility(View.GONE);
			
		} else {
			
			holder.imageView.setVisibility(View.VISIBLE);
			holder.descricao.setVisibility(View.VISIBLE);
			
			// Top padding is first reset to 0 and then raised to 8dp only for Graficos, Dicas and
			// Ferramentas, so recycled rows don't keep the extra space.
			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(),view.getPaddingBottom());
			
			if (menu != null && (menu.equals("Graficos") || menu.equals("Dicas") || menu.equals("Ferramentas"))) {
				float dp = Utils.convertDpToPixel(context, 8);
				view.setPadding(view.getPaddingLeft(), (int)dp, view.getPaddingRight(),view.getPaddingBottom());
			} 
			
			if (menu != null && (menu.equals("Metas e Orcamento") || menu.equals("Categorias"))) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			
			// The grey tint is applied only to Home, Dicas, Conta, Movimentacoes, Cartao Credito
			// and Metas e Orcamento. Clearing the filter first keeps other icons untinted after a
			// row is recycled.
			holder.imageView.clearColorFilter();
			if (menu.equals("Home") ) {
				
				holder.descricao.setText(context.getString(R.string.menu_home));
				holder.imageView.setImageResource(R.drawable.ic_view_dashboard_grey600_24dp);
				holder.imageView.setColorFilter(color);

			} else if (menu.equals(("Dicas"))) {
				holder.imageView.setImageResource(R.drawable.icon_dicas);
				holder.descricao.setText(context.getString(R.string.lanvato_social));
				holder.imageView.setColorFilter(color);
			} else if (menu.equals(("Conta"))) {
				holder.imageView.setImageResource(R.drawable.ic_account_balance_grey600_24dp);
				holder.descricao.setText(context.getString(R.string.menu_conta));
				holder.imageView.setColorFilter(color);
			} else if (menu.equals(("Movimentacoes"))) {
				holder.imageView.setImageResource(R.drawable.icon_extrato);
				holder.descricao.setText(context.getString(R.string.menu_movimentacoes));
				holder.imageView.setColorFilter(color);
			}  else if (menu.equals(("Cartao Credito"))) {
				holder.imageView.setImageResource(R.drawable.ic_credit_card_grey600_24dp);
				holder.descricao.setText(context.getString(R.string.menu_credit));
				holder.imageView.setColorFilter(color);
			} else if (menu.equals(("Metas e Orcamento"))) {
				holder.imageView.setImageResource(R.drawable.ic_flag_grey600_24dp);
				holder.descricao.setText(context.getString(R.string.menu_orcamento));
				holder.imageView.setColorFilter(color);
			}  else if (menu.equals(("Extrato"))) {
				holder.imageView.setImageResource(R.drawable.ic_list_grey600_24dp);
				holder.descricao.setText(context.getString(R.string.balanco_mensal));
			}  else if (menu.equals(("Calendario"))) {
				holder.imageView.setImageResource(R.drawable.icon_calendario);
				holder.descricao.setText(context.getString(R.string.menu_calendario));
			} else if (menu.equals(("Graficos"))) {
				holder.imageView.setImageResource(R.drawable.ic_chart_pie_grey600_24dp);
				holder.descricao.setText(context.getString(R.string.menu_graficos));
			} else if (menu.equals(("Categorias"))) {
				holder.imageView.setImageResource(R.drawable.ic_label_grey600_24dp);
				holder.descricao.setText(context.getString(R.string.categorias));
			} else if (menu.equals(("Tags"))) {
				holder.imageView.setImageResource(R.drawable.ic_tag_grey600_24dp);
				holder.descricao.setText(context.getString(R.string.tags));
			} 
			else if (menu.equals(("Ferramentas"))) {
				
				// Ferramentas, Modo Viagem, Configuracoes and Ajuda hide the icon; the icon is
				// made visible again near the top of the next non-null bind.
				holder.imageView.setVisibility(View.GONE);
				holder.descricao.setText(context.getString(R.string.ferramentas));
				
			} else if (menu.equals(("Modo Viagem"))) {
				holder.imageView.setImageResource(R.drawable.ic_settings_grey600_24dp);
				holder.imageView.setVisibility(View.GONE);
				holder.descricao.setText(context.getString(R.string.modo_viagem));
				holder.mSwitch.setVisibility(View.VISIBLE);
				
				// Reads the saved flag, defaulting to false, on every bind. The switch only
				// mirrors the flag, and this adapter attaches no listener to it.
				boolean modoViagem = pref.getBoolean("modoViagem", false);
				if (modoViagem) {
					holder.mSwitch.setChecked(true);
				} else {
					holder.mSwitch.setChecked(false);
				}
			} else if (menu.equals(("Configuracoes"))) {
				holder.imageView.setImageResource(R.drawable.ic_settings_grey600_24dp);
				holder.imageView.setVisibility(View.GONE);
				holder.descricao.setText(context.getString(R.string.configuracoes));
				
			} else if (menu.equals(("Ajuda"))) {
				holder.imageView.setImageResource(R.drawable.ic_help_grey600_24dp);
				holder.imageView.setVisibility(View.GONE);
				holder.descricao.setText(context.getString(R.string.ajuda));
				
			}
			
			
			// Applied after the per-entry branch, so it overrides both the grey tint and the
			// default text colour.
			if (position == selected) {
				holder.descricao.setTextColor(colorSelected);
				holder.imageView.setColorFilter(colorSelected);
			} 
		}
		
		return view;
	}

	
	/**
	 * Scales the whole source into a 300x300 ARGB bitmap, clipped to a circle centred at (149.5,
	 * 149.5) with radius 150. Aspect ratio is not kept: a 600x400 source is squeezed to 300x300
	 * before the clip.
	 */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 300;
        int targetHeight = 300;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, 
                                                         targetHeight,Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth), 
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap, 
                          new Rect(0, 0, sourceBitmap.getWidth(),
                          sourceBitmap.getHeight()), 
                          new Rect(0, 0, targetWidth,
                          targetHeight), null);
        return targetBitmap;
}
	
	
	/**
	 * Decodes the file at localizacao and shows the result of SombraImagem.criarSombra, called
	 * with 60 and 60. A missing file throws before the view is touched and is only logged, and the
	 * streams are closed only on the path without an exception.
	 */
	private void exibirFotoPerfil(String localizacao, ImageView view) {
		 FileInputStream in;
		    BufferedInputStream buf;
		    try {
		        in = new FileInputStream(localizacao);
		        buf = new BufferedInputStream(in);
		        Bitmap bMap = BitmapFactory.decodeStream(buf);
		        view.setImageBitmap(new SombraImagem().criarSombra(bMap, 60, 60));
		        if (in != null) {
		            in.close();
		        }
		        if (buf != null) {
		            buf.close();
		        }
		    } catch (Exception e) {
		        Log.e("Error reading file", e.toString());
		     }
	}

}
