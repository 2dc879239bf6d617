/*
 * Shows the user's credit cards as a list of cards, each tied to the month and year of its next
 * open invoice, plus a bar with the total of all open invoices that slides in and out as the list
 * scrolls. onCreate binds the views, picks drawer or back-arrow navigation from the inherited
 * nDrawerVisible flag and sets up the list in init. Every onResume reloads the cards through
 * preencherCartoes: the card list is fetched on a background thread, then a CardCartao is built
 * per card using getProximaFaturaAberta. Deletions, whether confirmed in deletar or run in
 * deletarCartao, finish by calling preencherCartoes again so the list and total refresh.
 */
package br.com.galdator.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.views.CardUI;
import br.com.cardsui.views.OnDetectScrollListener;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.service.CartaoCreditoService;
import br.com.galdator.controller.R;
import br.com.galdator.cards.CardCartao;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogTutorial;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class ListaCartaoAtividade extends BaseAtividadeCompat{

	/**
	 * Optional because the screen may use a layout without a drawer; onKeyDown checks drawer for
	 * null before using it.
	 */
	@InjectView(R.id.drawer) @Optional
	DrawerLayout drawer;
	@InjectView(R.id.listMenu) @Optional
	ListView listMenu;
	
    /**
     * Written by doInBackground and read afterwards in onPostExecute, which AsyncTask runs on the
     * main thread once the background step ends.
     */
    private List<CartaoCredito> list;
    LinearLayout layoutMsg;
    RelativeLayout layoutList;
    /**
     * True when this screen was opened as a drawer destination; it decides whether the home button
     * opens the drawer or closes the screen.
     */
    private boolean mMenuClick;

    private CardUI mCardView;

    @InjectView(R.id.layoutTotal)
    RelativeLayout layoutTotal;

    @InjectView(R.id.valorTotal)
    TextView valorTotal;

    @InjectView(R.id.semDados)
    TextView semDados;
	
	/**
	 * Overwritten for each card in the loop, so after a reload they hold the values computed for
	 * the last card.
	 */
	private int mes;
	private int ano;

    /**
     * Controla a exibição do aviso na lista de cartões. O seu padrão inicial é false.
     * Usada no método {@link #preencherCartoes()}
     */
    private boolean avisoCartao24042014;
	
	ActionMode opcoes;
	ActionBar actionBar;
	CartaoCreditoService cartaoCreditoService;
	/**
	 * Progress dialog shown only while deletarCartao runs; dismissed in its onPostExecute.
	 */
	private ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        // Binding must come before calcularTotal and the semDados listener below, which
        // dereference the injected views.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

		getSupportActionBar().setHomeButtonEnabled(true);
		
		// getLayoutResource reads this same flag to pick the drawer layout; it is cleared only
		// here, after super.onCreate.
		if(nDrawerVisible){
            nDrawerVisible = false;
			mMenuClick = true;
			setActionBarIcon(R.drawable.ic_menu_white_24dp);
			preencherMenu(listMenu,drawer,4);
		}else{
			mMenuClick = false;
			setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
		}
		
		init();

        // Shows the total immediately, before the first asynchronous card load completes.
        calcularTotal();

        // The tutorial shows until the "mostrarTutorialCartao" preference is stored as false; a
        // missing key counts as true.
        boolean mostrarTutorial = pref.getBoolean("mostrarTutorialCartao", true);
        if (mostrarTutorial){
            showTutorial();
        }

        // The empty-state text doubles as a shortcut to register the first card.
        semDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ListaCartaoAtividade.this,CadastrarCartaoAtividade.class));
            }
        });
	}

    private void showTutorial() {
        DialogTutorial.mostrarDialog(this, getString(R.string.cartao_tutorial), R.drawable.ic_credit_card_white_48dp,
                ListaGraficosAtividade.class, "mostrarTutorialCartao", true);
    }

    private void calcularTotal() {
        BigDecimal valorTotalAberto = DespesaCartaoDAO
                .getInstancia(this)
                .getTotalFaturasAbertas();

        // Computed in onCreate and again each time the cards are reloaded.
        valorTotal.setText(MOEDA + StringUtils.formatNumero(valorTotalAberto));
    }


    @Override
	protected void onResume() {
		super.onResume();


        atualizarPrefenrences();
		// Reloading on every resume makes cards added, edited or deleted in other screens appear
		// when the user returns.
		preencherCartoes();
	}
	
	@Override
	public void init() {
		actionBar = getSupportActionBar();
		cartaoCreditoService = CartaoCreditoService.getInstance(ListaCartaoAtividade.this);
		mCardView = (CardUI) findViewById(R.id.cardsview);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Appends a padding row after the last card; attachToRoot is false because addFooterView
        // attaches the view itself.
        mCardView.getmListView().addFooterView(inflater.inflate(R.layout.padding_footer, mCardView.getmListView(), false));
        mCardView.getmListView().setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                // The visibility check stops the animation from restarting on every scroll event
                // while the bar is already in the target state.
                if (layoutTotal.getVisibility() == View.INVISIBLE) {
                    // EXECUTAR MOVIMENTO PUSH UP
                    Animation animation = AnimationUtils.loadAnimation(ListaCartaoAtividade.this, R.anim.push_up);
                    layoutTotal.startAnimation(animation);
                    layoutTotal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDownScrolling() {
                if (layoutTotal.getVisibility() == View.VISIBLE) {
                    // EXECUTAR MOVIMENTO PUSH DOWN
                    Animation animation = AnimationUtils.loadAnimation(ListaCartaoAtividade.this, R.anim.push_down);
                    layoutTotal.startAnimation(animation);
                    layoutTotal.setVisibility(View.INVISIBLE);
                }
            }
        });
	}


	/**
	 * Método responsável por preencher os cartões com as faturas aberta.
	 */
	public void preencherCartoes(){
		
		// onPreExecute clears the cards, doInBackground loads the list off the main thread, and
		// onPostExecute rebuilds the cards and the total.
		new AsyncTask<Void, Void, Void>(){
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				layoutMsg = (LinearLayout) findViewById(R.id.layoutMsg);
				layoutList = (RelativeLayout) findViewById(R.id.layoutList);
				mCardView.setSwipeable(false);
			   mCardView.clearCards();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The only step that runs off the main thread; view changes are left to
				// onPostExecute.
				list = cartaoCreditoService.getLista();
				
				
				return null;
			}
				
			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);

				calcularTotal();

                // A null or empty list shows the empty-state text in place of the card view.
                if(list == null || list.size() == 0) {
                    semDados.setVisibility(View.VISIBLE);
                    mCardView.setVisibility(View.GONE);
                }
                else {
                    mCardView.setVisibility(View.VISIBLE);
                    semDados.setVisibility(View.GONE);
                }

				
				for (final CartaoCredito cartaoCredito : list) {

					// Each card is labelled with the invoice that is open today, computed from the
					// card's closing and payment days.
					Calendar faturaAberta = getProximaFaturaAberta(cartaoCredito, Calendar.getInstance());

					mes = faturaAberta.get(Calendar.MONTH);
					ano = faturaAberta.get(Calendar.YEAR);
					
					final CardCartao cardCartao = new CardCartao(cartaoCredito,mes,ano,ListaCartaoAtividade.this);
					mCardView.addCard(cardCartao);

					cardCartao.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(ListaCartaoAtividade.this,ListaDespesaCartaoAtividade.class);
							i.putExtra("idCartao", cartaoCredito.getId());
							startActivity(i);
						}
					});

					layoutMsg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent i = new Intent(ListaCartaoAtividade.this,CadastrarCartaoAtividade.class);
							startActivity(i);
						}
					});

					mCardView.refresh();

					
					// This block runs only inside the loop, so the list has at least one card here
					// and every path ends with layoutMsg gone and layoutList shown.
					if(avisoCartao24042014){
						layoutMsg.setVisibility(View.GONE);
						layoutList.setVisibility(View.VISIBLE);
					}
					else {

						if(list == null || list.isEmpty()){
							layoutMsg.setVisibility(View.VISIBLE);
							layoutList.setVisibility(View.GONE);
						}
						else{
							layoutMsg.setVisibility(View.GONE);
							layoutList.setVisibility(View.VISIBLE);
						}

						
					}
				}
			}
			
		}.execute();
	}

    /**
     * Returns the payment date of the invoice still open on the given date, with day set to the
     * payment day. Example with closing 10 and payment 20: on 15 March the March invoice is
     * closed, so it returns 20 April; on 5 March it returns 20 March. With closing 5 and payment
     * 1, payment falls in the month after closing: on 10 March it returns 1 May, on 3 March 1
     * April. The closing day itself counts as still open, since only a later day moves to the next
     * invoice.
     */
    public Calendar getProximaFaturaAberta(CartaoCredito cartaoCredito,Calendar data) {

        int diaFechamento = cartaoCredito.getDiaVencimento();
        int diaPagamento = cartaoCredito.getDiaPagamento();


        Calendar paraFatura;
        int diaData = data.get(Calendar.DAY_OF_MONTH);
        int mesData = data.get(Calendar.MONTH);
        int anoData = data.get(Calendar.YEAR);

        if (diaData > diaFechamento) {

            if (diaPagamento > diaFechamento) {
                // mesData + 1 or + 2 can go past 11 in November or December; that raw month value
                // is passed unchanged to DateUtils.getCalendarInstance.
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 1, anoData);
            } else {
                /**
                 * exemplo: fechamento dia 05, pagamento dia 01;
                 */
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 2, anoData);
            }

        } else {
            if (diaPagamento > diaFechamento) {
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData, anoData);
            } else {
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 1, anoData);
            }


        }

        return paraFatura;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.adicionar, menu);
		return true;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	   
		case android.R.id.home:
			
			// mMenuClick was set in onCreate: a drawer destination opens the drawer, otherwise
			// home works as back.
			if (mMenuClick) {
				drawer.openDrawer(GravityCompat.START);		
			} else {
				finish();
			}
			break;
			
	    case R.id.adicionar:
	        
			Intent i = new Intent(ListaCartaoAtividade.this,CadastrarCartaoAtividade.class);
			startActivity(i);
			break;
		
		default:
			break;
	    }
	    // super runs even after an item was handled here, so both this method's action and the
	    // superclass handling apply.
	    return super.onOptionsItemSelected(item);
	}
	

	/**
	 * deletar cartão
	 */
	public void deletar(final CartaoCredito cartaoCredito){
		
		AlertDialog.Builder deletar = new AlertDialog.Builder(this);
		
		deletar.setMessage(getString(R.string.action_excluir));
		
		deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Unlike deletarCartao, this delete runs on the main thread before the reload
				// starts.
				cartaoCreditoService.delete(cartaoCredito);
				preencherCartoes();
				
			}
		});
	
		deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				// Canceled.
			}
		});
		
		deletar.show();
		
	}
	
	/**
	 * Contextual action bar for one card, offering edit, delete and list-expenses actions for the
	 * card passed to the constructor.
	 */
	public final class AnActionModeOfCartao implements ActionMode.Callback {

		CartaoCredito cartaoCredito;
		
		public AnActionModeOfCartao(CartaoCredito cartaoCredito){
			this.cartaoCredito = cartaoCredito;
		}
		
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.setTitle(cartaoCredito.getNome());
			menu.add(getString(R.string.alterar)).setIcon(R.drawable.content_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(getString(R.string.excluir)).setIcon(R.drawable.content_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(getString(R.string.listar)).setIcon(R.drawable.collections_view_as_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu built in onCreateActionMode was not
			// changed.
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// The action bar is closed first, whichever item was chosen.
			mode.finish(); // Action picked, so close the CAB
			Intent i;
	
			// Items are matched by title text, so the three strings must stay distinct for the
			// right branch to run.
			if (item.getTitle().equals(getString(R.string.alterar))) {
				
				i = new Intent(ListaCartaoAtividade.this,CadastrarCartaoAtividade.class);
				i.putExtra("idUpdate", cartaoCredito.getId());
				startActivity(i);
				// Finishing here removes this screen from the back stack; after editing the user
				// does not return to this list.
				finish();
				
			} else if (item.getTitle().equals(getString(R.string.excluir))) {
				deletar(cartaoCredito);	
	
			}else if (item.getTitle().equals(getString(R.string.listar))) {
                i = new Intent(ListaCartaoAtividade.this,ListaDespesaCartaoAtividade.class);
                i.putExtra("idCartao", cartaoCredito.getId());
                startActivity(i);
                finish();

            }
			return true;
	
		}

		// Called when the user exits the action mode
		public void onDestroyActionMode(ActionMode mode) {
		}

	}

	/**
	 * Opens the expense entry screen for the given card, passing its id as "idCartao", and closes
	 * this list.
	 */
	public void adicionarDespesa(CartaoCredito cartaoCredito) {
		Intent intent = new Intent(ListaCartaoAtividade.this, DespesaCartaoAtividade.class);
	      //passando como extra o id do cartão
	      intent.putExtra("idCartao", cartaoCredito.getId());
	        
	      startActivity(intent);
	      finish();
		
	}



	public CartaoCreditoService getCartaoCreditoService() {
		return cartaoCreditoService;
	}

	public void setCartaoCreditoService(CartaoCreditoService cartaoCreditoService) {
		this.cartaoCreditoService = cartaoCreditoService;
	}
	
	/**
	 * Deletes the card on a background thread behind a progress dialog, then dismisses it and
	 * reloads the cards on the main thread.
	 */
	public void deletarCartao(final CartaoCredito cartao){
		new AsyncTask<String, String, String>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = ProgressDialog.show(ListaCartaoAtividade.this, getString(R.string.aguarde), getString(R.string.deletando_cartao));
			}
			
			@Override
			protected String doInBackground(String... params) {
				// deletar cartão.
				cartaoCreditoService.delete(cartao);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if(pd != null)
					pd.dismiss();
				
				// chamando novamente para atualizar a lista. 
				preencherCartoes();
			}
			
		}.execute();
	}



    @Override
    protected int getLayoutResource() {
        // Same flag that onCreate reads to decide drawer or back-arrow navigation.
        return nDrawerVisible ? R.layout.lista_cartao_drawer : R.layout.lista_cartao;
    }
    
    /**
     * Back closes an open drawer and consumes the event by returning false; in every other case
     * the key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                result = false;
            }
        }
        
      if(result)
         return super.onKeyDown(keyCode, event);

      return false;
    }
	


}
