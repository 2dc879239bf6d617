/*
 * Shows the current month's expenses per type as a pie chart with a list beside it, where the
 * first three types keep their own slice and row and the rest are merged into one 'outros' entry.
 * applyTo loads the data, sets the title and header buttons based on whether a CardUI was given,
 * builds the list through prepararCategorias, switches the no-data layout, and then draws the
 * slices with gerarGraficos. Both helpers read the categorias field filled by applyTo, so they
 * must run after it.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.cardsui.views.CardUI;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.graficos.DistribuicaoGraficoAtividade;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.utils.CardTipoAdapter;
import br.com.brivirix.utils.CoresUtils;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class CardGraficoPie extends RecyclableCard {

	PieGraph pieGraph;
	ListView categoriasListView;
	String title;
	Context context;
	int mes;
	int ano;
	CardUI cardUI;
	List<ItemExtrato> categorias;
	CardTipoAdapter cardTipoAdapter;
	List<ItemExtrato> categoriasFormatada;
	/**
	 * Keeps the title passed in, because applyTo overwrites title with the despesas_por_categoria
	 * string; title2 is the one shown when there is no CardUI.
	 */
	String title2;

	public CardGraficoPie(String title, Context context, CardUI cardUI) {
		this.title = title;
		this.context = context;
		this.cardUI = cardUI;
		Calendar calendar = Calendar.getInstance();
		this.mes = calendar.get(Calendar.MONTH);
		this.ano = calendar.get(Calendar.YEAR);
		this.title2 = title;
	}

	public void setCardGraficoPie(String title, Context context, CardUI cardUI) {
		this.title = title;
		this.context = context;
		this.cardUI = cardUI;
		Calendar calendar = Calendar.getInstance();
		this.mes = calendar.get(Calendar.MONTH);
		this.ano = calendar.get(Calendar.YEAR);
		this.title2 = title;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_pie;
	}

	@Override
	protected void applyTo(View convertView) {

		categorias = DespesaDAOImpl.getInstancia(context)
				.getDespesasPorTipoCrescente(mes, ano, BaseAtividade.TODOS, BaseAtividade.TODOS);
		title = context.getString(R.string.despesas_por_categoria);

		int tipo = 2;

		pieGraph = (PieGraph) convertView.findViewById(R.id.piegraph);
		pieGraph.setThickness(20);

		ImageView overflow = (ImageView) convertView
				.findViewById(R.id.overflow);

		TextView verMais = (TextView) convertView.findViewById(R.id.verMais);

		if (cardUI != null) {
			TextView title = (TextView) convertView
					.findViewById(R.id.textTitleGraficoPie);
			title.setText(this.title);

			// The overflow icon shown here is hidden again at the end of applyTo, so in the end
			// only verMais differs between the two branches.
			overflow.setVisibility(View.VISIBLE);
			verMais.setVisibility(View.GONE);

		} else {
			TextView title = (TextView) convertView
					.findViewById(R.id.textTitleGraficoPie);
			title.setText(this.title2);

			overflow.setVisibility(View.GONE);
			verMais.setVisibility(View.VISIBLE);

		}

		categoriasListView = (ListView) convertView
				.findViewById(R.id.categoriasGraficoList);
		
		categoriasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int posicao, long id) {
				
				// Every row opens the same screen with both extras set to the 'all' label; the
				// clicked position is not used.
				Intent i = new Intent(context, DistribuicaoGraficoAtividade.class);
				
				i.putExtra("situacao", context.getString(R.string.todos));
				i.putExtra("capital", context.getString(R.string.todos));
				context.startActivity(i);
				
			}
		});

		prepararCategorias(categorias);
		
		cardTipoAdapter = new CardTipoAdapter(context,
				R.layout.categoria_item_card, categoriasFormatada, tipo);

		categoriasListView.setAdapter(cardTipoAdapter);

		if (categorias == null || categorias.isEmpty()) {
			((RelativeLayout) convertView.findViewById(R.id.sem_dados_pie))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) convertView.findViewById(R.id.layout_pie))
					.setVisibility(View.GONE);
		} else {
			((RelativeLayout) convertView.findViewById(R.id.sem_dados_pie))
					.setVisibility(View.GONE);
			((RelativeLayout) convertView.findViewById(R.id.layout_pie))
					.setVisibility(View.VISIBLE);

		}
		
		gerarGraficos();

		overflow.setVisibility(View.GONE);
	}

	/**
	 * Copies indices 0 to 2 as they are and adds up the values of later items, then appends one
	 * 'outros' item with colour index 17 after the last one. For values 10, 20, 30, 40, 50 this
	 * gives four rows, the last worth 90; three or fewer items give no 'outros' row.
	 */
	private void prepararCategorias(List<ItemExtrato> categorias) {
		this.categoriasFormatada = new ArrayList<ItemExtrato>();
		double valorOutros = 0;
		for (int j = 0; j < categorias.size(); j++) {
			if (j > 2) {
				valorOutros += categorias.get(j).getValor().doubleValue();
			} else {
				categoriasFormatada.add(categorias.get(j));
			}
			if (j > 2 && j + 1 == categorias.size()) {
				ItemExtrato item = new ItemExtrato();
				item.setNome(context.getString(R.string.outros));
				item.setValor(new BigDecimal(valorOutros));
				item.setColor(CoresUtils.getColorResource(17, context));
				categoriasFormatada.add(item);
			}
		}
	}

	public void gerarGraficos() {
		pieGraph.removeSlices();
		
		// With several types, only the first three that have positive values get their own slice.
		// Later values are summed and, at the last index, become one color17 slice if the sum is
		// positive. A single type gets one slice of value 100, which fills the circle whatever its
		// amount, and an empty list leaves the graph blank.
		if ( categorias.size() > 1 ) {
			float valorOutros = 0;
			PieSlice slice;
			for (int j = 0; j < categorias.size(); j++) {
				slice = new PieSlice();
				if (j > 2) {
					valorOutros += categorias.get(j).getValor().floatValue();
				} else if ( categorias.get(j).getValor().doubleValue() > 0 ) {
					slice.setColor(categorias.get(j).getColor());
					slice.setValue(categorias.get(j).getValor().floatValue());
					pieGraph.addSlice(slice);
				}
				if (j > 2 && j + 1 == categorias.size() && valorOutros > 0 ) {
					slice.setColor(context.getResources().getColor(R.color.color17));
					slice.setValue(valorOutros);
					pieGraph.addSlice(slice);
				}
			}
		} else if ( categorias.size() == 1 ) {
				PieSlice slice = new PieSlice();
				slice.setColor(categorias.get(0).getColor());
				slice.setValue(100);
				pieGraph.addSlice(slice);
		}
		
	}

	public List<ItemExtrato> getCategoriasFormatada() {
		return categoriasFormatada;
	}

	public void setCategoriasFormatada(List<ItemExtrato> categoriasFormatada) {
		this.categoriasFormatada = categoriasFormatada;
	}

}
