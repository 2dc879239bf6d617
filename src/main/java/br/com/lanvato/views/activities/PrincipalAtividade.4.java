/*
 * Main dashboard activity that builds three cards (an overview summary, a monthly
 * income-versus-expense bar chart and a budget progress card) and opens other screens from them.
 * Each show…Card method inflates its card only on the first call or when asked to reload, then
 * places it. In portrait it goes into layoutPrincipal; in landscape it goes into a column. It then
 * caches the card's child views in fields and fills them with the values passed in. The methods
 * share the inflater, the orientation string and the mes/ano month filter, which must all be set
 * before any card is shown. The budget dialog writes through OrcamentoDao, can also store a
 * default in BudgetCache, and then calls refreshData to redraw the cards.
 */
package br.com.lanvato.views.activities;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import br.com.galdator.controller.R;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.OrcamentoDao;
import br.com.lanvato.dao.cache.BudgetCache;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.BudgetItem;
import br.com.lanvato.graficos.BarDespesasReceitasAnual;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.MoedaTextWatcher;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;
import butterknife.InjectView;
import butterknife.Optional;

import com.messages.style.ErrorMessages;
import com.echo.holographlibrary.BarGraph;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import java.math.BigDecimal;
import java.util.ArrayList;

public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.OnConnectionFailedListener {

    @InjectView(R.id.column1)
    @Optional
    LinearLayout layoutColumn1;

    private AccountDao accountDao;
    private OrcamentoDao orcamentoDao;

    private LayoutInflater inflater;
    /**
     * Compared with "portrait" to decide where cards go; any other value, including the landscape
     * case, routes cards into columns, and a null here makes every show…Card call throw.
     */
    private String orientation;

    private TextView textoSaldo;
    private TextView textoVencidas;
    private TextView textoPagos;
    private TextView textoNaoPagos;
    private TextView textoValorDespesa;
    /**
     * Set to true whenever openScreen leaves for another screen.
     */
    private boolean layoutShown;

    private RelativeLayout layoutConta;
    private RelativeLayout layoutReceita;
    private RelativeLayout layoutCartao;
    private RelativeLayout layoutDespesa;

    private TextView orcamentoTitle;
    private RelativeLayout layoutGrafico;
    private LinearLayout layoutLegenda;
    private TextView orcamentoGasto;
    private TextView orcamentoPrevisto;
    private TextView orcamentoMeta;
    private TextView orcamentoPorcentagem;
    private TextView orcamentoRestam;
    private TextView orcamentoEditar;
    private ProgressBar barraProgresso;

    private LinearLayout layoutTransferencias;
    private TextView textoTransferencias;

    private BarGraph barGraph;
    private TextView barTitle;
    private RelativeLayout barSemDados;
    private LinearLayout barLayout;
    private ImageView barLock;

    private View cardResumo;
    private View barChartCard;
    private View cardCapital;

    private int cardsCount;
    /**
     * Counts taps on the overview title; reset to zero only when the backup screen is opened.
     */
    private int backupTapCount;

    @InjectView(R.id.normal_plus)
    FloatingActionsMenu floatingActionsMenu;
    @InjectView(R.id.normal_plus_horizontal)
    FloatingActionsMenu floatingActionsMenuHorizontal;

    /**
     * Month and year filter passed to list screens; the extras are added only when both are above
     * zero, so zero means no filter.
     */
    private int mes;
    private int ano;

    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;

    /**
     * Builds a modal editor for one budget's amount and alert flag; on save the budget is updated,
     * removed or inserted depending on its id and the new amount.
     */
    public void showOrcamentoDialog(final Budget budget) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        builder.setTitle(budget.getTipoDespesa().getTipoDespesa());
        final View view = inflater.inflate(R.layout.cadastro_orcamento_popup, null);

        final EditText valor = (EditText) view.findViewById(R.id.valor);
        final CheckBox alertaCheck = (CheckBox) view.findViewById(R.id.checkAlerta);
        final CheckBox valorPadraoCheck = (CheckBox) view.findViewById(R.id.valorPadrao);
        // The watcher keeps the numeric value behind the formatted currency text, so the amount is
        // read from it rather than parsed from the field.
        final MoedaTextWatcher watcher = new MoedaTextWatcher(valor);
        valor.addTextChangedListener(watcher);

        // The field is pre-filled only for a positive total; a null or zero total leaves it blank.
        if (budget.getValorTotal() != null && budget.getValorTotal().doubleValue() > 0) {
            watcher.setValor(budget.getValorTotal().doubleValue());
            valor.setText(watcher.getValorFormatado());
        }

        // The alert box starts checked when the stored alert percentage is 0, the same value the
        // save path writes when the box is checked.
        if (budget.getPorcentagemAlerta() == 0) {
            alertaCheck.setChecked(true);
        } else {
            alertaCheck.setChecked(false);
        }

        builder
                .setView(view)
                .setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // A blank or whitespace-only field shows an error and saves nothing; the
                        // dialog still closes, because builder buttons dismiss it after their
                        // listener runs.
                        if (valor.getText() != null && !valor.getText().toString().trim().equals("")) {

                            // Going through String.valueOf keeps the decimal as printed, for
                            // example 1.1 instead of the long exact binary expansion new
                            // BigDecimal(double) would give.
                            BigDecimal valorTotal = new BigDecimal(String.valueOf(watcher.getValor()));
                            budget.setValorTotal(valorTotal);

                            // Leaving the box unchecked keeps whatever alert percentage the budget
                            // already had.
                            if (alertaCheck.isChecked()) {
                                budget.setPorcentagemAlerta(0);
                            }

                            // A positive id marks a stored budget; any other id is treated as new
                            // and inserted, even when the amount is zero.
                            if (budget.getId() > 0) {

                                // A zero amount removes an existing budget
                                if (valorTotal.doubleValue() == 0) {
                                    orcamentoDao.remover(budget);
                                } else {
                                    // Clearing the sync flag before updating marks the edited
                                    // budget as not yet synchronised.
                                    budget.setSincronizado(0);
                                    orcamentoDao.atualizar(budget);
                                }

                            } else {
                                orcamentoDao.inserir(budget);
                            }

                            // The default is stored under the expense type's name with the same
                            // amount just saved.
                            if (valorPadraoCheck.isChecked()) {
                                BudgetItem budgetPadrao = new BudgetItem();
                                budgetPadrao.setTipoDespesa(budget.getTipoDespesa().getTipoDespesa());
                                budgetPadrao.setValorTotal(valorTotal);

                                BudgetCache.getInstance(PrincipalAtividade.this).inserir(budgetPadrao);
                            }

                            // Runs only on the save path, so the cards reflect the inserted,
                            // updated or removed budget.
                            refreshData(false, false);

                        } else {
                            showAlert(PrincipalAtividade.this, getString(R.string.campo_obrigatorio), ErrorMessages.ERROR);
                        }
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog alerta = builder.create();
        alerta.show();

    }

    /**
     * Shows the budget card: a no-data panel when the budget has no total, otherwise spent,
     * planned and goal amounts with a coloured progress bar.
     */
    public void showOrcamentoCard(final Budget budget, boolean recarregar) {

        // The card is built once and reused; with recarregar true the old card is detached from
        // its parent first, so it is never added twice.
        if (recarregar || cardCapital == null) {
            if (cardCapital != null) {
                ViewGroup parent = (ViewGroup) cardCapital.getParent();

                if (parent != null) {
                    parent.removeView(cardCapital);
                }
            }

            cardCapital = inflater.inflate(R.layout.card_orcamento, (ViewGroup) findViewById(R.id.card_orcamento));

            if (orientation.equals("portrait")) {
                layoutPrincipal.addView(cardCapital);
            } else {
                addCardToColumn(cardCapital);
            }

            // These lookups search the whole activity window, so they find the card's views only
            // because the card was attached just above.
            orcamentoTitle = (TextView) findViewById(R.id.textTituloOrcamento);
            layoutGrafico = (RelativeLayout) findViewById(R.id.sem_dados_orcamento);
            layoutLegenda = (LinearLayout) findViewById(R.id.layoutOrcamento);
            orcamentoGasto = (TextView) findViewById(R.id.gasto);
            orcamentoPrevisto = (TextView) findViewById(R.id.previsto);
            orcamentoMeta = (TextView) findViewById(R.id.meta);
            orcamentoPorcentagem = (TextView) findViewById(R.id.porcentagem);
            orcamentoRestam = (TextView) findViewById(R.id.restam);
            barraProgresso = (ProgressBar) findViewById(R.id.orcamentoProgress);
            orcamentoEditar = (TextView) findViewById(R.id.editarOrcamento);

        }

        // Listeners are set on every call, even when the views are reused, so clicks act on the
        // budget passed in this time.
        cardCapital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a total the card opens the editor to create one; otherwise it opens the
                // budget list for the current filter.
                if (budget.getValorTotal() == null) {
                    showOrcamentoDialog(budget);
                } else {
                    Intent it = new Intent(PrincipalAtividade.this, ListaOrcamentoAtividade.class);

                    if (mes > 0 && ano > 0) {
                        it.putExtra("mes", mes);
                        it.putExtra("ano", ano);
                    }
                    startActivity(it);
                }
            }
        });

        orcamentoEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrcamentoDialog(budget);
            }
        });

        orcamentoTitle.setText(getString(R.string.orcamento));

        if (budget.getValorTotal() == null) {
            layoutGrafico.setVisibility(View.VISIBLE);
            layoutLegenda.setVisibility(View.GONE);
            orcamentoEditar.setVisibility(View.GONE);
        } else {
            layoutGrafico.setVisibility(View.GONE);
            layoutLegenda.setVisibility(View.VISIBLE);
            orcamentoEditar.setVisibility(View.VISIBLE);
            orcamentoEditar.setText(R.string.editar);

            BigDecimal meta = budget.getValorTotal();
            BigDecimal gasto = budget.getValorParcial();
            BigDecimal previsto = budget.getValorPrevisto();

            // Null amounts are replaced by zero so the subtraction and divisions below never meet
            // a null.
            if (gasto == null || gasto.doubleValue() == 0) {
                gasto = new BigDecimal(0);
            }

            if (meta == null || meta.doubleValue() == 0) {
                meta = new BigDecimal(0);
            }

            if (previsto == null || previsto.doubleValue() == 0) {
                previsto = new BigDecimal(0);
            }

            // Remaining amount, which may be negative: a goal of 500 with 620 spent gives -120.
            BigDecimal restam = meta.subtract(gasto);
            double porcentagem = 0;

            // With a zero goal the percentage stays 0, which avoids a division by zero and selects
            // the first colour band.
            if (meta.doubleValue() != 0) {
                // For example, 200 spent of a 500 goal gives 40, which falls in the middle band.
                porcentagem = (gasto.doubleValue() / meta.doubleValue()) * 100;
            }

            orcamentoPorcentagem.setText(Formatador.format(new BigDecimal(porcentagem)) + "%");

            // Bands: up to and including 30 is the first, above 30 and below 70 the middle, and 70
            // or more, including overspending past 100, the last.
            if (porcentagem <= 30) {
                barraProgresso.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_begin));
                orcamentoGasto.setTextColor(getResources().getColor(R.color.color3));
                orcamentoPrevisto.setTextColor(getResources().getColor(R.color.color8));

            } else if (porcentagem > 30 && porcentagem < 70) {
                barraProgresso.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_meio));
                orcamentoGasto.setTextColor(getResources().getColor(R.color.color4));
                orcamentoPrevisto.setTextColor(getResources().getColor(R.color.color9));

            } else if (porcentagem >= 70) {
                barraProgresso.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_fim));
                orcamentoGasto.setTextColor(getResources().getColor(R.color.color5));
                orcamentoPrevisto.setTextColor(getResources().getColor(R.color.color10));
            }

            orcamentoGasto.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(gasto));
            orcamentoPrevisto.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(previsto));
            orcamentoMeta.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(meta));

            // Overspending shows zero remaining rather than a negative amount.
            if (restam.doubleValue() > 0) {
                orcamentoRestam.setText(getString(R.string.restam) + " " + UserSession.getCurrencySymbol() + " " + Formatador.format(restam));
            } else {
                orcamentoRestam.setText(getString(R.string.restam) + " " + UserSession.getCurrencySymbol() + " " + Formatador.formatDouble(0.0));
            }

            // The bar works in whole units: intValue truncates, so a goal of 99.90 gives a maximum
            // of 99, and the planned amount is drawn as the secondary progress.
            barraProgresso.setMax(meta.intValue());
            barraProgresso.setProgress(gasto.intValue());
            barraProgresso.setSecondaryProgress(previsto.intValue());

            cardCapital.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * Opens a screen from the floating menus. When cartao is true the activityClass argument is
     * ignored and the card-expense flow is chosen instead.
     */
    public void openScreen(Class<?> activityClass, boolean cartao) {
        layoutShown = true;
        // Collapse the floating menus before leaving the screen
        if (floatingActionsMenu != null)
            floatingActionsMenu.collapse();
        if (floatingActionsMenuHorizontal != null)
            floatingActionsMenuHorizontal.collapse();

        if (cartao) {
            // With no cards registered the user is told so and sent to card registration instead
            // of the expense screen.
            if (CartaoDao.getInstance(this).listar().isEmpty()) {
                showMessage(this, R.string.nenhum_cartao);
                startActivity(new Intent(this, CadastrarCartaoAtividade.class));
            } else {
                // Static flag read by the card expense screen; it is set before the screen starts
                // so it is seen when that screen opens.
                DespesaCartaoAtividade.reabrirCalculadora = true;
                startActivity(new Intent(this, DespesaCartaoAtividade.class));
            }
        } else {
            startActivity(new Intent(this, activityClass));
        }
    }


    /**
     * Stores the token as a preference key with the value false; commit writes synchronously
     * before returning.
     */
    @Override
    public void saveAccessToken(String token) {
        SharedPreferences.Editor editor = context.edit();
        editor.putBoolean(token, false);
        editor.commit();
    }


    /**
     * Fills the overview card. Note that each text argument goes one view along: saldo fills
     * textoVencidas, vencidas fills textoPagos, pagos fills textoNaoPagos and naoPagos fills
     * textoValorDespesa.
     */
    public void showVisaoGeralCard(String saldo, String vencidas, String pagos, String naoPagos, boolean mostraSaldo, boolean recarregar, BigDecimal valorDespesas) {

        // Same build-once pattern as the budget card. The backup tap listener below is attached
        // only when the card is inflated, so reused cards keep their existing one.
        if (recarregar || cardResumo == null) {
            if (cardResumo != null) {
                ViewGroup parent = (ViewGroup) cardResumo.getParent();

                if (parent != null) {
                    parent.removeView(cardResumo);
                }
            }

            cardResumo = inflater.inflate(R.layout.card_visao_geral, (ViewGroup) findViewById(R.id.card_visao_geral));

            if (orientation.equals("portrait")) {
                layoutPrincipal.addView(cardResumo);
            } else {
                // Unlike the other cards, the overview is always added to the first column in
                // landscape.
                layoutColumn1.addView(cardResumo);
            }

            textoSaldo = (TextView) findViewById(R.id.titleVisaoGeral);
            textoVencidas = (TextView) findViewById(R.id.valorContaVisaoGeral);
            textoPagos = (TextView) findViewById(R.id.valorReceitaVisaoGeral);
            textoNaoPagos = (TextView) findViewById(R.id.valorCartaoVisaoGeral);
            textoValorDespesa = (TextView) findViewById(R.id.valorDespesaVisaoGeral);

            layoutConta = (RelativeLayout) findViewById(R.id.layoutConta);
            layoutReceita = (RelativeLayout) findViewById(R.id.layoutReceita);
            layoutCartao = (RelativeLayout) findViewById(R.id.layoutCartao);
            layoutDespesa = (RelativeLayout) findViewById(R.id.layoutDespesa);

            layoutTransferencias = (LinearLayout) findViewById(R.id.layoutTitleConta);
            textoTransferencias = (TextView) findViewById(R.id.textTitleDespesa);

            // Tapping the title more than ten times opens the backup screen
            textoSaldo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter starts at zero, so taps one to eleven raise it to 11 and the
                    // twelfth tap opens the backup screen and resets the count.
                    if (backupTapCount > 10) {
                        startActivity(new Intent(PrincipalAtividade.this, BackupAtividade.class));
                        backupTapCount = 0;
                    } else {
                        backupTapCount++;
                    }
                }
            });
        }

        textoSaldo.setText(getString(R.string.visao_geral));
        textoVencidas.setText(saldo);

        // mostraSaldo only picks the colour of the balance text: green when true, red when false.
        if (mostraSaldo) {
            textoVencidas.setTextColor(getResources().getColor(R.color.verde));
        } else {
            textoVencidas.setTextColor(getResources().getColor(R.color.vermelho));
        }

        textoPagos.setText(vencidas);
        textoNaoPagos.setText(pagos);

        textoValorDespesa.setText(naoPagos);

        layoutConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrincipalAtividade.this, ListaCapitalAtividade.class));
            }
        });

        layoutReceita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(PrincipalAtividade.this, ListaTransacaoAtividade.class);
                // Type 2 opens the transaction list for income; the expense area below passes type
                // 1.
                it.putExtra("tipo", 2);

                if (mes > 0 && ano > 0) {
                    it.putExtra("mes", mes);
                    it.putExtra("ano", ano);
                }

                startActivity(it);
            }
        });

        layoutCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrincipalAtividade.this, ListaCartaoAtividade.class));
            }
        });

        layoutDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(PrincipalAtividade.this, ListaTransacaoAtividade.class);
                it.putExtra("tipo", 1);

                if (mes > 0 && ano > 0) {
                    it.putExtra("mes", mes);
                    it.putExtra("ano", ano);
                }

                startActivity(it);
            }
        });
    }

    /**
     * Shows the monthly balance card with two bars, expenses then income, or a no-data panel when
     * both totals are zero.
     */
    public void showBarChartCard(BigDecimal valorDespesas, BigDecimal valorReceitas, boolean recarregar) {
        if (recarregar || barChartCard == null) {
            if (barChartCard != null) {
                ViewGroup parent = (ViewGroup) barChartCard.getParent();

                if (parent != null) {
                    parent.removeView(barChartCard);
                }
            }

            barChartCard = inflater.inflate(R.layout.card_grafico_bar, (ViewGroup) findViewById(R.id.card_grafico_bar));

            if (orientation.equals("portrait")) {
                layoutPrincipal.addView(barChartCard);
            } else {
                addCardToColumn(barChartCard);
            }

            barGraph = (BarGraph) findViewById(R.id.bargraph);
            barTitle = (TextView) findViewById(R.id.textTitleGraficoBar);
            barSemDados = (RelativeLayout) findViewById(R.id.sem_dados_bar);
            barLayout = (LinearLayout) findViewById(R.id.layoutGraficoBar);
            barLock = (ImageView) findViewById(R.id.imageLock);

        }

        barTitle.setText(getString(R.string.balanco_mensal));
        // The lock icon is always hidden here; locking is enforced on click instead.
        barLock.setVisibility(View.GONE);

        // Both values must be non-null; only the case where both are exactly zero counts as no
        // data.
        if (valorDespesas.doubleValue() == 0 && valorReceitas.doubleValue() == 0) {
            barSemDados.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.GONE);
        } else {

            barSemDados.setVisibility(View.GONE);
            barLayout.setVisibility(View.VISIBLE);

            // Balance is income minus expenses, computed in double: income 3000 and expenses
            // 1200.50 give 1799.5, and a negative result means more was spent than earned.
            BigDecimal balanco = new BigDecimal(valorReceitas.doubleValue() - valorDespesas.doubleValue());

            TextView textViewDespesa = (TextView) findViewById(R.id.valorDespesaBar);
            textViewDespesa.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(valorDespesas));

            TextView textViewReceita = (TextView) findViewById(R.id.valorReceitaBar);
            textViewReceita.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(valorReceitas));

            TextView textViewBalanco = (TextView) findViewById(R.id.valorBalancoBar);
            textViewBalanco.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(balanco));

            // Bar order fixes the chart layout: the expense bar comes first in one colour and the
            // income bar second in another, with empty names and no bar text.
            ArrayList<com.echo.holographlibrary.Bar> points = new ArrayList<com.echo.holographlibrary.Bar>();

            com.echo.holographlibrary.Bar despesa = new com.echo.holographlibrary.Bar();
            despesa.setValue(valorDespesas.floatValue());
            despesa.setColor(getResources().getColor(R.color.color5));
            despesa.setName("");
            points.add(despesa);

            com.echo.holographlibrary.Bar receita = new com.echo.holographlibrary.Bar();
            receita.setValue(valorReceitas.floatValue());
            receita.setColor(getResources().getColor(R.color.color3));
            receita.setName("");
            points.add(receita);

            barGraph.setMargemLateral(10);
            barGraph.setShowBarText(false);
            barGraph.setBars(points);

            // The click listener is set only when there is data, so a reused card keeps whatever
            // listener an earlier call gave it.
            barChartCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When unlocked, the click opens the annual chart with both filters set to
                    // "all"; otherwise it shows dialog type 1 instead.
                    if (SessionTracker.unlocked) {
                        Intent it = new Intent(PrincipalAtividade.this, BarDespesasReceitasAnual.class);
                        it.putExtra("situacao", getString(R.string.todos));
                        it.putExtra("capital", getString(R.string.todos));

                        startActivity(it);
                    } else {
                        DialogUtils.showDialog(PrincipalAtividade.this, 1);
                    }

                }
            });

            barChartCard.setVisibility(View.VISIBLE);
        }

    }

}
