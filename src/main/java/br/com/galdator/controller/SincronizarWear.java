/*
 * Computes the current month's account, income, expense and card totals as currency strings and
 * pushes them to connected wearables through the Wearable Data Layer. initComponents has to be
 * called first: it stores the context, computes the totals, then builds and connects a
 * GoogleApiClient. Once connected, onConnected packs the four strings into listaDespesas and
 * starts SendToDataLayerThread. That thread writes the strings as a data item and then disconnects
 * the client.
 */
package br.com.galdator.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.utils.StringUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SincronizarWear implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Path of the data item written by SendToDataLayerThread. Changing it changes where the item
     * appears in the Data Layer.
     */
    private final String WEARABLE_DATA_PATH = "/lanvato_wear_data";

    private final String TAG_LANVATO_WEAR = "[lanvato-wear]";
    /**
     * Preference value that selects the combined totals. With it, incomes and expenses each add
     * the fixed-entry total to the regular total; any other value uses the single DAO call with 0.
     */
    public static final int SOMA_TODOS = 1;
    /**
     * Static, so the latest initValores call sets it for every instance and for any other class
     * that reads it.
     */
    public static int somaTela;
    private int ano;
    private int mes;
    private GoogleApiClient googleClient;
    private ArrayList<String> listaDespesas;
    SharedPreferences prefsGlobal;
    private ReceitaFixaDAO receitaFixaDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private DespesaCartaoDAO despesaCartaoDAO;
    private DespesaDAO despesaDAO;
    private ReceitaDAO receitaDAO;
    private CapitalDAO capitalDAO;
    private ArrayAdapter<String> mAdapter;
    private Context mContext;
    BigDecimal valorContas, valorReceitas, valorDespesas, valorCartao;
    private String mConta, mReceita, mDespesa, mCartao;

    /**
     * The order matters: the totals and listaDespesas are set before connecting, so onConnected
     * finds them ready.
     */
    protected void initComponents(Context pContext) {
        mContext = pContext;
        initValores();
        initGoogleApiClient();
    }

    private void initValores() {
        // Runs first because every DAO total below is filtered by mes and ano.
        initCalendar();

        despesaDAO = DespesaDAOImpl.getInstancia(mContext);
        despesaCartaoDAO = DespesaCartaoDAO.getInstancia(mContext);
        receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(mContext);
        receitaDAO = ReceitaDAOImpl.getInstancia(mContext);
        capitalDAO = CapitalDAOImpl.getInstancia(mContext);
        despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(mContext);
        valorContas = capitalDAO.getSomaTelasInicial();
        mConta = BaseAtividade.MOEDA +" " + StringUtils.formatNumero(valorContas);
        double valor;
        List<String> idsExistentes;

        prefsGlobal = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The preference is stored as a string. A missing key yields "1", which parses to
        // SOMA_TODOS. A non-numeric value throws NumberFormatException.
        somaTela = Integer.parseInt(prefsGlobal.getString("soma_tela_inicial",SOMA_TODOS + ""));

        if(somaTela == SincronizarWear.SOMA_TODOS) {
            // In the combined case, income is the fixed-income total for the month plus
            // receitaDAO's monthly total. Each BigDecimal is turned into a double before adding,
            // for example 100.50 + 20 gives 120.5, and the sum is then wrapped back into a
            // BigDecimal.
            idsExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);
            valor = receitaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue()
                    + receitaDAO.getSaldoTotal(mes, ano).doubleValue();

            valorReceitas = new BigDecimal(valor);
            mReceita = BaseAtividade.MOEDA + " " + StringUtils.formatNumero(valorReceitas);
        }
        else {
            valor = receitaDAO.getSaldoTotal(mes, ano, 0).doubleValue();
            valorReceitas = new BigDecimal(valor);
            mReceita =  BaseAtividade.MOEDA + " " + StringUtils.formatNumero(valorReceitas);
        }

        // Mirrors the income branch for expenses, using the despesa DAOs and the ids that
        // despesaDAO returns for the month.
        if(somaTela == SincronizarWear.SOMA_TODOS) {
            idsExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);
            valor = (despesaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue()
                    + despesaDAO.getSaldoTotal(mes, ano).doubleValue());
            valorDespesas = new BigDecimal(valor);
            mDespesa =  BaseAtividade.MOEDA +" " + StringUtils.formatNumero(valor);
        }
        else {
            valor = despesaDAO.getSaldoTotal(mes, ano, 0).doubleValue();
            valorDespesas = new BigDecimal(valor);
            mDespesa =  BaseAtividade.MOEDA +" " + StringUtils.formatNumero(valor);
        }

        despesaCartaoDAO = DespesaCartaoDAO.getInstancia(mContext);
        // The card total takes no month or year, unlike the other totals.
        valorCartao = despesaCartaoDAO.getSaldoTotal();

        mCartao =  BaseAtividade.MOEDA + " " + StringUtils.formatNumero(valorCartao);

        listaDespesas = new ArrayList<>();
    }

    private void initCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January gives mes = 0. The value is passed to every DAO
        // call unchanged.
        mes = calendar.get(Calendar.MONTH);
        ano = calendar.get(Calendar.YEAR);
    }

    private void initGoogleApiClient() {
        googleClient = new GoogleApiClient.Builder( mContext )
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect returns at once; the result arrives later through onConnected or
        // onConnectionFailed.
        googleClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG_LANVATO_WEAR, " - GoogleApiClient connected");

        // Clearing first means a repeated connection does not append duplicates. The index order
        // is fixed: 0 accounts, 1 expenses, 2 incomes, 3 card.
        listaDespesas.clear();
        listaDespesas.add(mConta);
        listaDespesas.add(mDespesa);
        listaDespesas.add(mReceita);
        listaDespesas.add(mCartao);

        // Send the values to the connected wearables
        new SendToDataLayerThread(WEARABLE_DATA_PATH, listaDespesas).start();
    }

    @Override
    public void onConnectionSuspended(int cause) {}

    @Override
    public void onConnectionFailed(ConnectionResult result) {}

    /**
     * Runs on its own thread because both await calls block until Play services answers.
     */
    class SendToDataLayerThread extends Thread {
        String path;
        ArrayList<String> mDespesas;

        // Constructor for sending data objects to the data layer
        SendToDataLayerThread(String p, ArrayList<String> despesas) {
            path = p;
            mDespesas = despesas;
        }

        public void run() {

            // With no connected nodes the loop body never runs, so nothing is written, but the
            // client is still disconnected.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
            for (Node node : nodes.getNodes()) {

                // Construct a DataRequest and send over the data layer
                PutDataMapRequest putDMR = PutDataMapRequest.create(path);
                // The key listDespesas holds the whole four-entry list. The same path and list are
                // written once for each connected node.
                putDMR.getDataMap().putStringArrayList("listDespesas", mDespesas);
                PutDataRequest request = putDMR.asPutDataRequest();
                DataApi.DataItemResult dataItemResult = Wearable.DataApi.putDataItem(googleClient,request).await();
                if (dataItemResult.getStatus().isSuccess()) {
                    Log.i(TAG_LANVATO_WEAR, "Dados: " + mDespesas.toString() + " enviados para: " + node.getDisplayName());
                } else {
                    // Log an error
                    Log.i(TAG_LANVATO_WEAR, "ERRO: falha ao enviar Dados");
                }
            }
            // Ends the connection opened in initGoogleApiClient once every write has returned.
            googleClient.disconnect();

        }
    }

}
