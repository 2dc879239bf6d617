/*
 * Creates or edits one account (Capital) record on a form, saves it through CapitalDAO and can
 * post a notification for it. onCreate binds the views, runs init to set up fields, adapters and
 * the DAO, and when an "idUpdate" extra above zero arrives, loads that record and fills the form
 * through preencherAlterar. The balance is entered in a calculator dialog that writes saldoConta,
 * and cadastrarCapital saves that value when the save menu item is chosen. idUpdate and
 * capitalUpdate are shared by onCreate, deletion and saving, and they decide whether a save
 * updates or inserts. Notification ids and preference keys are always built as NOTIFICACAO_ID
 * followed by the record id.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleza.adapter.ColorSpinnerAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Moeda;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.EmptyValidator;
import br.com.brivirix.utils.StringUtils;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.devspark.appmsg.AppMsg;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CapitalAtividade extends BaseAtividadeCompat {

	/**
	 * Zero means a new record; onCreate sets it from the "idUpdate" extra, and the update, delete
	 * and notification-cancel paths test it against zero.
	 */
	private int idUpdate = 0;
	/**
	 * Prefix of each notification id and preference key: the decimal digits of this value followed
	 * by the record id, so record 7 gives 10107.
	 */
	public static final int NOTIFICACAO_ID = 1010;
	NoEmptyEditText nome;
	NoEmptyEditText saldo;
	/**
	 * Balance that cadastrarCapital saves; it is set by the calculator dialog or by
	 * preencherAlterar, and for a new record it stays 0 until the dialog is confirmed.
	 */
	double saldoConta;
	double saldoContaAux;
	/**
	 * Copied into the record on save only when not null; nothing in this class assigns it.
	 */
	Moeda moedaEscolhida;
	@InjectView(R.id.cores) Spinner cores;
	@InjectView(R.id.tipoConta) Spinner tipoConta;
	/**
	 * Record loaded in onCreate through getCapital; cadastrarCapital uses its balance to work out
	 * the stored starting balance on edit.
	 */
	Capital capitalUpdate;
	@InjectView(R.id.somar) CheckBox incluirNaSoma;
	boolean alterar;
	CapitalDAO capitalDAO;
	@InjectView(R.id.layoutDeletar) LinearLayout layoutDeletar;
	@InjectView(R.id.notificacao) CheckBox notificacao;
	@InjectView(R.id.iconInfo) ImageView iconInfo; 
	List<Moeda> listMoedas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before init, which reads the injected checkboxes and spinners.
        ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);

		// Extras mean edit mode, so the delete row is shown only then; idUpdate is read from the
		// same extras further down.
		Bundle extras = getIntent().getExtras();
		setActionBarIcon(R.drawable.ic_close_white_24dp);
		if(extras == null)
		{
			getSupportActionBar().setTitle(R.string.nova_conta);
			layoutDeletar.setVisibility(View.GONE);
		}
		else
		{
			getSupportActionBar().setTitle(R.string.editar);
			layoutDeletar.setVisibility(View.VISIBLE);
		}

		// init assigns nome, saldo and capitalDAO, so preencherAlterar and carregarBotoes have to
		// run after it.
		init();

		pref = getSharedPreferences("App", Context.MODE_PRIVATE);

		if(extras != null)
		{
			idUpdate = extras.getInt("idUpdate");
			// A missing key reads as 0, which leaves the form in insert mode.
			if(idUpdate > 0)
			{
				alterar = true;
				capitalUpdate = capitalDAO.getCapital(idUpdate);
				// When no record is found, the form keeps the defaults set by init.
				if(capitalUpdate != null)
				{
					preencherAlterar(capitalUpdate);
				}
			}
		}

		carregarBotoes();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.salvar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.salvar:
				cadastrarCapital();
				break;
			default:
				break;
		}
		// Home closes the screen without the discard prompt that onKeyDown shows; save closes it
		// only when validation passes.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed and replaced by a confirm dialog: the positive button only
		// dismisses it so editing can go on, and the negative one closes the screen without
		// saving.
		if (keyCode  == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder descartar = new AlertDialog.Builder(this);
			descartar.setTitle(R.string.cancelar);
			descartar.setMessage(getString(R.string.deseja_descartar));
			descartar.setPositiveButton(getString(R.string.continuar_editando), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			descartar.setNegativeButton(getString(R.string.descartar), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			descartar.show();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deletion needs the user to type the R.string.Deletar text; the input is trimmed and both
	 * sides are upper-cased, so letter case does not matter.
	 */
	private void deletar(final Capital c)
	{
		AlertDialog.Builder deletar = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_confirmar_delete, null);
		final EditText editDeletar = (EditText) v.findViewById(R.id.editDeletar);

		deletar.setView(v);
		deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

			@SuppressLint("DefaultLocale")
			public void onClick(DialogInterface dialog, int whichButton) {

				InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);

				if(editDeletar != null)
				{
					if(editDeletar.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase()))
					{
						// Deletion is refused while temMaisDeUmaConta reports false, so the last
						// account can't be removed here.
						if(!capitalDAO.temMaisDeUmaConta())
						{
							Toast.makeText(CapitalAtividade.this, getString(R.string.deletar_false), Toast.LENGTH_LONG).show();
						}
						else
						{
							capitalDAO = CapitalDAOImpl.getInstancia(CapitalAtividade.this);
							// The record gets ativo 1 and is reset to sincronizado 0 before
							// deletar, as every save in this class also resets sincronizado.
							c.setAtivo(1);
							c.setSincronizado(0);
							capitalDAO.deletar(c);

							// Clean-up after the delete cancels this account's notification,
							// clears its preference flag and detaches each credit card linked to
							// it by setting idCapital to 0; any exception is swallowed and the
							// screen still closes.
							try{
								NotificationManager mNotifyManager =	(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								mNotifyManager.cancel(Integer.parseInt(NOTIFICACAO_ID + "" + idUpdate));
								salvarPref(NOTIFICACAO_ID + "" + idUpdate, false);

								//Setando o capital como null a partir do id do capital
								CartaoCreditoDAO cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(CapitalAtividade.this);
								List<CartaoCredito> listCartoes = cartaoCreditoDAO.getListaPorCapital(c.getId());
								for (CartaoCredito cartaoCredito : listCartoes)
								{
									cartaoCredito.setIdCapital(0);
									cartaoCredito.setSincronizado(0);
									CartaoCreditoDAO.getInstancia(CapitalAtividade.this).alterar(cartaoCredito);
								}

							}catch(Exception e){
							}

							finish();
							dialog.cancel();
						}
					}
					else
					{
						message(CapitalAtividade.this, R.string.erro_digitar_deletar);
					}
				}

			}   
		});
		deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);
				dialog.cancel();
			}   
		});
		deletar.show();
	}

	private void inserirValor()
	{
		abrirCalculadora();
	}

	/**
	 * Must run after init, because it attaches listeners to saldo, layoutDeletar and iconInfo.
	 */
	private void carregarBotoes()
	{
		// The balance is not typed in: a tap hides the keyboard and opens the calculator dialog.
		saldo.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0) {
				InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(saldo.getWindowToken(), 0);
				inserirValor();
			}
		});

		layoutDeletar.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {

				// Reloads the record by idUpdate; a null result or a record with no name does
				// nothing.
				Capital capital = capitalDAO.getPorId(idUpdate);
				if(capital != null && capital.getNome() != null)
				{
					deletar(capital);
				}
			}
		});

		// Explains the persistent-notification option; the dialog button only dismisses it.
		iconInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CapitalAtividade.this);
				builder.setTitle(R.string.notificacao_fixa);
				builder.setMessage(R.string.notificacao_fixa_desc).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();	
			}
		});
	}

	@Override
	public void init() {
		super.init();
		nome = (NoEmptyEditText) findViewById(R.id.nome);
		nome.setValidator(new EmptyValidator());

		saldo = (NoEmptyEditText) findViewById(R.id.saldo);
		saldo.setValidator(new EmptyValidator());
		// The hint shows zero, formatted, after the currency prefix MOEDA.
		saldo.setHint(MOEDA + StringUtils.formatNumero(0.0));

		incluirNaSoma.setChecked(true);
		notificacao.setChecked(false);
		capitalDAO = CapitalDAOImpl.getInstancia(this);
		alterar = false;
		pref = getSharedPreferences("App", Context.MODE_PRIVATE);

        cores = (Spinner) findViewById(R.id.cores);
		List<Integer> list = Arrays.asList(CoresUtils.CORES);
		cores.setAdapter(new ColorSpinnerAdapter(this, R.layout.spinner, list));
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.tipo_conta, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tipoConta.setAdapter(adapter);

	}

	/**
	 * Saves only when both fields pass EmptyValidator and the name has at least two characters and
	 * no apostrophe; otherwise an alert is shown and the screen stays open.
	 */
	private void cadastrarCapital()
	{
		if (saldo.hasValidInput() && nome.hasValidInput()) 
		{
			if(nome.getEditableText().toString().length() < 2)
			{
				message(this, getString(R.string.campo_minimo_2_letras), AppMsg.STYLE_ALERT);
			}
			else if(nome.getText().toString().contains("'"))
			{
				message(this, getString(R.string.erro_apostrofo), AppMsg.STYLE_ALERT);
			}
			else
			{
				// A fresh object is filled on each save; on edit only idWeb comes from
				// capitalUpdate and the id is set below, and every other field is rebuilt from the
				// form.
				Capital capital = new Capital();
				
				if(capitalUpdate != null)
				{
					capital.setIdWeb(capitalUpdate.getIdWeb());
				}
				capital.setSincronizado(0);
				capital.setNome(nome.getEditableText().toString().trim());
				// The selected colour item's string form is parsed as an int and stored as cor.
				int color = Integer.parseInt(cores.getSelectedItem().toString());
				capital.setCor(color);
				// The two-character minimum above means substring(0,2) always has enough
				// characters, e.g. "casa" gives "CA".
				capital.setSigla(nome.getEditableText().toString().toUpperCase().substring(0,2));
				// Spinner positions start at 0 and tipo is stored from 1, so the first entry saves
				// tipo 1; preencherAlterar subtracts the 1 again.
				capital.setTipo(tipoConta.getSelectedItemPosition() +1);

				if(moedaEscolhida != null)
				{
					capital.setCurrencySymbol(moedaEscolhida.getCurrencySymbol());
					capital.setCurrencyId(moedaEscolhida.getCurrencyId());
					capital.setMoedaId(moedaEscolhida.getId());
				}
				
				// somar is stored opposite to the checkbox: checked saves 0 and unchecked saves 1,
				// and preencherAlterar reads it back the same way.
				if(incluirNaSoma.isChecked())
				{
					capital.setSomar(0);
				}
				else
				{
					capital.setSomar(1);
				}
				capital.setSaldo(new BigDecimal(saldoConta));

				if(idUpdate > 0)
				{
					capital.setId(idUpdate);
					/**
					 * Verificar diferença do saldo da atualização,
					 * somar o saldo inicial (antigo), pois
					 * o saldo resultante leva em consideração as
					 * despesas e entradas. */
					double saldoCalculado = capitalUpdate.getSaldo().doubleValue();
					// The record is reloaded with getPorId, and its saldo is taken as the stored
					// starting balance, unlike the one in capitalUpdate.
					double saldoInicial = capitalDAO.getPorId(capitalUpdate.getId()).getSaldo().doubleValue(); 
					// Example: capitalUpdate shows 150, the stored starting balance is 100 and the
					// user enters 200, so (200 - 150) + 100 = 150 is saved, and the +50 edit moves
					// the stored figure by +50.
					double novoSaldoInicial = (capital.getSaldo().doubleValue() - saldoCalculado) 
							+ (saldoInicial);
					capital.setSaldo(new BigDecimal(novoSaldoInicial));
					capitalDAO.alterar(capital);
				}
				else
				{
					capitalDAO.adicionar(capital);
				}

				// A new record's id is read back with getUltimoAdd after adicionar, so this step
				// depends on that call returning the record just inserted.
				if(notificacao.isChecked())
				{
					Capital c;
					if(idUpdate > 0)
					{
						c = capitalDAO.getPorId(idUpdate);
					}
					else
					{
						c = capitalDAO.getUltimoAdd();
					}

					Intent intent1 = new Intent(this, DespesaWidgetAtividade.class);
					intent1.putExtra("idCapital", c.getId());

					Intent intent2 = new Intent(this, CapitalAtividade.class);
					intent2.putExtra("idUpdate", c.getId());

					// Both PendingIntents share one request code but target different activities;
					// a tap on the content or the add action opens DespesaWidgetAtividade with
					// idCapital, and the settings action reopens this screen for editing.
					PendingIntent pIntentDespesa = PendingIntent.getActivity(this, Integer.parseInt(NOTIFICACAO_ID +""+ c.getId()), intent1, 0);
					PendingIntent pIntentConfiguracoes = PendingIntent.getActivity(this, Integer.parseInt(NOTIFICACAO_ID +""+ c.getId()), intent2, 0);

					int colorNotification = CoresUtils.getColorResource(c.getCor(), this);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
					mBuilder.setContentIntent(pIntentDespesa);
					mBuilder.setContentTitle(capital.getNome())
					.setContentText(getString(R.string.clique_para_adicionar))
					.setSmallIcon(R.drawable.ic_logo).setColor(colorNotification);

					mBuilder.addAction(R.drawable.ic_add_grey600_24dp, getString(R.string.adicionar_), pIntentDespesa);
					mBuilder.addAction(R.drawable.ic_settings_grey600_24dp, getString(R.string.configuracoes), pIntentConfiguracoes);
					mBuilder.setAutoCancel(true);

					Notification n = mBuilder.build();

					NotificationManager mNotifyManager = (NotificationManager) 
							getSystemService(Context.NOTIFICATION_SERVICE);

					// The same id is cancelled by deletar and by the branch below; the preference
					// saved next is what preencherAlterar reads to tick the checkbox.
					mNotifyManager.notify(Integer.parseInt(NOTIFICACAO_ID +""+ c.getId()), n);
					salvarPref(NOTIFICACAO_ID +""+ c.getId(), true);
				}

				else if(!notificacao.isChecked() && idUpdate > 0)
				{
					// Unticking on an existing record removes its notification and clears the
					// flag; for a new record with the box unticked nothing is posted or cancelled.
					NotificationManager mNotifyManager =
							(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifyManager.cancel(Integer.parseInt(NOTIFICACAO_ID +""+ idUpdate));

					salvarPref(NOTIFICACAO_ID +""+ idUpdate, false);
				}

				// Closes the DAO after its last use in this save.
				capitalDAO.close();
				finish();
			}
		}
	}

	/**
	 * Fills the form from a loaded record and sets saldoConta to its balance, so saving without
	 * opening the calculator keeps the balance the user saw.
	 */
	private void preencherAlterar(Capital c) 
	{

		EditText nome = (EditText) findViewById(R.id.nome);
		EditText saldo = (EditText) findViewById(R.id.saldo);

		nome.setText(c.getNome());
		saldo.setText(MOEDA + StringUtils.formatNumero(c.getSaldo()));
		
		saldoConta = c.getSaldo().doubleValue();
		saldoContaAux = c.getSaldo().doubleValue();

		int position = c.getCor() - 1;
		cores.setSelection(position);
		// Applies the opposite of the +1 that cadastrarCapital adds to tipo.
		tipoConta.setSelection(c.getTipo() -1);

		if(c.getSomar() == 0)
		{
			incluirNaSoma.setChecked(true);
		}
		else
		{
			incluirNaSoma.setChecked(false);
		}

		pref = getSharedPreferences("App", Context.MODE_PRIVATE);

		// The notification checkbox follows the flag saved under the same key the save and delete
		// paths write; a missing key leaves it unticked.
		boolean noti = pref.getBoolean(NOTIFICACAO_ID +""+ c.getId(), false);
		notificacao.setChecked(noti);
	}

	/**
	 * Builds the calculator dialog from the mainblue layout, assigns the inherited widget fields
	 * that onClickListenerEqual and onClickListenerReset work on, and styles them with two asset
	 * fonts.
	 */
	public void abrirCalculadora() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View v = getLayoutInflater().inflate(R.layout.mainblue, null);

		editText = (EditText) v.findViewById(R.id.editText1);
		// The display can't be clicked; the empty listener takes any tap without effect.
		editText.setClickable(false);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		linearlayout1 = (LinearLayout) v.findViewById(R.id.linearLayout1);
		textView1 = (TextView) v.findViewById(R.id.textView1);
		textView1.setText(MOEDA);
		
		button0 = (Button) v.findViewById(R.id.button0);
		button1 = (Button) v.findViewById(R.id.button1);
		button2 = (Button) v.findViewById(R.id.button2);
		button3 = (Button) v.findViewById(R.id.button3);
		button4 = (Button) v.findViewById(R.id.button4);
		button5 = (Button) v.findViewById(R.id.button5);
		button6 = (Button) v.findViewById(R.id.button6);
		button7 = (Button) v.findViewById(R.id.button7);
		button8 = (Button) v.findViewById(R.id.button8);
		button9 = (Button) v.findViewById(R.id.button9);

		buttonPlus = (Button) v.findViewById(R.id.buttonPlus);
		buttonMinus = (Button) v.findViewById(R.id.buttonMinus);
		buttonMultiply = (Button) v.findViewById(R.id.buttonMultiply);
		buttonDivide = (Button) v.findViewById(R.id.buttonDivide);
		buttonPoint = (Button) v.findViewById(R.id.buttonPoint);
		buttonEqual = (Button) v.findViewById(R.id.buttonEqual);

		button_sin = (Button) v.findViewById(R.id.button_sin);
		button_cos = (Button) v.findViewById(R.id.button_cos);
		button_tan = (Button) v.findViewById(R.id.button_tan);
		button_root = (Button) v.findViewById(R.id.button_root);

		buttonReset = (Button) v.findViewById(R.id.buttonReset);
		buttonDel = (ImageButton) v.findViewById(R.id.button_del);

		// A long press on delete clears the whole expression through the reset handler; returning
		// false leaves the press unconsumed.
		buttonDel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				onClickListenerReset(arg0);
				return false;
			}

		});

		Typeface light_font = Typeface.createFromAsset(getAssets(),
				"Roboto-Light.ttf");
		Typeface condensedbold_font = Typeface.createFromAsset(getAssets(),
				"Roboto-BoldCondensed.ttf");

		editText.setTypeface(light_font);
		buttonEqual.setTypeface(light_font);
		button0.setTypeface(light_font);
		button1.setTypeface(light_font);
		button2.setTypeface(light_font);
		button3.setTypeface(light_font);
		button4.setTypeface(light_font);
		button5.setTypeface(light_font);
		button6.setTypeface(light_font);
		button7.setTypeface(light_font);
		button8.setTypeface(light_font);
		button9.setTypeface(light_font);
		buttonMinus.setTypeface(light_font);
		buttonMultiply.setTypeface(light_font);
		buttonDivide.setTypeface(light_font);
		buttonPoint.setTypeface(light_font);
		buttonPlus.setTypeface(light_font);
		buttonReset.setTypeface(condensedbold_font);

		// Moves the cursor to the end of any text already in the display.
		editText.setSelection(editText.getText().length());

		builder.setView(v).setPositiveButton(R.string.concluido, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The display is parsed as a plain number; if it still holds an expression,
				// parsing throws, the equals handler runs once and parsing is tried again, and a
				// second failure leaves saldo and saldoConta unchanged.
				try {
					saldo.setText(MOEDA + StringUtils.formatNumero(new BigDecimal(editText.getText().toString())));
					saldoConta = new BigDecimal(editText.getText().toString()).doubleValue();
					nome.requestFocus();
				} catch (Exception e) {
					// Expression not yet evaluated: compute it and try again
					onClickListenerEqual(buttonEqual);
					try {
						saldo.setText(MOEDA + StringUtils.formatNumero(new BigDecimal(editText.getText().toString())));
						saldoConta = new BigDecimal(editText.getText().toString()).doubleValue();
						nome.requestFocus();
					} catch (Exception ex) {
					}
				}
			}
		})
		.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		Dialog dialog = builder.create();
		// The dialog animation is set on the window before show.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.show();

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.cadastro_capital;
	}

}
