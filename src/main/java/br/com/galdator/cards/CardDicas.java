/*
 * Renders one financial tip as a recyclable card: author photo and name, title, text, category
 * tag, date, and a counts line for favourites and comments. applyTo binds the views through a
 * ViewHolder kept as the view's tag and wires every click listener. The comment panel's loading
 * and posting are handed to the hosting ListaSocialAtividade when the context is one. That
 * activity can then call setComentarios, which fills the list and refreshes the counts line. The
 * holder field is set only in applyTo, so setComentarios and preencherDetalhes need the card to
 * have been bound first.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.calleza.adapter.ComentarioItemAdapter;
import br.com.galdator.controller.ListaSocialAtividade;
import br.com.galdator.controller.ProfileAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Comentario;
import br.com.brivirix.model.DicaFinanceira;
import br.com.brivirix.utils.CircleTransform;
import br.com.brivirix.utils.StringUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

//INSTANCIAR O PROGRESSBAR VISIBILITY = VISIBLE
//SE O LAYOUT ESTIVER FECHADO, CARREGAR COMENTARIOS
public @SuppressLint({ "NewApi", "ResourceAsColor" }) class CardDicas extends RecyclableCard {
	Context context;
	DicaFinanceira dicaFinanceira;
	// Assigned in applyTo from the bound view's tag; every listener and setComentarios reach the
	// views through it.
	ViewHolder holder;
	View myView;
	ComentarioItemAdapter adapter;
	List<Comentario> comentarios;
	
	public List<Comentario> getComentarios() {
		return comentarios;
	}

	// Always hides the spinner. Only a non-empty list replaces the adapter and clears the typed
	// comment, so a null or empty result leaves the previous list and input as they were. The
	// counts line is then rebuilt from dicaFinanceira.
	public void setComentarios(List<Comentario> comentarios) {
		this.comentarios = comentarios;
		holder.progressBar.setVisibility(View.GONE);
		if(comentarios != null && comentarios.size() > 0){
			adapter = new ComentarioItemAdapter(context,R.layout.comentario_item, comentarios);
			holder.listComentarios.setAdapter(adapter);
			holder.comentario.setText("");
		}
	
		preencherDetalhes();
	}
	
	// Caches the card's child views so a recycled view skips the findViewById lookups on later
	// binds.
	public class ViewHolder{
		ProgressBar progressBar;
		TextView textNome;
		TextView textCategoria;
		TextView titulo;
		TextView textDica;
		TextView textVerMais;
		TextView textDenunciar;
		TextView textDetalhes;
		TextView textData;
		ImageView imageFoto;
		ImageView imageComentar;
		ImageView imageCategoria;
		ImageView imageFavoritar;
		LinearLayout layoutComentarios;
		ListView listComentarios;
		EditText comentario;
		ImageView enviarComentario;
		
	}
	
	public CardDicas(DicaFinanceira dicaFinanceira, Context context) {
		this.dicaFinanceira = dicaFinanceira;
		this.context = context;
	}
	

	@Override
	protected int getCardLayoutId() {	
		return R.layout.card_dicas;
	}
	
	public void addFavorito(String quantidade){
		preencherDetalhes();
		
	}
	
	
	// Builds the summary from the favourite count n and the comment count c. For example, n=3 and
	// c=2 give "3 <mbs> - 2 <comentario>s", and n=0 with c=1 gives "1 <comentario>" with no plural
	// "s". When both counts are zero the line is hidden.
	public void preencherDetalhes(){
		int n = dicaFinanceira.getQuantidadeFavoritado();
		int c = dicaFinanceira.getQuantidadeComentarios();
		
		holder.textDetalhes.setVisibility(View.VISIBLE);
		if(n > 0 && c == 0){
			holder.textDetalhes.setText(String.valueOf(n) +" "+context.getString(R.string.mbs));
		}else if(n == 0 && c > 0){
			holder.textDetalhes.setText(String.valueOf(c) +" " + context.getString(R.string.comentario)+((c>1) ? "s" :""));
		}else if(n > 0 && c > 0){
			holder.textDetalhes.setText(String.valueOf(n) +" " + context.getString(R.string.mbs)+" - "+String.valueOf(c) +" " + context.getString(R.string.comentario)+((c>1) ? "s" :""));
		}else{
			holder.textDetalhes.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void applyTo(View convertView) {
		
		// The view passed in on each bind is kept, and its tagged holder is reused.
		if (myView != convertView) {
		    myView = convertView;
		}
		// A view bound before carries its holder as a tag. A fresh view has none, so the lookups
		// below run once and the result is stored with setTag.
		holder = (ViewHolder) myView.getTag();
		
		if (holder == null) {
		    holder = new ViewHolder();
		    holder.titulo = (TextView) myView.findViewById(R.id.titulo);
		    holder.textNome = (TextView) convertView.findViewById(R.id.textView3);
		    holder.textCategoria = (TextView) convertView.findViewById(R.id.categoria);;
		    holder.textDica = (TextView) convertView.findViewById(R.id.textView1);
		    holder.textVerMais = (TextView) convertView.findViewById(R.id.textView4);
		    holder.textData= (TextView) convertView.findViewById(R.id.textData);
		    holder.textDetalhes= (TextView) convertView.findViewById(R.id.textDetalhes);
		    holder.imageCategoria = (ImageView) convertView.findViewById(R.id.icon_categoria);
		    holder.imageFoto = (ImageView) convertView.findViewById(R.id.imageView2);
		    holder.imageFavoritar = (ImageView) convertView.findViewById(R.id.imageFavoritar);
		    holder.imageComentar = (ImageView) convertView.findViewById(R.id.imageComentar);
		    holder.layoutComentarios= (LinearLayout) convertView.findViewById(R.id.layoutComentarios);
		    holder.listComentarios= (ListView) convertView.findViewById(R.id.listComentarios);
		    holder.progressBar= (ProgressBar) convertView.findViewById(R.id.progressBar1);
		    holder.comentario= (EditText) convertView.findViewById(R.id.editText1);
		    holder.enviarComentario= (ImageView) convertView.findViewById(R.id.imageView3);
		    myView.setTag(holder);
		} else {
		    holder = (ViewHolder) myView.getTag();
		}
		holder.titulo.setText(dicaFinanceira.getTitulo());
		holder.textDica.setText(dicaFinanceira.getDica());
		// The comment panel starts closed on every bind, which the toggles below rely on when they
		// test for GONE.
		holder.layoutComentarios.setVisibility(View.GONE);
		// Text longer than 350 characters is clipped to 10 lines and the "see more" link is shown.
		// Clicking the link lifts the limit to 500 lines and hides itself.
		if (dicaFinanceira.getDica().length() > 350) {
			holder.textDica.setMaxLines(10); 
			holder.textVerMais.setVisibility(View.VISIBLE);
		}else{
			holder.textVerMais.setVisibility(View.GONE);
		}
		
		holder.textVerMais.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.textDica.setMaxLines(500); 
				holder.textVerMais.setVisibility(View.GONE);
				holder.textDica.setText(dicaFinanceira.getDica());
			}
		});
		
		
		// The author photo is resized to 100x100, center-cropped and made circular, with the
		// avatar drawable shown while it loads. Any Exception or OutOfMemoryError from the load is
		// caught, so the rest of the bind still runs.
		try {
			Picasso.with(context).load(dicaFinanceira.getFoto())
		    .resize(100, 100)
		    .placeholder(R.drawable.icon_avatar)
		    .centerCrop()
		    .transform(new CircleTransform())
		    .into(holder.imageFoto);
			
		} catch (Exception | OutOfMemoryError e) {

		}
		
		
		// Categories 1 to 4 each pick a label, an icon and a colour. Any other value sets none of
		// them here.
		if(dicaFinanceira.getCategoria() == 2){
			holder.textCategoria.setText(R.string.categoria_controle);
			holder.imageCategoria.setImageResource(R.drawable.tags_controle);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color5));
		}else if(dicaFinanceira.getCategoria() == 1){
			holder.textCategoria.setText(R.string.categoria_economia);
			holder.imageCategoria.setImageResource(R.drawable.tags_economia);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color1));
		}else if(dicaFinanceira.getCategoria() == 3){
			holder.textCategoria.setText(R.string.categoria_investimentos);
			holder.imageCategoria.setImageResource(R.drawable.tags_investimentos);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color3));
		}else if(dicaFinanceira.getCategoria() == 4){
			holder.textCategoria.setText(R.string.categoria_livros);
			holder.imageCategoria.setImageResource(R.drawable.tags_livros);
			holder.textCategoria.setTextColor(context.getResources().getColor(R.color.color_amarelo));
		}
	     preencherDetalhes();
	     holder.textData.setText(StringUtils.formatDiaMes(dicaFinanceira.getDataDica()).toUpperCase());
		holder.imageFavoritar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Tapping the counts line toggles the comment panel. On opening, if the host is a
		// ListaSocialAtividade, the spinner is shown and the activity is asked to load comments
		// for this card and tip id. Closing only hides the panel.
		holder.textDetalhes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.layoutComentarios.getVisibility() == View.GONE){
					holder.layoutComentarios.setVisibility(View.VISIBLE);
					if(context instanceof ListaSocialAtividade){
						holder.progressBar.setVisibility(View.VISIBLE);
						((ListaSocialAtividade)context).carregarComentarios(CardDicas.this,dicaFinanceira.getId());
					}
					
				}else{
					holder.layoutComentarios.setVisibility(View.GONE);
				}
			}
		});
		// Same toggle as the counts line, so either control opens or closes the panel.
		holder.imageComentar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.layoutComentarios.getVisibility() == View.GONE){
					holder.layoutComentarios.setVisibility(View.VISIBLE);
					if(context instanceof ListaSocialAtividade){
						holder.progressBar.setVisibility(View.VISIBLE);
						((ListaSocialAtividade)context).carregarComentarios(CardDicas.this,dicaFinanceira.getId());
					}
					
				}else{
					holder.layoutComentarios.setVisibility(View.GONE);
				}
			}
		});
		// Posting happens only inside a ListaSocialAtividade. Blank or whitespace-only input shows
		// the required-field message. Otherwise the text goes into a new Comentario and is handed
		// to the activity, with the spinner shown until the next setComentarios.
		holder.enviarComentario.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context instanceof ListaSocialAtividade){
					Comentario comentario = new Comentario();
					String txt = holder.comentario.getText().toString();
					if(txt != null && !txt.trim().equals("")){
						comentario.setComentario(txt);
						holder.progressBar.setVisibility(View.VISIBLE);
						((ListaSocialAtividade)context).adicionarComentario(CardDicas.this,dicaFinanceira.getId(),comentario);
					}else{
						((ListaSocialAtividade)context).message(context, R.string.campo_obrigatorio);
					}
					
					
				}
				
			}
		});
		holder.textNome.setText(dicaFinanceira.getNome());
		// Opens ProfileAtividade for the tip's author, passing the author id as the "usuarioId"
		// extra.
		holder.textNome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it = new Intent(context,ProfileAtividade.class);
				it.putExtra("usuarioId",dicaFinanceira.getIdUsuario());
				context.startActivity(it);
				
			}
		});
	}

	public DicaFinanceira getDicaFinanceira() {
		return dicaFinanceira;
	}

	public void setDicaFinanceira(DicaFinanceira dicaFinanceira) {
		this.dicaFinanceira = dicaFinanceira;
	}

}
