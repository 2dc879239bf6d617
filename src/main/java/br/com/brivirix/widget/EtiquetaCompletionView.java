/*
 * Token-entry field for Etiqueta values on top of TokenCompleteTextView. The library calls
 * getViewForObject to build the chip for each token and defaultObject when typed text has to
 * become a token. Both paths show names trimmed and in lower case, and defaultObject asks the DAO
 * that the constructor fetched once.
 */
package br.com.brivirix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.model.Etiqueta;

import com.tokenautocomplete.TokenCompleteTextView;

import java.util.Locale;

public class EtiquetaCompletionView extends TokenCompleteTextView<Etiqueta> {

    Context context;
    EtiquetaDAO etiquetaDAO;

    public EtiquetaCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.etiquetaDAO = EtiquetaDAOImpl.getInstancia(context);
    }

    @Override
    protected View getViewForObject(Etiqueta etiqueta) {

        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the parent only supplies layout params and the returned view
        // stays detached.
        LinearLayout view = (LinearLayout)l.inflate(R.layout.etiqueta_token, (ViewGroup)getParent(), false);
        ((TextView)view.findViewById(R.id.name)).setText(etiqueta.getNome().trim().toLowerCase(Locale.getDefault()));

        view.findViewById(br.com.galdator.controller.R.id.image).setVisibility(GONE);

        return view;

    }

    @Override
    protected Etiqueta defaultObject(String completionText) {
        // When validar accepts the text, a new Etiqueta is built from it, so " Casa " becomes
        // "casa"; otherwise whatever getPorNome returns for the raw text is used as the token.
        if (etiquetaDAO.validar(completionText)) {
            return new Etiqueta(completionText.trim().toLowerCase(Locale.getDefault()));
        } else {
            return etiquetaDAO.getPorNome(completionText);
        }
    }
}
