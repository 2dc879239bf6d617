/*
 * Lets the user create or edit a credit-card expense, and can fill the form from an imported SMS.
 * In onCreate an AsyncTask runs inicializar off the main thread, then carregarFormulario and
 * finalizarCarregamento on it. Later resumes rerun finalizarCarregamento. Saving writes one
 * DespesaCartao, or a chain of installments linked by previous/next ids and CardExpenseRepetition
 * records. When UserSession.lancarNaConta is set, each card expense is also mirrored as a
 * Despesa2. Tags are linked with transaction type 2 for card expenses and type 0 for mirrors. The
 * fields ano/mes/dia, cartao, editando, despesaAtual, valorDespesa and cotacao are shared by all
 * these steps.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import app.adapter.ColorAdapter;
import app.adapter.CurrencyAdapter;
import br.com.lanvato.adapters.ExpenseTypeAdapter;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaCartaoDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.dao.impl.ConfigCache;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.ReceiptCache;
import br.com.lanvato.dao.impl.ReceiptItemCache;
import br.com.lanvato.dao.impl.TransferCache;
import br.com.lanvato.models.Budget2;
import br.com.lanvato.models.CardExpenseRepetition;
import br.com.lanvato.models.CartaoCredito;
import br.com.lanvato.models.Currency;
import br.com.lanvato.models.Despesa2;
import br.com.lanvato.models.DespesaCartao;
import br.com.lanvato.models.ExpenseType;
import br.com.lanvato.models.FormaPagamento;
import br.com.lanvato.models.Tag;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DescricaoValidator;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.NoEmptyValidator;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.widgets.EtiquetaCompletionView;
import br.com.lanvato.widgets.NoEmptyAutoCompleteEditText;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the SimpleDateFormat in atualizarOpcoesFatura, which is built with
 * the default locale to label bill dates.
 */
@SuppressLint("SimpleDateFormat")
public class DespesaCartaoAtividade extends LegacyBaseActivity {

    /**
     * Expense description. It must not be empty (NoEmptyValidator, set in carregarFormulario) and
     * may not contain an apostrophe when saving. It autocompletes from the descriptions already
     * stored through despesaDao.
     */
    @InjectView(R.id.descricao)
    NoEmptyAutoCompleteEditText descricao;
    /**
     * Installment count. It is read only while repetir is true. It is cleared whenever the repeat
     * option is toggled, and each edit recomputes the per-installment preview in valorParcelado.
     */
    @InjectView(R.id.quantidade)
    EditText quantidade;

    @InjectView(R.id.maisInformacoes)
    TextView textMaisInformacoes;
    /**
     * The adapter list ends with an ExpenseType(null) placeholder. Picking that last row opens the
     * new-category dialog instead of selecting a category.
     */
    @InjectView(R.id.tipoDespesa)
    Spinner tipoDespesaSpinner;
    /**
     * Holds card names only. Each selection is resolved back to a CartaoCredito through
     * cartaoDao.buscarPorNome.
     */
    @InjectView(R.id.deCartao)
    Spinner cartaoSpinner;

    
    @InjectView(R.id.editObservacao)
    EditText editObservacao;

    /**
     * The click handler decides on the repetir flag, not on isChecked, so the flag and the box
     * must change together.
     */
    @InjectView(R.id.parcelado)
    CheckBox repetirCheck;
    @InjectView(R.id.layoutParcelado)
    LinearLayout layoutParcelado;
    @InjectView(R.id.repetir_layout)
    RelativeLayout repetirLayout;

    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;

    // Elementos EXTRAS
    @InjectView(R.id.layoutFixa)
    LinearLayout layoutFixa;
    /**
     * Checking this box hands the current form over to DespesaFixaCartaoAtividade and closes this
     * screen.
     */
    @InjectView(R.id.checkFixa)
    CheckBox checkFixa;

    // Formulario de Etiquetas
    @InjectView(R.id.editTags)
    EtiquetaCompletionView editTags;
    /**
     * Static, so the list outlives this activity instance and is visible to other screens.
     * onCreate resets it to null. carregarEtiquetas, preencherCampos and the tag screen flow fill
     * it, and atualizarEtiquetas and atualizarEtiquetasCartao turn it into tag links on save.
     */
    static List<Tag> etiquetas;


	// Icone e mensagem de parcela
    @InjectView(R.id.icon_info_parcelada)
    ImageView iconInfoParcelada;
    @InjectView(R.id.info_text_parcela)
    TextView infoTextParcela;

    /**
     * Kept so that onConfigurationChanged can dismiss the calculator when the orientation changes.
     */
    private AlertDialog dialogCalculadora;

    /**
     * Reads and writes the DespesaCartao rows this screen edits: insert, update, delete, lookup by
     * id, ultimoId and ultimaInserida.
     */
    private CreditCardDao despesaDao;
    private CartaoCreditoDao cartaoDao;
    /**
     * Stores the Despesa2 mirrors of card expenses, found through buscarPorDespesaCartao.
     */
    private DespesaDao despesaCartaoDao;
    /**
     * Looks up Tag objects by id, for the tag links and the travel-mode tag.
     */
    private CategoryDao etiquetaDao;
    /**
     * Stores Budget2 tag links. Its listarPorTransacao takes a transaction id and a type: 2 for
     * card expenses, 0 for mirrored Despesa2 rows.
     */
    private BudgetDao etiquetaTransacaoDao;
    /**
     * Stores CardExpenseRepetition records, which carry installment position, total and neighbour
     * ids, looked up by card-expense id.
     */
    private DespesaCartaoDao parcelaDao;
    private TipoDespesaDao tipoDespesaDao;
    /**
     * The card currently selected in cartaoSpinner. The bill-date calculations and the bill-status
     * check in salvarDespesa depend on it, so it must be set before atualizarOpcoesFatura runs.
     */
    private CartaoCredito cartao;


	/**
	 * ano stays 0 until a date is chosen or loaded, which makes the save and bill code fall back
	 * to the current date. mes is zero-based, as in Calendar. When hora is 0, the saved time of
	 * day is left as the current time. idDespesa is the row being edited, and idCartao is a card
	 * preselected from the intent.
	 */
	private int idDespesa = 0, idCartao = 0, ano = 0, mes = 0, dia = 0, hora = 0, minuto = 0;
    /**
     * The amount as entered, in the selected currency. It is set by the calculator, an SMS,
     * notification extras or preencherCampos. Conversion by cotacao happens only when saving.
     */
    private double valorDespesa;

    private List<ExpenseType> tiposDespesa;
    /**
     * datasFatura holds the five bill-date labels shown in paraFaturaSpinner. nomesCartao backs
     * cartaoSpinner, and indexOf on it is used to select a card by name.
     */
    private List<String> datasFatura, nomesCartao;
    /**
     * Positions 0 to 4 map to bill month offsets -1 to +3 in calcularVencimento.
     * atualizarOpcoesFatura selects position 1, the computed bill itself.
     */
    @InjectView(R.id.paraFatura)
    Spinner paraFaturaSpinner;

	
	/**
	 * ignorarResume makes the first onResume skip finalizarCarregamento, since the AsyncTask calls
	 * it then. salvando is set once a save passes validation, and the save clicks check it.
	 * etiquetasAbertas is set when the tag screen is opened; it makes the next load re-add tags
	 * and stops the automatic tag additions.
	 */
	private boolean repetir, ignorarResume, salvando, editando, etiquetasAbertas, importar;
	/**
	 * SMS text from the "importarSms" extra. When present, finalizarCarregamento parses it, and a
	 * finished save opens InicioAtividade.
	 */
	private String textoSms;
	/**
	 * Filled with getInt, so it is 0 when the extra is missing. It identifies the imported message
	 * to mark as processed and the notification to cancel. It also decides whether finish opens
	 * PrincipalAtividade.
	 */
	private Integer idSms;
		
	private Bundle extras;
    /**
     * Static flag read in onPostResume. When it is set and UserSession.calculadoraAutomatica is
     * on, the calculator opens again shortly after resuming.
     */
    public static boolean reabrirCalculadora;
	
	/**
	 * Preview of valorDespesa split by the installment count. Only the TextWatcher on quantidade
	 * writes it, for display.
	 */
	private BigDecimal valorParcela;
	
	@InjectView(R.id.valorParcelado)
    EditText valorParcelado;

	@InjectView(R.id.scrollView1)
    ScrollView scrollView;
	

    /**
     * Assigned only in the same onCreate branch that sets textoSms, so it is non-null whenever
     * finalizarCarregamento unboxes it during an SMS import.
     */
    private Integer tipoDespesaIdWeb;
    /**
     * Card number found in an imported SMS. When above 0, salvarDespesa moves this number onto the
     * card chosen in the spinner.
     */
    private int numeroConta;

    /**
     * Volley queue and retry policy for the exchange-rate requests made in selecionarMoeda.
     */
    private com.android.volley.RequestQueue filaRequisicoes;
    private com.android.volley.DefaultRetryPolicy politicaRetentativa;

    /**
     * Shows a currency symbol plus the formatted amount. The numeric value is kept in
     * valorDespesa, so the text is never parsed back.
     */
    @InjectView(R.id.valor)
    NoEmptyEditText valor;
    @InjectView(R.id.textConversao)
    TextView textConversao;
    @InjectView(R.id.textSave)
    TextView textSave;
    @InjectView(R.id.moeda)
    TextView textMoeda;
    /**
     * Loaded from the moedas.json asset in carregarMoedas and shown in the currency dialog.
     */
    private List<Currency> moedas;
    Currency moedaSelecionada;
    /**
     * Exchange rate from the selected currency to UserSession.codigoMoeda. At 0 no conversion is
     * applied; any value above 0 multiplies the amounts when saving.
     */
    double cotacao;

    /**
     * The stored expense being edited. It is loaded in finalizarCarregamento, so it is still null
     * during carregarFormulario.
     */
    private DespesaCartao despesaAtual;

    /**
     * Runs on the AsyncTask background thread before the form is built.
     */
    @Override
    public void inicializar() {
        super.inicializar();

        repetir = false;

        filaRequisicoes = com.android.volley.toolbox.Volley.newRequestQueue(this);
        // Timeout of 100000 ms, 0 retries and a backoff multiplier of 1.0, so a slow exchange-rate
        // request fails once, without being repeated.
        politicaRetentativa = new com.android.volley.DefaultRetryPolicy(100000, 0, 1.0F);
    }

    /**
     * Used for an expense with no installment record and no linked neighbours. "Yes" deletes the
     * card row through despesaDao and closes the screen. "No" only dismisses the dialog.
     */
    public void confirmarExclusao(final DespesaCartao despesaCartao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.action_excluir));
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                despesaDao.excluir(despesaCartao);

                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        builder.show();
    }

    /**
     * Deletes a linked chain. It starts from the installment record of idDespesa, walks back
     * through the previous ids to the first entry when apenasFuturas is false, then deletes
     * forward until the next id is 0. The last entry is deleted after the loop. For example, with
     * a chain 41, 42, 43 while editing 42: futures-only deletes 42 and 43, and all deletes 41, 42
     * and 43. Without installment records, the same walk uses the idAnterior and idProxima fields
     * of DespesaCartao.
     */
    private void excluirParcelas(DespesaCartao despesaAtual, boolean apenasFuturas) {
        CardExpenseRepetition parcela;

        parcela = parcelaDao.buscarPorDespesaCartao(idDespesa);
        if (parcela != null) {
            if (!apenasFuturas) {
                while (parcela != null && parcela.getDespesaCartaoIdAnterior() != 0) {
                    despesaAtual = despesaDao.buscarPorId(parcela.getDespesaCartaoIdAnterior());
                    parcela = parcelaDao.buscarPorDespesaCartao(parcela.getDespesaCartaoIdAnterior());
                }
            }
            while (parcela != null && parcela.getDespesaCartaoIdProxima() != 0) {
                // Delete before moving on, because the next entry is found through the current
                // record's next id, not through the deleted row.
                despesaDao.excluir(despesaAtual);
                despesaAtual = despesaDao.buscarPorId(parcela.getDespesaCartaoIdProxima());
                parcela = parcelaDao
                        .buscarPorDespesaCartao(parcela.getDespesaCartaoIdProxima());
            }
            despesaDao.excluir(despesaAtual);
        } else {
            // Nao tem lancamento por parcela
            if (!apenasFuturas) {
                while (despesaAtual != null && despesaAtual.getIdAnterior() != 0) {
                    despesaAtual = despesaDao.buscarPorId(despesaAtual.getIdAnterior());
                }
            }
            while (despesaAtual != null && despesaAtual.getIdProxima() != 0) {
                despesaDao.excluir(despesaAtual);
                despesaAtual = despesaDao.buscarPorId(despesaAtual.getIdProxima());
            }
            despesaDao.excluir(despesaAtual);
        }

        finish();
    }

    /**
     * Applies an edited recurring expense. A value of 0 changes only this entry. With 1 it first
     * walks back to the first installment, and with 2 it starts at the edited entry. Each visited
     * entry whose bill status is not 2 is skipped unchanged. The final entry is handled after the
     * loop: if its status is not 2, the erro_fatura_ja_paga message is shown and it is left as is.
     * Every path ends the activity.
     */
    private void salvarParcelas(CardExpenseRepetition parcela, DespesaCartao proximaDespesa, int alterarProximas) {
        Despesa2 despesaCartao;
        DespesaCartao despesaAtual;
        if (alterarProximas == 0) {
            // Alterar apenas essa
            proximaDespesa.setSincronizado(0);
            despesaDao.atualizar(proximaDespesa);
            atualizarEtiquetas(true, proximaDespesa, proximaDespesa.getDataDespesa());
            // Mirroring reuses the existing Despesa2 id and idWeb when one is linked to the card
            // expense, so the mirror is updated instead of duplicated. The installment position is
            // appended to the description only when an installment record exists.
            if (UserSession.lancarNaConta) {
                Despesa2 despesaSMS;
                despesaSMS = converterParaDespesaCartao(proximaDespesa,
                        proximaDespesa.getCartaoCredito(), 0);
                if (parcela != null) {
                    despesaSMS.setDescricao(despesaSMS.getDescricao() + " (" + parcela.getPosicao() + "/"
                            + parcela.getTotalRepeticao() + ")");
                }

                despesaCartao = despesaCartaoDao.buscarPorDespesaCartao(proximaDespesa);
                if (despesaCartao != null) {
                    despesaSMS.setId(despesaCartao.getId());
                    despesaSMS.setIdWeb(despesaCartao.getIdWeb());
                    despesaCartaoDao.atualizar(despesaSMS);
                    atualizarEtiquetasCartao(true, despesaSMS, despesaSMS.getDataDaDespesa());
                } else {
                    despesaCartaoDao.adicionar(despesaSMS);
                    atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                }
            }
            finish();

        } else {
            // Alterar essa e as próximas ou todas
            if (parcela != null) {

                if (alterarProximas == 1) {
                    despesaAtual = proximaDespesa;
                    while (parcela != null && parcela.getDespesaCartaoIdAnterior() != 0) {
                        despesaAtual = despesaDao.buscarPorId(parcela.getDespesaCartaoIdAnterior());
                        parcela = parcelaDao.buscarPorDespesaCartao(parcela.getDespesaCartaoIdAnterior());
                    }
                } else
                    despesaAtual = proximaDespesa;
                // Example with installments 1/3, 2/3, 3/3 while editing 2/3 and passing 2: entry
                // 2/3 is updated if its bill status is 2, then 3/3 is reached. The loop stops
                // there because its next id is 0, and 3/3 is handled below.
                while (parcela != null && parcela.getDespesaCartaoIdProxima() != 0) {
                    if (ExpenseDao.getInstance(this).statusFatura(
                            despesaAtual.getCartaoCredito(), despesaAtual.getMes(),
                            despesaAtual.getAno()) != 2) {
                        despesaAtual = despesaDao.buscarPorId(parcela.getDespesaCartaoIdProxima());
                        parcela = parcelaDao.buscarPorDespesaCartao(parcela.getDespesaCartaoIdProxima());
                        continue;
                    }
                    // Only type, value, card, description and observation are copied. The purchase
                    // date and the bill day, month and year of each installment stay as stored.
                    despesaAtual.setTipoDespesa(proximaDespesa.getTipoDespesa());
                    despesaAtual.setValor(proximaDespesa.getValor());
                    despesaAtual.setCartaoCredito(proximaDespesa.getCartaoCredito());
                    despesaAtual.setDescricao(proximaDespesa.getDescricao());
                    despesaAtual.setObservacao(proximaDespesa.getObservacao());
                    despesaAtual.setSincronizado(0);
                    despesaDao.atualizar(despesaAtual);
                    atualizarEtiquetas(true, despesaAtual, despesaAtual.getDataDespesa());
                    if (UserSession.lancarNaConta) {
                        Despesa2 despesaSMS;
                        despesaSMS = converterParaDespesaCartao(despesaAtual,
                                despesaAtual.getCartaoCredito(), 0);
                        despesaSMS.setDescricao(despesaSMS.getDescricao() + " (" + parcela.getPosicao() + "/"
                                + parcela.getTotalRepeticao() + ")");

                        despesaCartao = despesaCartaoDao.buscarPorDespesaCartao(despesaAtual);
                        if (despesaCartao != null) {
                            despesaSMS.setId(despesaCartao.getId());
                            despesaSMS.setIdWeb(despesaCartao.getIdWeb());
                            despesaCartaoDao.atualizar(despesaSMS);
                            atualizarEtiquetasCartao(true, despesaSMS, despesaSMS.getDataDaDespesa());
                        } else {
                            despesaCartaoDao.adicionar(despesaSMS);
                            atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                        }
                    }
                    // Advance using the installment record, whose next id points at the following
                    // card expense.
                    despesaAtual = despesaDao.buscarPorId(parcela
                            .getDespesaCartaoIdProxima());
                    parcela = parcelaDao.buscarPorDespesaCartao(parcela
                            .getDespesaCartaoIdProxima());
                }
                if (ExpenseDao.getInstance(this)
                        .statusFatura(despesaAtual.getCartaoCredito(),
                                despesaAtual.getMes(), despesaAtual.getAno()) != 2) {
                    showMessage(this, getString(R.string.erro_fatura_ja_paga), com.devspark.appmsg.AppMsg.STYLE_ALERT);
                    finish();
                } else {
                    despesaAtual.setTipoDespesa(proximaDespesa.getTipoDespesa());
                    despesaAtual.setValor(proximaDespesa.getValor());
                    despesaAtual.setCartaoCredito(proximaDespesa.getCartaoCredito());
                    despesaAtual.setDescricao(proximaDespesa.getDescricao());
                    despesaAtual.setObservacao(proximaDespesa.getObservacao());
                    if (UserSession.lancarNaConta) {
                        Despesa2 despesaSMS;
                        despesaSMS = converterParaDespesaCartao(despesaAtual,
                                despesaAtual.getCartaoCredito(), 0);
                        despesaSMS.setDescricao(despesaSMS.getDescricao() + " (" + parcela.getPosicao() + "/"
                                + parcela.getTotalRepeticao() + ")");

                        despesaCartao = despesaCartaoDao.buscarPorDespesaCartao(despesaAtual);
                        if (despesaCartao != null) {
                            despesaSMS.setId(despesaCartao.getId());
                            despesaSMS.setIdWeb(despesaCartao.getIdWeb());
                            despesaSMS.setSincronizado(0);
                            despesaCartaoDao.atualizar(despesaSMS);
                            atualizarEtiquetasCartao(true, despesaSMS, despesaSMS.getDataDaDespesa());
                        } else {
                            despesaSMS.setSincronizado(0);
                            despesaCartaoDao.adicionar(despesaSMS);
                            atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                        }
                    }
                    despesaAtual.setSincronizado(0);
                    despesaDao.atualizar(despesaAtual);
                    atualizarEtiquetas(true, despesaAtual, despesaAtual.getDataDespesa());
                    finish();
                }
            } else {
                // Se não tem lançamento por parcela
                despesaAtual = proximaDespesa;
                // Without installment records the walk back to the first entry runs for both 1 and
                // 2. Only type, value and card are copied onto each entry on this path.
                while (despesaAtual.getIdAnterior() != 0) {
                    despesaAtual = despesaDao.buscarPorId(despesaAtual.getIdAnterior());
                }
                while (despesaAtual.getIdProxima() != 0) {
                    if (ExpenseDao.getInstance(this)
                            .statusFatura(despesaAtual.getCartaoCredito(), despesaAtual.getMes(),
                                    despesaAtual.getAno()) == 2) {
                        despesaAtual.setTipoDespesa(proximaDespesa.getTipoDespesa());
                        despesaAtual.setValor(proximaDespesa.getValor());
                        despesaAtual.setCartaoCredito(proximaDespesa.getCartaoCredito());
                        despesaAtual.setSincronizado(0);
                        despesaDao.atualizar(despesaAtual);
                        atualizarEtiquetas(true, despesaAtual, despesaAtual.getDataDespesa());
                        if (UserSession.lancarNaConta) {
                            Despesa2 despesaSMS = converterParaDespesaCartao(despesaAtual,
                                    despesaAtual.getCartaoCredito(), 0);
                            despesaCartao = despesaCartaoDao.buscarPorDespesaCartao(despesaAtual);
                            if (despesaCartao != null) {
                                despesaSMS.setId(despesaCartao.getId());
                                despesaSMS.setIdWeb(despesaCartao.getIdWeb());
                                despesaCartaoDao.atualizar(despesaSMS);
                                atualizarEtiquetasCartao(true, despesaSMS, despesaSMS.getDataDaDespesa());
                            } else {
                                despesaCartaoDao.adicionar(despesaSMS);
                                atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                            }
                        }
                    }
                    despesaAtual = despesaDao.buscarPorId(despesaAtual.getIdProxima());
                }
                if (ExpenseDao.getInstance(this)
                        .statusFatura(despesaAtual.getCartaoCredito(), despesaAtual.getMes(),
                                despesaAtual.getAno()) != 2) {
                    showMessage(this, getString(R.string.erro_fatura_ja_paga), com.devspark.appmsg.AppMsg.STYLE_ALERT);
                    finish();
                } else {
                    despesaAtual.setTipoDespesa(proximaDespesa.getTipoDespesa());
                    despesaAtual.setValor(proximaDespesa.getValor());
                    despesaAtual.setCartaoCredito(proximaDespesa.getCartaoCredito());
                    if (UserSession.lancarNaConta) {
                        Despesa2 despesaSMS = converterParaDespesaCartao(despesaAtual,
                                despesaAtual.getCartaoCredito(), 0);
                        despesaCartao = despesaCartaoDao.buscarPorDespesaCartao(despesaAtual);
                        if (despesaCartao != null) {
                            despesaSMS.setId(despesaCartao.getId());
                            despesaSMS.setIdWeb(despesaCartao.getIdWeb());
                            despesaSMS.setSincronizado(0);
                            despesaCartaoDao.atualizar(despesaSMS);
                            atualizarEtiquetasCartao(true, despesaSMS, despesaSMS.getDataDaDespesa());
                        } else {
                            despesaSMS.setSincronizado(0);
                            despesaCartaoDao.adicionar(despesaSMS);
                            atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                        }
                    }
                    despesaAtual.setSincronizado(0);
                    despesaDao.atualizar(despesaAtual);
                    atualizarEtiquetas(true, despesaAtual, despesaAtual.getDataDespesa());
                    finish();
                }
            }
        }
    }

    /**
     * The order of the items in R.array.opcoes_deletar_recorrente decides the action: 0 deletes
     * this entry and its mirrored Despesa2, 1 deletes this and later entries, 2 deletes the whole
     * chain.
     */
    private void mostrarOpcoesExclusao(final DespesaCartao despesaAtual) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.action_excluir).setItems(R.array.opcoes_deletar_recorrente, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Apenas essa
                        despesaDao.excluir(despesaAtual);
                        // The mirror is found through its link to the card expense, so this lookup
                        // must run before the screen closes.
                        Despesa2 despesaSMS = despesaCartaoDao.buscarPorDespesaCartao(despesaAtual);
                        despesaCartaoDao.excluir(despesaSMS);
                        finish();
                        finish();
                        break;
                    case 1:
                        // Apenas futuras
                        excluirParcelas(despesaAtual, true);
                        break;
                    case 2:
                        excluirParcelas(despesaAtual, false);
                        break;

                }
            }
        });

        AlertDialog builderDialog = builder.create();
        builderDialog.show();
    }

    /**
     * Gives the form-built expense the identity of the stored one (id, fixed-expense id, idWeb,
     * uniqueId), so that updates hit the same row. A standalone expense is updated directly, and
     * false is returned so salvarDespesa closes the screen. Otherwise the neighbour ids are copied
     * and a choice dialog is shown, and true is returned so the caller stays open. The chosen
     * option calls salvarParcelas, which ends the activity.
     */
    private boolean alterarRecorrente(final DespesaCartao proximaDespesa) {
        boolean dialogAberto = false;
        final CardExpenseRepetition parcela;

        final DespesaCartao despesaAtual = this.despesaAtual;
        proximaDespesa.setId(idDespesa);
        proximaDespesa.setIdDespesaFixa(despesaAtual.getIdDespesaFixa());
        proximaDespesa.setIdWeb(despesaAtual.getIdWeb());
        proximaDespesa.setUniqueId(despesaAtual.getUniqueId());

        parcela = parcelaDao.buscarPorDespesaCartao(idDespesa);
        // Standalone means no installment record and no previous or next link.
        if (parcela == null && despesaAtual.getIdAnterior() == 0 && despesaAtual.getIdProxima() == 0) {
            proximaDespesa.setSincronizado(0);
            despesaDao.atualizar(proximaDespesa);
            atualizarEtiquetas(true, proximaDespesa, proximaDespesa.getDataDespesa());

            if (UserSession.lancarNaConta) {
                Despesa2 despesaSMS;
                despesaSMS = converterParaDespesaCartao(proximaDespesa, cartao, 0);

                if (despesaCartaoDao.buscarPorDespesaCartao(proximaDespesa) != null) {
                    Despesa2 despesaCartao = despesaCartaoDao
                            .buscarPorDespesaCartao(proximaDespesa);
                    despesaSMS.setId(despesaCartao.getId());
                    despesaSMS.setIdWeb(despesaCartao.getIdWeb());
                    despesaSMS.setSincronizado(0);
                    despesaCartaoDao.atualizar(despesaSMS);
                    atualizarEtiquetasCartao(true, despesaSMS, despesaSMS.getDataDaDespesa());
                } else {
                    despesaCartaoDao.inserir(despesaSMS);
                    atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                }
            }
        } else {
            if (parcela != null) {
            	// Neighbour ids come from the installment record when there is one, else from the
            	// stored expense.
            	proximaDespesa.setIdAnterior(parcela.getDespesaCartaoIdAnterior());
                proximaDespesa.setIdProxima(parcela.getDespesaCartaoIdProxima());
            } else {
            	proximaDespesa.setIdAnterior(despesaAtual.getIdAnterior());
                proximaDespesa.setIdProxima(despesaAtual.getIdProxima());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialogAberto = true;
            builder.setTitle(R.string.despesa_recorrente).setItems(R.array.opcoes_alterar_recorrente, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Dialog item 0 passes 0, item 1 passes 2 and item 2 passes 1. In
                    // salvarParcelas, 2 starts at the edited entry and 1 starts at the first one.
                    switch (which) {
                        case 0:
                            // Alterar apenas essa
                            salvarParcelas(parcela, proximaDespesa, 0);
                            break;
                        case 1:
                            // Alterar essa e as próximas
                            salvarParcelas(parcela, proximaDespesa, 2);
                            break;
                        case 2:
                            // Alterar todas
                            salvarParcelas(parcela, proximaDespesa, 1);
                            break;
                    }
                }
            });
            AlertDialog builderDialog = builder.create();
            builderDialog.show();
        }
        return dialogAberto;
    }

    /**
     * Fills the form from a stored expense and copies its date parts into ano, mes, dia, hora and
     * minuto, so a later save keeps them. It must run after despesaAtual is assigned, because
     * atualizarOpcoesFatura builds the bill list from despesaAtual's month and year while editing.
     */
    private void preencherCampos(DespesaCartao despesaAtual) {
        List<ExpenseType> tiposDespesa;
        valor.setText(UserSession.simboloMoeda() + Formatador.formatar(despesaAtual.getValor()));
        descricao.setText(despesaAtual.getDescricao());

        if (Formatador.temTexto(despesaAtual.getObservacao()))
            editObservacao.setText(despesaAtual.getObservacao());
        valorDespesa = despesaAtual.getValor().doubleValue();
        tiposDespesa = tipoDespesaDao.listarTodos();
        // Selection depends on indexOf matching by ExpenseType equality against a freshly loaded
        // list.
        tipoDespesaSpinner.setSelection(tiposDespesa.indexOf(despesaAtual.getTipoDespesa()));
        cartaoSpinner.setSelection(nomesCartao.indexOf(despesaAtual.getCartaoCredito().getNome()));
        // Seleciona a data e hora
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(despesaAtual.getDataDespesa());
        ano = calendar.get(Calendar.YEAR);
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        mes = calendar.get(Calendar.MONTH);
        hora = calendar.get(Calendar.HOUR_OF_DAY);
        minuto = calendar.get(Calendar.MINUTE);
        campoData.setText(DateUtils.formatarData(despesaAtual.getDataDespesa(),
                DespesaCartaoAtividade.this));

        // Rebuilt here because the call made during carregarFormulario returned early while
        // despesaAtual was still null.
        atualizarOpcoesFatura();

        // Exibir etiquetas selecionadas
        List<Budget2> etiquetaTransacoes;
        Tag etiqueta;
        // Type 2 selects links belonging to card expenses. The stored tags are shown only if the
        // tag screen has not been opened, so a selection made there is not overwritten.
        etiquetaTransacoes = etiquetaTransacaoDao.listarPorTransacao(despesaAtual.getId(), 2);
        if (etiquetaTransacoes != null && etiquetaTransacoes.size() > 0 && !etiquetasAbertas) {
            for (Budget2 etiquetaTransacao : etiquetaTransacoes) {
                etiqueta = etiquetaDao.buscarPorId(etiquetaTransacao.getIdEtiqueta());
                if (etiquetas == null)
                    etiquetas = new ArrayList<Tag>();
                if (!etiquetas.contains(etiqueta)) {
                    editTags.adicionarEtiqueta(etiqueta);
                    etiquetas.add(etiqueta);
                }
            }
        }

        // When editing, the optional section is shown at once instead of behind the "more
        // information" link.
        textMaisInformacoes.setVisibility(View.GONE);
        layoutMaisInformacoes.setVisibility(View.VISIBLE);

        // Informação de parcela
        CardExpenseRepetition cardExpenseRepetition = parcelaDao.buscarPorDespesaCartao(despesaAtual.getId());
        if (cardExpenseRepetition != null) {

            if (cardExpenseRepetition != null) {
                infoTextParcela.setVisibility(View.VISIBLE);
                infoTextParcela
                        .setText(cardExpenseRepetition.getPosicao() + "/"
                                + cardExpenseRepetition.getTotalRepeticao());
            }
            iconInfoParcelada.setVisibility(View.VISIBLE);
            iconInfoParcelada.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DespesaCartaoAtividade.this);
                    builder.setMessage(getString(R.string.info_despesa_cartao_parcelada));
                    builder.setPositiveButton(getString(R.string.entendi),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    builder.show();
                }
            });
        }

    }

    private void abrirCalculadora() {
        mostrarCalculadora();
    }

    /**
     * Closing a screen started from a stored SMS (nonzero idSms) also opens PrincipalAtividade,
     * except during an import (importar).
     */
    @Override
    public void finish() {
        super.finish();
        if (idSms != null && idSms != 0 && !importar)
            startActivity(new Intent(this, PrincipalAtividade.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cadastro_despesa_cartao;
    }

    /**
     * Re-adds the static etiquetas list to the tag view, which the tag-screen click handler
     * empties. In travel mode ("modoViagem"), the tag stored under "idEtiquetaViagem" is added
     * once. That automatic addition is skipped after the tag screen has been opened, so a tag
     * removed there is not added back.
     */
    private void carregarEtiquetas() {
        if (etiquetas != null) {
            for (Tag etiqueta : etiquetas) {
                editTags.adicionarEtiqueta(etiqueta);
            }
        }
        if (preferencias.getBoolean("modoViagem", false) && !etiquetasAbertas) {
            int idEtiquetaViagem = preferencias.getInt("idEtiquetaViagem", 0);
            Tag etiqueta = etiquetaDao.buscarPorId(idEtiquetaViagem);
            if (etiqueta != null) {
                if (etiquetas == null)
                    etiquetas = new ArrayList<Tag>();
                if (!etiquetas.contains(etiqueta)) {
                    etiquetas.add(etiqueta);
                    editTags.adicionarEtiqueta(etiqueta);
                }
            }
        }
    }

    /**
     * Resets ano, mes and dia to today before showing the picker. The picker therefore opens on
     * today, not on the previously chosen date; hora and minuto are not reset.
     */
    private OnClickListener dataClickListener = new OnClickListener() {

        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            ano = c.get(Calendar.YEAR);
            mes = c.get(Calendar.MONTH);
            dia = c.get(Calendar.DAY_OF_MONTH);
            onCreateDialog(0).show();
        }
    };
    /**
     * Stores the chosen date, with a zero-based month. The bill options are rebuilt because, when
     * adding, the bill date depends on the purchase date.
     */
    private OnDateSetListener dateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int ano, int mes,
                              int dia) {
            DespesaCartaoAtividade.this.ano = ano;
            DespesaCartaoAtividade.this.mes = mes;
            DespesaCartaoAtividade.this.dia = dia;
            Calendar c = DateUtils.criarData(DespesaCartaoAtividade.this.dia,
                    DespesaCartaoAtividade.this.mes,
                    DespesaCartaoAtividade.this.ano);

            campoData
                    .setText(DateUtils.formatarData(c.getTime(), DespesaCartaoAtividade.this));
            atualizarOpcoesFatura();
        }
    };
    @InjectView(R.id.layoutMaisInformacoes)
    LinearLayout layoutMaisInformacoes;
    /**
     * Looked up in configurarCampoData rather than injected, so it is null until
     * carregarFormulario has run.
     */
    EditText campoData;

    /**
     * Saves the form. Free users may not add to a bill month that already holds more than 19 card
     * expenses, so 19 still passes and 20 blocks. The value and description must validate and the
     * description may not contain an apostrophe. The selected bill must have status 2. The row
     * then stores the purchase date in dataDespesa and the chosen bill date in its day, month and
     * year fields.
     */
    private void salvarDespesa() {

        // The bill date for the spinner position. The premium limit, the status check and the
        // saved bill fields all use it.
        Calendar c = calcularVencimento(paraFaturaSpinner.getSelectedItemPosition());
        if (!SessionTracker.premium) {
            List<DespesaCartao> despesasCartao = despesaDao.listarPorFatura(cartao, c.get(Calendar.MONTH), c.get(Calendar.YEAR));

            if (despesasCartao != null && despesasCartao.size() > 19) {
                if (preferencias.getBoolean("experimentar_premium", true)) {
                    DialogUtils.mostrarDialogoPremium(this, 0, getString(R.string.despesas_cartao_premium));
                    return;
                } else {
                    SyncStatus.mostrarOfertaPremium(this, getString(R.string.despesas_cartao_premium));
                    return;
                }
            }
        }

        if (valor.validate() && descricao.validate()) {

            if (!descricao.getText().toString().contains("'")) {

                // Validar se a fatura esta aberta
                if (ExpenseDao.getInstance(this)
                        .statusFatura(cartao, c.get(Calendar.MONTH),
                                c.get(Calendar.YEAR)) != 2) {
                    showMessage(this, getString(R.string.erro_fatura_ja_paga), com.devspark.appmsg.AppMsg.STYLE_ALERT);
                } else {
                    salvando = true;
                    String descricaoDespesa = descricao.getText()
                            .toString();
                    ExpenseType tipoDespesa = (ExpenseType) tipoDespesaSpinner.getSelectedItem();
                    CartaoCredito cartaoCreditoSelecionado = cartaoDao.buscarPorNome(cartaoSpinner
                            .getSelectedItem().toString());

                    Date data = new Date(Calendar.getInstance()
                            .getTimeInMillis());
                    if (editando)
                        data = despesaAtual.getDataDespesa();
                    // The time of day is taken from the current clock unless hora is nonzero. For
                    // example, a picked day with hora 0 keeps the hours and minutes of the moment
                    // of saving.
                    if (ano != 0) {
                        Calendar dt = Calendar.getInstance();
                        dt.set(Calendar.DAY_OF_MONTH, dia);
                        dt.set(Calendar.MONTH, mes);
                        dt.set(Calendar.YEAR, ano);
                        if (hora != 0) {
                            dt.set(Calendar.HOUR_OF_DAY, hora);
                            dt.set(Calendar.MINUTE, minuto);
                        }
                        data = new Date(dt.getTimeInMillis());
                    }
                    DespesaCartao despesa = new DespesaCartao();
                    despesa.setDia(c.get(Calendar.DAY_OF_MONTH));
                    despesa.setMes(c.get(Calendar.MONTH));
                    despesa.setAno(c.get(Calendar.YEAR));
                    despesa.setDataDespesa(data);
                    despesa.setDescricao(descricaoDespesa);
                    despesa.setTipoDespesa(tipoDespesa);
                    // For example, 50 in a foreign currency at rate 5.2 is saved as 260, and the
                    // observation gets descricaoCambio appended after a space. Without a rate the
                    // amount is saved as typed and the observation is trimmed.
                    if (cotacao > 0) {
                        despesa.setValor(BigDecimal.valueOf(valorDespesa * cotacao));
                        despesa.setObservacao(editObservacao.getEditableText().toString() + ' ' + descricaoCambio);
                    } else {
                        despesa.setValor(BigDecimal.valueOf(valorDespesa));
                        if (Formatador.temTexto(editObservacao.getEditableText().toString()))
                            despesa.setObservacao(editObservacao.getEditableText().toString().trim());
                    }

                    despesa.setCartaoCredito(cartaoCreditoSelecionado);

                    // Verificar se é uma despesa recorrente (parcelada)
                    boolean dialogAberto = false;
                    // An empty count or a count of 0 saves a single expense. The count is
                    // otherwise trusted to parse as a whole number.
                    if (repetir && !quantidade.getText().toString().trim().equals("")
                            && Integer.parseInt(quantidade.getText().toString()) > 0) {
                        // Each installment is valorDespesa divided by the count, with double
                        // division: 100 over 3 gives 33.333333333333336 per installment, which is
                        // not rounded here.
                        int qtd_recorrencias = Integer.parseInt(quantidade
                                .getText().toString());
                        BigDecimal valor = BigDecimal.valueOf(valorDespesa / qtd_recorrencias);
                        Calendar proximaData;
                        for (int cont = 0; cont < qtd_recorrencias; cont++) {
                            int proxima = 0;
                            int anterior = 0;

                            // Each installment goes to the selected bill plus cont months, while
                            // all of them keep the same purchase date.
                            proximaData = calcularVencimento(paraFaturaSpinner
                                    .getSelectedItemPosition());
                            proximaData.add(Calendar.MONTH, cont);

                            DespesaCartao proDespesa = new DespesaCartao();
                            proDespesa.setDia(proximaData
                                    .get(Calendar.DAY_OF_MONTH));
                            proDespesa.setMes(proximaData
                                    .get(Calendar.MONTH));
                            proDespesa.setAno(proximaData
                                    .get(Calendar.YEAR));
                            proDespesa.setDataDespesa(data);
                            proDespesa.setDescricao(descricaoDespesa);
                            proDespesa.setTipoDespesa(tipoDespesa);
                            // valor holds the per-installment amount in the chosen
                            // currency, for example 300 / 3 = 100. It is converted here the same
                            // way as a single value.
                            if (cotacao > 0) {
                                proDespesa.setValor(BigDecimal.valueOf(valor.doubleValue() * cotacao));
                            } else
                                proDespesa.setValor(valor);
                            proDespesa.setCartaoCredito(cartaoCreditoSelecionado);
                            proDespesa.setObservacao(despesa.getObservacao());
                            proDespesa.setDescricao(despesa.getDescricao());
                            proDespesa.setRecorrente(qtd_recorrencias);

                            // The links are computed from the last id before inserting. For
                            // example, if the last id is 40 and ids are assigned one after
                            // another, installment 1 becomes 41 with previous 0 and next 42.
                            // Installment 2 becomes 42 with previous 41 and next 43. Installment 3
                            // becomes 43 with previous 42 and next 0.
                            int idDespesaSalva = despesaDao.ultimoId();
                            if (cont == 0) {
                                anterior = 0;
                                proDespesa.setIdAnterior(0);
                                proxima = idDespesaSalva + 2;
                                proDespesa.setIdProxima(proxima);
                            } else if (cont != qtd_recorrencias - 1) {
                                anterior = idDespesaSalva;
                                proDespesa.setIdAnterior(idDespesaSalva);
                                proxima = idDespesaSalva + 2;
                                proDespesa.setIdProxima(proxima);
                            } else {
                                anterior = idDespesaSalva;
                                proDespesa.setIdAnterior(idDespesaSalva);
                                proDespesa.setIdProxima(0);
                            }
                            despesaDao.inserir(proDespesa);
                            // The installment record copies the same neighbour ids and adds the
                            // 1-based position and the total. excluirParcelas and salvarParcelas
                            // walk through these records.
                            CardExpenseRepetition q = new CardExpenseRepetition();
                            q.setDespesaCartaoId(despesaDao.ultimoId());
                            q.setDespesaCartaoIdAnterior(anterior);
                            q.setDespesaCartaoIdProxima(proxima);
                            q.setPosicao(cont + 1);
                            q.setTotalRepeticao(qtd_recorrencias);
                            parcelaDao.inserir(q);
                            // With atualizar false, the link uses despesaDao.ultimoId, so this
                            // call has to follow the insert directly.
                            atualizarEtiquetas(false, proDespesa, proDespesa.getDataDespesa());

                            if (UserSession.lancarNaConta) {
                                // Reloads the inserted row so the mirror gets its id through
                                // converterParaDespesaCartao, then appends "(n/total)" to the
                                // mirrored description.
                                proDespesa = despesaDao.ultimaInserida();
                                proDespesa.setDescricao(proDespesa
                                        .getDescricao()
                                        + " ("
                                        + (cont + 1)
                                        + "/"
                                        + qtd_recorrencias + ")");
                                Despesa2 despesaSMS;
                                despesaSMS = converterParaDespesaCartao(proDespesa, cartaoCreditoSelecionado, cont);
                                despesaCartaoDao.inserir(despesaSMS);
                                atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                            }
                        }
                    } else {
                        // A single expense. Editing goes through alterarRecorrente, which may
                        // leave a dialog open. A new one gets a random UUID before insertion.
                        despesa.setRecorrente(0);
                        if (editando)
                            dialogAberto = alterarRecorrente(despesa);
                        else {
                            despesa.setUniqueId(UUID.randomUUID().toString());
                            despesaDao.inserir(despesa);
                            atualizarEtiquetas(false, despesa, despesa.getDataDespesa());
                            if (UserSession.lancarNaConta) {
                                Despesa2 despesaSMS;
                                despesaSMS = converterParaDespesaCartao(despesaDao.ultimaInserida(), cartaoCreditoSelecionado, 0);
                                despesaCartaoDao.inserir(despesaSMS);
                                atualizarEtiquetasCartao(false, despesaSMS, despesaSMS.getDataDaDespesa());
                            }
                        }
                    }
                    // Moves the card number read from the SMS onto the selected card. Any other
                    // card holding that number is reset to 0 first, so only one card keeps it.
                    // Failures here are ignored and do not stop the save.
                    if (idSms != null && numeroConta > 0)
                        try {
                            CartaoCredito cartaoCreditoSalvar;
                            cartaoCreditoSalvar = cartaoDao.buscarPorNome(cartaoSpinner
                                    .getSelectedItem().toString());
                            if (cartaoCreditoSalvar.getNumero() == 0
                                    || cartaoCreditoSalvar.getNumero() != numeroConta) {
                                CartaoCredito cartaoCreditoTemp = cartaoDao
                                        .buscarPorNumero(numeroConta);
                                if (cartaoCreditoTemp != null) {
                                    cartaoCreditoTemp.setNumero(0);
                                    cartaoDao.atualizar(cartaoCreditoTemp);
                                }
                                cartaoCreditoSalvar.setNumero(numeroConta);
                                cartaoDao.atualizar(cartaoCreditoSalvar);
                            }
                        } catch (Exception e) {

                        }
                    // After an SMS import the start screen is opened. While the recurring-change
                    // dialog is open, closing is left to the dialog.
                    if (textoSms != null && !dialogAberto) {
                        startActivity(new Intent(this,
                                InicioAtividade.class));
                        finish();
                    } else if (!dialogAberto)
                        finish();
                }
            } else
                showMessage(this, R.string.erro_apostrofo);
        }
    }

    /**
     * Attaches the form's click, text and touch handlers. finalizarCarregamento calls it after
     * each load.
     */
    @SuppressLint("UseValueOf")
    private void configurarListeners() {


        valor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirCalculadora();
            }
        });
        // Turning repeat on also unchecks the fixed-expense box, and both directions clear the
        // installment count.
        repetirCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (repetir) {
                    repetirLayout.setVisibility(View.GONE);
                    repetir = false;
                    quantidade.setText("");
                    repetirLayout.startAnimation(AnimationUtils.loadAnimation(
                            DespesaCartaoAtividade.this, R.anim.fadeout));
                } else {
                    repetirLayout.setVisibility(View.VISIBLE);
                    repetir = true;
                    quantidade.setText("");
                    repetirLayout.startAnimation(AnimationUtils.loadAnimation(
                            DespesaCartaoAtividade.this, R.anim.fadein));
                    checkFixa.setChecked(false);
                }
            }
        });

        // The fixed-expense screen gets the description, the amount as typed, the picked day (or
        // today's), the category name and the card name. This screen then closes.
        checkFixa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkFixa.isChecked()) {
                    Intent intent = new Intent(DespesaCartaoAtividade.this,
                            DespesaFixaCartaoAtividade.class);
                    intent.putExtra("descricao", descricao.getText()
                            .toString());
                    intent.putExtra("valorDespesa", valorDespesa);

                    if (dia != 0)
                        intent.putExtra("dia", dia);
                    else {
                        Calendar c = Calendar.getInstance();

                        intent.putExtra("dia", c.get(Calendar.DAY_OF_MONTH));
                    }

                    ExpenseType tipoDespesa = (ExpenseType) tipoDespesaSpinner
                            .getSelectedItem();
                    CartaoCredito cartaoSelecionado = cartaoDao
                            .buscarPorNome(cartaoSpinner.getSelectedItem()
                                    .toString());
                    intent.putExtra("tipoDespesa",
                            tipoDespesa.getTipoDespesa());
                    intent.putExtra("nomeCartao", cartaoSelecionado.getNome());

                    startActivity(intent);
                    finish();
                }
            }
        });

        // Recomputes the per-installment preview on each change. An empty or non-numeric count
        // throws in parseInt. A count of 0 gives an infinite quotient, which the BigDecimal
        // constructor rejects. In both cases the preview is cleared. Example: 300 with a count of
        // 4 shows 75.
        quantidade.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                try {
                    Double valor = valorDespesa;
                    int qtd = Integer.parseInt(quantidade.getText()
                            .toString());
                    valorParcela = new BigDecimal(valor / qtd);
                    valorParcelado.setText(Formatador.formatar(valorParcela));
                } catch (Exception e) {
                    valorParcelado.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Returning false lets the scroll view still handle the touch after the keyboard is
        // hidden.
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hideKeyboard();
                return false;
            }
        });

        // Before opening the tag list, the current tags are copied into
        // ListaEtiquetaAtividade.selectedTags and the view is emptied. etiquetasAbertas is set so
        // the next finalizarCarregamento reloads tags through carregarEtiquetas. Transaction type
        // 2 is always sent, and the expense id only when editing.
        editTags.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preservar o objeto Etiqueta da tela (Ao deletar a editText perco o objeto original)
                if (editTags.getObjects() != null
                        && editTags.getObjects().size() > 0) {
                    ListaEtiquetaAtividade.selectedTags = new ArrayList<Tag>();
                    for (Tag item : editTags.getObjects()) {
                        Tag etiquetaNova = new Tag();
                        etiquetaNova.setNome(item.getNome());
                        etiquetaNova.setId(item.getId());
                        etiquetaNova.setIdWeb(item.getIdWeb());
                        etiquetaNova.setAtivo(item.getAtivo());
                        ListaEtiquetaAtividade.selectedTags.add(etiquetaNova);
                    }
                }
                for (Tag item : editTags.getObjects()) {
                    editTags.removerEtiqueta(item);
                }
                etiquetasAbertas = true;
                Intent intent = new Intent(DespesaCartaoAtividade.this,
                        ListaEtiquetaAtividade.class);
                if (editando) {
                    intent.putExtra("idTransacao", despesaAtual.getId());
                    intent.putExtra("tipoTransacao", 2);

                } else {
                    intent.putExtra("tipoTransacao", 2);
                }
                if (etiquetas != null)
                    intent.putExtra("temListaEtiqueta", true);

                startActivity(intent);

            }
        });

        textMaisInformacoes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (podeAnimar()) {
                    TransitionManager.beginDelayedTransition(layoutPrincipal);
                }
                layoutMaisInformacoes.setVisibility(View.VISIBLE);
                textMaisInformacoes.setVisibility(View.GONE);
            }
        });

        // The salvando check stops a second tap from saving again once a save is under way.
        textSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!salvando)
                    salvarDespesa();
            }
        });

        textMoeda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selecionarMoeda();
            }
        });
    }

    /**
     * Shows today's date, but ano stays 0, so until a date is picked the save and bill code use
     * the current date.
     */
    private void configurarCampoData() {
        campoData = (EditText) findViewById(R.id.setData);
        String data = DateUtils.formatarData(new Date(),
                DespesaCartaoAtividade.this);
        campoData.setText(data);
        campoData.setOnClickListener(dataClickListener);
    }


    /**
     * Sorts the categories, appends the placeholder as the last row, and rebuilds the adapter.
     * Dismissing the new-category dialog calls this again, and then novaCategoria selects the
     * category just created by name and is cleared.
     */
    private void configurarTipoDespesa() {
        tiposDespesa = tipoDespesaDao.listarTodos();
        Collections.sort(tiposDespesa);
        tiposDespesa.add(new ExpenseType(null));
        tipoDespesaSpinner.setAdapter(new ExpenseTypeAdapter(this, R.layout.tipo_despesa_spinner, tiposDespesa));

        tipoDespesaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the placeholder. The selection goes back to the first
                // category before the dialog opens, so the placeholder never stays selected.
                if (position == tiposDespesa.size() - 1) {
                    tipoDespesaSpinner.setSelection(0);
                    mostrarNovaCategoria();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (novaCategoria != null) {
            tipoDespesaSpinner.setSelection(tiposDespesa.indexOf(tipoDespesaDao.buscarPorNome(novaCategoria)));
            novaCategoria = null;
        }
    }

    /**
     * A name counts as free when the lookup returns a type whose getTipoDespesa is null.
     */
    private boolean tipoDespesaDisponivel(String novoTipoDespesa) {
        ExpenseType expenseType;
        expenseType = tipoDespesaDao.buscarPorNome(novoTipoDespesa.trim());
        return expenseType.getTipoDespesa() == null;
    }

    String novaCategoria = null;

    /**
     * Dialog for creating a category. The positive button's listener is attached in onShow,
     * replacing the default handler, so the dialog stays open until validarCampo accepts the name.
     * Dismissing it triggers configurarTipoDespesa, which reloads the spinner and selects the new
     * category.
     */
    private void mostrarNovaCategoria() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DespesaCartaoAtividade.this);
        LayoutInflater inflater = getLayoutInflater();

        builder.setTitle(R.string.criar_nova_categoria);

        View view = inflater.inflate(R.layout.cadastro_categoria, null);

        final Spinner cor = (Spinner) view.findViewById(R.id.cores);
        final EditText tipoDespesa = (EditText) view.findViewById(R.id.nome);
        final CheckBox mostrarOrcamento = (CheckBox) view.findViewById(R.id.mostrar_orcamento);

        List<String> cores = Arrays.asList(ColorUtils.cores);
        ColorAdapter colorAdapter = new ColorAdapter(this, R.layout.spinner, cores);

        cor.setAdapter(colorAdapter);
        mostrarOrcamento.setVisibility(View.GONE);

        builder.setView(view).setPositiveButton(R.string.salvar, null).setNeutralButton(R.string.cancelar, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tipoDespesa.getWindowToken(), 0);
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                configurarTipoDespesa();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (validarCampo(tipoDespesa)) {
                            String nome = tipoDespesa.getEditableText().toString();
                            // Each color entry from ColorUtils.cores is stored as its integer
                            // value.
                            int corSelecionada = Integer.parseInt(cor.getSelectedItem().toString());
                            ExpenseType expenseType = new ExpenseType();
                            expenseType.setTipoDespesa(nome);
                            expenseType.setCor(corSelecionada);
                            // Safe because validarCampo requires at least two characters after
                            // trimming. For example, "  lazer" gives the abbreviation "LA".
                            expenseType.setSigla(nome.trim().toUpperCase().substring(0, 2));
                            expenseType.setSincronizado(0);
                            expenseType.setMostrarOrcamento(0);

                            tipoDespesaDao.inserir(expenseType);
                            novaCategoria = tipoDespesa.getEditableText().toString();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(tipoDespesa.getWindowToken(), 0);
                            // Setting novaCategoria before dismissing matters, because the dismiss
                            // listener reads it when it reloads the spinner.
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Builds the Despesa2 mirror of a card expense. Its date is the bill date (day, month, year
     * fields) when UserSession.usarDataFatura is set, and the purchase date otherwise. It is
     * marked paid and non-recurring with payment form "Dinheiro". It takes the card's idCapital,
     * or 9999 when that is not above 0. It records the card-expense id only when nonzero.
     */
    public Despesa2 converterParaDespesaCartao(DespesaCartao despesaCartao,
                                               CartaoCredito cartaoSelecionado, int parcela) {
        Despesa2 despesaSMS = new Despesa2();
        if (UserSession.usarDataFatura) {
            despesaSMS.setDataDaDespesa(DateUtils.criarData(despesaCartao.getDia(),
                    despesaCartao.getMes(), despesaCartao.getAno()).getTime());
        } else
            despesaSMS.setDataDaDespesa(despesaCartao.getDataDespesa());
        despesaSMS.setDescricao(despesaCartao.getDescricao());
        despesaSMS.setFormaPagamento(new FormaPagamento("Dinheiro"));
        if (cartaoSelecionado.getIdCapital() > 0)
            despesaSMS.setIdCapital(cartaoSelecionado.getIdCapital());
        else
            despesaSMS.setIdCapital(9999);
        despesaSMS.setPago(1);
        despesaSMS.setRecorrente(0);
        despesaSMS.setTipoDespesa(despesaCartao.getTipoDespesa());
        despesaSMS.setValor(despesaCartao.getValor());
        despesaSMS.setObservacao(despesaCartao.getObservacao());

        if (despesaCartao.getId() != 0)
            despesaSMS.setIdDespesaCartao(despesaCartao.getId());

        return despesaSMS;
    }

    /**
     * Returns the bill date for a spinner position. New expenses derive it from the purchase date
     * (the picked date or now) through calcularDataFatura. Edited ones use the card's payment day
     * in the stored bill month and year. Positions 0 to 4 then shift it by -1 to +3 months, and
     * any other position leaves it unchanged. Example: base day 10 of month index 4 at position 2
     * gives day 10 of month index 5.
     */
    public Calendar calcularVencimento(int posicao) {
        Calendar c = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        Calendar dataFatura;
        if (ano != 0) {
            data = DateUtils.criarData(dia, mes, ano);
        }
        if (!editando) {
            dataFatura = calcularDataFatura(cartao, data);
        } else {
            if (despesaAtual != null)
                dataFatura = DateUtils.criarData(cartao.getDiaPagamento(), despesaAtual.getMes(), despesaAtual.getAno());
            else {
                c.set(Calendar.DAY_OF_MONTH, cartao.getDiaPagamento());
                dataFatura = DateUtils.criarData(cartao.getDiaPagamento(), mes, ano);
            }
        }
        switch (posicao) {
            case 0:
                dataFatura.add(Calendar.MONTH, -1);
                break;
            case 1:
                dataFatura.add(Calendar.MONTH, 0);
                break;
            case 2:
                dataFatura.add(Calendar.MONTH, 1);
                break;
            case 3:
                dataFatura.add(Calendar.MONTH, 2);
                break;
            case 4:
                dataFatura.add(Calendar.MONTH, 3);
                break;
        }
        return dataFatura;
    }

    /**
     * Picks the bill for a purchase day from the card's getDiaVencimento and getDiaPagamento. With
     * 3 and 10: a purchase on day 5 of month index 3 is past 3, and 10 is above 3, so day 10 of
     * month index 4. A purchase on day 2 gives day 10 of month index 3. With 25 and 5, a purchase
     * on day 28 gives day 5 two months later. Month values past 11 are passed to
     * DateUtils.criarData as they are.
     */
    public Calendar calcularDataFatura(CartaoCredito cartaoSelecionado, Calendar data) {
        int vencimentoDiaAtual = cartaoSelecionado.getDiaVencimento();
        int vencimentoProximo = cartaoSelecionado.getDiaPagamento();
        int diaAtual = data.get(Calendar.DAY_OF_MONTH);
        int mesAtual = data.get(Calendar.MONTH);
        int anoAtual = data.get(Calendar.YEAR);
        // Os meses começam em zero (janeiro eh 0 e dezembro eh 11)
        if (diaAtual > vencimentoDiaAtual) {
            if (vencimentoProximo > vencimentoDiaAtual) {
                return DateUtils.criarData(vencimentoProximo, mesAtual + 1, anoAtual);
            } else {
                return DateUtils.criarData(vencimentoProximo, mesAtual + 2, anoAtual);
            }
        } else {
            if (vencimentoProximo > vencimentoDiaAtual) {
                return DateUtils.criarData(vencimentoProximo, mesAtual, anoAtual);
            } else {
                return DateUtils.criarData(vencimentoProximo, mesAtual + 1, anoAtual);
            }
        }
    }

    /**
     * Type-0 tag links for a mirrored Despesa2. On update, all of the mirror's existing links are
     * deleted and one is inserted for each current tag. On insert, the id comes from
     * despesaCartaoDao.ultimoId, so this must run right after the mirror is inserted.
     */
    public void atualizarEtiquetasCartao(boolean atualizar, Despesa2 despesa, Date data) {
        if (atualizar) {
            for (Budget2 etiquetaTransacao : etiquetaTransacaoDao.listarPorTransacao(despesa.getId(), 0)) {
                etiquetaTransacaoDao.excluir(etiquetaTransacao);
            }
        }
        if (etiquetas != null && etiquetas.size() > 0) {
            for (Tag etiqueta : etiquetas) {
                Budget2 etiquetaTransacao = new Budget2();
                etiquetaTransacao.setTipoTransacao(0);
                if (atualizar)
                    etiquetaTransacao.setIdTransacao(despesa.getId());
                else
                    etiquetaTransacao.setIdTransacao(despesaCartaoDao.ultimoId());
                etiquetaTransacao.setData(data);
                etiquetaTransacao.setIdEtiqueta(etiqueta.getId());
                etiquetaTransacaoDao.inserir(etiquetaTransacao);
            }
        }
    }

    /**
     * Type-2 tag links for a card expense. For an update, with stored tags {A, B} and etiquetas
     * {B, C}: A's link is deleted, C's is inserted and B's is kept. When etiquetas is null nothing
     * is deleted. On insert, the id comes from despesaDao.ultimoId, so the call must follow the
     * insert. Any exception is swallowed, so a tag failure does not stop the save.
     */
    public void atualizarEtiquetas(boolean atualizar, DespesaCartao despesaCartao, Date data) {
        try {
            List<Integer> idsEtiquetas;
            if (atualizar) {
                idsEtiquetas = new ArrayList<Integer>();
                for (Budget2 etiquetaTransacao : etiquetaTransacaoDao.listarPorTransacao(despesaCartao.getId(), 2)) {
                    if (etiquetas != null && !etiquetas.contains(etiquetaDao.buscarPorId(etiquetaTransacao.getIdEtiqueta()))) {
                        etiquetaTransacaoDao.excluir(etiquetaTransacao);
                    }
                    // Every stored tag id is recorded, including those just deleted, and only tags
                    // missing from this list are inserted below.
                    idsEtiquetas.add(Integer.valueOf(etiquetaTransacao.getIdEtiqueta()));
                }
            } else {
                idsEtiquetas = null;
            }
            if (etiquetas != null && etiquetas.size() > 0) {
                for (Tag etiqueta : etiquetas) {
                    Budget2 etiquetaTransacao = new Budget2();
                    etiquetaTransacao.setTipoTransacao(2);
                    if (atualizar)
                        etiquetaTransacao.setIdTransacao(despesaCartao.getId());
                    else
                        etiquetaTransacao.setIdTransacao(despesaDao.ultimoId());
                    etiquetaTransacao.setData(data);
                    etiquetaTransacao.setIdEtiqueta(etiqueta.getId());
                    if (atualizar) {
                        // Insere apenas as etiquetas que ainda nao estavam vinculadas
                        if (idsEtiquetas != null && !idsEtiquetas.contains(etiquetaTransacao.getIdEtiqueta()))
                            etiquetaTransacaoDao.inserir(etiquetaTransacao);
                        continue;
                    }
                    etiquetaTransacaoDao.inserir(etiquetaTransacao);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only for a non-blank name that is still free and has no apostrophe. Every
     * rejection shows its own message and returns false.
     */
    protected boolean validarCampo(EditText text) {

        if (text.getEditableText() == null || text.getEditableText().toString().trim().equals("")) {
            showMessage(this, getString(R.string.campo_obrigatorio));
        } else {
            String novoTipoDespesa = text.getEditableText().toString();
            // The length is checked after trimming, and an apostrophe is rejected only after the
            // duplicate check.
            if (novoTipoDespesa.trim().length() < 2) {
                showMessage(this, getString(R.string.campo_minimo_2_letras));
            } else if (!tipoDespesaDisponivel(novoTipoDespesa.trim())) {
                showMessage(this, R.string.erro_tipodespesa_ja_cadastrada);
            } else if (!novoTipoDespesa.contains("'")) {
                return true;
            } else
                showMessage(this, R.string.erro_apostrofo);
        }
        return false;
    }

    /**
     * Fills paraFaturaSpinner with five labels, one month apart, from one month before the base
     * bill to three after. These match positions 0 to 4 of calcularVencimento. Example: a base
     * bill in month index 4 gives labels for month indices 3 to 7, with 4 selected. When editing
     * before despesaAtual is loaded it returns without changing the spinner.
     */
    public void atualizarOpcoesFatura() {
        Calendar c = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        if (ano != 0) {
            data = DateUtils.criarData(dia, mes, ano);
        }
        Calendar dataFatura;
        if (!editando) {
            dataFatura = calcularDataFatura(cartao, data);
        } else {
            if (despesaAtual != null)
                dataFatura = DateUtils.criarData(cartao.getDiaPagamento(), despesaAtual.getMes(), despesaAtual.getAno());
            else
                return;
        }
        datasFatura = new ArrayList<String>();
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy");
        dataFatura.add(Calendar.MONTH, -1);
        datasFatura.add(f.format(dataFatura.getTime()));
        dataFatura.add(Calendar.MONTH, 1);
        datasFatura.add(f.format(dataFatura.getTime()));
        dataFatura.add(Calendar.MONTH, 1);
        datasFatura.add(f.format(dataFatura.getTime()));
        dataFatura.add(Calendar.MONTH, 1);
        datasFatura.add(f.format(dataFatura.getTime()));
        dataFatura.add(Calendar.MONTH, 1);
        datasFatura.add(f.format(dataFatura.getTime()));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, datasFatura);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        paraFaturaSpinner.setAdapter(spinnerArrayAdapter);
        paraFaturaSpinner.setSelection(1);
    }

    /**
     * Free users see only the first card name, premium users all of them. The listener keeps
     * cartao and the bill options in step with the selection. An idCartao from the intent
     * overrides the initial choice. Exceptions are swallowed, which leaves the spinner as far as
     * it got.
     */
    public void carregarCartoes() {
        try {
            if (SessionTracker.premium)
                nomesCartao = cartaoDao.listarNomes();
            else {
                List<String> names = cartaoDao.listarNomes();
                nomesCartao = new ArrayList<String>();
                nomesCartao.add(names.get(0));
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, nomesCartao);
            spinnerArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cartaoSpinner.setAdapter(spinnerArrayAdapter);

            cartao = cartaoDao.buscarPorNome(cartaoSpinner
                    .getSelectedItem().toString());

            cartaoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    cartao = cartaoDao.buscarPorNome(cartaoSpinner
                            .getSelectedItem().toString());
                    atualizarOpcoesFatura();

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            if (idCartao != 0) {
                cartaoSpinner.setSelection(nomesCartao.indexOf(cartaoDao.buscarPorId(idCartao).getNome()));
                cartao = cartaoDao.buscarPorId(idCartao);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Id 0 is the purchase-date picker, opened on the current ano, mes and dia, which
     * dataClickListener sets to today first.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog calendario;
        switch (id) {
            case 0:
                calendario = new DatePickerDialog(this, dateSetListener, ano, mes, dia);
                return calendario;
        }
        return null;
    }

    /**
     * Shared error handler for the exchange-rate requests. It reads the response body as UTF-8
     * when there is one, and prints any failure.
     */
    com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(com.android.volley.VolleyError response) {
            try {
                if (response.networkResponse != null) {
                    String json = new String(response.networkResponse.data, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the whole asset with one read of available() bytes and parses its "results" array.
     * Each name gets "(currencyId)" appended. After sorting, the first currency of each initial
     * letter is flagged as a header, so names starting A, A, B flag the first A and the B. The
     * currency stored under "moeda_id" in the preferences, or the default from resources, becomes
     * moedaSelecionada and its code is shown.
     */
    public void carregarMoedas() {
        try {
            InputStream is = getAssets().open("moedas.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");

            JSONObject objeto = new JSONObject(json);
            JSONArray array = objeto.getJSONArray("results");
            moedas = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Currency currency = new Currency();
                JSONObject jsonObject = array.getJSONObject(i);
                currency.setAlpha3(jsonObject.getString("alpha3"));
                currency.setCurrencyId(jsonObject.getString("currencyId"));
                currency.setCurrencyName(jsonObject.getString("currencyName"));
                currency.setCurrencySymbol(jsonObject.getString("currencySymbol"));
                currency.setId(jsonObject.getString("id"));
                currency.setName(jsonObject.getString("name") + "(" + jsonObject.getString("currencyId") + ")");

                moedas.add(currency);
            }
            Collections.sort(moedas);
            String moedaId = preferencias.getString("moeda_id", getString(R.string.moeda_id));
            String first = null;
            for (Currency moeda : moedas) {
                if (first == null || !(first.equals(moeda.getName().substring(0, 1)))) {
                    first = moeda.getName().substring(0, 1);
                    moeda.setHeader(true);
                }
                if (moeda.getId().equals(moedaId)) {
                    textMoeda.setText(moeda.getCurrencyId());
                    moedaSelecionada = moeda;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Two-step dialog. A searchable currency list comes first, and picking a currency fetches its
     * rate to UserSession.codigoMoeda. A rate step then shows that rate for editing. Concluir
     * stores the rate and shows the converted amount.
     */
    public void selecionarMoeda() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_escolher_moeda, null);
            final TextView titulo = (TextView) view.findViewById(R.id.titulo);
            final LinearLayout layoutLista = (LinearLayout) view.findViewById(R.id.layoutLista);
            final ListView lista = (ListView) view.findViewById(R.id.list);
            final EditText buscar = (EditText) view.findViewById(R.id.edit);

            final LinearLayout layoutCambio = (LinearLayout) view.findViewById(R.id.layoutCambio);
            final EditText moeda = (EditText) view.findViewById(R.id.editMoeda);
            final TextView moedaSelecionadaText = (TextView) view.findViewById(R.id.moeda_selecionada);
            final TextView moeda1 = (TextView) view.findViewById(R.id.moeda1);
            final TextView moeda2 = (TextView) view.findViewById(R.id.moeda2);
            final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
            final Button concluir = (Button) view.findViewById(R.id.concluido);

            moeda2.setText(UserSession.codigoMoeda);

            layoutLista.setVisibility(View.VISIBLE);
            layoutCambio.setVisibility(View.GONE);

            dialog.setView(view);

            final CurrencyAdapter adapter = new CurrencyAdapter(this, R.layout.moeda_item, moedas);
            lista.setAdapter(adapter);
            titulo.setText(R.string.selecione_uma_moeda);

            buscar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Commas are removed and the text is trimmed and lowercased before filtering,
                    // so "eu," and "EU" filter alike.
                    String busca = buscar.getText().toString().replace(",", "").trim().toLowerCase(Locale.getDefault());
                    adapter.filtrar(busca);
                }
            });

            final AlertDialog dialogo = dialog.create();
            dialogo.show();
            dialogo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The index refers to the filtered list, so the item is taken from
                    // getItensFiltrados, not from moedas.
                    moedaSelecionada = (Currency) adapter.getItensFiltrados().get(i);

                    lista.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.VISIBLE);

                    // Builds a GET (Volley method 0) for the pair "FROM_TO" with compact output.
                    // The response is expected as an object under that key holding "val".
                    String url = String.format("http://free.currencyconverterapi.com/api/v3/convert?q=%s_%s&compact=y", moedaSelecionada.getCurrencyId(), UserSession.codigoMoeda);
                    com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                JSONObject objeto = jsonObject.getJSONObject(moedaSelecionada.getCurrencyId() + "_" + UserSession.codigoMoeda);
                                // The rate is stored in cotacao as soon as it arrives. Concluir
                                // later overwrites it with the value in the edit field.
                                cotacao = objeto.getDouble("val");
                                moeda1.setText("1 " + moedaSelecionada.getCurrencyId());
                                moedaSelecionadaText.setText(moedaSelecionada.getCurrencyId());

                                layoutLista.setVisibility(View.GONE);
                                layoutCambio.setVisibility(View.VISIBLE);
                                titulo.setText(R.string.taxa_de_cambio);
                                moeda.requestFocus();
                                moeda.setText(String.valueOf(cotacao));
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                            } catch (Exception e) {
                                lista.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            // Brings the list back before passing the error to the shared handler.
                            lista.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                            errorListener.onErrorResponse(error);
                        }
                    });

                    request.setRetryPolicy(politicaRetentativa);
                    filaRequisicoes.add(request);
                }
            });

            moedaSelecionadaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutLista.setVisibility(View.VISIBLE);
                    layoutCambio.setVisibility(View.GONE);

                    lista.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    titulo.setText(R.string.selecione_uma_moeda);
                }
            });
            concluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The user may change the fetched rate. Text that is not a number shows a
                    // message and leaves the dialog open.
                    try {
                        cotacao = Double.valueOf(moeda.getText().toString());
                    } catch (NumberFormatException e) {
                        showMessage(DespesaCartaoAtividade.this, R.string.campo_obrigatorio);
                        return;
                    }
                    // Example: valorDespesa 20 at rate 5.5 keeps 20 with the foreign symbol in the
                    // value field and shows 110 in the default currency. descricaoCambio records
                    // "1 code = rate code" for the observation.
                    descricaoCambio = "1 " + moedaSelecionada.getCurrencyId() + " = " + cotacao + ' ' + UserSession.codigoMoeda;
                    textMoeda.setText(moedaSelecionada.getCurrencyId());
                    valor.setText(moedaSelecionada.getCurrencySymbol() + Formatador.formatar(valorDespesa));
                    textConversao.setText(getString(R.string.valor_na_moeda_padrao) + " " + UserSession.simboloMoeda() + Formatador.formatar(valorDespesa * cotacao));
                    textConversao.setVisibility(View.VISIBLE);
                    dialogo.dismiss();
                }
            });
            dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    adapter.limparFiltro();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                    dialogInterface.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after inicializar. carregarCartoes must come before
     * atualizarOpcoesFatura, because the bill calculation reads cartao. configurarCampoData must
     * come before any code that writes campoData.
     */
    @Override
    public void carregarFormulario() {
        super.carregarFormulario();

        repetirLayout.setVisibility(View.GONE);
        descricao.setValidator(new NoEmptyValidator());
        valor.setValidator(new DescricaoValidator());

        List<String> descricoes;
        descricoes = despesaDao.listarDescricoes();
        // Hint descricao
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, descricoes);
        descricao.setAdapter(adapter);
        // Configurar data atual
        configurarCampoData();
        // Configurar tipo de despesas
        configurarTipoDespesa();
        // Configurar cartão de crédito
        carregarCartoes();
        // Atualizar opções de fatura
        atualizarOpcoesFatura();
        // Carregar etiquetas
        carregarEtiquetas();
    }

    /**
     * Runs once after loading and again on each later resume. It closes the screen when no card
     * names exist. Otherwise it loads currencies and listeners, fills the form when editing, and
     * imports the SMS text when present. Finally it shows the form, which onCreate hid.
     */
    @Override
    public void finalizarCarregamento() {
        super.finalizarCarregamento();
        if (etiquetasAbertas) {
            carregarEtiquetas();
        }

        if (cartaoDao.listarNomes().isEmpty()) {
            showMessage(this, R.string.nenhum_cartao);
            finish();
        } else {
            carregarMoedas();
            configurarListeners();

            if (editando) {
                // Must be assigned before preencherCampos, because the bill options read this
                // field.
                despesaAtual = despesaDao.buscarPorId(idDespesa);
                preencherCampos(despesaAtual);
            }

            if (textoSms != null) {
                // A zero id is replaced by the id of the last stored message. Since idSms comes
                // from getInt in the same branch as textoSms, it is non-null here.
                if (idSms == 0) {
                    idSms = ReceiptCache.getInstance(this).ultimoRegistro().getId();
                }

                Despesa2 despesaSMS = null;
                if (idSms != null) {
                    // The message is marked processed and its notification, whose id is idSms, is
                    // cancelled, whether or not parsing succeeds.
                    ReceiptCache.getInstance(this).marcarProcessado(idSms);
                    NotificationManager notificationManager;
                    notificationManager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(idSms);
                }
                // The parser is chosen by keyword tests in the order written, and the first match
                // wins, so a keyword listed later never applies to a text an earlier test matched.
                // Some tests are case-sensitive and others compare the upper-cased text. A text
                // matching none leaves despesaSMS null and shows erro_importar_despesa.
                if (textoSms.contains("BB"))
                    despesaSMS = Despesa2.processarRegistroBancoBrasil(textoSms);
                else if (textoSms.toUpperCase().contains("ITAUCARD"))
                    despesaSMS = Despesa2.processarRegistroBancoPerson(textoSms);
                else if (textoSms.contains("ITAU") || textoSms.contains("UNICLASS"))
                    despesaSMS = Despesa2.processarRegistroBancoItau(textoSms);
                else if (textoSms.toUpperCase().contains("SANTANDER"))
                    despesaSMS = Despesa2.processarRegistroBancoSantander(textoSms);
                else if (textoSms.toUpperCase().contains("BRADESCO"))
                    despesaSMS = Despesa2.processarRegistroBancoBradesco(textoSms);
                else if (textoSms.toUpperCase().contains("PERSON")
                        || textoSms.toUpperCase().contains("UNICLASS")
                        || textoSms.toUpperCase().contains("CREDICARD"))
                    despesaSMS = Despesa2.processarRegistroBancoPerson(textoSms);
                else if (textoSms.toUpperCase().contains("CAIXA"))
                    despesaSMS = Despesa2.processarRegistroBancoCaixa(textoSms);
                else if (textoSms.toUpperCase().contains("HSBC"))
                    despesaSMS = Despesa2.processarRegistroHSBC(textoSms);
                else if (textoSms.toUpperCase().contains("PORTO"))
                    despesaSMS = Despesa2.processarRegistroBancoPortoSeguro(textoSms);
                else if (textoSms.toUpperCase().contains("SEM PARAR") || textoSms.toUpperCase().contains("UNICARD") || textoSms.toUpperCase().contains("CITI") || textoSms.toUpperCase().contains("BANRISUL") || textoSms.toUpperCase().contains("BANESE") || textoSms.toUpperCase().contains("CREDICARD") || textoSms.toUpperCase().contains("BANESCARD") || textoSms.toUpperCase().contains("BANESTE")) {
                    despesaSMS = Despesa2.processarRegistroSMSGenerico(textoSms);
                } else if (textoSms.toUpperCase().contains("BANCOLOMBIA") || textoSms.toUpperCase().contains("BANAMEX") ||
                        textoSms.toUpperCase().contains("BAC") || textoSms.toUpperCase().contains("CREDOMATIC") || textoSms.toUpperCase().contains("BBVA") || textoSms.toUpperCase().contains("SPENT") || textoSms.toUpperCase().contains("HDFBANK") || textoSms.toUpperCase().contains("BIMOVIL")) {
                    despesaSMS = Despesa2.processarRegistroSMSEstrangeiro(textoSms);
                }
                ExpenseType tipo;

                // A category from the intent, given by its web id, is selected only when it maps
                // to a local id above 0.
                if (tipoDespesaIdWeb > 0) {
                    int idTipoDespesa = tipoDespesaDao.buscarIdPorIdWeb(tipoDespesaIdWeb);
                    if (idTipoDespesa > 0) {
                        tipo = tipoDespesaDao.buscarPorId(idTipoDespesa);
                        tipoDespesaSpinner.setSelection(tiposDespesa.indexOf(tipo));
                    }
                }
                if (despesaSMS != null) {
                    if (despesaSMS.getNumeroConta() > 0) {
                        // Kept for salvarDespesa, which moves this number onto the selected card.
                        // A known card with this number is preselected.
                        this.numeroConta = despesaSMS.getNumeroConta();
                        CartaoCredito cartaoEncontrado = cartaoDao
                                .buscarPorNumero(despesaSMS.getNumeroConta());
                        if (cartaoEncontrado != null)
                            cartaoSpinner.setSelection(nomesCartao.indexOf(cartaoEncontrado.getNome()));

                    }
                    valorDespesa = despesaSMS.getValor().doubleValue();
                    valor.setText(UserSession.simboloMoeda() + Formatador.formatar(despesaSMS.getValor()));
                    descricao.setText(despesaSMS.getDescricao());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(despesaSMS.getDataDaDespesa());
                    // Selecionando a data da despesa
                    ano = calendar.get(Calendar.YEAR);
                    mes = calendar.get(Calendar.MONTH);
                    dia = calendar.get(Calendar.DAY_OF_MONTH);
                    campoData.setText(DateUtils.formatarData(calendar.getTime(), DespesaCartaoAtividade.this));

                } else {
                    showMessage(this, R.string.erro_importar_despesa);
                }
            }
            Animation fade = AnimationUtils.loadAnimation(this , R.anim.fade_in_fast);
            layoutPrincipal.setVisibility(View.VISIBLE);
            layoutPrincipal.startAnimation(fade);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (dialogCalculadora != null)
                    dialogCalculadora.dismiss();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (dialogCalculadora != null)
                    dialogCalculadora.dismiss();
                break;
        }
    }

    /**
     * Views are injected first because everything after uses them. With no cards the screen closes
     * before loading. An "idUpdate" without "importarSms" means editing, which hides the fixed and
     * installment options. Otherwise intent extras may preselect a card or carry SMS data. The
     * static tag list is reset for each new screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.verificarPremium(this);
        configurarIconeNavegacao(R.drawable.ic_close_white_24dp);

        // The onResume after onCreate would otherwise call finalizarCarregamento before the
        // AsyncTask has built the form.
        ignorarResume = true;

        layoutPrincipal.setVisibility(View.GONE);
        etiquetas = null;
        etiquetasAbertas = false;
        cartaoDao = CartaoCreditoDao.getInstance(this);
        tipoDespesaDao = CategoryRepositoryFactory.getInstance(this);
        despesaDao = CreditCardDao.getInstance(this);
        despesaCartaoDao = DespesaRepositoryFactory.getInstance(DespesaCartaoAtividade.this);
        etiquetaDao = ReceiptItemCache.getInstance(this);
        etiquetaTransacaoDao = TransferCache.getInstance(this);
        parcelaDao = ConfigCache.getInstance(this);
        CartaoCreditoDao cartaoCreditoDao = CartaoCreditoDao.getInstance(this);
        if (cartaoCreditoDao.listarTodos().isEmpty()) {
            showMessage(this, R.string.nenhum_cartao);
            finish();
            return;
        }

        extras = getIntent().getExtras();
        // Editando despesa
        if (extras != null && extras.getInt("idUpdate") != 0 && extras.getString("importarSms") == null) {
            editando = true;
            idDespesa = extras.getInt("idUpdate");
            getSupportActionBar().setTitle(R.string.editar);

            layoutFixa.setVisibility(View.GONE);
            layoutParcelado.setVisibility(View.GONE);
            // Adicionando nova despesa
        } else {
            editando = false;

            layoutFixa.setVisibility(View.VISIBLE);
            layoutParcelado.setVisibility(View.VISIBLE);

            if (extras != null
                    && (extras.getInt("idCartao") != 0 || extras.getString("importarSms") != null)) {
                idCartao = extras.getInt("idCartao");
                textoSms = extras.getString("importarSms");
                idSms = extras.getInt("idSms");
                importar = extras.getBoolean("isImportar");
                tipoDespesaIdWeb = extras.getInt("tipoDespesaIdWeb");
            }
        }
        // inicializar runs off the main thread. The form is built in onPostExecute because it
        // touches views.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {
                inicializar();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                carregarFormulario();
                finalizarCarregamento();
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (editando)
            inflater.inflate(R.menu.alterar_delete, menu);
        else
            inflater.inflate(R.menu.salvar, menu);
        return true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back asks before discarding. The positive button keeps editing, the negative one closes,
        // and the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.cancelar);
            dialog.setMessage(getString(R.string.deseja_descartar));
            dialog.setPositiveButton(getString(R.string.continuar_editando),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt) {

                        }
                    });
            dialog.setNegativeButton(getString(R.string.descartar),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.salvar:
                if (!salvando)
                    salvarDespesa();
                break;
            case R.id.menu_alterar:
                salvarDespesa();
                break;
            case R.id.menu_delete:
                // Reloads the stored row. A standalone expense gets a simple confirmation, and a
                // linked one gets the choice to delete this entry, later ones or all.
                DespesaCartao despesaAtual = despesaDao.buscarPorId(idDespesa);
                CardExpenseRepetition parcela;

                parcela = parcelaDao.buscarPorDespesaCartao(idDespesa);
                if (parcela == null && despesaAtual.getIdAnterior() == 0 && despesaAtual.getIdProxima() == 0) {
                    confirmarExclusao(despesaAtual);
                } else
                    mostrarOpcoesExclusao(despesaAtual);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the calculator dialog. Long-pressing delete resets it. The Done listener is attached
     * in onShow so the dialog stays open on bad input. The display is parsed as a number. If it
     * still holds operators, parsing throws, onClickListenerEqual runs and the display is parsed
     * again. A value of 0 or below is rejected and the amount cleared. Example: "12.5" sets
     * valorDespesa to 12.5 and shows the symbol with the formatted amount.
     */
    public void mostrarCalculadora() {

        try {
            reabrirCalculadora = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DespesaCartaoAtividade.this);

            LayoutInflater inflater = getLayoutInflater();

            View view = inflater.inflate(R.layout.calculator, null);
            display = (EditText) view.findViewById(R.id.editText1);
            display.setClickable(false);
            display.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            });
            layoutCalculadora = (LinearLayout) view
                    .findViewById(R.id.linearLayout1);
            textoDisplay = (TextView) view.findViewById(R.id.textView1);
            textoDisplay.setText(UserSession.simboloMoeda());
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
            btnSoma = (Button) view.findViewById(R.id.buttonPlus);
            btnSubtracao = (Button) view.findViewById(R.id.buttonMinus);
            btnMultiplicacao = (Button) view.findViewById(R.id.buttonMultiply);
            btnDivisao = (Button) view.findViewById(R.id.buttonDivide);
            btnPonto = (Button) view.findViewById(R.id.buttonPoint);
            btnIgual = (Button) view.findViewById(R.id.buttonEqual);
            btnLimpar = (Button) view.findViewById(R.id.buttonReset);
            btnApagar = (ImageButton) view.findViewById(R.id.button_del);
            btnApagar.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    onClickListenerReset(arg0);
                    return false;
                }
            });
            Typeface typeFace = Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-Light.ttf");
            Typeface typeFaceBold = Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-BoldCondensed.ttf");
            display.setTypeface(typeFace);
            btnIgual.setTypeface(typeFace);

            btn0.setTypeface(typeFace);
            btn1.setTypeface(typeFace);
            btn2.setTypeface(typeFace);
            btn3.setTypeface(typeFace);
            btn4.setTypeface(typeFace);
            btn5.setTypeface(typeFace);
            btn6.setTypeface(typeFace);
            btn7.setTypeface(typeFace);
            btn8.setTypeface(typeFace);
            btn9.setTypeface(typeFace);
            btnSubtracao.setTypeface(typeFace);
            btnMultiplicacao.setTypeface(typeFace);
            btnDivisao.setTypeface(typeFace);
            btnPonto.setTypeface(typeFace);
            btnSoma.setTypeface(typeFace);

            btnLimpar.setTypeface(typeFaceBold);

            display.setSelection(display.getText().length());
            builder.setView(view)
                    .setPositiveButton(R.string.concluido, null)
                    .setNegativeButton(R.string.cancelar,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });
            dialogCalculadora = builder.create();
            dialogCalculadora.setOnShowListener(new OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    Button botao = dialogCalculadora
                            .getButton(AlertDialog.BUTTON_POSITIVE);
                    botao.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            try {
                                if (!Formatador.estaVazio(display)) {
                                    valor.setText(UserSession.simboloMoeda()
                                            + Formatador
                                            .formatar(new BigDecimal(
                                                    display.getText()
                                                            .toString())));
                                    valorDespesa = new BigDecimal(display
                                            .getText().toString())
                                            .doubleValue();
                                    descricao.requestFocus();
                                    // Returning here skips the dismiss below, so the calculator
                                    // stays open for a new value.
                                    if (valorDespesa <= 0) {

                                        showMessage(DespesaCartaoAtividade.this,
                                                R.string.erro_valor_maior_zero);
                                        valorDespesa = 0;
                                        valor.setText("");
                                        return;
                                    }
                                } else {
                                    showMessage(DespesaCartaoAtividade.this,
                                            R.string.campo_obrigatorio);
                                    return;
                                }

                            } catch (Exception e) {
                                // Caso ainda haja operadores
                                onClickListenerEqual(btnIgual);
                                try {
                                    valor.setText(UserSession.simboloMoeda()
                                            + Formatador
                                            .formatar(new BigDecimal(
                                                    display.getText()
                                                            .toString())));
                                    valorDespesa = new BigDecimal(display
                                            .getText().toString())
                                            .doubleValue();
                                    descricao.requestFocus();
                                    if (valorDespesa <= 0) {

                                        showMessage(DespesaCartaoAtividade.this,
                                                R.string.erro_valor_maior_zero);
                                        valorDespesa = 0;
                                        valor.setText("");
                                        abrirCalculadora();
                                    }
                                } catch (Exception e1) {
                                }

                            }
                            dialogCalculadora.dismiss();
                        }
                    });

                }
            });
            dialogCalculadora.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogCalculadora.show();
        } catch (Exception e) {

        }
    }

    /**
     * Reruns the load after returning from another screen, such as the tag list. The first resume
     * after onCreate is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!ignorarResume) {
            finalizarCarregamento();
        } else {
            ignorarResume = false;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The 150 ms delay lets the resumed window settle before the calculator dialog is shown.
        if (reabrirCalculadora && UserSession.calculadoraAutomatica) {
            reabrirCalculadora = false;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mostrarCalculadora();
                }
            }, 150);
        }

        // Notification extras refill the description and amount on each post-resume while they are
        // in the intent.
        if (extras != null && extras.getBoolean("notificacao")) {
            descricao.setText(extras.getString("descricao"));
            valorDespesa = extras.getDouble("valor");
            valor.setText(UserSession.simboloMoeda() + Formatador.formatar(valorDespesa));

        }

    }

    /**
     * Text such as "1 code = rate code", set when a rate is confirmed and appended to the
     * observation when cotacao is above 0.
     */
    String descricaoCambio;

}
