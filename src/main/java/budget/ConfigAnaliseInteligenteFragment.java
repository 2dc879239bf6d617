/*
 * Shows a panel with one checkbox bound to the boolean preference "analiseInteligente", and writes
 * the value back only when the save button is pressed. onCreateView reads the current value from
 * the Koin-injected "App" SharedPreferences. Saving goes through the host ListaTransacaoAtividade,
 * so this fragment must be hosted by that activity. The save button and the row icon both close
 * the panel by popping the back stack. revealContent is called separately, after onCreateView has
 * bound the views, to swap the icon and fade in the content.
 */
package budget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;

import com.google.android.material.shape.MaterialShapeDrawable;

import app.ui3.ContextExtensionsKt;

import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

/**
 * Side panel that edits the "analiseInteligente" flag. Both close paths clear
 * OverflowMenuFragment.fragmentOpened, so any new close path must clear it too.
 */
public class ConfigAnaliseInteligenteFragment extends Fragment {

    private ListaTransacaoAtividade activity;

    private CheckBox checkBox;
    private LinearLayout contentLayout;
    private ImageView rowIcon;

    /**
     * Koin resolves this lazily, so the SharedPreferences instance registered under the "App"
     * qualifier is looked up on the first getValue call in onCreateView, not when the fragment is
     * constructed.
     */
    private final Lazy<SharedPreferences> preferences = KoinJavaComponent.inject(SharedPreferences.class, QualifierKt.named("App"));

    public ConfigAnaliseInteligenteFragment() {
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {

        // With no arguments the name is empty; if arguments exist but lack "TRANS_NAME",
        // Bundle.getString returns null instead.
        String transitionName = getArguments() != null ? getArguments().getString("TRANS_NAME") : "";

        final View view = inflater.inflate(R.layout.config_analise_inteligente, container, false);
        // The cast fails with ClassCastException if the host is any other activity; the save click
        // handler depends on this reference.
        activity = (ListaTransacaoAtividade) getActivity();

        checkBox = view.findViewById(R.id.checkBox1);
        rowIcon = view.findViewById(R.id.row_icon);
        contentLayout = view.findViewById(R.id.layoutContent);
        Button btnSalvar = view.findViewById(R.id.buttonSalvar);

        // Gets the menu layout and sets its background
        ViewGroup menuLayout = view.findViewById(R.id.layoutMenu);

        menuLayout.setBackground(MaterialShapeDrawable.createWithElevationOverlay(requireContext(), ContextExtensionsKt.dpToPx(requireContext(), 8)));

        // Giving the panel the caller's transition name lets it act as the shared-element target
        // of the opening transition.
        menuLayout.setTransitionName(transitionName);

        // A missing key reads as true, so the box starts checked until the user has saved a value.
        boolean marcado = preferences.getValue().getBoolean("analiseInteligente", true);
        checkBox.setChecked(marcado);

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is saved before the panel closes, so it is written even if no
                // FragmentManager is available to pop.
                activity.saveBooleanPreference("analiseInteligente", checkBox.isChecked());

                // getFragmentManager returns null once the fragment is detached; the flag below is
                // still cleared in that case.
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();

                OverflowMenuFragment.fragmentOpened = false;
            }
        });

        rowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();

                OverflowMenuFragment.fragmentOpened = false;
            }
        });

        return view;
    }

    /**
     * Reveals the content after a short delay
     */
    public void revealContent() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. Any exception in the delayed block is caught and
        // printed, for example when the views are still null because onCreateView has not run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    rowIcon.setImageResource(R.drawable.ic_arrow_left_outlined);
                    contentLayout.setVisibility(View.VISIBLE);
                    contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_fast));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },100);
    }

}
