/*
 * Lets the user pick transactions imported from a bank statement file or from bank SMS messages
 * and store them as expenses or incomes. onCreate reads the 'arquivo' and 'tipo' extras, fills
 * listDespesa and listReceita from the chosen source, and preencherLista wraps those entries in
 * checkable form objects shown in two list views. A menu item opens a dialog with a category
 * spinner, an account spinner and a checkbox. Its save buttons start SalvarDados, which stores the
 * checked rows on a background thread, removes them from the entry lists and refills the views.
 * Those entry lists are the state all these steps share.
 */
package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import br.com.calleza.adapter.ImportarDespesaListAdapter;
import br.com.calleza.adapter.ImportarReceitaListAdapter;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaForm;
import br.com.brivirix.model.FormaPagamento;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaForm;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.devspark.appmsg.AppMsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ListaImportarAtividade extends BaseAtividadeCompat {

	/**
	 * Selects the expense branch in abrirDialog, SalvarDados and salvarDespesas, and in lerArquivo
	 * marks a non-positive amount; TIPO_RECEITA plays the same role for income.
	 */
	public static final int TIPO_DESPESA = 1;

	public static final int TIPO_RECEITA = 2;

	/**
	 * Name of a file inside the 'Gerenciador Financeiro' folder of external storage, taken from
	 * the 'arquivo' extra.
	 */
	String nomeArq;

	/**
	 * Source kind from the 'tipo' extra; it stays 0 when there are no extras, and any value other
	 * than TIPO_EXCEL or TIPO_SMS goes to lerArquivo.
	 */
	int tipoArq;

	DespesaDAO despesaDAO;
	/**
	 * Parsed entries waiting to be saved. The save methods remove each saved entry so that the
	 * next preencherLista shows only what is left.
	 */
	List<Despesa> listDespesa;
	List<DespesaForm> listDespesaForm;
	List<Receita> listReceita;
	List<ReceitaForm> listReceitaForm;
	ImportarDespesaListAdapter despesaListAdapter;
	ImportarReceitaListAdapter receitaListAdapter;

	@InjectView(R.id.despesas)
	ListView despesas;
	@InjectView(R.id.receitas)
	ListView receitas;
	public static final int TIPO_OFX = 1;
	public static final int TIPO_EXCEL = 2;
	public static final int TIPO_SMS = 3;
	@InjectView(R.id.todasDespesas)
	CheckBox todasDespesas;
	@InjectView(R.id.todasReceitas)
	CheckBox todasReceitas;
	@InjectView(R.id.layoutDespesas)
	RelativeLayout layoutDespesas;
	@InjectView(R.id.layoutReceitas)
	RelativeLayout layoutReceitas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @InjectView fields; it must come before preencherLista and the listener setup,
		// which both use those fields.
		ButterKnife.inject(this);

		AssinaturaUtils.verificarAssinante(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nomeArq = extras.getString("arquivo");
			tipoArq = extras.getInt("tipo");
		}

		// Created before loading because each loader only appends to these lists.
		listDespesa = new ArrayList<Despesa>();
		listReceita = new ArrayList<Receita>();

		if (tipoArq == TIPO_EXCEL) {
			this.lerArquivoExcel(nomeArq);
		} else if (tipoArq == TIPO_SMS) {
			this.importarSms();
		} else {
			this.lerArquivo(nomeArq);
		}
		// Runs even for the Excel path, where both lists are empty, so both sections end up
		// hidden.
		this.preencherLista();

		// The header checkbox checks or clears every row through the adapter that preencherLista
		// created.
		todasDespesas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					despesaListAdapter.checkAll();
				} else
					despesaListAdapter.limparCheckAll();
			}
		});
		todasReceitas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					receitaListAdapter.checkAll();
				} else
					receitaListAdapter.limparCheckAll();
			}
		});

	}

	/**
	 * Runs three inbox queries, one per bank keyword matched with LIKE in the message body, and
	 * passes each body to that bank's Despesa parser, skipping null results. A body holding two
	 * keywords is parsed once per matching query. Only expenses come from this source.
	 */
	public void importarSms() {
		Uri uriSMSURI = Uri.parse("content://sms/inbox");
		String[] reqCols = new String[] { "_id", "address", "body" };
		String bodyWhere = "body like '%BB%'";
		Cursor cur = getContentResolver().query(uriSMSURI, reqCols, bodyWhere,
				null, null);
		while (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			Despesa despesa = Despesa.processarRegistroBancoBrasil(body);
			if (despesa != null) {
				this.listDespesa.add(despesa);
			}
		}
		cur.close();
		bodyWhere = "body like '%ITAU%'";
		cur = getContentResolver().query(uriSMSURI, reqCols, bodyWhere, null,
				null);
		while (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			Despesa despesa = Despesa.processarRegistroBancoItau(body);
			if (despesa != null) {
				this.listDespesa.add(despesa);
			}
		}
		cur.close();
		bodyWhere = "body like '%Santander%'";
		cur = getContentResolver().query(uriSMSURI, reqCols, bodyWhere, null,
				null);
		while (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			Despesa despesa = Despesa.processarRegistroBancoSantander(body);
			if (despesa != null) {
				this.listDespesa.add(despesa);
			}
		}
		cur.close();
		// The static ordering field is set before the sort, which uses Despesa's natural order.
		Despesa.ORDENAR_POR = "Data DESC";
		Collections.sort(listDespesa);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.importar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; the two save items open the same dialog for expenses or incomes.
		// The superclass is called in every case.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.salvar_despesa:
			abrirDialog(TIPO_DESPESA);
			break;
		case R.id.salvar_receita:
			abrirDialog(TIPO_RECEITA);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds new form lists from the current entries and new adapters, so saved entries drop out
	 * of view. An empty list hides its section and leaves its adapter field unchanged.
	 */
	private void preencherLista() {
		listDespesaForm = new ArrayList<DespesaForm>();
		for (Despesa despesa : listDespesa) {
			DespesaForm d = new DespesaForm();
			d.setDespesa(despesa);
			listDespesaForm.add(d);
		}

		listReceitaForm = new ArrayList<ReceitaForm>();
		for (Receita receita : listReceita) {
			ReceitaForm d = new ReceitaForm();
			d.setReceita(receita);
			listReceitaForm.add(d);
		}

		if (!listDespesaForm.isEmpty()) {
			despesaListAdapter = new ImportarDespesaListAdapter(this,
					R.layout.importar_despesa_item, listDespesaForm);
			despesas.setAdapter(despesaListAdapter);
			layoutDespesas.setVisibility(View.VISIBLE);
		} else
			layoutDespesas.setVisibility(View.GONE);

		if (!listReceitaForm.isEmpty()) {
			receitaListAdapter = new ImportarReceitaListAdapter(this,
					R.layout.importar_despesa_item, listReceitaForm);
			receitas.setAdapter(receitaListAdapter);
			layoutReceitas.setVisibility(View.VISIBLE);
		} else
			layoutReceitas.setVisibility(View.GONE);
	}

	/**
	 * Both spinners hold positions, not objects. The save methods later index getLista() and
	 * getListaSemCalculo() with those positions, so those lists must have the same order as
	 * getListaString() and getListNome().
	 */
	private void abrirDialog(final int tipo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();

		if (tipo == TIPO_DESPESA)
			builder.setTitle(R.string.despesas_selecionadas);
		else
			builder.setTitle(R.string.receitas_selecionadas);

		View v = inflater.inflate(R.layout.importar_cadastrar_detalhe, null);

		final Spinner categoria = (Spinner) v.findViewById(R.id.categoria);
		if (tipo == TIPO_DESPESA) {
			List<String> list = TipoDespesaDAOImpl.getInstancia(this)
					.getListaString();
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categoria.setAdapter(dataAdapter);
		} else {
			List<String> list = TipoReceitaDAOImpl.getInstance(this)
					.getListaString();
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categoria.setAdapter(dataAdapter);
		}

		final Spinner contas = (Spinner) v.findViewById(R.id.conta);
		List<String> listContas = CapitalDAOImpl.getInstancia(this)
				.getListNome();
		ArrayAdapter<String> dataAdapterContas = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listContas);
		dataAdapterContas
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		contas.setAdapter(dataAdapterContas);

		final CheckBox retirarOuCreditar = (CheckBox) v
				.findViewById(R.id.retirar);
		if (tipo == TIPO_DESPESA)
			retirarOuCreditar.setText(getString(R.string.retirar_da_conta));
		else
			retirarOuCreditar.setText(getString(R.string.creditar_da_conta));

		// The three buttons share one dialog. Both save buttons pass the current spinner positions
		// and checkbox state to a new SalvarDados task.
		builder.setView(v) // Add action buttons
				.setPositiveButton(R.string.salvar_e_continuar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new SalvarDados(ListaImportarAtividade.this,
										tipo, categoria.getSelectedItemPosition(),
										contas.getSelectedItemPosition(),
										retirarOuCreditar.isChecked())
										.execute();
							}
						})
				.setNegativeButton(R.string.cancelar,
						new DialogInterface.OnClickListener() {
							// Cancel only closes the dialog and saves nothing.
							public void onClick(DialogInterface dialog, int id) {

							}
						})
				.setNeutralButton(R.string.salvar_e_fechar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new SalvarDados(ListaImportarAtividade.this,
										tipo, categoria.getSelectedItemPosition(),
										contas.getSelectedItemPosition(),
										retirarOuCreditar.isChecked())
										.execute();
								// finish() is called right after execute(), without waiting for
								// the save to complete.
								finish();
							}
						});
		builder.create().show();
	}

	/**
	 * Runs inside SalvarDados.doInBackground. It resolves the account and category from the
	 * spinner positions, then stores every checked form and removes its entry from listDespesa.
	 * The method returns false when no row was checked. listDespesaForm itself is not changed;
	 * preencherLista rebuilds it.
	 */
	private boolean salvarDespesas(int posicaoTipoDespesa, int posicaoConta,
								   boolean retirar) {
		DespesaDAO despesaDao = DespesaDAOImpl.getInstancia(this);
		CapitalDAO capitalDao = CapitalDAOImpl.getInstancia(this);
		Capital capital = capitalDao.getListaSemCalculo().get(posicaoConta);
		TipoDespesa tipoDespesa = TipoDespesaDAOImpl.getInstancia(this)
				.getLista().get(posicaoTipoDespesa);
		boolean adicionado = false;
		int i = 0;
		for (DespesaForm despesaForm : listDespesaForm) {
			if (despesaForm.isChecked()) {
				adicionado = true;
				Despesa despesa = despesaForm.getDespesa();
				despesa.setIdCapital(capital.getId());
				despesa.setTipoDespesa(tipoDespesa);
				despesaDao.adicionar(despesa);

				// i follows the entry's current index in the shrinking list. With forms A, B, C
				// and A, C checked: A is removed at 0 and i returns to 0, B is skipped and i
				// becomes 1, and C is then removed at 1.
				listDespesa.remove(i);
				i--;
			}
			i++;
		}
		return adicionado;
	}

	/**
	 * Mirrors salvarDespesas for incomes, using the same index tracking to remove each saved entry
	 * from listReceita.
	 */
	private boolean salvarReceitas(int posicaoTipoReceita, int posicaoConta,
								   boolean creditar) {
		ReceitaDAO receitaDAO = ReceitaDAOImpl.getInstancia(this);
		CapitalDAO capitalDao = CapitalDAOImpl.getInstancia(this);
		Capital capital = capitalDao.getListaSemCalculo().get(posicaoConta);
		TipoReceita tipoReceita = TipoReceitaDAOImpl.getInstance(this)
				.getLista().get(posicaoTipoReceita);
		boolean adicionado = false;
		int i = 0;
		for (ReceitaForm receitaForm : listReceitaForm) {
			if (receitaForm.isChecked()) {
				adicionado = true;
				Receita receita = receitaForm.getReceita();
				receita.setIdCapital(capital.getId());
				receita.setTipoReceita(tipoReceita);
				receitaDAO.adicionar(receita);
				listReceita.remove(i);
				i--;
			}
			i++;
		}
		return adicionado;
	}

	/**
	 * Shows an informational dialog with a single acknowledge button and adds nothing to either
	 * list, so both sections stay hidden.
	 */
	public void lerArquivoExcel(String nomeArq) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.menu_relatorio);
		builder.setMessage(R.string.relatorios_descricao).setPositiveButton(
				R.string.entendi, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.create().show();
	}

	/**
	 * Reads the named file line by line from the app folder on external storage. A missing file
	 * leaves the lists empty. Any exception is printed and ends parsing, and entries added before
	 * it are kept.
	 */
	public void lerArquivo(String nomeArq) {
		File arq = new File(Environment.getExternalStorageDirectory()
				+ "//Gerenciador Financeiro//" + nomeArq);

		boolean arqExiste = arq.exists();

		try {
			if (arqExiste) {
				// Abre o arquivo para leitura
				FileReader reader = new FileReader(arq);
				// Ler o conteúdo do arquivo
				BufferedReader leitor = new BufferedReader(reader);
				try {
				String linha;
				int i = 0;
				while ((linha = leitor.readLine()) != null) {
					// se encontratr um trecho <STMTTRN> entra na análise de um
					// registro
					if (linha.contains("<STMTTRN>")) {
						// dentro desse trecho compreedo até </STMTTRN>
						int j = 0;
						Despesa d = null;
						Receita r = null;
						int tipo = 0;

						// Tags are only looked for on lines after the <STMTTRN> line. If the file
						// ends first, readLine returns null, the contains call throws, and the
						// outer catch handles it.
						while (!linha.contains("</STMTTRN>")) {
							// One Despesa and one Receita are built for every transaction; the
							// amount's sign later decides which one is kept.
							if (j == 0) {
								d = new Despesa();
								r = new Receita();
							}
							linha = leitor.readLine();

							if (linha.contains("<DTPOSTED>")) {
								String data = linha.replace("<DTPOSTED>", "")
										.replace("</DTPOSTED>", "").trim();
								// The first eight characters are read as year, month and day. The
								// month is reduced by one for zero-based Calendar months, so month
								// digits 12 become 11.
								int ano = Integer.parseInt(data
										.substring(0, 4));
								int mes = Integer.parseInt(data
										.substring(4, 6)) - 1;
								int dia = Integer.parseInt(data
										.substring(6, 8));
								Calendar calendar = DateUtils
										.getCalendarInstance(dia, mes, ano);
								d.setDataDaDespesa(calendar.getTime());
								r.setDataReceita(calendar.getTime());
							}
							if (linha.contains("<TRNAMT>")) {
								String valorFormat = linha
										.replace("<TRNAMT>", "")
										.replace("</TRNAMT>", "").trim();
								// A comma decimal becomes a dot: "-45,90" gives -45.90, which is
								// not above zero, so it becomes an expense of 45.90. A zero amount
								// also counts as an expense.
								BigDecimal valor = new BigDecimal(valorFormat
										.replace(",", "."));
								if (valor.doubleValue() > 0) {
									tipo = TIPO_RECEITA;
									r.setValor(valor.abs());
								} else {
									tipo = TIPO_DESPESA;
									d.setValor(valor.abs());
								}
							}
							// Descricao
							if (linha.contains("<MEMO>")) {
								String descricao = linha.replace("<MEMO>", "")
										.replace("</MEMO>", "").trim();
								d.setDescricao(descricao);
								r.setDescricao(descricao);
							}

							// A transaction with no TRNAMT leaves tipo at 0 and is dropped.
							// Expenses get payment form "Dinheiro" with pago and recorrente set to
							// 0; incomes get situacao 0.
							if (linha.contains("</STMTTRN>")) {
								j = 0;
								if (tipo == TIPO_DESPESA) {
									d.setFormaPagamento(new FormaPagamento(
											"Dinheiro"));
									d.setPago(0);
									d.setRecorrente(0);
									listDespesa.add(d);
								} else if (tipo == TIPO_RECEITA) {
									r.setSituacao(0);
									listReceita.add(r);
								}

							}
							j++;
						}
					}
					i++;
				}
				} finally {
					// Closes the reader even when parsing throws.
					leitor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.importar_dados_list;
	}

	/**
	 * Shows a non-cancelable progress dialog, runs the chosen save method off the UI thread, then
	 * reports the result. resultado is written in doInBackground and read in onPostExecute.
	 */
	private class SalvarDados extends AsyncTask<String, String, String> {
		private ProgressDialog pDialog;
		Context context;
		int tipo;
		int posicao;
		int posicaoConta;
		boolean resultado;
		boolean retirarOuCreditar;

		public SalvarDados(Context context, int tipo, int posicao,
						   int posicaoConta, boolean retirarOuCreditar) {
			this.context = context;
			this.tipo = tipo;
			this.posicao = posicao;
			this.posicaoConta = posicaoConta;
			this.retirarOuCreditar = retirarOuCreditar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(context.getString(R.string.processando));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			if (tipo == TIPO_DESPESA) {
				resultado = ListaImportarAtividade.this.salvarDespesas(posicao,
						posicaoConta, retirarOuCreditar);
			} else
				resultado = ListaImportarAtividade.this.salvarReceitas(posicao,
						posicaoConta, retirarOuCreditar);
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Any exception from dismissing the dialog is swallowed, so the result message still
			// shows.
			try {
				pDialog.dismiss();
				pDialog = null;
			} catch (Exception e) {

			}
			// On success the lists are refilled so saved rows disappear. Otherwise an alert says
			// that no expense or no income was selected, depending on tipo.
			if (resultado) {
				message(ListaImportarAtividade.this,
						getString(R.string.operacao_sucesso), AppMsg.STYLE_INFO);
				preencherLista();
			} else {
				if (tipo == TIPO_DESPESA) {
					message(ListaImportarAtividade.this,
							getString(R.string.nenhuma_despesa_selecionada),
							AppMsg.STYLE_ALERT);
				} else {
					message(ListaImportarAtividade.this,
							getString(R.string.nenhuma_receita_selecionada),
							AppMsg.STYLE_ALERT);
				}
			}

		}
	}

}
