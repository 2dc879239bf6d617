/*
 * Shows every expense type (TipoDespesa) from the DAO as a list, with a padding footer below it.
 * onCreateView inflates the layout and then calls init, which gets the DAO and adds the footer;
 * preencherLista, which builds the adapter, can only run after that. Tapping a row reloads that
 * type by id and passes it to the host ListaCategoriasAtividade for editing. deletarTipoDespesa
 * deletes in the background and then rebuilds the list.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.TipoDespesaItemAdapter;

import java.util.List;

@SuppressLint("DefaultLocale")
public class ListaTipoDespesaAtividade extends Fragment {
	
	View view;
	TipoDespesaDAO tipoDespesaDAO;
	TipoDespesaItemAdapter tipoDespesaItemAdapter;
	private ListView listaTipoDespesa;
	/**
	 * The type chosen by the last tap; refresh clears it.
	 */
	TipoDespesa tipoDespesa;
	private ProgressDialog pd;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lista_tipo_despesa, container, false);
		
		init();
		preencherLista();
		
		return view;
	}
	
	public void init(){
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(getActivity());
		
		listaTipoDespesa = (ListView) view.findViewById(R.id.list);
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
				   (Activity.LAYOUT_INFLATER_SERVICE);
		listaTipoDespesa.addFooterView(inflater.inflate(R.layout.padding_footer, listaTipoDespesa, false));

	}
	
	public void refresh(){
		tipoDespesa = null;
		preencherLista();
	}
	
	/**
	 * && binds before ||, so this is true when descricao equals the selected type's name. It is
	 * also true when looking up the trimmed name returns a record whose name is null.
	 */
	private boolean validarTipoDespesa(String descricao){		
		return (tipoDespesa != null && tipoDespesa.getTipoDespesa().equals(descricao) || tipoDespesaDAO.getPorNome(descricao.trim()).getTipoDespesa() == null);
	}
	 
	
	/**
	 * Reads the whole list on the calling thread and builds a fresh adapter each time, so the item
	 * listener uses the list from this call.
	 */
	public void preencherLista(){
		
		final List<TipoDespesa> list = tipoDespesaDAO.getLista();
		
		tipoDespesaItemAdapter = new TipoDespesaItemAdapter(getActivity(), R.layout.categoria_item, list, this);
	    listaTipoDespesa.setAdapter(getTipoDespesaItemAdapter());
	    
	    listaTipoDespesa.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int posicao, long id) {
					
					// Position list.size() is the footer row: with 3 types, positions 0 to 2 are
					// rows and 3 is the footer. Taps on the footer, and taps under any other host
					// activity, are ignored.
					if(posicao != list.size() && getActivity() instanceof ListaCategoriasAtividade){
						ListaCategoriasAtividade listaCategoriasAtividade = (ListaCategoriasAtividade) getActivity();

						tipoDespesa = tipoDespesaDAO.getPorId(list.get(posicao).getId());
						
						listaCategoriasAtividade.setTipoDespesa(tipoDespesa);
							
						listaCategoriasAtividade.alterar();
						
					}
				}
	    });
	}
	
	/**
	 * Shows a progress dialog, deletes on a background thread, then dismisses the dialog and
	 * reloads the list on the UI thread.
	 */
	public void deletarTipoDespesa(final TipoDespesa tp) {	
		
		new AsyncTask<String, String, String>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				pd = ProgressDialog.show(getActivity(), getString(R.string.aguarde), getString(R.string.deletando_categoria));
				
			}
			
			@Override
			protected String doInBackground(String... params) {

				tipoDespesaDAO.deletar(tp);

				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if(pd != null)
					pd.dismiss();
				
				preencherLista();
			}
			
		}.execute();	
		
	}

	public TipoDespesaItemAdapter getTipoDespesaItemAdapter() {
		return tipoDespesaItemAdapter;
	}

	public void setTipoDespesaItemAdapter(
			TipoDespesaItemAdapter tipoDespesaItemAdapter) {
		this.tipoDespesaItemAdapter = tipoDespesaItemAdapter;
	}
	
}
