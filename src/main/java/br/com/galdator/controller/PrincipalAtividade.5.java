package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.calleza.dao.LocalizacaoDespesaDAO;
import br.com.calleza.service.GPSTracker;
import br.com.galdator.cards.CartoesCardAdapter;
import br.com.galdator.cards.DespesaSugestaoCardAdapter;
import br.com.galdator.cards.ReceitaSugestaoCardAdapter;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.dao.impl.TransferenciaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.Local;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.Conexao;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.MascaraMonetaria;
import br.com.brivirix.utils.ShakeListener;
import br.com.brivirix.utils.TipoItemAdapter;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

    private SharedPreferences pref;
    private Conexao conectado;

    private TextView textSync;
    private ImageView imageSync;
    private AnimationSet animSet;
    private int totalRegistros;

    private CapitalDAO capitalDAO;
    private DespesaCartaoDAO despesaCartaoDAO;
    private ReceitaDAO receitaDAO;
    private ReceitaFixaDAO receitaFixaDAO;
    private DespesaDAO despesaDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private EtiquetaDAO etiquetaDAO;
    private ProgressDialog pd;

    private RequestQueue mRequestQueue;
    private DefaultRetryPolicy myDefaultRetryPolicy;

    private ShakeListener mShaker;

    private OrcamentoDAO orcamentoDAO;

    private boolean isReceiverRegistered;

    private CartaoCreditoDAO cartaoCreditoDAO;


    private LocalizacaoDespesaDAO localizacaoDespesaDAO;
    private LayoutInflater inflater;

    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;

    @InjectView(R.id.column1)
    @Optional
    LinearLayout layoutColumn1;

    @InjectView(R.id.tag)
    View viewTag;

    private View cardCartoes, cardSugestaoDespesa, cardSugestaoReceita;
    private TextView textTitleCartao, textTitleDespesaFavorita, textTitleReceitaFavorita;
    private ListView cartoesList, sugestaoDespesasList, sugestaoReceitasList;

    private Spinner categoriasLine;
    private int corDespesa;
    private String tipoDespesa;
    private List<String> listTipoDespesa;
    private List<Despesa> sugestaoList;
    private DespesaSugestaoCardAdapter despesasSugestaoCardAdapter;

    private CartoesCardAdapter cartoesCardAdapter;
    private ReceitaSugestaoCardAdapter receitasSugestaoCardAdapter;


    @Override
    protected void onPause() {
        super.onPause();

        // The flag keeps unregisterReceiver from being called twice. An IllegalArgumentException
        // from an already unregistered receiver is ignored, and the flag is cleared either way.
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(connectionReceiver);
            } catch (IllegalArgumentException exception) {
            }
            isReceiverRegistered = false;
        }

        // The shake listener exists only when the shake-to-add feature is on.
        if (SHAKE_DESPESA && mShaker != null)
            mShaker.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Loads the "App" preferences if they were not loaded yet.
            if (pref == null) {
                pref = getSharedPreferences("App", Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sum of records still waiting for sync across every synced table. A new synced table must be
     * added to this total.
     */
    public void atualizaNumRegistrosParaSincronizar() {

        // Inicializa
        totalRegistros = 0;

        // The total is reset first, so it stays 0 when no user is set.
        if (ID_USUARIO != null) {

            // NumRegistros das contas
            int contaSync = capitalDAO.getNumSincronizacao();
            int cartaoCreditoSync = cartaoCreditoDAO.getNumSincronizacao();
            int faturaSync = FaturaDAO.getInstancia(this).getNumSincronizacao();
            int despesaCartaoSync = despesaCartaoDAO.getNumSincronizacao();

            // NumRegistros das despesas
            int despesasSync = despesaDAO.getNumSincronizacao();
            int despesaFixaSync = despesaFixaDAO.getNumSincronizacao();

            // NumRegistros das receitas
            int receitaSync = receitaDAO.getNumSincronizacao();
            int receitaFixaSync = receitaFixaDAO.getNumSincronizacao();

            // NumRegistros das Categorias da Receita
            int tipoReceitaSync = TipoReceitaDAOImpl.getInstance(this)
                    .getNumSincronizacao();

            // NumRegistros da Categoria das Despesas
            int tipoDespesaSync = TipoDespesaDAOImpl
                    .getInstancia(this).getNumSincronizacao();

            // NumRegistros do Orçamento
            int orcamentoSync = orcamentoDAO.getNumSincronizacao();

            int orcamentoPadraoSync = OrcamentoPadraoDAOImpl.getInstancia(this).getNumSincronizacao();

            // NumRegistros das Transferências
            int transferenciasSync = TransferenciaDAOImpl.getInstancia(this).getNumSincronizacao();

            //NumRegistros das Etiquetas
            int etiquetasSync = etiquetaDAO.getNumSincronizacao();

            //NumRegistros das EtiquetasTransacao
            int etiquetasTransacaoSync = EtiquetaTransacaoDAOImpl.getInstancia(this).getNumSincronizacao();

            // Números totais
            totalRegistros = contaSync
                    + cartaoCreditoSync + faturaSync + despesaCartaoSync
                    + despesasSync + despesaFixaSync
                    + receitaSync + tipoReceitaSync
                    + tipoDespesaSync
                    + orcamentoSync + orcamentoPadraoSync
                    + transferenciasSync
                    + receitaFixaSync
                    + etiquetasSync
                    + etiquetasTransacaoSync;
        }
    }

    public void preencherTipoDespesa() {
        final TipoDespesaDAO tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);

        listTipoDespesa.add(getString(R.string.todos));
        listTipoDespesa.addAll(tipoDespesaDAO.getListaString());
        categoriasLine.setAdapter(new TipoItemAdapter(this, R.layout.tipo_spinner, listTipoDespesa, 2));
        categoriasLine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                // The all-categories entry has no TipoDespesa row. It is matched by its label and
                // gets 9999 instead of a looked-up colour.
                if (listTipoDespesa.get(position).equals(getString(R.string.todos))) {
                    corDespesa = 9999;
                    tipoDespesa = listTipoDespesa.get(position);


                    gerarGrafico();
                } else {
                    tipoDespesa = listTipoDespesa.get(position);
                    // Other entries are looked up by name, so the name must match a stored
                    // category.
                    TipoDespesa tp = tipoDespesaDAO.getPorNome(tipoDespesa);
                    corDespesa = tp.getCor();

                    gerarGrafico();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    public void preencherCardCartoes(final List<CartaoCredito> list, boolean initComponents) {
        if(initComponents || cardCartoes == null) {
            // When the card is rebuilt, the old view is taken off its parent first. Otherwise the
            // screen would show two copies of the card.
            if(cardCartoes != null) {
                ViewGroup parent = (ViewGroup) cardCartoes.getParent();
                if(parent != null) {
                    parent.removeView(cardCartoes);
                }
            }
            cardCartoes = inflater.inflate(R.layout.card_cartao,
                    (ViewGroup) findViewById(R.id.card_cartao));
            // The layout tag picks the container: layoutPrincipal for "portrait", otherwise
            // layoutColumn1. That field is @Optional, so it is only present in layouts that define
            // column1.
            if (viewTag.getTag().equals("portrait")) {
                layoutPrincipal.addView(cardCartoes);
            } else {
                layoutColumn1.addView(cardCartoes);
            }

            // findViewById searches the activity's hierarchy, so these lookups must run after the
            // card has been added above.
            textTitleCartao = (TextView) findViewById(R.id.textTitleCartao);
            textTitleCartao.setText(getString(R.string.card_lista_cartao));

            cartoesList = (ListView) findViewById(R.id.cartoesList);
        }

        // Later refreshes reuse the adapter and only swap its list. A rebuild, or the first call,
        // needs a new adapter bound to the new ListView.
        if (!initComponents && cartoesCardAdapter != null) {

            cartoesCardAdapter.setLista(list);
            cartoesCardAdapter.notifyDataSetChanged();
        } else {

            /* Atribui o adaptador ao ListView */
            cartoesCardAdapter = new CartoesCardAdapter(this,
                    R.layout.card_cartao_item, list);
            cartoesList.setAdapter(cartoesCardAdapter);

        }

        // Ao clicar em um item do listView de Cartoes
        cartoesList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int posicao, long id) {

                        // Cartão referente à linha
                        CartaoCredito c = (CartaoCredito) list.get(posicao);

                        Intent i = new Intent(PrincipalAtividade.this,
                                ListaDespesaCartaoAtividade.class);
                        i.putExtra("idCartao", c.getId());

                        startActivity(i);

                    }
                });

        cardCartoes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(PrincipalAtividade.this,
                        ListaCartaoAtividade.class);
                startActivity(i);
            }
        });

        cardCartoes.setVisibility(View.VISIBLE);

	}
	
	public void preencherCardDespesasFavoritas(final List<Despesa> list, boolean initComponents) {

        // Same rebuild rule as the cards card: remove the old view, inflate, attach according to
        // orientation, then look up its children.
        if(initComponents || cardSugestaoDespesa == null) {
            if (cardSugestaoDespesa != null) {
                ViewGroup parent = (ViewGroup) cardSugestaoDespesa.getParent();
                if (parent != null) {
                    parent.removeView(cardSugestaoDespesa);
                }
            }
            cardSugestaoDespesa = inflater.inflate(R.layout.card_sugestao,
                    (ViewGroup) findViewById(R.id.card_sugestao));
            if (viewTag.getTag().equals("portrait")) {
                layoutPrincipal.addView(cardSugestaoDespesa);
            } else {
                layoutColumn1.addView(cardSugestaoDespesa);
            }

            textTitleDespesaFavorita = (TextView) findViewById(R.id.textTitleDespesaFavorita);
            textTitleDespesaFavorita.setText(getString(R.string.card_favoritas));

            sugestaoDespesasList = (ListView) findViewById(R.id.sugestaoList);
        }

		if(!initComponents && despesasSugestaoCardAdapter != null) {
			
			despesasSugestaoCardAdapter.setLista(list);
			despesasSugestaoCardAdapter.notifyDataSetChanged();
		} else {
		
		/* Atribui o adaptador ao ListView */
		despesasSugestaoCardAdapter = new DespesaSugestaoCardAdapter(this,
				R.layout.despesa_sugestao_item, list);
		sugestaoDespesasList.setAdapter(despesasSugestaoCardAdapter);
		
		}
		
		// Ao clicar em um item do listView de Despesas Sugestao
		sugestaoDespesasList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int posicao, long id) {

						// Despesa referente à linha

						Despesa d = (Despesa) list.get(posicao);

						Intent it = new Intent(PrincipalAtividade.this,
								DespesaAtividade.class);
						it.putExtra("idPreencher", d.getId());
						startActivity(it);

					}
				});
		
		// Ao segurar um item do listView de Despesas Sugestao
		sugestaoDespesasList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					
					// Long press offers to remove the expense from favourites.
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							final int position, long id) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalAtividade.this);
						builder.setMessage(R.string.tirar_dos_favoritos)
							.setPositiveButton(R.string.sim,
									new DialogInterface.OnClickListener() {
			
										public void onClick(DialogInterface dialog,
												int id) {
											

												Despesa d = (Despesa) list
														.get(position);

                                            // Seta 0 na favorita
                                            d.setFavorita(0);
                                            d.setSincronizado(0);

											// Atualiza a despesa
											DespesaDAO despesaDAO = DespesaDAOImpl
													.getInstancia(PrincipalAtividade.this);
											despesaDAO.alterar(d);
											
											// Reloads the cards without rebuilding their views, so
											// the existing adapters just receive new lists.
											preencherCards(false, false);
											
										}
									}).setNegativeButton(R.string.nao,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
										}
									});
			
						AlertDialog alert = builder.create();
						alert.show();
						
						// Returning true consumes the long press, so the normal click does not
						// also open the expense.
						return true;
					}
				});

	}
	
	public void preencherCardReceitasFavoritas(final List<Receita> list, boolean initComponents) {

        // Same rebuild rule as the other cards. The income card uses the expense suggestion item
        // layout for its rows.
        if(initComponents || cardSugestaoReceita == null) {
            if (cardSugestaoReceita != null) {
                ViewGroup parent = (ViewGroup) cardSugestaoReceita.getParent();
                if (parent != null) {
                    parent.removeView(cardSugestaoReceita);
                }
            }
            cardSugestaoReceita = inflater.inflate(R.layout.card_sugestao_receita,
                    (ViewGroup) findViewById(R.id.card_sugestao_receita));
            if (viewTag.getTag().equals("portrait")) {
                layoutPrincipal.addView(cardSugestaoReceita);
            } else {
                layoutColumn1.addView(cardSugestaoReceita);
            }

            textTitleReceitaFavorita = (TextView) findViewById(R.id.textTitleReceitaFavorita);
            textTitleReceitaFavorita.setText(getString(R.string.card_favoritas_receita));

            sugestaoReceitasList = (ListView) findViewById(R.id.sugestaoListReceita);
        }


        if(!initComponents && receitasSugestaoCardAdapter != null) {

            receitasSugestaoCardAdapter.setLista(list);
            receitasSugestaoCardAdapter.notifyDataSetChanged();
        } else {

            /* Atribui o adaptador ao ListView */
            receitasSugestaoCardAdapter = new ReceitaSugestaoCardAdapter(this,
                    R.layout.despesa_sugestao_item, list);
            sugestaoReceitasList.setAdapter(receitasSugestaoCardAdapter);

        }

		// Ao clicar em um item do listView de Receitas Sugestao
		sugestaoReceitasList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int posicao, long id) {

						// Receita referente à linha
						Receita r = (Receita) list.get(posicao);

						Intent it = new Intent(PrincipalAtividade.this,
								ReceitaAtividade.class);
						it.putExtra("idPreencher", r.getId());
						startActivity(it);
					}
				});

	}

    public void pesquisarDespesasPorLocal() {

        if (new Conexao(this).conectado()) {

            GPSTracker l = new GPSTracker(this);
            double lat = l.getLatitude();
            double lng = l.getLongitude();

            // Searches for at most 20 venues within a 15 metre radius of the current GPS fix.
            // Nothing is sent when there is no connection.
            String url = String
                    .format("https://api.foursquare.com/v2/venues/search?client_id=%s&client_secret=%s&ll=%s,%s&v=20140806&limit=%s&radius=15",
                            "YOUR_FOURSQUARE_CLIENT_ID",
                            "YOUR_FOURSQUARE_CLIENT_SECRET",
                            String.valueOf(lat), String.valueOf(lng),
                            "20");
            // Cria a requisição, tipo GET
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    preencherResponse(response);
                }
            }, erroListener);

            // The shared retry policy keeps the same timeout and retry behaviour as the other
            // requests.
            jr.setRetryPolicy(myDefaultRetryPolicy);

            // Adiciona a requisição à fila de requisições
            mRequestQueue.add(jr);
        }
    }


    public void preencherLocais(JSONArray locais) {

        Local localBase = null;
        Despesa despesaBase = null;

        boolean encontrou = false;


        try {
            // Stops at the first venue that has a stored location whose expense still exists.
            // Venues with no stored location, or whose expense is gone, are skipped.
            for (int i = 0 ; i < locais.length() ; i++) {

                JSONObject item = locais.getJSONObject(i);
                String idFoursquare = item.getString("id");
                localBase = localizacaoDespesaDAO.getPorIdFoursquare(idFoursquare);

                if(localBase != null) {

                    despesaBase = despesaDAO.getPorId(localBase.getIdDespesa()); // Recebo a despesa de acordo com o idDespesa
                    if(despesaBase != null) {
                        encontrou = true;
                        break;
                    }

                }
            }

            // When no venue matches, the progress dialog is closed and nenhuma_despesa_local is
            // shown. Any exception while reading the venues or building the dialog is only
            // printed, so the progress dialog may stay open.
            if(encontrou) {
				/* ---------- Alerta de despesa -------- */

                // Builder para alerta de despesas
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = this.getLayoutInflater();
                final View v = inflater.inflate(R.layout.despesa_alerta, null);

                TextView textDescricao = (TextView) v.findViewById(R.id.textDescricao);
                TextView textCategoria = (TextView) v.findViewById(R.id.textCategoria);
                TextView textData = (TextView) v.findViewById(R.id.textData);
                TextView textCapital = (TextView) v.findViewById(R.id.textCapital);
                TextView textLocalizacao = (TextView) v.findViewById(R.id.localizacao);

                final EditText editValor = (EditText) v.findViewById(R.id.editValor);

                TextView buttonSalvar = (TextView) v.findViewById(R.id.buttonSalvar);
                TextView buttonEditar = (TextView) v.findViewById(R.id.buttonEditar);

                // inserindo mascara de monetario no campo de valor
                final MascaraMonetaria mascaraMonetariaValor = new MascaraMonetaria(editValor);
                editValor.addTextChangedListener(mascaraMonetariaValor);

                textDescricao.setText(despesaBase.getDescricao());
                textCategoria.setText(despesaBase.getTipoDespesa().getTipoDespesa());
                textCategoria.setTextColor(CoresUtils.getColorResource(despesaBase.getTipoDespesa().getCor(), this));

                textData.setText(DateUtils.formatDate(new Date()));

                // Catalogo o capital
                Capital c = capitalDAO.getPorId(despesaBase.getIdCapital());

                textCapital.setText(c.getNome());
                textCapital.setTextColor(CoresUtils.getColorResource(c.getCor(), this));

                textLocalizacao.setText(localBase.getDescricao());

                builder.setView(v);

                // Criando o dialog.
                final Dialog d = builder.create();


                // Copies for the click listeners, which need effectively final values.
                final Local finalLocalBase = localBase;
                final Despesa finalDespesaBase = despesaBase;
                buttonSalvar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty value is rejected with campo_obrigatorio and the dialog stays
                        // open.
                        if (editValor.getText().toString() != null && !editValor.getText().toString().equals("")) {

                            // É necessário criar um despesa e despesa-localização com as mesmas propriedades
                            finalDespesaBase.setId(null);
                            finalDespesaBase.setDataDaDespesa(new Date());
                            finalDespesaBase.setFavorita(0);
                            finalDespesaBase.setSincronizado(0);
                            finalDespesaBase.setIdWeb(0);
                            finalDespesaBase.setValor(new BigDecimal(mascaraMonetariaValor.getValor()));

                            // Salva a despesa
                            despesaDAO.adicionar(finalDespesaBase);

                            // Salva a despesa-localização referente a ela
                            finalLocalBase.setId(null);
                            // The location row is linked through getUltimoId, so it has to come
                            // after adicionar above; it takes whatever id was inserted last.
                            finalLocalBase.setIdDespesa(despesaDAO.getUltimoId());
                            localizacaoDespesaDAO.adicionar(finalLocalBase);

                            // Mensagem de Sucesso
                            message(PrincipalAtividade.this, R.string.despesa_cadastrada_sucesso);

                            // Recarrega os cards
                            preencherCards(false, true);

                            // Cancela dialog
                            if (d != null) {
                                d.dismiss();
                            }

                        } else {
                            message(PrincipalAtividade.this,
                                    R.string.campo_obrigatorio);
                        }
                    }
                });

                buttonEditar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent it = new Intent(PrincipalAtividade.this,
                                DespesaAtividade.class);
                        it.putExtra("idPreencher", finalDespesaBase.getId());
                        startActivity(it);

                        // Closing the dialog after starting the edit screen keeps it from showing
                        // again when the user returns.
                        if (d != null) {
                            d.dismiss();
                        }
                    }
                });

                d.setCanceledOnTouchOutside(true);
                d.show();

                /* ---------- Fim Alerta de despesa -------- */

                if (pd != null) {
                    pd.dismiss();
                }
            } else {

                if(pd != null)
                    pd.dismiss();

                message(this, R.string.nenhuma_despesa_local);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }


    }

	public void preencherResponse(JSONObject response) {

		try {
			// org.json getString also returns a numeric code as text, so a numeric 200 matches
			// too. Any other code, or any parse error, leaves the screen unchanged without a
			// message.
			if (response.getJSONObject("meta").getString("code").equals("200")) {
                JSONArray locais = response.getJSONObject("response").getJSONArray("venues");
                preencherLocais(locais);
            }
		} catch (Exception e) {}
	}

    /**
     * Starts the sync animation and shows the syncing label.
     */
    public void sincronizandoImage() {
        imageSync.startAnimation(animSet);
        textSync.setText(R.string.sincronizando);
    }
}
