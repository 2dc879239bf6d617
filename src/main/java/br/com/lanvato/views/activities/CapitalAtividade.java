/*
 * Screen for creating or editing an account. onCreate injects the views, sets defaults and
 * spinners in setupViews, and then, when the "idUpdate" extra is positive, loads that account into
 * the form. Saving builds a new Account from the form and either updates the row with that id or
 * inserts a new one through accountDao. It then posts or cancels an ongoing notification whose id
 * is "1010" followed by the account id, and stores the checkbox state under that same key.
 * Deleting requires typing a confirmation word, and it detaches any credit cards linked to the
 * account. The salvando flag blocks a second save started from the menu or from textSave.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import br.com.galdator.controller.R;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.a.AccountCache;
import app.adapter.ColorAdapter;
import br.com.lanvato.d.Account;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.Currency;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.NoEmptyValidator;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.widgets.NoEmptyEditText;

import com.devspark.appmsg.AppMsg;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class CapitalAtividade extends LegacyBaseActivity  {
	/**
	 * 0 means a new account. Any positive value is the id taken from the "idUpdate" extra, and it
	 * drives update versus insert, the balance dialog and notification cancelling.
	 */
	private int idConta=0;
	/**
	 * The balance that will be saved. It comes from the loaded account or from the calculator's
	 * confirm button.
	 */
	double saldo;
	/**
	 * The account as loaded from the DAO. It is null for a new account, or when findById finds
	 * nothing.
	 */
	Account contaOriginal;
	NoEmptyEditText editSaldo;
	NoEmptyEditText editNome;
    @InjectView(R.id.cores) Spinner cores;
	AccountDao accountDao;
    @InjectView(R.id.somar) CheckBox incluirNaSoma;
    @InjectView(R.id.notificacao) CheckBox notificacao;
	/**
	 * Picks the delete menu over the save menu in onCreateOptionsMenu.
	 */
	boolean editando;
    @InjectView(R.id.iconInfo) ImageView iconInfo;
    /**
     * Set to true when a save passes validation. It is cleared only when the name is too short,
     * because a successful save ends with finish.
     */
    boolean salvando;
    /**
     * Static, so it is shared by every instance. When it is true, the next save stores the last
     * account's id under "id_capital" and turns the flag off.
     */
    static boolean salvarIdCapital;
	double saldoOriginal;
	/**
	 * When this is non-null, its symbol, currency id and id are copied onto the saved account.
	 */
	Currency moeda;
    @InjectView(R.id.tipoConta) Spinner tipoConta;
	/**
	 * Treats the stored color as a 1-based spinner position: cor 3 selects position 2. The account
	 * type is stored as position + 1 (see salvar), so tipo 2 maps back to position 1.
	 */
	private void preencherCampos(Account conta) {
		EditText nome = (EditText) findViewById(R.id.nome);
		EditText saldoAtual = (EditText) findViewById(R.id.saldo);

        textSaldo.setText(R.string.saldo_atual);
		nome.setText(conta.getNome());
		saldoAtual.setText(UserSession.getCurrencySymbol()+ Formatador.formatar(conta.getSaldo()));
		saldo = conta.getSaldo().doubleValue();
		saldoOriginal = conta.getSaldo().doubleValue();
		int posicao = conta.getCor() -1;
		cores.setSelection(posicao);
        tipoConta.setSelection(conta.getTipo()-1);
		// somar 0 means the account is included in the total, shown as a checked box. salvar
		// writes the same mapping in reverse.
		if(conta.getSomar() == 0){
			
			incluirNaSoma.setChecked(true);
		}
		else{
			
			incluirNaSoma.setChecked(false);
		}
		// The key is per account: id 7 reads "10107", the same key salvar writes when it posts or
		// cancels the notification.
		boolean isChecked = preferences.getBoolean("1010" + conta.getId(), false);
		notificacao.setChecked(isChecked);
		
	}
	private void abrirCalculadoraSaldo() {
        abrirCalculadora();
    }
    @InjectView(R.id.textSaldo)  TextView textSaldo;
	/**
	 * Relies on setupViews having already assigned editSaldo. idConta is read at click time, so
	 * the balance field's behavior follows the id loaded in onCreate.
	 */
	private void configurarListeners(){

		editSaldo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An existing account only gets the explanation dialog. A new account hides the
				// keyboard and opens the calculator to enter its starting balance.
				if(idConta > 0){
					// An existing account's balance is adjusted elsewhere, so only explain that
					AlertDialog.Builder alertaReajuste = new AlertDialog.Builder(CapitalAtividade.this);
					alertaReajuste.setTitle(R.string.reajustar_saldo);
					alertaReajuste
					.setMessage(R.string.reajustar_saldo_msg)
					.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					alertaReajuste.create().show();
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editSaldo.getWindowToken(), 0);
					abrirCalculadoraSaldo();

				}
			}
		});

        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder addNotificacao = new AlertDialog.Builder(
                        CapitalAtividade.this);
                addNotificacao.setTitle(R.string.notificacao_fixa);
                addNotificacao.setMessage(R.string.notificacao_fixa_desc)
                        .setPositiveButton(R.string.entendi,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                    }
                                });
                addNotificacao.create().show();
            }
        });
         // Shares the salvando guard with the save menu item, so repeated taps cannot start a
         // second save.
         textSave.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 if (!salvando) {
                     salvar();
                 }
             }
         });
	}
	/**
	 * The validators must accept both fields first. The length check runs on the untrimmed name,
	 * which keeps substring(0, 2) in range; for example, "conta" gives the sigla "CO".
	 */
	private void salvar() {
		if (editSaldo.validate()&&editNome.validate()) {
			salvando = true;
			if (editNome.getEditableText().toString()
					.length() < 2) {
				salvando = false;
				showMessage(CapitalAtividade.this,
						getString(R.string.campo_minimo_2_letras),
						AppMsg.STYLE_ALERT);
			} else  {
				Account conta = new Account();
				// An edited account keeps its web id and unique id. A new one gets a fresh random
				// UUID.
				if(contaOriginal != null){
					conta.setIdWeb(contaOriginal.getIdWeb());
					conta.setUniqueId(contaOriginal.getUniqueId());
				}else{
					String uuid = UUID.randomUUID().toString();
					conta.setUniqueId(uuid);
				}
				conta.setSincronizado(0);
				conta.setNome(editNome.getEditableText()
						.toString().trim());
				// The color is parsed from the selected item's text, so the stored value is the
				// color entry itself, not its position.
				conta.setCor(Integer.parseInt(cores
						.getSelectedItem().toString()));
				conta.setSigla(editNome.getEditableText()
						.toString().toUpperCase().substring(0, 2));
				// Positions are stored 1-based: the first type in the list is saved as 1.
				conta.setTipo(tipoConta.getSelectedItemPosition() + 1);
				if (moeda != null) {
					conta.setCurrencySymbol(moeda.getCurrencySymbol());
					conta.setCurrencyId(moeda.getCurrencyId());
					conta.setMoedaId(moeda.getId());

				}
				if (incluirNaSoma.isChecked()) {
					conta.setSomar(0);
				} else {
					conta.setSomar(1);
				}

				conta.setSaldo(new BigDecimal(saldo));
				// A positive idConta updates that row even if the load returned null. Otherwise a
				// new row is inserted.
				if (idConta > 0) {
					conta.setId(idConta);
					if (contaOriginal != null) {
						// Keep the movements made since loading: new value minus loaded value plus current stored value
						double saldoConta = conta.getSaldo().doubleValue()
								- contaOriginal.getSaldo().doubleValue()
								+ accountDao.getById(contaOriginal.getId())
								.getSaldo().doubleValue();
						// Existing accounts never reach the calculator, so saldo still equals the
						// loaded balance. For example, loaded 100, form 100 and stored now 80
						// gives 100 - 100 + 80 = 80, so the current stored balance is kept.
						conta.setSaldo(new BigDecimal(saldoConta));
					}
					accountDao.update(conta);
				} else {
					accountDao.insert(conta);
				}



				// For a new account, the id comes from getLast, which is expected to return the
				// row just inserted.
				if (notificacao.isChecked()) {
					Account contaNot;
					if (idConta > 0) {
						contaNot = accountDao.getById(idConta);
					} else {
						contaNot = accountDao.getLast();

					}
					Intent intent = new Intent(this,
							DespesaAtividade.class);
					intent.putExtra("idCapital", contaNot.getId());
					Intent intent2 = new Intent(this,
							CapitalAtividade.class);
					intent2.putExtra("idUpdate", contaNot.getId());
					// The request code and the notification id are both Integer.parseInt("1010" +
					// id); id 7 gives 10107. The two PendingIntents share that code but target
					// different activities. parseInt throws once the id has seven or more digits,
					// because 10101000000 is above the int maximum.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt("1010"+contaNot.getId()),
							intent, 0);
					PendingIntent editarPendingIntent = PendingIntent.getActivity(this, Integer.parseInt("1010"+contaNot.getId()),
							intent2, 0);
					int cor = ColorUtils.getColor(contaNot.getCor(), CapitalAtividade.this);
					int icon = R.drawable.ic_logo;

					// The notification is ongoing and not auto-cancelled, so it stays until it is
					// cancelled by id. Tapping it, or its add action, opens DespesaAtividade with
					// "idCapital". The settings action reopens this screen with "idUpdate".
					NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
					notification.setContentIntent(pendingIntent);
					notification
							.setContentTitle(conta.getNome())
							.setContentText(getString(R.string.clique_para_adicionar))
							.setSmallIcon(icon)
							.setPriority(NotificationCompat.PRIORITY_MIN)
							.setOngoing(true).setAutoCancel(false).setColor(cor);
					notification.addAction(R.drawable.ic_add_grey600_24dp,getString(R.string.adicionar_),pendingIntent);
					notification.addAction(R.drawable.ic_settings_grey600_24dp,getString(R.string.configuracoes),editarPendingIntent);
					Notification n = notification.build();
					NotificationManager notificationManager = (NotificationManager) getSystemService(CapitalAtividade.this.NOTIFICATION_SERVICE);

					notificationManager.notify(Integer.parseInt("1010"+contaNot.getId()), n);
					// Stores the state that preencherCampos reads back to tick the checkbox.
					savePreference("1010"+contaNot.getId(),true);



				} else if (!notificacao.isChecked() && idConta > 0){
					NotificationManager notificationManager = (NotificationManager) getSystemService(CapitalAtividade.this.NOTIFICATION_SERVICE);
					notificationManager.cancel(Integer.parseInt("1010"+idConta));
					savePreference("1010"+idConta,false);
				}

				// Stores whatever account getLast returns, which is the newly inserted row when
				// this save was an insert.
				if (salvarIdCapital) {

					salvarIdCapital = false;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("id_capital",accountDao.getLast().getId());
					editor.commit();
				}
				// The DAO is closed before the activity finishes.
				accountDao.close();
				finish();
			}
		}
	}

	/**
	 * Runs from onCreate before the account loads. It sets the new-account defaults (included in
	 * the total, no notification), which preencherCampos overrides when editing.
	 */
	@Override
	public void setupViews() {
        super.setupViews();
		editNome = (NoEmptyEditText) findViewById(R.id.nome);
        editNome.setValidator(new NoEmptyValidator());
		editSaldo = (NoEmptyEditText) findViewById(R.id.saldo);
        editSaldo.setValidator(new NoEmptyValidator());
		editSaldo.setHint(UserSession.getCurrencySymbol()+Formatador.formatar(0.0));
		incluirNaSoma.setChecked(true);
		notificacao.setChecked(false);
		accountDao = AccountCache.getInstance(this);
		editando = false;
		cores = (Spinner) findViewById(R.id.cores);
        List<Integer> listColor = Arrays.asList(ColorUtils.COLORS);

        ColorAdapter colorAdapter = new ColorAdapter(CapitalAtividade.this, R.layout.spinner,listColor);

        cores.setAdapter(colorAdapter);
		int corUltimaContaUsada = accountDao.getLastUsedColor();
        // Only a last-used color from 1 to 30 is preselected, located by its value in the color
        // list.
        if (corUltimaContaUsada > 0 && corUltimaContaUsada <= 30) {
            cores.setSelection(listColor.indexOf(corUltimaContaUsada));
        }
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.tipo_conta, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tipoConta.setAdapter(adapter);

	}

	/**
	 * Builds a new calculator dialog on every call and refills the display and key fields from the
	 * freshly inflated view.
	 */
	public void abrirCalculadora() {
        AlertDialog.Builder addCalculadora = new AlertDialog.Builder(CapitalAtividade.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.calculator, null);
        displayCalculadora = (EditText) view.findViewById(R.id.editText1);
        displayCalculadora.setClickable(false);
        displayCalculadora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        layoutCalculadora = (LinearLayout) view.findViewById(R.id.linearLayout1);
        textoSimbolo = (TextView) view.findViewById(R.id.textView1);

        textoSimbolo.setText(UserSession.getCurrencySymbol());


        btn0 = (Button) view.findViewById(R.id.button0);
        btn1 = (Button) view.findViewById(R.id.button1);
        btn2 = (Button) view.findViewById(R.id.button2);
        btn3 = (Button) view.findViewById(R.id.button3);
        btn4 = (Button) view.findViewById(R.id.button4);
        btn5 = (Button) view.findViewById(R.id.button5);
        btn6 = (Button) view.findViewById(R.id.button6);
        btn7 = (Button) view.findViewById(R.id.button7);
        btn8 = (Button) view.findViewById(R.id.button8);
        btn9 = (Button) view.findViewById(R.id.button9);
        btnMais = (Button) view.findViewById(R.id.buttonPlus);
        btnMenos = (Button) view.findViewById(R.id.buttonMinus);
        btnMultiplicar = (Button) view.findViewById(R.id.buttonMultiply);
        btnDividir = (Button) view.findViewById(R.id.buttonDivide);
        btnPonto = (Button) view.findViewById(R.id.buttonPoint);
        btnIgual = (Button) view.findViewById(R.id.buttonEqual);
        btnReset = (Button) view.findViewById(R.id.buttonReset);
        btnApagar = (ImageButton) view.findViewById(R.id.button_del);



        // Returning false leaves the long press unconsumed, so the button's regular click can
        // still fire on release.
        btnApagar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClickListenerReset(v);
                return false;
            }
        });


        Typeface roboto = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        Typeface boldCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");


        displayCalculadora.setTypeface(roboto);
        btnIgual.setTypeface(roboto);
        btn0.setTypeface(roboto);
        btn1.setTypeface(roboto);
        btn2.setTypeface(roboto);
        btn3.setTypeface(roboto);
        btn4.setTypeface(roboto);
        btn5.setTypeface(roboto);
        btn6.setTypeface(roboto);
        btn7.setTypeface(roboto);
        btn8.setTypeface(roboto);
        btn9.setTypeface(roboto);
        btnMenos.setTypeface(roboto);
        btnMultiplicar.setTypeface(roboto);
        btnDividir.setTypeface(roboto);
        btnPonto.setTypeface(roboto);
        btnMais.setTypeface(roboto);
        btnReset.setTypeface(boldCondensed);

        //Select end of the number
        displayCalculadora.setSelection(displayCalculadora.getText().length());




        // The confirm button writes the result to the balance field and to saldo. Cancel just
        // closes the dialog and changes nothing.
        addCalculadora.setView(view)
                .setPositiveButton(R.string.concluido, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // A display such as "12+3" is not a valid BigDecimal, so this parse
                            // throws and the retry path below runs.
                            editSaldo.setText(UserSession.getCurrencySymbol()+Formatador.formatar(new BigDecimal(displayCalculadora.getText().toString())));
                            saldo = new BigDecimal(displayCalculadora.getText().toString()).doubleValue();
                            editNome.requestFocus();

                        } catch (Exception e) {
                            // The display may still hold an expression; evaluate it and retry
                            onClickListenerEqual(btnIgual);
                            // If the text still does not parse after evaluation, the field and
                            // saldo keep their previous values and no message is shown.
                            try {
                                editSaldo.setText(UserSession.getCurrencySymbol()+Formatador.formatar(new BigDecimal(displayCalculadora.getText().toString())));
                                saldo = new BigDecimal(displayCalculadora.getText().toString()).doubleValue();
                                editNome.requestFocus();
                            } catch (Exception e1) {

                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        Dialog dialog = addCalculadora.create();
        // The animation style goes on the window's attributes before show, so it applies to this
        // dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

	}

	/**
	 * Deletion only proceeds when the typed text, trimmed and upper-cased, equals the
	 * R.string.Deletar text upper-cased, so case and surrounding spaces do not matter. A mismatch
	 * shows an error, and canDelete returning false shows a toast instead.
	 */
	private void deletar(final Account conta) {
		AlertDialog.Builder alertaExcluir = new AlertDialog.Builder(
				CapitalAtividade.this);
		LayoutInflater inflater = getLayoutInflater();
		View layout1 = inflater.inflate(R.layout.dialog_confirmar_delete, null);

		final EditText editConfirmar = (EditText) layout1
				.findViewById(R.id.editDeletar);

		alertaExcluir.setView(layout1);
		alertaExcluir.setPositiveButton(getString(R.string.sim),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editConfirmar.getWindowToken(), 0);

						if (editConfirmar != null
								&& editConfirmar
										.getText()
										.toString()
										.toUpperCase()
										.trim()
										.equals(getString(R.string.Deletar)
												.toUpperCase())) {

							if (!accountDao
									.canDelete()) {

								Toast.makeText(CapitalAtividade.this,
										getString(R.string.deletar_false),
										Toast.LENGTH_LONG).show();

							} else {


								
								accountDao = AccountCache.getInstance(CapitalAtividade.this);
								conta.setAtivo(1);
								conta.setSincronizado(0);
								accountDao
								.delete(conta);
								// Failures while cancelling the notification or detaching cards
								// are swallowed, so finish still runs after the account is
								// deleted.
								try {
									NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									mNM.cancel(Integer.parseInt("1010"+idConta));
                                    savePreference("1010"+idConta,false);
                                    // Detach the credit cards linked to the removed account
                                    for (CartaoCredito cartao : CartaoCreditoDao.getInstance(CapitalAtividade.this).getByCapital(conta.getId())) {
                                        // Linked cards are unlinked by setting their account id to
                                        // 0 and marking them unsynced, not by deleting them.
                                        cartao.setIdCapital(0);
                                        cartao.setSincronizado(0);
                                        CartaoCreditoDao.getInstance(CapitalAtividade.this).update(cartao);
                                    }
								} catch (Exception e) {

								}

								// The activity finishes before the dialog is cancelled.
								finish();

								dialog.cancel();

							}
						} else {
							showError(CapitalAtividade.this,
									R.string.erro_digitar_deletar);
						}
					}
				});

		alertaExcluir.setNegativeButton(getString(R.string.nao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editConfirmar.getWindowToken(), 0);
						dialog.cancel();

					}
				});
		alertaExcluir.show();
	}

    @Override
    protected int getLayoutResId() {
        // The layout this screen's views are looked up in.
        return R.layout.cadastro_capital;
    }
    @InjectView(R.id.textSave) TextView textSave;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inject looks the views up in the activity, so it runs after super.onCreate and before
        // setupViews, which uses the injected fields.
        ButterKnife.inject(this);

		SessionTracker.track(this);

		final Bundle extras = getIntent().getExtras();

		setNavigationIcon(R.drawable.ic_close_white_24dp);



        // Any extras select the edit title, even if "idUpdate" is missing.
        if (extras == null) {
            getSupportActionBar().setTitle(R.string.nova_conta);
        } else {
            getSupportActionBar().setTitle(R.string.editar);
        }

		setupViews();
		// preferences has to be assigned before preencherCampos, which reads the notification flag
		// from it.
		preferences = getSharedPreferences("App", MODE_PRIVATE);
		if (extras != null) {
			// getInt returns 0 when the key is absent, which keeps the new-account flow.
			idConta = extras.getInt("idUpdate");
			if (idConta > 0) {
				editando = true;

				contaOriginal = accountDao.findById(idConta);
				if (contaOriginal != null) {
					preencherCampos(contaOriginal);

				}

			}
		}

		configurarListeners();
	}

	/**
	 * When editing, the menu shows only delete, and saving happens through textSave.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (editando) {
			inflater.inflate(R.menu.delete, menu);
		} else {
			inflater.inflate(R.menu.salvar, menu);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the discard prompt and is consumed; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder cancelarCapital = new AlertDialog.Builder(
					CapitalAtividade.this);
			cancelarCapital.setTitle(R.string.cancelar);
			cancelarCapital.setMessage(getString(R.string.deseja_descartar));
			cancelarCapital.setPositiveButton(
					getString(R.string.continuar_editando),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});
			// Discarding closes the screen without saving. The positive button only dismisses the
			// prompt, so editing continues.
			cancelarCapital.setNegativeButton(getString(R.string.descartar),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							finish();

						}
					});
			cancelarCapital.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        // Home closes at once, without the discard prompt that Back shows.
        case android.R.id.home:
            finish();
            break;
		case R.id.salvar:
			if (!salvando) {
				salvar();

			}
			break;

		case R.id.menu_delete:
			// The account is fetched fresh by idConta, and deletion is skipped when it is missing
			// or has no name.
			Account contaDeletar = accountDao.getById(idConta);
			if (contaDeletar != null && contaDeletar.getNome() != null) {
				deletar(contaDeletar);
			}
			break;

		default:
			break;
		}

		// Every branch still passes the item on to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
