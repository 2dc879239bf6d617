/*
 * Shows one user's dreams ("sonhos") in a RecyclerView, loading them from a remote REST service
 * with Volley and turning the JSON into Dream and DreamDeposit objects. Dream categories must load
 * before the list: onCreate calls fetchCategorias, whose success handler parses the categories and
 * then calls fetchSonhos, which rebuilds the adapter from the parsed dreams. The sonhos and
 * categorias lists are shared by the parsers, the adapter, the floating button and the create
 * screen. The create and edit screens report back through onActivityResult with request codes 400
 * and 300, and the storage permission request uses code 11. Static helpers compute balances and
 * percentages from a dream's string-valued amounts and shrink large images before upload.
 */
package br.com.lanvato.views.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.model.Dream;
import br.com.lanvato.model.DreamCategory;
import br.com.lanvato.model.DreamDeposit;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import br.com.lanvato.utils.PremiumDialog;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mantém uma lista de sonhos de um determinado usuário
 */
public class SonhosAtividade extends br.com.lanvato.views.activities.LegacyBaseActivity {

    /**
     * Built in initViews; the refresh callbacks use it, so initViews must run before any fetch.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DreamAdapter adapter;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * A new queue and retry policy are created on every request instead of being shared.
     */
    private RequestQueue requestQueue;
    private DefaultRetryPolicy retryPolicy;
    /**
     * Replaced by a new list each time parseSonhos succeeds in reading the "sonhos" array; it is
     * also the list handed to each new DreamAdapter.
     */
    private ArrayList<Dream> sonhos;
    /**
     * Stays null until the first parseCategorias; openNewDream refetches instead of opening the
     * form while it is null or empty.
     */
    private ArrayList<DreamCategory> categorias;
    /**
     * Set in onCreate; decides whether the home button opens the drawer or closes the screen.
     */
    private boolean isDrawerMode;
    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;
    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;

    /**
     * Required view, shown with a fade when the dream list is empty.
     */
    @InjectView(R.id.layoutSemSonhos)
    LinearLayout layoutSemSonhos;

    /**
     * Obtém o total em saldo de um determinado sonho
     */
    public static double getTotalBalance(Dream dream) {
        // Starting balance plus every deposit, with each amount parsed from text by
        // Double.valueOf; for example saldoInicial "100.50" with deposits "20" and "30" gives
        // 150.5. Text that is not a number throws NumberFormatException.
        double valorDepositos = 0.0;
        double totalDreamBalance = 0;
        if (dream.getDepositos() != null) {
            for (DreamDeposit d : dream.getDepositos()) {
                valorDepositos += Double.valueOf(d.getValor());
            }
            totalDreamBalance = Double.valueOf(dream.getSaldoInicial()) + valorDepositos;
            return totalDreamBalance;
        } else {
            totalDreamBalance = Double.valueOf(dream.getSaldoInicial());
        }
        return totalDreamBalance;
    }

    /**
     * Adiciona ao valor informado o total dos depósitos de um sonho
     */
    public static double addDepositsTo(Dream dream, double valor) {
        double totalDepositos = 0.0;
        if (dream.getDepositos() != null) {
            for (DreamDeposit d : dream.getDepositos()) {
                totalDepositos += Double.valueOf(d.getValor());
            }
            valor = valor + totalDepositos;
        }
        return valor;
    }

    /**
     * Integer percentage truncated toward zero, e.g. 333 of 1000 gives 33.3 and returns 33; any
     * current value of zero or less gives 0 without dividing.
     */
    public static int getPercentage(double currentValue, double maxValue) {
        if (currentValue > 0) {
            return (int) ((currentValue * 100) / maxValue);
        } else {
            return 0;
        }
    }

    /**
     * Mostra um layout que indica que não há nenhum sonho cadastrado
     */
    private void showEmptyLayout(boolean show) {
        // Only the show path animates; hiding is immediate.
        if (show) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_fast);
            layoutSemSonhos.setVisibility(View.VISIBLE);
            layoutSemSonhos.startAnimation(anim);
        } else {
            layoutSemSonhos.setVisibility(View.GONE);
        }
    }

    /**
     * Redimensiona um arquivo de imagem maior que 2 MB
     *
     * @param path Caminho da imagem
     * @return Um file pre-redimensionado em pelo menos 300x300, ou null se o arquivo não existe
     */
    public static File resizeImageFile(String path) {

        File file = new File(path);

        if (file.exists()) {
            // file.length() / 1024 is integer division before the float conversion, so sizes are
            // in whole kilobytes; 3,500,000 bytes gives 3417 KB and about 3.34 MB, which is over
            // the limit.
            float fileKB = file.length() / 1024;
            float fileMB = fileKB / 1024;
            if (fileMB > 2) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // First decode reads only the image dimensions into options without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                // Calculate inSampleSize
                // Raw height and width of image
                final int height = options.outHeight;
                final int width = options.outWidth;
                int inSampleSize = 1;

                // Doubles the sample size while halving again would keep both sides at least 300
                // pixels. For 4000x3000 it goes 1, 2, 4, 8 and stops because 4000/8/2 is 250, so
                // the image decodes at 500x375.
                while ((width / inSampleSize / 2) >= 300
                        && (height / inSampleSize / 2) >= 300) {
                    inSampleSize *= 2;
                }

                options.inSampleSize = inSampleSize;
                // Second decode uses the chosen power-of-two sample size and returns real pixels.
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Re-encodes at full JPEG quality; the size drop comes from the lower resolution,
                // not from compression.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                // Names the file from the day, month, year, minute and millisecond, each read by a
                // separate Calendar.getInstance() call; the month gets +1 because Calendar.MONTH
                // counts from zero.
                file = new File(Environment.getExternalStorageDirectory(),
                        "sonho_"
                                + Calendar.getInstance().get(Calendar.DATE) + "."
                                + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "."
                                + Calendar.getInstance().get(Calendar.YEAR) + "."
                                + Calendar.getInstance().get(Calendar.MINUTE) + "."
                                + Calendar.getInstance().get(Calendar.MILLISECOND) + ".jpg");
                // Write failures are only printed, and the new File is returned either way.
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bos.toByteArray());
                    fos.close();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }

                System.out.println("File resized destination: " + file.getPath());

                return file;

            } else {
                System.out.println("File already < 2Mb , destination: " + path);
                return file;
            }
        }

        return null;

    }

    /**
     * Inicializa as views necessárias
     */
    private void initViews() {
        // Obtém os components
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutSonhos);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutSonhos);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Keeps an already loaded list so the adapter is not emptied if views are rebuilt.
        if (sonhos == null) {
            sonhos = new ArrayList<>();
        }

        // Inicia o adapter
        adapter = new DreamAdapter(sonhos);
        recyclerView.setAdapter(adapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without premium may have only one dream; with one or more already listed
                // they get the premium dialog instead of the form.
                if (!SessionTracker.premium && (sonhos != null && sonhos.size() > 0)) {
                    PremiumDialog.show(SonhosAtividade.this, 3);
                } else {
                    if (ContextCompat.checkSelfPermission(SonhosAtividade.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 11 is matched in onRequestPermissionsResult, which opens
                        // the form once access is granted.
                        ActivityCompat.requestPermissions(SonhosAtividade.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                11);
                    } else {
                        openNewDream();
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads only the dreams; categories are not fetched again.
                fetchSonhos();
            }
        });

    }

    /**
     * Obtém as categorias de um sonho a partir do servidor online
     */
    private void fetchCategorias() {

        // 100-second timeout, two retries and backoff multiplier 1.0, so each retry waits the same
        // 100 seconds.
        retryPolicy = new DefaultRetryPolicy(100 * 1000, 2, 1.0F);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        String url = "https://api.finance-app.example/api/SonhosRest/Categorias";
        DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        parseCategorias(response);

                        // Chaining the dream fetch here makes categories load before the list on
                        // every call, including the one from openNewDream.
                        fetchSonhos();
                    }
                },
                errorListener
        ) {

        };
        request.setRetryPolicy(retryPolicy);
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * Finaliza um sonho
     */
    public void fetchSonho(int sonhoId) {

        retryPolicy = new DefaultRetryPolicy(100 * 1000, 2, 1.0F);
        requestQueue = Volley.newRequestQueue(this);
        // Sends the dream id as a query parameter in a POST; a success only logs a line and
        // changes nothing on screen.
        String url = String.format("https://api.finance-app.example/api/SonhosRest/ObterSonho?sonhoId=%s", sonhoId);
        DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("SONHO FINALIZADO");
                    }
                },
                refreshErrorListener
        ) {

        };
        request.setRetryPolicy(retryPolicy);
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * Converte para um objeto os sonhos obtidos do servidor
     */
    public void parseSonhos(String response) {
        try {
            JSONObject respJson = new JSONObject(response);

            /**
             * Faz o parse somente dos sonhos obtidos do servidor online
             */
            JSONArray sonhosJsonArray = respJson.getJSONArray("sonhos");

            // Fresh list, so dreams from an earlier response are not duplicated.
            sonhos = new ArrayList<>();

            for (int i = 0; i < sonhosJsonArray.length(); i++) {

                JSONObject sonhoJson = sonhosJsonArray.getJSONObject(i);
                Dream sonho = new Dream();

                sonho.setSonhoId(sonhoJson.getInt("id"));
                sonho.setDescricao(sonhoJson.getString("descricao"));
                sonho.setMotivacao(sonhoJson.getString("motivacao"));
                sonho.setCategoriaSonhoId(sonhoJson.getInt("categoriaSonhoId"));
                sonho.setDescricaoCategoriaSonho(sonhoJson.getString("categoriaSonho"));
                sonho.setContaId(sonhoJson.getInt("contaId"));
                sonho.setConta(sonhoJson.getString("conta"));
                sonho.setSaldoInicial(sonhoJson.getString("saldoInicial"));
                sonho.setValorTotal(sonhoJson.getString("valorTotal"));
                sonho.setValorMeta(sonhoJson.getString("valorMeta"));
                sonho.setFotoSonho(sonhoJson.getString("fotoSonho"));
                sonho.setDataInicio(sonhoJson.getString("dataInicio"));
                sonho.setDataPrevista(sonhoJson.getString("dataPrevista"));
                sonho.setDataFinalizada(sonhoJson.getString("dataFinalizada"));
                sonho.setPercentualSonho(sonhoJson.getInt("porcentualSonho"));
                sonho.setSaldoAtual(sonhoJson.getString("saldoAtual"));
                sonho.setDataModificacao(sonhoJson.getString("dataModificacao"));
                sonho.setUsuarioId(sonhoJson.getString("usuarioId"));
                sonho.setTokenSincronizacao(sonhoJson.getString("tokenSincronizacao"));

                /**
                 * Obtém local da conta através do ID da conta
                 */
                sonho.setCapitalLocal(br.com.lanvato.database.dao.AccountCache.getInstance(this)
                        .getCapitalLocal(sonhoJson.getInt("contaId")));

                // The server's boolean is stored inverted as an int: true becomes 0 and false
                // becomes 1.
                if (sonhoJson.getBoolean("ativo")) {
                    sonho.setAtivo(0);
                } else {
                    sonho.setAtivo(1);
                }

                ArrayList<DreamDeposit> depositos = new ArrayList<>();

                JSONArray depositosJsonArray = sonhoJson.getJSONArray("depositos");
                for (int j = 0; j < depositosJsonArray.length(); j++) {

                    JSONObject depositoJson = depositosJsonArray.getJSONObject(j);
                    DreamDeposit deposito = new DreamDeposit();

                    // Deposit ids and dream ids arrive as strings and are parsed to int.
                    deposito.setId(Integer.parseInt(depositoJson.getString("id")));
                    deposito.setValor(depositoJson.getString("valor"));
                    deposito.setDataDeposito(depositoJson.getString("dataDeposito"));
                    deposito.setSonhoId(Integer.parseInt(depositoJson.getString("sonhoId")));
                    deposito.setAtivo(depositoJson.getBoolean("ativo"));
                    deposito.setDataModificacao(depositoJson.getString("dataModificacao"));
                    deposito.setUsuarioId(depositoJson.getString("usuarioId"));
                    deposito.setTokenSincronizacao(depositoJson.getString("tokenSincronizacao"));
                    depositos.add(deposito);

                }

                sonho.setDepositos(depositos);
                sonhos.add(sonho);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter is needed because sonhos now refers to a different list from the one the
        // old adapter was built with.
        adapter = new DreamAdapter(sonhos);

        // Toggles the empty-state layout from the final count, including zero after a failed
        // parse.
        if (sonhos.size() > 0) {
            showEmptyLayout(false);
        } else {
            showEmptyLayout(true);
        }

        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

    }

    /**
     * Abre a Activity para criar um novo sonho
     */
    public void openNewDream() {
        // Three outcomes: offline shows a message; with categories loaded it opens the create
        // form; without them it only starts a category fetch, so the form does not open on that
        // tap.
        if (isNetworkAvailable()) {
            if (categorias != null && !categorias.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), CadastrarSonho.class);
                // Passes the category list and a zero starting balance; request code 400 sends the
                // result to the new-dream branch of onActivityResult.
                intent.putExtra("CATEGORIA", categorias);
                intent.putExtra("SALDO_ATUAL_SONHO", "0.00");
                startActivityForResult(intent, 400);
            } else {
                fetchCategorias();
            }
        } else {
            // Informa ao usuario sobre o problema com a Internet
            Toast.makeText(this, getString(R.string.sem_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pega os sonhos no servidor online
     */
    public void fetchSonhos() {
        // Re-runs the view binding before loading, so the injected fields are set even when this
        // is called from a refresh.
        ButterKnife.inject(this);

        SessionTracker.refresh(this);

        retryPolicy = new DefaultRetryPolicy(100 * 1000, 2, 1.0F);
        requestQueue = Volley.newRequestQueue(this);
        // The list is filtered by the id held in UserSession.userId at the time of the call.
        String url = String.format("https://api.finance-app.example/api/SonhosRest?UsuarioId=%s", UserSession.userId);
        DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseSonhos(response);
                        try {
                            // Stops the pull-to-refresh spinner after the list is rebuilt;
                            // exceptions from the layout are printed, not thrown.
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                refreshErrorListener
        ) {

        };
        request.setRetryPolicy(retryPolicy);
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * Handles any Volley failure, not just loss of connection: it stops the spinner and shows the
     * no-internet message. The try block exists because the byte-to-String constructor declares
     * UnsupportedEncodingException.
     */
    private Response.ErrorListener refreshErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (error.networkResponse != null) {
                    String backResp = new String(error.networkResponse.data, "utf-8");
                }

                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Informa ao usuário do problema com a Internet
                Toast.makeText(SonhosAtividade.this, getString(R.string.sem_internet), Toast.LENGTH_LONG).show();

            } catch (UnsupportedEncodingException e) {
                // Ocorreu uma exceção enquanto codificava
                e.printStackTrace();
            }
        }
    };

    /**
     * Like refreshErrorListener but leaves the spinner alone; used only by the category fetch.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (error.networkResponse != null) {
                    String backResp = new String(error.networkResponse.data, "utf-8");
                }

                Toast.makeText(SonhosAtividade.this, getString(R.string.sem_internet), Toast.LENGTH_LONG).show();

            } catch (UnsupportedEncodingException e) {
                // Ocorreu uma exceção enquanto codificava
                e.printStackTrace();
            }
        }
    };

    /**
     * Define o layout usado por esta Activity
     *
     * @return int
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.sonhos;
    }

    /**
     * Obtém as categorias de um sonho
     */
    public void parseCategorias(String response) {
        try {
            JSONObject respJson = new JSONObject(response);

            JSONArray categoriasJsonArray = respJson.getJSONArray("categorias");

            // Local, translated category names from resources.
            String[] nomeCategorias = getResources().getStringArray(R.array.categorias_sonhos);

            categorias = new ArrayList<>();

            for (int i = 0; i < categoriasJsonArray.length(); i++) {

                JSONObject categoriaJson = categoriasJsonArray.getJSONObject(i);
                DreamCategory categoria = new DreamCategory();

                categoria.setCategoriaId(categoriaJson.getInt("categoriaId"));
                // Local names replace the server text only when the counts match exactly, and then
                // they are paired by index. For example, 5 server categories with 5 names give the
                // i-th category the i-th name, so both lists must be in the same order.
                if (categoriasJsonArray.length() == nomeCategorias.length) {
                    categoria.setDescricao(nomeCategorias[i]);
                } else {
                    categoria.setDescricao(categoriaJson.getString("descricao"));
                }
                categoria.setAtivo(categoriaJson.getBoolean("ativo"));

                // Same inversion as for dreams: active true is stored as 0 and false as 1,
                // replacing the value set by the boolean setter just above.
                if (categoriaJson.getBoolean("ativo")) {
                    categoria.setAtivo(0);
                } else {
                    categoria.setAtivo(1);
                }

                categorias.add(categoria);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Verifica se há conexão com a Internet
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    public ArrayList<DreamCategory> getCategorias() {
        return categorias;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Results without a dream object are ignored for both request codes.
            if ((Dream) data.getSerializableExtra("OBJETO_SONHO") != null) {
                switch (requestCode) {
                    case 300:
                        // Atualiza um sonho
                        if (data.getIntExtra("POSITION", -1) != -1) {

                            if (resultCode == RESULT_OK) {
                                adapter.updateDream((Dream) data.getSerializableExtra("OBJETO_SONHO"),
                                        data.getIntExtra("POSITION", -1));

                            } else if (resultCode == 200) {
                                adapter.removeDream(data.getIntExtra("POSITION", -1));

                                // Reads sonhos, the list the current adapter was built with, to
                                // decide whether the empty state is needed.
                                if (sonhos.size() == 0) {
                                    showEmptyLayout(true);
                                }
                            }
                        }

                        break;

                    case 400:
                        // Novo sonho criado
                        if (resultCode == RESULT_OK) {
                            // Hides the empty state before adding, since the list now has at least
                            // one dream.
                            showEmptyLayout(false);
                            adapter.addDream((Dream) data.getSerializableExtra("OBJETO_SONHO"));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before setupDrawer, which takes the injected listMenu and drawer.
        ButterKnife.inject(this);

        SessionTracker.refresh(this);

        if (isLollipopOrAbove()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
        }

        // The flag is cleared at once so it applies only to this opening, while isDrawerMode keeps
        // the choice for the home button.
        if (openedFromDrawer) {
            openedFromDrawer = false;
            isDrawerMode = true;
            setHomeIcon(R.drawable.ic_menu_white_24dp);
            setupDrawer(listMenu, drawer, 5);
        } else {
            isDrawerMode = false;
            setHomeIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        // Views and the adapter must exist before fetchCategorias, because its callback chain ends
        // in parseSonhos, which uses recyclerView.
        initViews();

        if (isNetworkAvailable()) {
            fetchCategorias();
        } else {
            // When offline, nothing is loaded and the list stays empty until a pull to refresh.
            Toast.makeText(this, getString(R.string.sem_internet), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sonhos, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (item.getItemId()) {

            case android.R.id.home:
                // In drawer mode home opens the side menu from the start edge; otherwise it closes
                // the screen. Either way the base class still receives the event.
                if (isDrawerMode) {
                    drawer.openDrawer(Gravity.START);
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 11: {
                // Se o pedido foi cancelado, o resultado dos arrays estão vazios
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openNewDream();

                } else {

                    // When access is denied, the dialog offers a shortcut to the app settings via
                    // openSettings with the same code 11; cancel just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.erro_permissao_foto)
                            .setPositiveButton(R.string.configuracoes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    openSettings(11);

                                }
                            })
                            .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }
}
