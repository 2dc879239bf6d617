/*
 * Binds one store item to the card_produto_loja layout: title, description, price text, a circular
 * photo and an exchange button. Tapping the button compares the balance handed to the constructor
 * with the item's price and shows a dialog whose message says whether the balance covers it.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.R;
import br.com.brivirix.model.ProdutoLoja;
import br.com.brivirix.utils.CircleTransform;

import com.squareup.picasso.Picasso;

/**
 * Card for one store item; quantidadeLanvato is the balance compared with the item's price when
 * the button is tapped.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class CardProdutoLoja extends RecyclableCard{
		
	ProdutoLoja produtoLoja;
	Context context;
	int quantidadeLanvato;
	
	public CardProdutoLoja(ProdutoLoja produtoLoja,Context context,int quantidadeLanvato){
		this.produtoLoja=produtoLoja;
		this.context=context;
		this.quantidadeLanvato=quantidadeLanvato;
	}
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_produto_loja;
	}

	@Override
	protected void applyTo(View convertView) {

		TextView textViewTitulo = (TextView)convertView.findViewById(R.id.titulo);
		textViewTitulo.setText(produtoLoja.getTitulo());
		
		TextView textDescricao = (TextView)convertView.findViewById(R.id.textView1);
		textDescricao.setText(produtoLoja.getDescricao());
		TextView textLanvato =(TextView)convertView.findViewById(R.id.textView3);
		// getValor is shown here as text and parsed as an integer on tap, so it must hold a plain
		// whole number such as "150"; any other text makes parseInt throw when the button is
		// pressed.
		textLanvato.setText(produtoLoja.getValor());
		
		Button trocar = (Button)convertView.findViewById(R.id.button1);
		
		ImageView imageFoto = (ImageView)convertView.findViewById(R.id.imageView1);
		
		trocar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String msg="";
				// Equal counts as enough: a balance of 150 against a price of 150 picks the
				// exchange message, while 149 picks the error message.
				if(quantidadeLanvato >= Integer.parseInt(produtoLoja.getValor())){
					msg=context.getString(R.string.trocar_lanvato_mensagem);
				}else{
					msg=context.getString(R.string.erro_quantidade_lanvato);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.trocar_lanvato);
				// The single button only dismisses the dialog; no exchange or balance change is
				// made here.
				builder.setMessage(msg).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				AlertDialog init = builder.create();
				init.show();
			}
		});
		 // Picasso shows icon_avatar while loading, scales the image to 300 by 300 cropping from
		 // the center, then clips it to a circle.
		 Picasso.with(context)
         .load(produtoLoja.getImagem())
         .resize(300, 300)
         .placeholder(R.drawable.icon_avatar)
         .centerCrop().transform(new CircleTransform())
         .into(imageFoto);
		
	}
	
}
