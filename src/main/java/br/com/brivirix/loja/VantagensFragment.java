/*
 * Inflates the vantagens_fragment layout and turns a tap on its assinarAgora button into a call to
 * LojaAtividade.assinarAgora on the host activity.
 */
package br.com.brivirix.loja;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.galdator.controller.R;

public class VantagensFragment extends Fragment {

	View view;
	Button assinarAgora ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = (View) inflater.inflate(R.layout.vantagens_fragment, container,false);

		assinarAgora = (Button) view.findViewById(R.id.assinarAgora);
		assinarAgora.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// instanceof is also false for a null activity, so a tap while detached or under
				// another host does nothing.
				if(getActivity() instanceof LojaAtividade){
					((LojaAtividade)getActivity()).assinarAgora();
				}
			}
		});

		return view;
	}



}
