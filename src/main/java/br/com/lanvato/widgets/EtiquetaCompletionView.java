/*
 * Token entry field whose tokens are Tag objects. Committed text goes through defaultObject to
 * createTag, which reuses or builds a Tag via the repository fetched in the constructor;
 * getViewForObject turns each Tag into an inflated token showing its name trimmed and in lower
 * case.
 */
package br.com.lanvato.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import app.database2.TagDatabase;
import app.model.Tag;
import app.data.dao.CardDataSource;

import com.tokenautocomplete.TokenCompleteTextView;

import java.util.Locale;

public class EtiquetaCompletionView extends TokenCompleteTextView {
	
	Context context;
	CardDataSource tagRepository;
	
	public EtiquetaCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        tagRepository = TagDatabase.getInstance(context);
    }

    protected View createTokenView(Tag etiqueta) {
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent supplies layout params only; with attachToRoot false the token view is
        // returned unattached.
        LinearLayout view = (LinearLayout)l.inflate(R.layout.etiqueta_token, (ViewGroup) this.getParent(), false);
        ((TextView) view.findViewById(R.id.name)).setText(etiqueta.getNome().trim().toLowerCase(Locale.getDefault()));
        View ivDelete = view.findViewById(br.com.galdator.controller.R.id.image);
        // GONE hides the image child and frees its space, so the token shows only the name.
        ivDelete.setVisibility(View.GONE);
        return view;
    }
    
    @Override
    protected View getViewForObject(Object object) {
    	// The object must be a Tag, otherwise this cast throws ClassCastException.
    	Tag etiqueta = (Tag)object;

    	return this.createTokenView(etiqueta);
    }

    protected Tag createTag(String text){
    	Tag etiqueta;
    	// The repository is asked with the raw text; only a newly built Tag gets the trimmed,
    	// lower-cased name, so " Work " becomes "work". Otherwise the Tag found by that name is
    	// returned.
    	if (tagRepository.isNameAvailable(text)){
			etiqueta = new Tag();
			etiqueta.setNome(text.trim().toLowerCase(Locale.getDefault()));
		}
		else{
			etiqueta = tagRepository.findByName(text);
		}
    	
    	return etiqueta;
    }

	@Override
	protected Object defaultObject(String text) {
		return createTag(text);
	}
}
