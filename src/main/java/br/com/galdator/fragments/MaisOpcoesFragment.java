/*
 * Shows a profile header and a fixed menu whose taps open other screens or call methods on the
 * host activity. onCreateView adds a padding header, then refresh builds the profile header from
 * the "App" shared preferences, adds it as a second header and binds the string-array adapter, so
 * headers and menu items share one run of list positions. The profile picture is cropped to a
 * centred square and made circular before it is shown.
 */
package br.com.galdator.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.lanvato.views.activities.ConvidarAmigoAtividade;
import br.com.galdator.controller.ListaSocialAtividade;
import br.com.galdator.controller.LojaLanvatoAtividade;
import br.com.galdator.controller.ProfileAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.utils.GraphicsUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.io.UnsupportedEncodingException;

public class MaisOpcoesFragment extends Fragment implements View.OnClickListener {

	public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	private View view;
	private ProgressBar progressBar;
	private ProgressBar progressBarDicas;
	private ObservableListView mListView;
	int mPosition;
	TextView textNome;
	ImageView imagePerfil;
	/**
	 * Holds the "App" preferences; set in preencherPerfil and read again by carregarImagemPerfil,
	 * which must run after it.
	 */
	SharedPreferences pref;

	Response.ErrorListener erroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public MaisOpcoesFragment() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lista_mais_opcoes, container, false);
		Activity parentActivity = getActivity();

		mListView = (ObservableListView) view.findViewById(R.id.list);
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		// This padding header takes position 0; the profile header added later in preencherPerfil
		// takes position 1.
		mListView.addHeaderView(inflater.inflate(
				R.layout.padding_big_actionbar, null));
		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			final Bundle args = getArguments();
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION,
						0);
				ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(initialPosition);
					}
				});
			}
			mListView
					.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		}
		// init must come first so that refresh finds the progress bars.
		init();
		refresh();

		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            	// Positions are 0 for the padding, 1 for the profile header and 2 to 5 for the
            	// first four entries of mais_opcoes_social; any other position does nothing.
            	switch (i) {
				case 1:
					Intent intent = new Intent(getActivity(),ProfileAtividade.class);
					intent.putExtra("usuarioId", BaseAtividade.ID_USUARIO);
					startActivity(intent);
					break;
				case 2:
					startActivity(new Intent(getActivity(), ConvidarAmigoAtividade.class));
					break;
				case 3:
					startActivity(new Intent(getActivity(), LojaLanvatoAtividade.class));
					break;
				// Cases 4 and 5 cast the host to ListaSocialAtividade, so with any other host
				// activity these taps throw ClassCastException.
				case 4:
					((ListaSocialAtividade)getActivity()).visualizarTopicos();
					break;
				case 5:
					((ListaSocialAtividade)getActivity()).createShorcut();
					break;
				default:
					break;
				}
            }
        });
		return view;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public void refresh() {
		visibleProgress();
		preencherList();
	}

	/**
	 * preencherPerfil runs first so that its header is in place, ahead of the menu items, when the
	 * adapter is bound.
	 */
	private void preencherList() {
		preencherPerfil();
		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(
				getActivity(), R.array.mais_opcoes_social,
				android.R.layout.simple_list_item_1);
		mListView.setAdapter(aa);
		hiddenProgress();
	}
	
	private void preencherPerfil(){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View perfilHeader= inflater.inflate(R.layout.header_perfil_social, null);
		textNome = (TextView) perfilHeader.findViewById(R.id.nome);
		imagePerfil = (ImageView) perfilHeader.findViewById(br.com.galdator.controller.R.id.image);
		pref = getActivity().getSharedPreferences("App",
				Activity.MODE_PRIVATE);
		String nome = pref.getString("nome_usuario", null);
		textNome.setText(nome);
		carregarImagemPerfil();
		mListView.addHeaderView(perfilHeader);
	}

	/**
	 * Crops the largest centred square: for a 200x150 bitmap, x = 100 - 75 = 25 and the square is
	 * 150x150; for 150x200, y = 25. If no path is stored nothing is shown; if decoding gives null,
	 * getWidth throws a NullPointerException that the catch swallows, leaving the image unset.
	 */
	private void carregarImagemPerfil() {
		try {
			String url = pref.getString("imagePerfil", null);
			if (url != null) {
				Bitmap srcBmp = GraphicsUtil.decodeSampledBitmapFromResource(url,
						200, 200);
				// Crop the centre square before making it circular
				Bitmap dstBmp=null;
				if (srcBmp.getWidth() >= srcBmp.getHeight()){
				  dstBmp = Bitmap.createBitmap(
				     srcBmp,
				     srcBmp.getWidth()/2 - srcBmp.getHeight()/2,
				     0,
				     srcBmp.getHeight(),
				     srcBmp.getHeight()
				     );
		
				}else{
				  dstBmp = Bitmap.createBitmap(
				     srcBmp,
				     0, 
				     srcBmp.getHeight()/2 - srcBmp.getWidth()/2,
				     srcBmp.getWidth(),
				     srcBmp.getWidth()
				     );
				}
				Bitmap circularBitmap = GraphicsUtil.getCircleBitmap(dstBmp);
				imagePerfil.setImageBitmap(circularBitmap);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	public void init() {
		mListView = (ObservableListView) view.findViewById(R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		progressBarDicas = (ProgressBar) view.findViewById(R.id.progressBar2);
	}

	public void visibleProgress() {
		try {
			mListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the list and hides both progress bars; any exception, such as from a null view, is
	 * swallowed.
	 */
	public void hiddenProgress() {
		try {
			mListView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressBarDicas.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	public static MaisOpcoesFragment newInstance(int position) {
		MaisOpcoesFragment dicasFragment = new MaisOpcoesFragment();
		dicasFragment.setmPosition(position);
		return dicasFragment;
	}

	public static MaisOpcoesFragment newInstance() {
		MaisOpcoesFragment feedFragment = new MaisOpcoesFragment();
		return feedFragment;
	}
}
