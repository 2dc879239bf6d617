/*
 * Fragment that lists income types from the DAO, hands a tapped item to the host activity for
 * editing, and deletes items after a confirmation dialog. onCreateView runs init, which sets up
 * the DAO, the ListView and the footer, and then preencherLista, which builds a fresh adapter and
 * click listener from the DAO's current list. The selected item is held in tipoReceita, which
 * refresh clears before reloading. Deletion is refused while only one type exists, and otherwise
 * runs on an AsyncTask behind a progress dialog.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.utils.TipoReceitaItemAdapter;

import java.util.List;

@SuppressLint("DefaultLocale")
public class ListaTipoReceitaAtividade extends Fragment{
	View view;
	
	ListView listaTipoReceita;

	TipoReceitaDAO tipoReceitaDAO;

	TipoReceitaItemAdapter tipoReceitaItemAdapter;

	TipoReceita tipoReceita;

	private ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lista_tipo_despesa, container, false);
		// init must run before preencherLista, because it assigns listaTipoReceita and
		// tipoReceitaDAO, which preencherLista uses.
		init();

		preencherLista();
		return view;
	}

	public void init() {
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(getActivity());

		listaTipoReceita = (ListView) view.findViewById(R.id.list);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added once, before any adapter is set, and takes position list.size(),
		// which the click handler skips.
		listaTipoReceita.addFooterView(inflater.inflate(
				R.layout.padding_footer, listaTipoReceita, false));

	}

	/**
	 * Clearing tipoReceita means validarTipoReceita no longer accepts the old selection's name as
	 * its own.
	 */
	public void refresh(){
		tipoReceita = null;
		preencherLista();
	}
	/**
	 * True when the name equals the selected item's name, or when getPorNome finds no stored type
	 * for the trimmed name (its result's getNome is null). The first check compares the untrimmed
	 * text, so "Salário " does not match a selected "Salário".
	 */
	private boolean validarTipoReceita(String descricao) {
		return (tipoReceita != null && tipoReceita.getNome().equals(descricao))
				|| tipoReceitaDAO.getPorNome(descricao.trim()).getNome() == null;
	}

	private void preencherLista() {
		// The list is final so the listener indexes the same snapshot that the adapter shows.
		final List<TipoReceita> list = tipoReceitaDAO.getLista();

		tipoReceitaItemAdapter = new TipoReceitaItemAdapter(getActivity(),
				R.layout.categoria_item, list, this);
		listaTipoReceita.setAdapter(tipoReceitaItemAdapter);

		listaTipoReceita
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int posicao, long id) {
						// the last position is the padding footer
						if (posicao != list.size()) {
                            if(getActivity() instanceof ListaCategoriasAtividade){
                                ListaCategoriasAtividade listaCategoriasAtividade = (ListaCategoriasAtividade) getActivity();
                                // Reloads the item by id from the DAO instead of using the list
                                // entry, and keeps it as the current selection.
                                tipoReceita = tipoReceitaDAO.getPorId(list.get(posicao).getId());
                                listaCategoriasAtividade.setTipoReceita(tipoReceita);
                                listaCategoriasAtividade.alterar();
                            }
						}
					}
				});
	}

	public void deletar(final TipoReceita tr) {

		// Keeps at least one type: with a single stored type, only an error message is shown.
		if (tipoReceitaDAO.getLista().size() == 1) {
			((BaseAtividadeCompat)getActivity()).message(getActivity(), R.string.erro_nao_possivel_deletar);
		} else {
			AlertDialog.Builder retirar = new AlertDialog.Builder(getActivity());

			retirar.setMessage(getString(R.string.deletar_tipo_despesa));

			retirar.setPositiveButton(getString(R.string.sim),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							deletarTipoReceita(tr);
						}
					});

			retirar.setNegativeButton(getString(R.string.nao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {}
					});

			retirar.show();
		}
	}
	
	public void deletarTipoReceita(final TipoReceita tr) {
		// Runs the DAO delete off the UI thread, and the dialog is stored in pd so onPostExecute
		// can dismiss it.
		new AsyncTask<String, String, String>() {
		
			protected void onPreExecute() {
				super.onPreExecute();
				pd = ProgressDialog.show(getActivity(),
						getString(R.string.aguarde),
						getString(R.string.deletando_categoria));
			}

			@Override
			protected String doInBackground(String... params) {
				tipoReceitaDAO.deletar(tr);	
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (pd != null) {
					pd.dismiss();
				}
				// refresh also clears the selection and calls preencherLista again.
				preencherLista();
                refresh();
						}

		}.execute();
	}

}
