/*
 * Drives a three-page ViewPager form that starts from a serialized Dream or a new one. Each page
 * is gated by validity flags that the fragments set. As the user moves forward, each fragment's
 * Dream is merged into one shared editedDream. Reaching the last page fills a summary and computes
 * a predicted date on a background thread by adding monthly amounts until the total is passed.
 * Camera and gallery results write a file path into the photo field of the page tagged
 * informacoesFragment. The one network call posts the original dream as a one-element JSON array
 * and, on success, returns it and its list position to the caller.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.d.Dream;
import br.com.lanvato.d.DreamCategory;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.views.a.DreamBasicsFragment;
import br.com.lanvato.views.a.DreamInfoFragment;

import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the wizard's state. originalDream is the object passed in (null for a new one),
 * editedDream is the object the pages merge into, and three flags gate page changes. When editing,
 * setupPager makes editedDream the same instance as originalDream, so merged edits also appear in
 * what saveDream sends.
 */
public class CadastrarSonho extends LegacyBaseActivity {

    /**
     * Read from the "SONHO" extra on first launch or from "extraSonho" on recreation; null means a
     * new dream is being created, which also keeps the options menu empty.
     */
    private Dream originalDream;
    /**
     * Content URI created for the camera output before the capture starts; it is saved in the
     * instance state so readCameraPhoto can still query it if the activity is recreated while the
     * camera is open.
     */
    private Uri photoUri;
    private String photoPath;
    private String currentBalance;
    private ArrayList<DreamCategory> categories;

    /**
     * Target of mergeDreamChanges and source for the summary and the predicted-date thread, which
     * writes dataPrevista into it from a background thread.
     */
    private Dream editedDream;

    /**
     * List position received from the caller and handed back in the result intent.
     */
    private int position;
    /**
     * True when an existing dream was passed in; set only in setupPager.
     */
    private boolean editing;

    // Views para montar o resumo do sonho
    private TextView descriptionView;
    private TextView categoryView;
    private TextView accountView;
    private TextView totalValueView;
    private TextView monthlyDepositView;
    private TextView initialBalanceView;
    private TextView predictedDateView;
    private TextView completedView;

    // Para controle das validacoes em cada pagina
    private boolean firstPageValid = false;
    private boolean secondPageValid = false;
    private boolean thirdPageValid = false;

    // ViewPager
    private ViewPager pager;
    private DreamPagerAdapter pagerAdapter;
    private LinearLayout indicatorContainer;
    private ViewGroup contentView;

    // Numero de paginas no ViewPager
    private int pageCount  = 3;

    // pageCount + 1; sao criados stepCount - 1 indicadores
    private int stepCount = pageCount + 1;
    private int currentPage;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to route results
     * to readCameraPhoto (0) or readGalleryPhoto (1).
     */
    private int cameraRequestCode = 0;
    private int galleryRequestCode = 1;

    /**
     * Pattern shown in the summary; the stored dataPrevista and dataModificacao use
     * yyyy-MM-dd'T'HH:mm:ss instead.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Shared Volley error handler: for any failure, with or without a network response, it shows
     * the no-internet toast, and the encoding exception path only logs.
     */
    private com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            try {
                if (error.networkResponse != null) {
                    new String(error.networkResponse.data, "utf-8");
                }
                Toast.makeText(CadastrarSonho.this, getApplicationContext().getString(R.string.sem_internet), Toast.LENGTH_SHORT).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created lazily by saveDream and stopped in onDestroy so its dispatchers stop once the
     * activity goes away.
     */
    private com.android.volley.RequestQueue requestQueue;
    private com.android.volley.DefaultRetryPolicy retryPolicy;

    /**
     * Moves forward one page only when the flag for the current page (0, 1 or 2) is set; the
     * keyboard is hidden either way, and any other page number does nothing. Example: on page 1
     * with secondPageValid false, the pager stays on page 1 and only the keyboard closes.
     */
    public void goToNextPage(int viewPagerPage) {
        switch (viewPagerPage) {
            case 0:
                if(firstPageValid) {
                    pager.setCurrentItem(viewPagerPage+1, true);
                    hideKeyboard();
                } else {
                    hideKeyboard();
                }
                break;
            case 1:
                if(secondPageValid) {
                    pager.setCurrentItem(viewPagerPage+1, true);
                    hideKeyboard();
                } else {
                    hideKeyboard();
                }
                break;
            case 2:
                if(thirdPageValid) {
                    pager.setCurrentItem(viewPagerPage+1, true);
                    hideKeyboard();
                } else {
                    hideKeyboard();
                }
                break;
        }
    }

    /**
     * Stores the validity of page 0, 1 or 2, ignoring other positions. These flags are read by
     * goToNextPage and by the page-change listener, which pushes the pager back when a swipe
     * reaches a page whose predecessor is invalid.
     */
    public void setPageValid(int fragmentPosition, boolean valid) {
        switch(fragmentPosition) {
            case 0:
                firstPageValid = valid;
                break;
            case 1:
                secondPageValid = valid;
                break;
            case 2:
                thirdPageValid = valid;
                break;
        }
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * Esconde teclado
     */
    public void hideKeyboard() {
        // Uses the root view's window token, so the soft keyboard closes whichever view in this
        // window has focus.
        InputMethodManager inputManager;
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getRootView().getWindowToken(), 0);
    }

    /**
     * Shows a two-item chooser. The tapped item is identified by comparing its text with the same
     * string resources, so the two labels must stay distinct.
     */
    public void showPhotoOptions() {
        //carrega photo options
        final CharSequence[] options = {getResources().getString(R.string.tirar_foto),
                getResources().getString(R.string.galeria)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.escolher_acao));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(getResources().getString(R.string.tirar_foto))) {
                    // A MediaStore row is inserted first to get a URI that the camera app writes
                    // the image into through EXTRA_OUTPUT; readCameraPhoto later resolves that URI
                    // to a file path.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                    photoUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    values.clear();
                    startActivityForResult(intent, cameraRequestCode);
                } else if (options[which].equals(getResources().getString(R.string.galeria))) {
                    // The pick intent is wrapped in a chooser so the user picks the app, and the
                    // result comes back under galleryRequestCode.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.escolher_arquivo)),
                            galleryRequestCode);
                }
            }
        });
        builder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cadastrar_sonho;
    }

    /**
     * Posts the original dream to the server; within this class only the delete confirmation calls
     * it. On success the activity returns result code 200 with the dream under OBJETO_SONHO and
     * its POSITION, then finishes. On failure errorListener shows a toast and the activity stays
     * open.
     */
    public void saveDream() {
        // Allows 100000 ms per attempt, two retries and a backoff multiplier of 1, so each retry
        // keeps the same timeout.
        retryPolicy =
                new com.android.volley.DefaultRetryPolicy(100000, 2, 1f);
        // The queue is built once and reused by later calls, while the retry policy is rebuilt on
        // every call.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        // 1 = POST
        DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(1, "https://app.finance-app.example/api/SonhosRest/SalvarSonhosList",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Intent intent = new Intent().putExtra("OBJETO_SONHO", originalDream).putExtra("POSITION", position);
                        CadastrarSonho.this.setResult(200, intent);
                        CadastrarSonho.this.finish();
                    }
                },
                errorListener

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                List<Dream> listaSonhos = new ArrayList<>();
                listaSonhos.add(originalDream);
                params.put("sonhos", dreamsToJson(listaSonhos));
                return params;
            }
        };
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Builds one JSON object per dream using the server's field names, adds the session user id
     * and the current time as dataModificacao, and returns the array's text. If any put throws
     * JSONException, the trace is printed and null is returned.
     */
    private String dreamsToJson(List<Dream> listaSonhos) {
        JSONArray sonhosJson;
        String result = null;
        try {
            sonhosJson = new JSONArray();
            for (Dream sonho : listaSonhos) {
                JSONObject sonhoJson = new JSONObject();
                Calendar d = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sonhoJson.put("id", sonho.getSonhoId());
                sonhoJson.put("dataInicio", sonho.getDataInicio());
                sonhoJson.put("fotoSonho", sonho.getFotoSonho());
                // Every dream is sent with ativo false, matching setAtivo(0) in setupPager.
                sonhoJson.put("ativo", false);
                sonhoJson.put("descricao", sonho.getDescricao());
                sonhoJson.put("motivacao", sonho.getMotivacao());
                sonhoJson.put("categoriaSonhoId", sonho.getCategoriaSonhoId());
                // The user id comes from the static session, not from the dream object.
                sonhoJson.put("usuarioId", UserSession.userId);
                sonhoJson.put("contaId", sonho.getContaId());
                sonhoJson.put("saldoInicial", sonho.getSaldoInicial());
                sonhoJson.put("valorTotal", sonho.getValorTotal());
                sonhoJson.put("valorMeta", sonho.getValorMeta());
                sonhoJson.put("dataPrevista", sonho.getDataPrevista());
                // The modification time is the device clock at serialization time, formatted
                // without a time zone.
                sonhoJson.put("dataModificacao", sdf.format(d.getTime()) + "");
                sonhoJson.put("porcentualSonho", sonho.getPercentualSonho());
                sonhosJson.put(sonhoJson);
            }
            result = sonhosJson.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the shared working object itself, so changes made through it are what the summary
     * and the predicted-date thread read.
     */
    public Dream getDream() {
        return editedDream;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public ArrayList<DreamCategory> getCategories() {
        return categories;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEditing() { return editing; }

    /**
     * Only RESULT_OK is handled; a cancelled pick or capture leaves the photo field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode)
                readGalleryPhoto(data);
            else if (requestCode == cameraRequestCode)
                readCameraPhoto(data);
        }
    }

    /**
     * Ignores the result intent and queries the URI kept in photoUri, because the camera wrote
     * into that URI. The DATA column gives a file path, which goes into the editFoto field of the
     * page tagged informacoesFragment.
     */
    private void readCameraPhoto(Intent data) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor's lifecycle to this activity, so it is not closed here.
        Cursor cursor = managedQuery(photoUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        EditText editFoto = (EditText) pager.findViewWithTag("informacoesFragment").findViewById(R.id.editFoto);
        editFoto.setText(path);
    }

    /**
     * Back steps to the previous page; only page 0 leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * Loads the dream, list position, balance and categories from the launch extras, or from the
     * saved state after recreation, then builds the pager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        SessionTracker.track(this);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Any failure here is only logged, and setupPager still runs. Example: if the activity
        // starts without extras, getExtras returns null, the NullPointerException is caught,
        // originalDream stays null and the wizard opens for a new dream.
        try {
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                originalDream =(Dream) extras.getSerializable("SONHO");
                System.out.println("CADASTRAR SONHO - EXTRA SONHO - " + originalDream);
                position = extras.getInt("POSITION");
                // currentBalance is read only on first launch and is not put into the instance
                // state.
                currentBalance = extras.getString("SALDO_ATUAL_SONHO");
                categories = (ArrayList<DreamCategory>) extras.getSerializable("CATEGORIA");
                if (originalDream != null) {
                    setPhotoPath(originalDream.getFotoSonho());
                }
            } else {
                // Restores from the saved bundle. setPhotoPath dereferences originalDream, so for
                // a new dream it throws after photoUri has been restored, and the catch leaves
                // photoPath unset.
                originalDream = (Dream) savedInstanceState.getSerializable("extraSonho");
                editedDream = (Dream) savedInstanceState.getSerializable("mSonho");
                categories = (ArrayList<DreamCategory>) savedInstanceState.getSerializable("CATEGORIA");
                position = savedInstanceState.getInt("POSITION");
                photoUri = savedInstanceState.getParcelable("photoUri");
                setPhotoPath(originalDream.getFotoSonho());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setupPager();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete action is offered only when an existing dream is being edited.
        if(originalDream != null) getMenuInflater().inflate(R.menu.menu_cadastrar_sonho, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = true;
        switch (item.getItemId()) { // Handle item selection. Handle o menu
            case android.R.id.home:
                finish();
                break;

            // Asks for confirmation before calling saveDream, which sends the dream with ativo
            // false; cancelling only dismisses the dialog.
            case R.id.action_delete:

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.dialog_deletar_sonho));
                alert.setPositiveButton(R.string.ok, new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveDream();
                    }
                });
                alert.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.create();
                alert.show();
                break;

            default:
                retorno = super.onOptionsItemSelected(item);
                break;

        }

        return retorno;
    }

    /**
     * Runs after onCreate, so it replaces the working and original dreams that setupPager chose
     * with the copies from the bundle before the base class restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        editedDream = (Dream) savedInstanceState.getSerializable("mSonho");
        originalDream = (Dream) savedInstanceState.getSerializable("extraSonho");
        categories = (ArrayList<DreamCategory>) savedInstanceState.getSerializable("CATEGORIA");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Chooses the working dream, attaches the adapter and the page-change listener, then draws the
     * indicators. It must run after originalDream is loaded, because both the editing flag and the
     * adapter's dream come from it.
     */
    private void setupPager() {
        // Inicia a pagina atual como zero
        currentPage = 0;

        if(originalDream == null) {
            editedDream = new Dream();
            editing = false;
        } else {
            editedDream = originalDream;
            editing = true;
        }

        // The working object is marked inactive (0) in every case, whether new or edited.
        editedDream.setAtivo(0);

        contentView = (ViewGroup)findViewById(android.R.id.content);
        pagerAdapter = new DreamPagerAdapter(getSupportFragmentManager(), pageCount, originalDream);
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 exceeds the three pages, so every fragment stays attached; the tag lookups
        // and getFragment calls in this class depend on pages that are not visible.
        pager.setOffscreenPageLimit(4);

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Enforces page order and merges data. Arriving at page 1 with page 0 invalid snaps
            // back to 0; otherwise page 0's dream is merged in. Page 2 works the same way with
            // page 1. Merge failures on page 1 are ignored silently, while those on page 2 are
            // logged. Example: a swipe from 0 to 1 with firstPageValid false calls
            // setCurrentItem(0), which fires this method again for position 0.
            @Override
            public void onPageSelected(int position) {
                // Highlight
                highlightIndicator(position);
                // Valida a próxima pagina
                if(!(firstPageValid) && (position == 1)) {
                    pager.setCurrentItem(0);
                } else if(position==1) {
                    try {
                        DreamBasicsFragment fragmentInformacoes = ((DreamBasicsFragment) ((DreamPagerAdapter) pager.getAdapter()).getFragment(0));
                        mergeDreamChanges(fragmentInformacoes.getDream());
                    } catch (Exception i) {
                    }
                }
                if(!(secondPageValid) && (position == 2)) {
                    pager.setCurrentItem(1);
                } else if (position==2) {
                    try {
                        DreamInfoFragment fragmentValorMeta = ((DreamInfoFragment) ((DreamPagerAdapter) pager.getAdapter()).getFragment(1));
                        mergeDreamChanges(fragmentValorMeta.getDream());
                    } catch (Exception i) {
                        i.printStackTrace();
                    }
                }

                // Each visit to page 2 refills the summary and starts a new predicted-date thread.
                if (position == 2) {
                    showSummary();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Starting a drag hides the keyboard so it does not stay open over the next page.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        hideKeyboard();
                        break;
                }
            }
        });

        // Inicializa os indicadores
        setupIndicators();
    }

    /**
     * Finds the summary views on the page tagged resumoFragment and fills them from editedDream,
     * then computes dataPrevista on a new thread. The completion control stays disabled and the
     * date shows a placeholder until the thread posts its result through runOnUiThread.
     */
    private void showSummary() {
        final View summaryView = pager.findViewWithTag("resumoFragment");
        // Inicializa os textviews do resumo
        descriptionView      = (TextView) summaryView.findViewById(R.id.infoDescricao);
        categoryView         = (TextView) summaryView.findViewById(R.id.infoCategoria);
        accountView          = (TextView) summaryView.findViewById(R.id.infoConta);
        totalValueView       = (TextView) summaryView.findViewById(R.id.infoValorTotal);
        initialBalanceView   = (TextView) summaryView.findViewById(R.id.infoSaldoInicial);
        monthlyDepositView   = (TextView) summaryView.findViewById(R.id.infoDepositoMensal);
        predictedDateView    = (TextView) summaryView.findViewById(R.id.infoDataPrevista);
        // Botão de concluir
        completedView        = (TextView) summaryView.findViewById(R.id.textConcluido);

        // Seta as informacoes
        descriptionView.setText(editedDream.getDescricao());
        categoryView.setText(editedDream.getDescricaoCategoriaSonho());
        accountView.setText(editedDream.getConta());
        totalValueView.setText(editedDream.getValorTotalComMascara());
        initialBalanceView.setText(editedDream.getSaldoInicialComMascara());
        monthlyDepositView.setText(editedDream.getDepositoMensalComMascara());
        predictedDateView.setText(editedDream.getDataPrevista());

        // Desativa o botao concluir
        completedView.setEnabled(false);
        // Mensagem temporaria enquanto a data prevista e calculada
        predictedDateView.setText(getApplicationContext().getString(R.string.calculando_data_prevista));

        // Calcula a data prevista em segundo plano
        Thread thread = new Thread(new Runnable() {

            // Starts from the initial balance (0 when null) and passes it through
            // SonhosAtividade.addDepositsTo. It then adds valorMeta once per month until the value
            // passes valorTotal, and the month count is the number of iterations minus one.
            // Example: starting at 100 with a total of 1000 and a monthly 300 gives 400, 700, 1000
            // and 1300 after 4 iterations, so 3 months are added to today.
            @Override
            public void run() {
                // Variaveis necessarias
                final Calendar dateNow = Calendar.getInstance();
                double previousIterationValue;
                double currentIterationValue;
                double inicialValue;
                double dreamValue;
                double depositValue;
                double tempoPrevistoMeses;
                int iteration = 0;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                // Saldo inicial (zero se nao informado)
                if(editedDream.getSaldoInicial()==null) {
                    inicialValue = 0;
                } else {
                    inicialValue = Double.valueOf(editedDream.getSaldoInicial());
                }
                previousIterationValue = inicialValue;

                currentIterationValue = SonhosAtividade.addDepositsTo(editedDream, previousIterationValue);

                // Calcula a data
                try {
                    dreamValue = Double.valueOf(editedDream.getValorTotal());
                    depositValue = Double.valueOf(editedDream.getValorMeta());
                    // The loop ends only once the value passes the total, so it needs a positive
                    // valorMeta; a starting value already above the total gives zero iterations.
                    while (currentIterationValue <= dreamValue) {
                        currentIterationValue = currentIterationValue + depositValue;
                        iteration++;
                    }
                } catch(Exception i){
                    i.printStackTrace();
                }
                // With zero iterations, or when parsing valorTotal or valorMeta fails before the
                // loop, this is -1, and the date lands one month before today.
                tempoPrevistoMeses = iteration - 1;
                dateNow.add(Calendar.MONTH, (int) tempoPrevistoMeses);
                // Data Prevista
                String dataPrevista = sdf.format(dateNow.getTime());
                // dataPrevista is stored from the worker thread before the UI is updated; the
                // stored form uses the ISO-like pattern, while the screen shows dd/MM/yyyy.
                editedDream.setDataPrevista(dataPrevista);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String dataPrevistaFormatada = displayDateFormat.format(dateNow.getTime());
                        String[] loucuras = {"Data Prevista para realização do sonho deve ser antes de você morrer em um acidente de carro em 2058",
                                "Expectativa de vida no Brasil é de 73,6 anos, Boa sorte!",
                                "Existe uma diferença entre sonhar e ser imortal",
                                "Procure por esferas do dragão para realizar este sonho antes da Data Prevista",
                                "É você Marty McFly? Procure o Dr. Emmett Brown e volte para a Data Prevista"};
                        // When the predicted year passes the cutoff, one of five fixed messages is
                        // chosen at random. It is shown only when the default locale's display
                        // language is exactly "português".
                        if(dateNow.get(Calendar.YEAR) > 2100) {
                            int num = new Random().nextInt(5);
                            String lang = Locale.getDefault().getDisplayLanguage();
                            if(lang.equals("português")) Toast.makeText(summaryView.getContext(), loucuras[num], Toast.LENGTH_SHORT).show();
                        }
                        // The completion control is re-enabled only here, so the dream already
                        // holds the computed dataPrevista by the time the user can finish.
                        predictedDateView.setText(dataPrevistaFormatada);
                        completedView.setEnabled(true);
                    }

                });
            }
        });
        thread.start();
    }

    /**
     * Adds one circle per page (stepCount - 1, which is three) to the circles layout, then
     * highlights the first.
     */
    private void setupIndicators() {
        indicatorContainer = LinearLayout.class.cast(findViewById(R.id.circles));
        // Converts 5 dp to pixels with rounding; at density 2.0, 5 * 2.0 + 0.5 = 10.5, which
        // truncates to 10 px.
        int marginInPixels = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);

        // Cria um indicador para cada pagina (stepCount - 1)
        for (int i = 0; i < stepCount-1; i++) {
            // Cria o circulo
            ImageView circleView = new ImageView(this);
            circleView.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            circleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circleView.setAdjustViewBounds(true);
            circleView.setPadding(marginInPixels,0,marginInPixels,0);
            indicatorContainer.addView(circleView);
        }

        highlightIndicator(0);
    }

    /**
     * Tints the circle at the selected position white at alpha 0.9 and gives every other circle a
     * transparent filter. Pager positions 0 to 2 each match one circle.
     */
    private void highlightIndicator(int selectedPosition) {
        if(selectedPosition < stepCount) {
            for (int i = 0; i < stepCount-1; i++) {
                ImageView circleView = (ImageView) indicatorContainer.getChildAt(i);

                // Se estiver selecionado, fica branco com opacidade 0.9
                if(i == selectedPosition) {
                    circleView.setColorFilter(getResources().getColor(R.color.branco));
                    circleView.setAlpha(0.9f);
                } else {
                    circleView.setColorFilter(getResources().getColor(android.R.color.transparent));
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys are the only state kept across recreation. They must match the keys
        // read in onCreate and onRestoreInstanceState.
        savedInstanceState.putSerializable("mSonho", editedDream);
        savedInstanceState.putSerializable("extraSonho", originalDream);
        savedInstanceState.putSerializable("CATEGORIA", categories);
        savedInstanceState.putInt("POSITION", position);
        savedInstanceState.putParcelable("photoUri", photoUri);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Resolves the picked content URI to a file path through its DATA column and writes it into
     * the photo field of the page tagged informacoesFragment; photoPath itself is not changed
     * here.
     */
    private void readGalleryPhoto(Intent data) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(data.getData(), projection, null, null, null);
        // Returns quietly when the provider gives no cursor or has no DATA column, leaving the
        // field unchanged.
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
            return;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);

        EditText editFoto = (EditText) pager.findViewWithTag("informacoesFragment")
                .findViewById(R.id.editFoto);
        editFoto.setText(path);
    }

    /**
     * Copies into editedDream only the fields that the page's dream actually holds, so a page that
     * never set a field cannot erase a value from an earlier page. Strings count when non-null,
     * ids when above 0, the photo when not blank, and the percentage when at least 0. Example: a
     * dream with descricao "Car", contaId 0 and fotoSonho " " updates only the description.
     */
    private void mergeDreamChanges(Dream dream) {
        if(dream.getDescricao()!=null) editedDream.setDescricao(dream.getDescricao());
        if(dream.getMotivacao()!=null) editedDream.setMotivacao(dream.getMotivacao());
        if(dream.getCategoriaSonhoId()>0) editedDream.setCategoriaSonhoId(dream.getCategoriaSonhoId());
        if(dream.getConta()!=null) editedDream.setConta(dream.getConta());
        if(dream.getContaId()>0) editedDream.setContaId(dream.getContaId());
        if(dream.getSaldoInicial()!=null) editedDream.setSaldoInicial(dream.getSaldoInicial());
        if(dream.getValorTotal()!=null) editedDream.setValorTotal (dream.getValorTotal());
        if(dream.getValorMeta()!=null) editedDream.setValorMeta(dream.getValorMeta());
        if(dream.getFotoSonho()!=null && dream.getFotoSonho().trim().length() != 0) editedDream.setFotoSonho(dream.getFotoSonho());
        if(dream.getDepositoMensalComMascara()!=null) editedDream.setDepositoMensalComMascara(dream.getDepositoMensalComMascara());
        if(dream.getSaldoInicialComMascara()!=null) editedDream.setSaldoInicialComMascara(dream.getSaldoInicialComMascara());
        if(dream.getValorTotalComMascara()!=null) editedDream.setValorTotalComMascara(dream.getValorTotalComMascara());
        if(dream.getDescricaoCategoriaSonho()!=null) editedDream.setDescricaoCategoriaSonho(dream.getDescricaoCategoriaSonho());
        if(dream.getDataPrevista()!=null) editedDream.setDataPrevista(dream.getDataPrevista());
        if(dream.getPercentualSonho()>=0f) editedDream.setPercentualSonho(dream.getPercentualSonho());
    }

}
