/*
 * Draws a seven-day line chart of expense totals ending today, with a spinner that filters it by
 * expense type. applyTo binds the views, then gerarGrafico asks the DAO for one value per day and
 * plots them, and preencherTipoDespesa fills the spinner. Choosing a spinner entry updates the
 * shared tipoDespesa and corDespesa fields and calls gerarGrafico again, so gerarGrafico may only
 * run after applyTo has bound the graph, the date labels and the two layouts.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.StringUtils;
import br.com.brivirix.utils.TipoItemAdapter;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({"NewApi", "ResourceAsColor", "SimpleDateFormat"})
public class CardGraficoLinha extends RecyclableCard {
	
	// Sentinel kept in corDespesa meaning no category colour is chosen; gerarGrafico then draws
	// the line in the red resource instead of asking CoresUtils.
	public static final int COR_DEFAULT = 9999;
	
	LineGraph li;
	TextView valorMaxEdit;
	View v;
	TextView dataInicio;
	TextView dataMeio;
	TextView dataFim;
	Spinner categorias;
	List<String> listTipoDespesa;
	RelativeLayout semDados;
	RelativeLayout layoutGrafico;
	String title;
	Context context;
	int mes;
	int ano;
	DespesaDAO despesaDAO;
	TipoDespesaDAO tipoDespesaDAO;
	String tipoDespesa;
	int corDespesa;
	// Largest daily value of the latest gerarGrafico run; it is reset to zero at the start of each
	// run.
	double valorMax;
	
	public CardGraficoLinha(String title, Context context) {
		this.title = title;
		this.context = context;
        Calendar calendar = Calendar.getInstance();
		this.mes = calendar.get(Calendar.MONTH);
		this.ano = calendar.get(Calendar.YEAR);
		this.despesaDAO = DespesaDAOImpl.getInstancia(context);
		this.tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
		this.tipoDespesa = BaseAtividade.TODOS;
		this.corDespesa = COR_DEFAULT;
	}
	
	// Reinitialises a reused card exactly as the constructor does, resetting the filter to all
	// types and the colour to COR_DEFAULT.
	public void setCardGraficoLinha(String title, Context context) {
		this.title = title;
		this.context = context;
        Calendar calendar = Calendar.getInstance();
		this.mes = calendar.get(Calendar.MONTH);
		this.ano = calendar.get(Calendar.YEAR);
		this.despesaDAO = DespesaDAOImpl.getInstancia(context);
		this.tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
		this.tipoDespesa = BaseAtividade.TODOS;
		this.corDespesa = COR_DEFAULT;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_linha;
	}

	@Override
	protected void applyTo(View convertView) {
		
		this.v = convertView;
		
		li = (LineGraph) convertView.findViewById(R.id.linegraph);
        valorMaxEdit = (TextView) convertView.findViewById(R.id.valorMax);
        dataInicio = (TextView) convertView.findViewById(R.id.dataInicio);
        dataMeio = (TextView) convertView.findViewById(R.id.dataMeio);
        dataFim = (TextView) convertView.findViewById(R.id.dataFim);
        
        TextView titulo = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.title);
        titulo.setText(title);
		
        categorias = (Spinner) convertView.findViewById(R.id.categorias);
        semDados = (RelativeLayout) convertView.findViewById(R.id.sem_dados);
        layoutGrafico = (RelativeLayout) convertView.findViewById(R.id.layoutGrafico);
        
        // A fresh list on each bind stops preencherTipoDespesa, which only appends, from
        // duplicating entries when the view is bound again.
        listTipoDespesa = new ArrayList<String>();

        gerarGrafico();
        preencherTipoDespesa();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void gerarGrafico() {
		
		valorMax = 0;
		
		// Clearing first makes each redraw from the spinner replace the old line instead of adding
		// a second one.
		li.removeAllLines();
		
		li.setEspessuraLinha(4);
		li.setEspessuraPonto(6);
		li.setSegurarListener(false);
		li.setLegenda(false);
		li.setPontosVazios(false);
		

		int pontoMaxGrafico = 7;
		
		double valorTotal = 0;
		
		Calendar calendar = Calendar.getInstance();
		
		// Stepping back six days makes the seven points cover six past days plus today; on the
		// 10th, points 1 to 7 are the 4th to the 10th.
		calendar.add(Calendar.DAY_OF_YEAR, -6);
		
		Line l = new Line();
		for (int i=1; i<=pontoMaxGrafico; i++) {
			LinePoint p = new LinePoint();
			double valor = despesaDAO.getValorData(calendar, BaseAtividade.TODOS, BaseAtividade.TODOS, tipoDespesa).doubleValue();
			if (valor > valorMax) valorMax = valor;
			
			valorTotal += valor;
			p.setX(i);
            // intValue drops the fraction, so a day of 12.75 is plotted at 12 while valorMax keeps
            // 12.75.
            p.setY(new BigDecimal(valor).intValue());
            l.addPoint(p);
            
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
            // Only points 1, 4 and 7 get axis labels; in the example above they read the 4th, 7th
            // and 10th.
            if (i == 1) {
            	String legenda = dateFormat.format(calendar.getTime());
            	dataInicio.setText(legenda);
            } else if (i == 4) {
            	String legenda = dateFormat.format(calendar.getTime());
            	dataMeio.setText(legenda);
            } else if (i == pontoMaxGrafico) {
            	String legenda = dateFormat.format(calendar.getTime());
            	dataFim.setText(legenda);
            }
            
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		// When the week sums to zero no line is added, so getLines is empty and the no-data layout
		// is shown below.
		if ( valorTotal != 0 )
			li.addLine(l);
		
		li.setLineToFill(0);
		
		if ( li.getLines().isEmpty() ) {
			this.semDados.setVisibility(View.VISIBLE);
			this.layoutGrafico.setVisibility(View.GONE);
		} else {
			this.semDados.setVisibility(View.GONE);
			this.layoutGrafico.setVisibility(View.VISIBLE);
		}
		
		if ( this.corDespesa == COR_DEFAULT ) {
			l.setColor(context.getResources().getColor(R.color.vermelho));
		} else {
			l.setColor(CoresUtils.getColorResource(this.corDespesa, context));
		}
             
        valorMaxEdit.setText( BaseAtividade.MOEDA + " " + StringUtils.formatNumero(valorMax) );
	}
	
	// Steps back one day at a time until DAY_OF_WEEK is 1 (Calendar.SUNDAY), keeping the current
	// time of day; on a Wednesday (4) it goes back three days, and on a Sunday it returns today.
	public Calendar getPrimeiroDiaDaSemana() {
		Calendar calendar = Calendar.getInstance();
		
		int position = calendar.get(Calendar.DAY_OF_WEEK);
		
		while (position != 1) {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			position = calendar.get(Calendar.DAY_OF_WEEK);
		}
		
		return calendar;
	}
	
	public void preencherTipoDespesa() {
		listTipoDespesa.add(context.getString(R.string.todos));
		listTipoDespesa.addAll(tipoDespesaDAO.getListaString());
		
		categorias.setAdapter(new TipoItemAdapter(context, R.layout.tipo_spinner, listTipoDespesa, 2));
		
		categorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Entries are matched by text: the first entry, the localized 'all' label,
				// restores the default colour, while any other name is looked up with getPorNome
				// for its colour before the chart is redrawn.
				if ( listTipoDespesa.get(position).equals(context.getString(R.string.todos)) ) {
					corDespesa = COR_DEFAULT;
					tipoDespesa = listTipoDespesa.get(position);
					gerarGrafico();
				} else {
					tipoDespesa = listTipoDespesa.get(position);
					TipoDespesa tp = tipoDespesaDAO.getPorNome(tipoDespesa);
					corDespesa = tp.getCor();
					gerarGrafico();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
		});
		
	}
	
}
