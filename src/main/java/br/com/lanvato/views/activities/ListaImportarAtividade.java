/*
 * Lets the user pick bank transactions and save them as expense or income records. onCreate reads
 * candidates from an OFX file on external storage or from the SMS inbox into despesasEncontradas
 * and receitasEncontradas. atualizarListas then wraps each one in a selection object and shows it
 * in one of two checkable lists. A menu action opens mostrarDialogoSalvar, whose choices start an
 * ImportTask. That task saves the checked entries in the background, removes them from the found
 * lists by position, and rebuilds both lists when it completes.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ImportarDespesaAdapter;
import br.com.lanvato.adapters.ImportarReceitaAdapter;
import br.com.lanvato.dao.DespesaDAO;
import br.com.lanvato.dao.ReceitaDAO;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.ExpenseCache;
import br.com.lanvato.dao.impl.InvestmentCache;
import br.com.lanvato.model.Account;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.DespesaSelecao;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.FormaPagamento;
import br.com.lanvato.model.Receita;
import br.com.lanvato.model.ReceitaSelecao;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.SessionTracker;
import com.devspark.appmsg.AppMsg;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ListaImportarAtividade extends LegacyBaseActivity {
	@InjectView(R.id.despesas)
	ListView despesas;
	/**
	 * Replaced by atualizarListas only when there is at least one expense; the select-all listener
	 * in onCreate calls it.
	 */
	ImportarDespesaAdapter adapterDespesas;
	
	@InjectView(R.id.receitas)
	ListView receitas;
	ImportarReceitaAdapter adapterReceitas;
	
	@InjectView(R.id.todasDespesas)
	CheckBox todasDespesas;
	
	@InjectView(R.id.todasReceitas)
	CheckBox todasReceitas;
	
	@InjectView(R.id.layoutDespesas)
	RelativeLayout layoutDespesas;
	
	@InjectView(R.id.layoutReceitas)
	RelativeLayout layoutReceitas;
	
	/**
	 * Filled in onCreate; saving removes entries here, so the next atualizarListas shows only what
	 * is left.
	 */
	List<Despesa2> despesasEncontradas;
	/**
	 * One wrapper per entry of despesasEncontradas, in the same order, so position i in both lists
	 * is the same expense; salvarDespesas relies on this.
	 */
	List<DespesaSelecao> despesasSelecionaveis;
	
	List<Receita> receitasEncontradas;
	List<ReceitaSelecao> receitasSelecionaveis;
	
	/**
	 * Both come from the launching intent's extras; in onCreate, tipo picks where the data is read
	 * from.
	 */
	String arquivo;
	int tipo;
	
	/**
	 * Runs one save off the UI thread behind a progress dialog, then reports the outcome and
	 * refreshes the lists on the UI thread.
	 */
	private class ImportTask extends AsyncTask<String, Void, String> {
		Context context;
		private ProgressDialog dialog;
		/**
		 * Shadows the activity's tipo: here 1 means expenses and any other value means incomes, as
		 * mostrarDialogoSalvar passes it.
		 */
		int tipo;
		int categoriaIndex;
		int contaIndex;
		boolean retirar;
		
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it on the UI
		 * thread.
		 */
		boolean sucesso;
		
		public ImportTask(Context context, int tipo, int categoria, int conta, boolean retirar) {
			this.context = context;
			this.tipo = tipo;
			this.categoriaIndex = categoria;
			this.contaIndex = conta;
			this.retirar = retirar;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// 1 = despesas, otherwise receitas
			if (this.tipo == 1) {
				this.sucesso = salvarDespesas(this.categoriaIndex, this.contaIndex, this.retirar);
			} else {
				this.sucesso = salvarReceitas(this.categoriaIndex, this.contaIndex, this.retirar);
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(String html) {
        	// Any exception from dismissing is ignored, so the result message below still shows.
        	try {
        		dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				
			}
        	// The save methods return false only when no entry was checked, so the alert reports
        	// that nothing was selected.
        	if (this.sucesso) {
        		showMessage(ListaImportarAtividade.this, getString(R.string.operacao_sucesso), AppMsg.STYLE_INFO);
        		// Rebuilds both lists from the found lists, which no longer hold the saved
        		// entries.
        		atualizarListas();
        	} else {
        		if (this.tipo == 1) {
        			showMessage(ListaImportarAtividade.this, getString(R.string.nenhuma_despesa_selecionada), AppMsg.STYLE_ALERT);
        		} else {
        			showMessage(ListaImportarAtividade.this, getString(R.string.nenhuma_receita_selecionada), AppMsg.STYLE_ALERT);
        		}
        	}
		}
		
		@Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.processando));
            dialog.setIndeterminate(false);
            // Not cancelable, so the user can't close it while the save runs.
            dialog.setCancelable(false);
            dialog.show();
		}
	}
	
	// tipo: 1 = despesas, 2 = receitas
	private void mostrarDialogoSalvar(final int tipo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = getLayoutInflater();
		
		if (tipo == 1) {
			builder.setTitle(R.string.despesas_selecionadas);
		} else {
			builder.setTitle(R.string.receitas_selecionadas);
		}
		// This layout holds the category spinner, the account spinner and the checkbox looked up
		// below.
		View convertView = (View) layoutInflater.inflate(R.layout.importar_cadastrar_detalhe, null);
		
		final Spinner categoriaSpinner = (Spinner) convertView.findViewById(R.id.categoria);
		
		if (tipo == 1) {
			// salvarDespesas uses the chosen position as an index into listarTiposDespesa, so this
			// display list must follow the same order.
			List categoriasDespesa = CategoryRepositoryFactory.getInstance(this).listarTiposDespesaExibicao();
			ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoriasDespesa);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categoriaSpinner.setAdapter(dataAdapter);	
		} else {
			// salvarReceitas uses the chosen position as an index into listarTiposReceita, so this
			// display list must follow the same order.
			List categoriasReceita = InvestmentCache.getInstance(this).listarTiposReceitaExibicao();
			ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoriasReceita);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categoriaSpinner.setAdapter(dataAdapter);
		}
		
		final Spinner contaSpinner = (Spinner) convertView.findViewById(R.id.conta);
		// The chosen position is used as an index into listarContas, so both account lists must
		// follow the same order.
		List contas = AccountCache.getInstance(this).listarContasExibicao();
		ArrayAdapter contaAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, contas);
		contaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		contaSpinner.setAdapter(contaAdapter);
		
		final CheckBox retirarCheck = (CheckBox) convertView.findViewById(R.id.retirar);
		
		if (tipo == 1) {
			retirarCheck.setText(getString(R.string.retirar_da_conta));
		} else {
			retirarCheck.setText(getString(R.string.creditar_da_conta));
		}
		
		// Both save buttons read the three controls when clicked, so the task gets the final
		// choices; Cancel only closes the dialog.
		builder.setView(convertView)
			.setPositiveButton(R.string.salvar_e_continuar, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
        			new ImportTask(ListaImportarAtividade.this, tipo, categoriaSpinner.getSelectedItemPosition(), contaSpinner.getSelectedItemPosition(), retirarCheck.isChecked()).execute();
        		}
		    })
		    .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {

		        }
		    })
		    .setNeutralButton(R.string.salvar_e_fechar, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
        			new ImportTask(ListaImportarAtividade.this, tipo, categoriaSpinner.getSelectedItemPosition(), contaSpinner.getSelectedItemPosition(), retirarCheck.isChecked()).execute();
        			// The activity finishes as soon as the task starts, without waiting for the
        			// save to complete.
        			ListaImportarAtividade.this.finish();
        		}
		    });
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Saves each checked expense with the chosen account id and category and returns true if at
	 * least one was checked. index follows the entry's position in despesasEncontradas. After each
	 * removal it is lowered by one, so it lands on the next entry, which has shifted down. Example
	 * with a, b, c where only b is checked: a moves index to 1; b is removed at 1, and index drops
	 * to 0 and rises back to 1, where c now sits.
	 */
	private boolean salvarDespesas(int categoriaIndex, int contaIndex, boolean retirar) {
		boolean salvo = false;
		DespesaDAO despesaDao = DespesaRepositoryFactory.getInstance(this);
		// An empty spinner reports position -1, which get rejects with IndexOutOfBoundsException.
		Account conta = (Account) AccountCache.getInstance(this).listarContas().get(contaIndex);
		
		ExpenseType categoria = (ExpenseType) CategoryRepositoryFactory.getInstance(this).listarTiposDespesa().get(categoriaIndex);
		
		int index = 0;
		
		// Only the selection list is iterated; despesasEncontradas is changed by index, never
		// while it is itself being iterated.
		for(DespesaSelecao despesaS : despesasSelecionaveis) {
			if (despesaS.isChecked()) {
				Despesa2 despesa = despesaS.getDespesa();
				despesa.setIdCapital(conta.getId());
				despesa.setTipoDespesa(categoria);
				
				despesaDao.inserirDespesa(despesa);
				despesasEncontradas.remove(index);
				index--;
				salvo = true;
			}
			index++;
		}
		
		return salvo;
	}
	
	/**
	 * Mirrors salvarDespesas for incomes: checked entries get the account id and category, are
	 * inserted through the ReceitaDAO and removed from receitasEncontradas with the same index
	 * bookkeeping.
	 */
	private boolean salvarReceitas(int categoriaIndex, int contaIndex, boolean retirar) {
		boolean salvo = false;
		ReceitaDAO despesaDao = ExpenseCache.getInstance(this);
		Account conta = (Account) AccountCache.getInstance(this).listarContas().get(contaIndex);
		
		TipoReceita categoria = (TipoReceita) InvestmentCache.getInstance(this).listarTiposReceita().get(categoriaIndex);
		
		int index = 0;
		
		for(ReceitaSelecao receitaS : receitasSelecionaveis) {
			if (receitaS.isChecked()) {
				Receita receita = receitaS.getReceita();
				receita.setIdCapital(conta.getId());
				receita.setTipoReceita(categoria);
				despesaDao.inserirReceita(receita);
				receitasEncontradas.remove(index);
				index--;
				salvo = true;
			}
			index++;
		}
		
		return salvo;
	}
	
	/**
	 * Builds new wrapper objects each time, so check states from the previous lists are not
	 * carried over.
	 */
	private void atualizarListas() {
		despesasSelecionaveis = new ArrayList<DespesaSelecao>();
		
		for (Despesa2 despesa : despesasEncontradas) {
			DespesaSelecao despesaS = new DespesaSelecao();
			despesaS.setDespesa(despesa);
			despesasSelecionaveis.add(despesaS);
		}
		
		receitasSelecionaveis = new ArrayList<ReceitaSelecao>();
		for (Receita receita : receitasEncontradas) {
			ReceitaSelecao receitaS = new ReceitaSelecao();
			receitaS.setReceita(receita);
			receitasSelecionaveis.add(receitaS);
		}
		
		// With nothing to show, the section is hidden and the list view keeps its previous
		// adapter.
		if (!despesasSelecionaveis.isEmpty()) {
			this.adapterDespesas = new ImportarDespesaAdapter(this, R.layout.importar_despesa_item, despesasSelecionaveis);
			despesas.setAdapter(adapterDespesas);
			
			layoutDespesas.setVisibility(View.VISIBLE);
		} else {
			layoutDespesas.setVisibility(View.GONE);
		}
		
		if (!receitasSelecionaveis.isEmpty()) {
			// Incomes use the same row layout as expenses.
			this.adapterReceitas = new ImportarReceitaAdapter(this, R.layout.importar_despesa_item, receitasSelecionaveis);
			receitas.setAdapter(adapterReceitas);
			
			layoutReceitas.setVisibility(View.VISIBLE);
		} else {
			layoutReceitas.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.importar, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Whatever the item, the method returns the result of super.
		switch (item.getItemId()) {
			case R.id.salvar_despesa:
				mostrarDialogoSalvar(1);
				break;
				
			case R.id.salvar_receita:
				mostrarDialogoSalvar(2);
				break;
				
			case android.R.id.home:
				finish();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows an explanatory dialog whose only button closes it; this branch loads no entries, so
	 * both lists stay empty.
	 */
	public void mostrarAvisoRelatorio(final String arquivo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.menu_relatorio);
		builder.setMessage(R.string.relatorios_descricao)
			.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	
		        }
		    });
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Runs three queries on the SMS inbox, one for each bank keyword in the body. Each matching
	 * body goes to that bank's Despesa2 parser, and only non-null results are kept. Only the id,
	 * address and body columns are read.
	 */
	public void lerSmsBancarios() {
		// read sms
		Uri message = Uri.parse("content://sms/inbox");
		ContentResolver cr = getContentResolver();
		
		String where = "_id", address = "address", body = "body";
		
		Cursor cBB = cr.query(message, new String[] {where, address, body},
				"body like '%BB%'", null, null);
		
		// A body the parser rejects yields null and is skipped; all three sources add to the same
		// list.
		while (cBB.moveToNext()) {
			String str = cBB.getString(cBB.getColumnIndex(body));
			Despesa2 despesa = Despesa2.processarRegistroBancoBrasil(str);
			if (despesa != null) {
				despesasEncontradas.add(despesa);
			}
		}
		cBB.close();
		
		Cursor cItau = cr.query(message, new String[] {where, address, body},
			"body like '%ITAU%'", null, null);
	
		while (cItau.moveToNext()) {
			String str = cItau.getString(cItau.getColumnIndex(body));
			Despesa2 despesa = Despesa2.processarRegistroBancoItau(str);
			if (despesa != null) {
				despesasEncontradas.add(despesa);
			}
		}
		cItau.close();
		
		Cursor cSantander = cr.query(message, new String[] {where, address, body},
			"body like '%Santander%'", null, null);
	
		while (cSantander.moveToNext()) {
			String str = cSantander.getString(cSantander.getColumnIndex(body));
			Despesa2 despesa = Despesa2.processarRegistroBancoSantander(str);
			if (despesa != null) {
				despesasEncontradas.add(despesa);
			}
		}
		cSantander.close();
		
		// This static field picks the order Collections.sort uses for Despesa2, so it must be set
		// before sorting. It keeps its value for later sorts in the process.
		Despesa2.ORDENAR_POR = "Data DESC";
		Collections.sort(despesasEncontradas);
	}
	
	/**
	 * Collects each <STMTTRN> block of an OFX file in the Gerenciador Financeiro folder as an
	 * expense or income. Tags are matched one line at a time, so each field must sit on its own
	 * line. A missing file adds nothing. Any exception, such as a bad number, is printed and stops
	 * reading, and entries added before it remain.
	 */
	public void lerArquivoOfx(String arquivo) {
		File file = new File(Environment.getExternalStorageDirectory() + "//Gerenciador Financeiro//" + arquivo);
		
		boolean exists = file.exists();
		try {
			if(exists) {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				// The inner finally closes the reader even when parsing throws.
				try {
				String line;
				
				int count = 0;
				
				while ((line = br.readLine()) != null) {
					if (line.contains("<STMTTRN>")) {
						int linhas = 0;
						
						Despesa2 despesaArquivo = null;
						Receita receitaArquivo = null;
						
						// 1 = despesa, 2 = receita
						int tipo = 0;
						
						// Reads forward until the closing tag. If the file ends first, line
						// becomes null and the next contains call throws, which the outer catch
						// handles.
						while (!line.contains("</STMTTRN>")) {
							// linhas is 0 only on the block's first pass, so one expense and one
							// income are created per block; the amount's sign later decides which
							// one is kept.
							if (linhas == 0) {
								despesaArquivo = new Despesa2();
								receitaArquivo = new Receita();
							}
							line = br.readLine();
							
							if(line.contains("<DTPOSTED>")) {
								String conteudo = line.replace("<DTPOSTED>", "");
								conteudo = conteudo.replace("</DTPOSTED>", "");
								conteudo = conteudo.trim();
								
								// DTPOSTED starts with yyyyMMdd: characters 0-3 are the year, 4-5
								// the month and 6-7 the day, and anything after is ignored. The
								// month is lowered by one before DateUtils.criarData, so 03
								// becomes 2.
								int ano = Integer.parseInt(conteudo.substring(0, 4));
								int mes = Integer.parseInt(conteudo.substring(4,4+2))-1;
								int dia = Integer.parseInt(conteudo.substring(6,6+2));
								
								Calendar data = DateUtils.criarData(dia, mes, ano);
								despesaArquivo.setDataDaDespesa(data.getTime());
								receitaArquivo.setDataReceita(data.getTime());
							} 
							
							if(line.contains("<TRNAMT>")) {
								String conteudo = line.replace("<TRNAMT>", "");
								conteudo = conteudo.replace("</TRNAMT>", "");
								conteudo = conteudo.trim();
								
								// A comma decimal separator becomes a dot. For example, -12,50
								// becomes -12.50, which is not above zero, so the block is an
								// expense of 12.50, while 100.00 becomes an income of 100.00. An
								// amount of zero counts as an expense.
								BigDecimal amt = new BigDecimal(conteudo.replace(",", "."));
								
								if (amt.doubleValue() > 0) {
									tipo = 2;
									receitaArquivo.setValor(amt.abs());
								} else {
									tipo = 1;
									despesaArquivo.setValor(amt.abs());
								}
							} 
							
							if(line.contains("<MEMO>")) {
								String conteudo = line.replace("<MEMO>", "");
								conteudo = conteudo.replace("</MEMO>", "");
								conteudo = conteudo.trim();
								
								despesaArquivo.setDescricao(conteudo);
								receitaArquivo.setDescricao(conteudo);
							}
							
							// If the block had no TRNAMT, tipo stays 0 and neither list gets the
							// entry.
							if (line.contains("</STMTTRN>")) {
								linhas = 0;
								
								if (tipo == 1) {
									// File expenses get a fixed payment method, with pago and
									// recorrente set to 0; incomes get situacao 0.
									despesaArquivo.setFormaPagamento(new FormaPagamento("Dinheiro"));
									despesaArquivo.setPago(0);
									despesaArquivo.setRecorrente(0);
									
									despesasEncontradas.add(despesaArquivo);
								} else if (tipo == 2) {
									receitaArquivo.setSituacao(0);
									receitasEncontradas.add(receitaArquivo);
								}
							}
							
							// After the closing line linhas becomes 1, but the while condition
							// ends the block before it is read again.
							linhas++;
						}
					}
					
					count++;
				}
				} finally {
					br.close();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		// Must contain every id the injector binds, or injection fails.
		return R.layout.importar_dados_list;
	}
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any injected view is used below.
		ButterKnife.inject(this);
		SessionTracker.registrarSessao(this);
		
		final Bundle inState = getIntent().getExtras();
		// With no extras, or no tipo key, tipo stays 0 and the OFX branch runs with arquivo as it
		// stands.
		if (inState != null) {
			arquivo = inState.getString("arquivo");
			tipo = inState.getInt("tipo");
		}
		
		// Created before loading, because every source appends to them.
		despesasEncontradas = new ArrayList<Despesa2>();
		receitasEncontradas = new ArrayList<Receita>();
		
		// 2 = relatorio, 3 = SMS, otherwise OFX file
		if (tipo == 2) {
			mostrarAvisoRelatorio(arquivo);
		} else if (tipo == 3) {
			lerSmsBancarios();
		} else {
			lerArquivoOfx(arquivo);
		}
		
		atualizarListas();
		
		// Set after atualizarListas, which creates adapterDespesas only when there are expenses.
		todasDespesas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					adapterDespesas.selecionarTodos();
				} else {
					adapterDespesas.desmarcarTodos();
				}
			}
		});
		
		// Works like the expense checkbox, using the income adapter's selecionarTodas and
		// desmarcarTodas.
		todasReceitas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					adapterReceitas.selecionarTodas();
				} else {
					adapterReceitas.desmarcarTodas();
				}
			}
		});
	}
}
