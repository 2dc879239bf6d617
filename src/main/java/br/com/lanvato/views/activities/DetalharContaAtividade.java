/*
 * Shows one account, chosen by the capitalId extra: its current and initial balance, its counts of
 * expenses, incomes and transfers, its type icon and its colour theme. It also lets the user
 * readjust the balance. configurarTela, called from onCreate, loads the account, colours the
 * header, buttons and status bar, and wires every listener. atualizarDados then refreshes the
 * figures off the main thread on each onResume and after each readjustment. Balance editing is a
 * two-state mode of textSaldo: button1 enters it or saves, button2 cancels it, and editandoSaldo
 * holds the state that the floating menu, the back key and the dialog dismissal also check. On
 * save, the typed value minus saldoAtual goes to exibirDialogoReajuste, which either records the
 * difference as an income or expense or adds it to the account's stored initial balance.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.CardInvoiceDao;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.TipoDespesaDao;
import br.com.lanvato.c.TransferDao;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.a.CategoryRepositoryFactory;
import br.com.lanvato.c.a.CreditCardCache;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.c.a.ExpenseCache;
import br.com.lanvato.c.a.InvestmentCache;
import br.com.lanvato.d.Account;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.ExpenseType;
import br.com.lanvato.d.Receita;
import br.com.lanvato.d.TipoReceita;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Relies on LegacyBaseActivity for the layout hook layoutResId and for members used here but not
 * declared, such as configurarTela, showMessage, usaStatusBarColorida and context.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class DetalharContaAtividade extends LegacyBaseActivity {

    /**
     * Every InjectView field is filled by ButterKnife.inject in onCreate and must not be read
     * before that call.
     */
    @InjectView(R.id.header)
    LinearLayout layoutHeader;
    @InjectView(R.id.textSaldo)
    EditText textSaldo;
    @InjectView(R.id.textSaldoInicial)
    TextView textSaldoInicial;
    @InjectView(R.id.textTipoConta)
    TextView textTipoConta;

    @InjectView(R.id.textNumeroDespesas)
    TextView textNumeroDespesas;
    @InjectView(R.id.textNumeroReceitas)
    TextView textNumeroReceitas;
    @InjectView(R.id.textNumeroTransferencias)
    TextView textNumeroTransferencias;

    @InjectView(R.id.imageTrasnfer)
    ImageView imageTrasnfer;
    @InjectView(R.id.imageSaldo)
    ImageView imageSaldo;
    @InjectView(R.id.imageTipoConta)
    ImageView imageTipoConta;
    @InjectView(R.id.imageDespesa)
    ImageView imageDespesa;
    @InjectView(R.id.imageReceita)
    ImageView imageReceita;

    /**
     * mFab toggles the menu mFabMenu, whose two actions are mFabReajustarSaldo and
     * mFabEditarConta.
     */
    @InjectView(R.id.edit)
    FloatingActionButton mFab;
    @InjectView(R.id.reajustar_saldo)
    FloatingActionButton mFabReajustarSaldo;
    @InjectView(R.id.editar_conta)
    FloatingActionButton mFabEditarConta;
    @InjectView(R.id.normal_plus)
    FloatingActionsMenu mFabMenu;

    /**
     * button1 enters balance editing or, while editing, saves. button2 cancels editing and is
     * visible only during it.
     */
    @InjectView(R.id.button1)
    TextView button1;
    @InjectView(R.id.button2)
    TextView button2;

    /**
     * Checked when the account's getSomar() returns 0. It is set in atualizarDados and never read
     * back in this class.
     */
    @InjectView(R.id.somar)
    CheckBox somar;
    /**
     * Overlay shown behind the expanded menu; tapping it collapses the menu.
     */
    @InjectView(R.id.layoutBranco)
    View layoutBranco;

    int ano, mes;

    /**
     * Loaded once in configurarTela by capitalId. The initial-balance branch of the readjust
     * dialog changes its saldo in place and persists it.
     */
    private Account capital;
    AccountDao capitalDao;
    ControleRepeticaoDao2 receitaDao;
    DespesaDao despesaDao;
    TipoDespesaDao tipoDespesaDao;
    CardInvoiceDao tipoReceitaDao;
    TransferDao transferenciaDao;

    /**
     * saldoAtual comes from capitalDao.calcularSaldo on the account name and is the baseline the
     * typed balance is compared to. As an object field it stays null until the first
     * atualizarDados run finishes.
     */
    private BigDecimal saldoAtual;
    private BigDecimal saldoInicial;
    /**
     * True from the moment button1 enters edit mode until button2 leaves it.
     */
    private boolean editandoSaldo;
    private int numeroReceitas;
    private int numeroDespesas;
    private int numeroTransferencias;
    int cor;
    /**
     * Stays 0 when the intent has no extras or no capitalId key, since both the int field default
     * and Bundle.getInt's default are 0.
     */
    private int capitalId;

    @Override
    protected int layoutResId() {
        return R.layout.detalhar_conta;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.registrarSessao(this);
        configurarTela();
    }

    /**
     * Reloads the balance and counts in an AsyncTask. onPreExecute tints the three count icons on
     * the main thread, doInBackground runs the DAO queries, and onPostExecute writes the results
     * into the views. The results travel through activity fields rather than the task's result, so
     * they are read only in onPostExecute, after doInBackground has set them.
     */
    private void atualizarDados() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                imageDespesa.setColorFilter(ContextCompat.getColor(DetalharContaAtividade.this, R.color.vermelho));
                imageReceita.setColorFilter(ContextCompat.getColor(DetalharContaAtividade.this, R.color.verde));
                imageTrasnfer.setColorFilter(ContextCompat.getColor(DetalharContaAtividade.this, R.color.laranja700));
            }

            @Override
            protected Void doInBackground(Void... params) {
                saldoAtual = capitalDao.calcularSaldo(capital.getNome());
                numeroDespesas = despesaDao.contarDespesas(capitalId);
                numeroReceitas = receitaDao.contarReceitas(capitalId);
                // Transfers are counted from both sides, so the total is outgoing plus incoming
                // for this account; for example, 3 out and 2 in show 5.
                numeroTransferencias = transferenciaDao.contarTransferenciasOrigem(capitalId) + transferenciaDao.contarTransferenciasDestino(capitalId);
                // Taken from the in-memory capital, so it already reflects setSaldo from the
                // dialog's initial-balance branch without a reload.
                saldoInicial = capital.getSaldo();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Shows the balance with the currency symbol. button1 replaces this with a bare
                // two-decimal number while editing.
                textSaldo.setText(UserSession.getSimboloMoeda() + Formatador.formatar(saldoAtual));
                somar.setChecked(capital.getSomar()==0);
                textSaldoInicial.setText(UserSession.getSimboloMoeda() + Formatador.formatar(saldoInicial));

                // Only counts above 1 use the plural string, so 0 and 1 both get the singular; a
                // count of 0 shows 0 followed by R.string.despesa.
                if (numeroDespesas > 1) {
                    textNumeroDespesas.setText(numeroDespesas + " " + getString(R.string.despesas));
                } else {
                    textNumeroDespesas.setText(numeroDespesas + " " + getString(R.string.despesa));
                }

                if (numeroReceitas > 1) {
                    textNumeroReceitas.setText(numeroReceitas + " " + getString(R.string.receitas));
                } else {
                    textNumeroReceitas.setText(numeroReceitas + " " + getString(R.string.receita));
                }

                if (numeroTransferencias > 1) {
                    textNumeroTransferencias.setText(numeroTransferencias + " " + getString(R.string.transferencias));
                } else {
                    textNumeroTransferencias.setText(numeroTransferencias + " " + getString(R.string.transferencia));
                }

                // Type codes 1, 2, 4 and 3 each pick their own icon. Any other code falls back to
                // the bank icon used for 1.
                if (capital.getTipo() == 1) {
                    imageTipoConta.setImageResource(R.drawable.ic_bank_grey600_24dp);
                } else if (capital.getTipo() == 2) {
                    imageTipoConta.setImageResource(R.drawable.ic_cash_usd_white_24dp);
                } else if (capital.getTipo() == 4) {
                    imageTipoConta.setImageResource(R.drawable.ic_trending_up_grey600_24dp);
                } else if (capital.getTipo() == 3) {
                    imageTipoConta.setImageResource(R.drawable.ic_archive_grey600_24dp);
                } else {
                    imageTipoConta.setImageResource(R.drawable.ic_bank_grey600_24dp);
                }
                imageTipoConta.setColorFilter(ColorUtils.getColor(capital.getCor(), DetalharContaAtividade.this));
                imageSaldo.setColorFilter(ColorUtils.getColor(capital.getCor(), DetalharContaAtividade.this));

                // The tipo_conta array is indexed from 0 while type codes start at 1, so code 3
                // reads entry 2. Codes of 0 or below read entry 0.
                if (capital.getTipo() > 0) {
                    textTipoConta.setText(getResources().getStringArray(R.array.tipo_conta)[capital.getTipo() - 1]);
                } else {
                    textTipoConta.setText(getResources().getStringArray(R.array.tipo_conta)[0]);
                }

            }
        }.execute();
    }

    @Override
    public void configurarTela() {
        super.configurarTela();

        ano = Calendar.getInstance().get(Calendar.YEAR);
        mes = Calendar.getInstance().get(Calendar.MONTH);

        capitalDao = AccountCache.getInstance(this);
        receitaDao = ExpenseCache.getInstance(this);
        despesaDao = DespesaRepositoryFactory.getInstance(this);
        tipoReceitaDao = InvestmentCache.getInstance(this);
        tipoDespesaDao = CategoryRepositoryFactory.getInstance(this);
        transferenciaDao = CreditCardCache.getInstance(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null){
            capitalId = extras.getInt("capitalId");
        }
        // Runs on the main thread. capital is used without a null check right after, so capitalId
        // must resolve to an existing account.
        capital = capitalDao.buscarPorId(capitalId);

        cor = capital.getCor();

        // The header and the three buttons take the account colour. Pressed states and the status
        // bar use the darker variant from getCorEscurecida, turned into a hex string and parsed
        // back into a colour int.
        layoutHeader.setBackgroundColor(ColorUtils.getColor(cor, DetalharContaAtividade.this));

        mFab.setColorNormal(ColorUtils.getColor(cor, DetalharContaAtividade.this));
        mFab.setColorPressed(Color.parseColor(ColorUtils.getColorHex(ColorUtils.getCorEscurecida(cor, DetalharContaAtividade.this))));

        mFabReajustarSaldo.setColorNormal(ColorUtils.getColor(cor, DetalharContaAtividade.this));
        mFabReajustarSaldo.setColorPressed(Color.parseColor(ColorUtils.getColorHex(ColorUtils.getCorEscurecida(cor, DetalharContaAtividade.this))));

        mFabEditarConta.setColorNormal(ColorUtils.getColor(cor, DetalharContaAtividade.this));
        mFabEditarConta.setColorPressed(Color.parseColor(ColorUtils.getColorHex(ColorUtils.getCorEscurecida(cor, DetalharContaAtividade.this))));

        if (usaStatusBarColorida()) {
            getWindow().setStatusBarColor(Color.parseColor(ColorUtils.getColorHex(ColorUtils.getCorEscurecida(cor, DetalharContaAtividade.this))));
        }

        getSupportActionBar().setTitle(capital.getNome());
        getSupportActionBar().setHomeButtonEnabled(true);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu is made visible before expand(), because the delayed runnables below hide
                // it.
                if (mFabMenu.isExpanded()) {
                    mFabMenu.collapse();
                } else {
                    mFabMenu.setVisibility(View.VISIBLE);
                    mFabMenu.expand();
                }
            }
        });

        // onMenuExpanded shows the translucent overlay. onMenuCollapsed hides it and, 250 ms later,
        // hides the menu unless isExpanded() is true again by then.
        mFabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                layoutBranco.setBackgroundColor(getResources().getColor(R.color.white_87));
                layoutBranco.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                layoutBranco.setBackgroundColor(getResources().getColor(R.color.transparent));
                // INVISIBLE also stops the overlay from receiving taps once the menu has closed.
                layoutBranco.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!mFabMenu.isExpanded()) {
                            mFabMenu.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 250);
            }
        });

        layoutBranco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFabMenu.isExpanded()) {
                    mFabMenu.collapse();
                }
            }
        });

        // Collapses the menu and hides it 250 ms later, the same way onMenuCollapsed does. It then
        // either enters edit mode through button1 or, if already editing, refocuses textSaldo and
        // shows the keyboard 150 ms later.
        mFabReajustarSaldo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mFabMenu.collapse();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!mFabMenu.isExpanded()) {
                            mFabMenu.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 250);
                if (!editandoSaldo) {
                    button1.performClick();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            textSaldo.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(textSaldo, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 150);
                }
            }
        });

        mFabEditarConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the account id to CapitalAtividade as idUpdate and finishes this screen,
                // so leaving the editor does not come back here.
                Intent i = new Intent(DetalharContaAtividade.this, CapitalAtividade.class);
                i.putExtra("idUpdate", capital.getId());
                startActivity(i);
                finish();
            }
        });

        // On the first tap, makes textSaldo editable, shows button2, relabels itself to save, and
        // fills the field with saldoAtual rounded half-up to two places without the currency
        // symbol, so Double.parseDouble can read it back; for example, 1234.567 becomes 1234.57.
        // Because setText runs after the first setSelection, the caret is moved again to the end
        // of the new text.
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!editandoSaldo) {
                    textSaldo.setClickable(true);
                    textSaldo.setFocusable(true);
                    textSaldo.setFocusableInTouchMode(true);
                    textSaldo.setSelection(textSaldo.length());
                    button2.setVisibility(View.VISIBLE);
                    button1.setText(R.string.salvar);
                    editandoSaldo = true;
                    textSaldo.requestFocus();
                    String valorFormatado = saldoAtual.setScale( 2, BigDecimal.ROUND_HALF_UP ).toString();
                    textSaldo.setText(valorFormatado);
                    textSaldo.setSelection(valorFormatado.length());

                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(textSaldo, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 150);
                } else {
                    try {
                        // The difference is typed minus current balance. With saldoAtual 100.00,
                        // typing 80 gives -20.0, an expense adjustment, and typing 100 gives 0.0,
                        // which simply cancels through button2. Any parse failure, such as empty
                        // text or a leftover currency symbol, lands in the catch and shows
                        // erro_valor while editing stays on.
                        double diferenca = BigDecimal.valueOf(Double.parseDouble(textSaldo.getText().toString())).subtract(saldoAtual).doubleValue();
                        if (diferenca == 0) {
                            button2.performClick();
                        } else {
                            exibirDialogoReajuste(diferenca);
                        }
                    } catch (Exception e) {
                        showMessage(DetalharContaAtividade.this, R.string.erro_valor);
                    }
                }
            }
        });

        // Restores the formatted balance, hides itself, relabels button1, makes textSaldo
        // non-editable, clears editandoSaldo and hides the keyboard 150 ms later. It is the single
        // way out of edit mode, reached from cancel, a zero difference, the back key and the
        // dialog's dismissal.
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                textSaldo.setText(UserSession.getSimboloMoeda() + Formatador.formatar(saldoAtual));
                button2.setVisibility(View.GONE);
                button1.setText(R.string.reajustar_saldo);
                textSaldo.setClickable(false);
                textSaldo.setFocusable(false);
                textSaldo.setFocusableInTouchMode(false);
                editandoSaldo = false;
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textSaldo.getWindowToken(), 0);
                    }
                }, 150);
            }
        });

    }

    /**
     * Builds and shows the readjust dialog for a signed difference, where a positive valor means
     * the typed balance is higher. radio1 records a transaction, and the other choice changes the
     * initial balance; tapping opcoes shows or hides the choices. Confirming writes through the
     * DAOs and reruns atualizarDados. Every dismissal, whether confirm or cancel, ends edit mode
     * through button2.
     */
    public void exibirDialogoReajuste(final double valor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_reajuste, null);
        final RelativeLayout layoutTransacao = (RelativeLayout) view.findViewById(R.id.layoutTransacao);
        ImageView icone = (ImageView) view.findViewById(R.id.icone);
        TextView valorView = (TextView) view.findViewById(R.id.valor);
        final TextView textoView = (TextView) view.findViewById(br.com.galdator.controller.R.id.text);
        final TextView opcoes = (TextView) view.findViewById(R.id.opcoes);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Only the magnitude is shown; the sign is conveyed by the green or red styling chosen
        // below.
        valorView.setText(UserSession.getSimboloMoeda() + Formatador.formatar(new BigDecimal(valor).abs()));

        opcoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (radioGroup.getVisibility() == View.VISIBLE) {
                    radioGroup.setVisibility(View.GONE);
                    opcoes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_grey600_24dp, 0);
                } else {
                    radioGroup.setVisibility(View.VISIBLE);
                    opcoes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_up_grey600_24dp, 0);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For the transaction choice, the text follows the sign. The other choice hides
                // the transaction row, since its details do not apply to an initial-balance
                // change.
                if (checkedId == R.id.radio1) {
                    if (valor > 0) {
                        textoView.setText(R.string.reajuste_receita_desc);
                    } else {
                        textoView.setText(R.string.reajuste_despesa_desc);
                    }
                    layoutTransacao.setVisibility(View.VISIBLE);
                } else {
                    textoView.setText(R.string.opcao_saldo_inicial);
                    layoutTransacao.setVisibility(View.GONE);
                }
            }
        });

        // From button1, valor is never zero, so the else branch means a negative difference and is
        // styled as an expense.
        if (valor > 0) {
            textoView.setText(R.string.reajuste_receita_desc);
            icone.setBackgroundResource(R.drawable.circle_verde);
            valorView.setTextColor(ContextCompat.getColor(this, R.color.verde500));
        } else {
            textoView.setText(R.string.reajuste_despesa_desc);
            icone.setBackgroundResource(R.drawable.circle_vermelho);
            valorView.setTextColor(ContextCompat.getColor(this, R.color.vermelho500));
        }

        builder.setTitle(R.string.reajustar_saldo);
        builder.setView(view)
                .setPositiveButton(R.string.concluido, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Depends on the layout's initial checked state. With nothing checked,
                        // getCheckedRadioButtonId returns -1 and the initial-balance branch runs.
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio1) {
                            String nome = getString(R.string.reajuste);
                            String descricao = getString(R.string.reajuste_de_saldo);

                            if (valor > 0) {
                                // Looks up the reajuste category by name and creates it on first
                                // use with fixed colour and icon codes. After salvar, it is
                                // fetched again by name to get the stored id. The sigla is the
                                // first two letters of the upper-cased name, so the string needs
                                // at least two characters.
                                TipoReceita tipoReceita = tipoReceitaDao.buscarPorNome(nome);
                                if (tipoReceita == null || tipoReceita.getNome() == null) {
                                    if (tipoReceita == null) {
                                        tipoReceita = new TipoReceita();
                                    }
                                    tipoReceita.setCor(3);
                                    tipoReceita.setNome(nome);
                                    tipoReceita.setSigla(nome.toUpperCase().substring(0, 2));
                                    tipoReceita.setIcon(106);
                                    tipoReceitaDao.salvar(tipoReceita);
                                    tipoReceita.setId(tipoReceitaDao.buscarPorNome(nome).getId());
                                }
                                Receita receita = new Receita();
                                // The sign is carried by choosing income rather than expense, so
                                // the stored amount is always the absolute value.
                                // BigDecimal.valueOf(double) uses the double's shortest decimal
                                // form, e.g. 0.1 stays 0.1.
                                receita.setValor(BigDecimal.valueOf(valor).abs());
                                receita.setDataReceita(new Date());
                                receita.setDescricao(descricao);
                                receita.setTipoReceita(tipoReceita);
                                receita.setIdCapital(capitalId);
                                receitaDao.salvar(receita);

                            } else {
                                // Same lookup-or-create as the income branch, here for the expense
                                // category. It is matched on getTipoDespesa rather than getNome
                                // and also has setMostrarOrcamento(1).
                                ExpenseType tipoDespesa = tipoDespesaDao.buscarPorNome(nome);
                                if (tipoDespesa == null || tipoDespesa.getTipoDespesa() == null) {
                                    if (tipoDespesa == null) {
                                        tipoDespesa = new ExpenseType();
                                    }
                                    tipoDespesa.setCor(5);
                                    tipoDespesa.setMostrarOrcamento(1);
                                    tipoDespesa.setTipoDespesa(nome);
                                    tipoDespesa.setSigla(nome.toUpperCase().substring(0, 2));
                                    tipoDespesa.setIcon(106);
                                    tipoDespesaDao.salvar(tipoDespesa);
                                    tipoDespesa.setId(tipoDespesaDao.buscarPorNome(nome).getId());
                                }

                                Despesa2 despesa = new Despesa2();
                                despesa.setValor(BigDecimal.valueOf(valor).abs());
                                despesa.setDataDaDespesa(new Date());
                                despesa.setDescricao(descricao);
                                despesa.setTipoDespesa(tipoDespesa);
                                despesa.setIdCapital(capitalId);
                                despesaDao.salvar(despesa);
                            }
                        } else {
                            // Adds the signed difference to the initial balance as stored, re-read
                            // by id rather than taken from capital; for example, stored 50.00 with
                            // valor -20.0 gives 30.00. setSincronizado(0) is set along with the
                            // new saldo before atualizar.
                            BigDecimal novoSaldo = capitalDao.buscarPorId(capital.getId()).getSaldo().add(BigDecimal.valueOf(valor));
                            capital.setSaldo(novoSaldo);
                            capital.setSincronizado(0);
                            capitalDao.atualizar(capital);
                        }
                        // The refresh runs after either branch so the balance, counts and initial
                        // balance match what was just written.
                        atualizarDados();
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        final Dialog dialog = builder.create();
        dialog.show();

        // Registered after show(). Dismissal by either button happens later, so it still reaches
        // this listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                button2.performClick();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detalhar_conta, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mFabMenu.getVisibility() == View.VISIBLE && mFabMenu.isExpanded()) {
                    mFabMenu.collapse();
                } else if (editandoSaldo) {
                    button2.performClick();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                return result;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Reloads the figures each time the screen comes to the foreground, including the first
        // time after onCreate.
        super.onResume();
        atualizarDados();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.extrato:
                if (SessionTracker.logado) {
                    if (capital != null) {
                        Intent i = new Intent(context, ListaTransacaoAtividade.class);
                        i.putExtra("tipo", 0);
                        i.putExtra("capital", capital.getNome());
                        context.startActivity(i);
                    }
                }else{
                    DialogUtils.mostrarAviso(context, 3);
                }
                break;
            case R.id.visao_geral:
                if (SessionTracker.logado) {
                    if (capital != null) {
                    Intent i = new Intent(context, VisaoGeralContasAtividade.class);
                    i.putExtra("capital", capital.getNome());
                    i.putExtra("situacao", context.getString(R.string.todos));
                    i.putExtra("tipo", 0);
                    context.startActivity(i);
                    }
                }else{
                    DialogUtils.mostrarAviso(context, 3);
                }
                break;
            case R.id.graficos:
                if (SessionTracker.logado) {
                    if(capital != null){
                        Intent i = new Intent(context, VisaoGeralContasAtividade.class);
                        i.putExtra("capital", capital.getNome());
                        i.putExtra("situacao", context.getString(R.string.todos));
                        i.putExtra("tipo", 1);
                        context.startActivity(i);
                    }
                }else{
                    DialogUtils.mostrarAviso(context, 3);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
