/*
 * Fragment for one tutorial page showing an image, a title and a description. newInstance copies
 * the three values from a tutorial item into public fields, and onCreateView inflates the page
 * layout and puts them into its views. Only the image resource id goes into and comes back from
 * saved state under KEY_CONTENT. After recreation, the title and description return as the empty
 * strings the fields start with.
 */
package br.com.galdator.controller;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brivirix.loja.LojaPlayAtividade;

public final class TutorialFragment extends Fragment {
    private static final String KEY_CONTENT = "TestFragment:Content";

    public int mBackground = 0;
    public String mDescricao =  "";
    public String mTitle = "";

    public static TutorialFragment newInstance(LojaPlayAtividade.TutorialItem tutorialItem) {

        TutorialFragment fragment = new TutorialFragment();
        fragment.mBackground = tutorialItem.getImagem();
        fragment.mDescricao = tutorialItem.getDescricao();
        fragment.mTitle = tutorialItem.getTitulo();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the key is absent, mBackground keeps its current value.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mBackground = savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.imagem);
        image.setImageResource(mBackground);

        TextView descricao = (TextView) view.findViewById(R.id.text_tutorial);
        descricao.setText(mDescricao);

        TextView titulo = (TextView) view.findViewById(R.id.title);
        titulo.setText(mTitle);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the image id is saved; the title and description are not written to outState.
        outState.putInt(KEY_CONTENT, mBackground);
    }
}
