package br.com.galdator.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaSMSDAOImpl;
import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.Tutorial;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.GraphicsUtil;
import br.com.brivirix.utils.IdiomaUtils;
import br.com.brivirix.utils.StringUtils;
import butterknife.InjectView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.progress)
    TextView progress;
    public native String stringFromJNI();
    public native String unimplementedStringFromJNI();
    @InjectView(R.id.normal_plus)
    FloatingActionsMenu floatingActionsMenu;

    @InjectView(R.id.normal_plus_horizontal)
    FloatingActionsMenu floatingActionsMenuHorizontal;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    private Bitmap bitmap;
    private ImageView imagePerfil;
    private ImageView imageBorder;

    private boolean clickButton;

    private CapitalDAO capitalDAO;
    private CartaoCreditoDAO cartaoCreditoDAO;
    private DespesaCartaoDAO despesaCartaoDAO;
    private DespesaDAO despesaDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private OrcamentoDAO orcamentoDAO;
    private ReceitaDAO receitaDAO;
    private ReceitaFixaDAO receitaFixaDAO;

    private List<ItemExtrato> categorias;
    private List<ItemExtrato> categoriasFormatada;
    private List<Despesa> favoritasList;
    private List<Receita> favoritasReceitaList;
    private List<AlertaItem> listAlerta;
    private RequestQueue mRequestQueue;
    private int numTutorial;
    private Orcamento orcamento;
    private SharedPreferences pref;
    private int totalRegistros;

    /**
     * Metodo para carregar uma determinada activity
     *
     * @param activity
     */
    public void carregarActivity(Class<?> activity, boolean cartao) {

        // The flag is set even when the premium dialog opens instead of a screen.
        this.clickButton = true;

        if (floatingActionsMenu != null)
            floatingActionsMenu.collapse();

        if (floatingActionsMenuHorizontal != null)
            floatingActionsMenuHorizontal.collapse();

        // When cartao is true, the activity argument is ignored. Subscribers go to card
        // registration while no card exists and to card expenses otherwise; everyone else gets the
        // premium dialog.
        if (cartao) {

            if (AssinaturaUtils.ASSINANTE) {

                // Every click queries all cards. An empty list sends the user to register one
                // first.
                if (CartaoCreditoDAO.getInstancia(this).getLista().isEmpty())
                    startActivity(new Intent(this, CadastrarCartaoAtividade.class));
                else
                    startActivity(new Intent(this, DespesaCartaoAtividade.class));

            } else {
                DialogCompra.showPremium(this, 0);
            }

        } else
            startActivity(new Intent(this, activity));
    }

    /**
     * Status bar height in pixels, taken from the platform dimen "status_bar_height". Returns 0
     * when getIdentifier finds no such resource and yields id 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void enviarEmail() {

        // Builds the support dialog. Subscribers get a different title and a different destination
        // address.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        if (AssinaturaUtils.ASSINANTE)
            builder.setTitle(R.string.suporte_premium);
        else
            builder.setTitle(R.string.suporte);

        View v = inflater.inflate(R.layout.dialog_suporte, null);
        final Spinner categoria = (Spinner) v.findViewById(R.id.categoria);
        final TextView assunto = (TextView) v.findViewById(R.id.text);
        final TextView text = (TextView) v.findViewById(R.id.text);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.categorias_suporte, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoria.setAdapter(adapter);

        builder.setView(v)
                .setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The chooser lets the user pick any app that accepts this send intent.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        emailIntent.setType("plain/text");

                        if (AssinaturaUtils.ASSINANTE)
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"suportepremium@finance.example"});
                        else
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"suporte@finance.example"});

                        // The subject joins the typed text, the chosen category,
                        // R.string.version_number and "Android", each separated by " - ".
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto.getText() + " - " + categoria.getSelectedItem() + " - " + getString(R.string.version_number) + " - Android");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text.getText());
                        startActivity(Intent.createChooser(emailIntent, "Sending email..."));

                    }
                }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

            // AlertDialog buttons close the dialog on click, so an empty listener is enough for
            // cancel.
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Loads the stored profile picture and shows it cropped to a circle. onPreExecute and
     * onPostExecute run on the UI thread, while doInBackground only decodes into the bitmap field.
     */
    public class CarregarImagePerfil extends AsyncTask<Void, Void, Void> {

        String url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null path means no stored picture, and doInBackground then falls back to the
            // default user icon.
            url = pref.getString("imagePerfil", null);

            Bitmap bMap = GraphicsUtil.decodeSampledBitmapFromResource(PrincipalAtividade.this.getResources(),
                    R.drawable.back_branco, 200, 200);

            if (imageBorder != null)
                imageBorder.setImageBitmap(GraphicsUtil.getCircleBitmap(bMap));
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                if (url != null) {

                    // The image is decoded at about 100x100 to limit memory use. A null result
                    // also falls back to the default icon.
                    Bitmap srcBmp = GraphicsUtil.decodeSampledBitmapFromResource(url, 100, 100);

                    if (srcBmp != null) {
                        // Crops the centre square of the image before making it round
                        if (srcBmp.getWidth() >= srcBmp.getHeight()) {

                            // A landscape source is cut to a height-sized square centred
                            // horizontally. For example, 160x100 gives x = 80 - 50 = 30 and a
                            // 100x100 square.
                            bitmap = Bitmap.createBitmap(
                                    srcBmp,
                                    srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2,
                                    0,
                                    srcBmp.getHeight(),
                                    srcBmp.getHeight());

                        } else {

                            // A portrait source is cut to a width-sized square centred vertically.
                            // For example, 100x160 gives y = 80 - 50 = 30 and a 100x100 square.
                            bitmap = Bitmap.createBitmap(
                                    srcBmp,
                                    0,
                                    srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2,
                                    srcBmp.getWidth(),
                                    srcBmp.getWidth());
                        }

                        bitmap = GraphicsUtil.getCircleBitmap(bitmap);
                    } else {
                        bitmap = GraphicsUtil.getCircleBitmap(GraphicsUtil.decodeSampledBitmapFromResource(PrincipalAtividade.this.getResources(),
                                R.drawable.icon_usuario, 200, 200));
                    }
                } else {
                    bitmap = GraphicsUtil.getCircleBitmap(GraphicsUtil.decodeSampledBitmapFromResource(PrincipalAtividade.this.getResources(),
                            R.drawable.icon_usuario, 200, 200));
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // This runs on the UI thread, so the views can be touched here. imagePerfil must be
            // assigned before execute() is called.
            imagePerfil.setVisibility(View.VISIBLE);
            imagePerfil.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs only when IdiomaUtils.getIdioma() is 0. It asks the server for its time and, on any of
     * three fixed days, restyles the toolbar and status bar as a premium promotion.
     */
    public void verificarBlackFriday()
    {
        if(IdiomaUtils.getIdioma() == 0) {
            MyJsonObjectRequest getRequest = new MyJsonObjectRequest(Request.Method.GET, "http://app.finance.example/api/SincronizacaoRest/DataServidor",
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The pattern carries no zone, so the server string is read in the
                        // device's default time zone.
                        Date dataServidor = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse((response.getString("dataServidor")));

                        // Server time shifted back by three hours
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dataServidor);
                        // Only the day part is compared afterwards, so the shift matters near
                        // midnight. A server time of 01:30 becomes 22:30 on the previous day.
                        calendar.add(Calendar.HOUR, -3);

                        DateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd");

                        String data = dfDay.format(calendar.getTime());

                        // The formatted string is exactly yyyy-MM-dd, so contains acts here as an
                        // exact day match.
                        if (data.contains("2015-11-25") || data.contains("2015-11-26") || data.contains("2015-11-27")) {
                            toolbar.setBackgroundColor(getResources().getColor(R.color.preto));
                            toolbar.setTitle("Seja Premium");
                            toolbar.setSubtitle("Black friday :)");

                            // setStatusBarColor exists only from API 21. The translucent flag is
                            // cleared and the bar-background flag added so the colour takes
                            // effect.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                window.setStatusBarColor(getResources().getColor(R.color.preto));
                            }

                            // The toolbar shows title and subtitle as child TextViews. Each one
                            // gets a click handler that opens the card purchase screen.
                            for (int i = 0; i < toolbar.getChildCount(); i++) {
                                View v = toolbar.getChildAt(i);

                                if (v != null && v instanceof TextView) {
                                    final TextView t = (TextView) v;
                                    t.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(PrincipalAtividade.this, CompraCartaoAtividade.class));
                                        }
                                    });
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, erroListener);

            // mRequestQueue must be initialised before this call; the response arrives later
            // through the listener.
            mRequestQueue.add(getRequest);
        }
    }

    /**
     * Computes every home-screen card value off the UI thread. primeiraVez shows the progress
     * text, and sincronizar decides whether the tutorial preference is read.
     */
    private class PreencherCards extends AsyncTask<Void, Void, Void> {

        int mes, ano;
        boolean mostrarTutorial;
        List<CartaoCredito> listCartoes;

        BigDecimal valorReceitas;
        BigDecimal valorDespesas;
        BigDecimal valorContas;

        String sValorReceitas;
        String sValorDespesas;
        String sValorContas;
        String sValorCartao;

        boolean primeiraVez;
        boolean sincronizar;

        public PreencherCards(boolean primeiraVez, boolean sincronizar) {
            this.primeiraVez = primeiraVez;
            this.sincronizar = sincronizar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (primeiraVez) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so January is 0, and it is passed to the DAOs
            // unchanged.
            mes = calendar.get(Calendar.MONTH);
            ano = calendar.get(Calendar.YEAR);

            double valor;

            valorContas = capitalDAO.getSomaTelasInicial();
            sValorContas = MOEDA + " " + StringUtils.formatNumero(valorContas);

            numTutorial = Tutorial.getNumeroPendentes(PrincipalAtividade.this);

            // With somaTela == 1, the ids of fixed incomes already recorded this month are passed
            // to the fixed-income total, and that total is added to the regular income total.
            // Otherwise only the regular total with flag 0 is used.
            if (BaseAtividade.somaTela == 1) {
                List<String> idsExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);
                valorReceitas = new BigDecimal(
                        receitaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue() + receitaDAO.getSaldoTotal(mes, ano).doubleValue());
                sValorReceitas = MOEDA + " " + StringUtils.formatNumero(valorReceitas);
            } else {

                valor = receitaDAO.getSaldoTotal(mes, ano, 0).doubleValue();

                valorReceitas = new BigDecimal(valor);
                sValorReceitas = MOEDA + " " + StringUtils.formatNumero(valorReceitas);
            }

            if (BaseAtividade.somaTela == 1) {
                List<String> idsExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);
                valor = despesaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue()
                        + despesaDAO.getSaldoTotal(mes, ano).doubleValue();

                valorDespesas = new BigDecimal(valor);
                sValorDespesas = MOEDA + " " + StringUtils.formatNumero(valor);
            } else {
                valor = despesaDAO.getSaldoTotal(mes, ano, 0).doubleValue();
                valorDespesas = new BigDecimal(valor);
                sValorDespesas = MOEDA + " " + StringUtils.formatNumero(valor);
            }

            // The open-invoice total is shown the same way whatever somaTela is.
            sValorCartao = MOEDA + " " + StringUtils.formatNumero(despesaCartaoDAO.getTotalFaturasAbertas());


            // listAlerta is rebuilt from scratch on every run. The alert ids used are 1 for
            // expenses, 2 for incomes, 3 for sync, 4 for SMS and 6 for card bills.
            if (CARD_PENDENCIAS) {
                atualizaNumRegistrosParaSincronizar();

                listAlerta = new ArrayList<AlertaItem>();

                List<String> idExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);

                int itemDespesa = despesaDAO.getNumPendentesAlerta(mes, ano);
                int itemDespesaFixa = despesaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);

                if (itemDespesa != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setId(1);
                    alertaItem.setDescricao(itemDespesa + " " + getString(R.string.numero_despesas_pendentes));
                    double value = despesaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue();
                    alertaItem.setValor(new BigDecimal(value));
                    listAlerta.add(alertaItem);
                }

                // Fixed expenses get their own alert, separate from regular expenses, even though
                // both use id 1.
                if (itemDespesaFixa != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setId(1);
                    alertaItem.setDescricao(itemDespesaFixa + " " + getString(R.string.numero_despesas_pendentes_fixas));
                    double value = despesaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                    alertaItem.setValor(new BigDecimal(value));
                    listAlerta.add(alertaItem);
                }

                idExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);

                int itemReceitaFixa = receitaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);
                int itemReceita = receitaDAO.getNumPendentesAlerta(mes, ano);

                // Incomes get a single alert. Its count and value combine regular and fixed
                // incomes.
                if (itemReceita != 0 || itemReceitaFixa != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setId(2);
                    alertaItem.setDescricao((itemReceita + itemReceitaFixa) + " " + getString(R.string.numero_receitas_pendentes));
                    double value = receitaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue()
                            + receitaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                    alertaItem.setValor(new BigDecimal(value));
                    listAlerta.add(alertaItem);
                }

                // The sync alert appears only when ID_USUARIO is set and the earlier
                // atualizaNumRegistrosParaSincronizar call left totalRegistros non-zero.
                if(ID_USUARIO != null) {

                    if(totalRegistros != 0) {
                        AlertaItem itemSync = new AlertaItem();
                        itemSync.setDescricao(totalRegistros + " " + getString(R.string.registros_sync));
                        itemSync.setIcon(R.drawable.ic_sync_grey600_24dp);
                        itemSync.setQuantidade(totalRegistros);
                        itemSync.setValor(new BigDecimal(0));
                        itemSync.setId(3);
                        listAlerta.add(itemSync);
                    }
                }

                int countSmsPendente = DespesaSMSDAOImpl.getInstance(PrincipalAtividade.this).getNumPendenteSms(mes, ano);

                if (countSmsPendente != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setDescricao(countSmsPendente + " " + getString(R.string.num_sms_integrar));
                    alertaItem.setIcon(R.drawable.ic_action_sms);
                    alertaItem.setQuantidade(countSmsPendente);
                    alertaItem.setValor(new BigDecimal(0));
                    alertaItem.setId(4);
                    listAlerta.add(alertaItem);
                }

                calendar = Calendar.getInstance();

                // This local listCartoes shadows the field of the same name and goes out of scope
                // after the pendencias block; the field is set only in the CARD_LISTA_CARTAO block
                // further down.
                List<CartaoCredito> listCartoes = cartaoCreditoDAO.getLista(calendar.get(Calendar.DAY_OF_MONTH));

                for (CartaoCredito cartaoCredito : listCartoes) {
                    // A card is alerted only when faturaFoiPaga returns 2 for the current month
                    // and year.
                    if (FaturaDAO.getInstancia(PrincipalAtividade.this).faturaFoiPaga(
                            cartaoCredito, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)) == 2) {
                        AlertaItem alertaItem = new AlertaItem();
                        alertaItem.setDescricao(getString(R.string.pagar_cartao) + " " + cartaoCredito.getNome());
                        alertaItem.setIcon(R.drawable.ic_action_creditcard);
                        // Here quantidade holds the card id, not a count.
                        alertaItem.setQuantidade(cartaoCredito.getId());
                        alertaItem.setId(6);
                        listAlerta.add(alertaItem);
                    }
                }
            }

            if (CARD_ORCAMENTO) {
                orcamento = orcamentoDAO.getOrcamentoTotal(mes, ano);
            }

            if (CARD_GRAFICO_PIE) {
                categorias = DespesaDAOImpl.getInstancia(PrincipalAtividade.this).getDespesasPorTipoCrescente(mes, ano, TODOS, TODOS);
                categoriasFormatada = new ArrayList<>();

                // Keeps the first three categories and sums the rest into one "outros" item
                double valorOutros = 0;
                for (int j = 0; j < categorias.size(); j++) {
                    if (j > 2) {
                        valorOutros = valorOutros + categorias.get(j).getValor().doubleValue();
                    } else
                        categoriasFormatada.add(categorias.get(j));

                    // The "outros" item is added once, on the final iteration, and only when there
                    // are more than three categories. With five categories a, b, c, d and e, a, b
                    // and c are kept and d + e becomes one item. With three or fewer, nothing is
                    // added.
                    if (j > 2 && j + 1 == categorias.size()) {
                        ItemExtrato item = new ItemExtrato();
                        item.setNome(getString(R.string.outros));
                        item.setValor(new BigDecimal(valorOutros));
                        item.setColor(CoresUtils.getColorResource(17, PrincipalAtividade.this));
                        categoriasFormatada.add(item);
                    }
                }
            }

            if (CARD_FAVORITAS) {
                favoritasList = despesaDAO.getFavoritas();
                favoritasReceitaList = receitaDAO.getFavoritas();
            }

            if (CARD_LISTA_CARTAO) {
                listCartoes = CartaoCreditoDAO.getInstancia(PrincipalAtividade.this).getLista();
            }

            // Without sincronizar, mostrarTutorial keeps its default of false.
            if (sincronizar)
                mostrarTutorial = (pref.getBoolean("mostrarTutorialCards", true));

            return null;
        }

    }
}
