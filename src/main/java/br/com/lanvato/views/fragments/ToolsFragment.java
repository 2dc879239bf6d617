package br.com.lanvato.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter.ShortcutListAdapter;
import br.com.galdator.controller.R;
import br.com.lanvato.models.ShortcutItem;
import br.com.lanvato.views.activities.LanvatoFerramentasAtividade;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of tools of LanvatoFerramentasAtividade. Tapping a row hands the tool's title string id
 * to the host's ToolsListener; tapping a row's pin asks the host to pin a launcher shortcut to it.
 */
public class ToolsFragment extends Fragment implements ShortcutListAdapter.OnShortcutClickListener {

    /** Receives the title string id of the chosen tool. */
    public interface ToolsListener {
        void onToolSelected(int index);
    }

    private ToolsListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ToolsListener) {
            listener = (ToolsListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools, container, false);

        // Tools that open a screen of their own can be pinned; the CPF check opens another app.
        List<ShortcutItem> items = new ArrayList<>();
        items.add(new ShortcutItem(R.string.title_dividir_conta));
        items.add(new ShortcutItem(R.string.title_juros_investimentos));
        items.add(new ShortcutItem(R.string.title_porcentagem));
        items.add(new ShortcutItem(R.string.title_bancos));
        items.add(new ShortcutItem(R.string.consultar_cpf, 0));

        ShortcutListAdapter adapter = new ShortcutListAdapter(requireContext(), items);
        adapter.setOnShortcutClickListener(this);
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onShortcutClick(View view, ShortcutItem item) {
        if (view.getId() == R.id.ibShortcut) {
            if (getActivity() instanceof LanvatoFerramentasAtividade) {
                LanvatoFerramentasAtividade activity = (LanvatoFerramentasAtividade) getActivity();
                switch (item.getId()) {
                    case R.string.title_dividir_conta:
                        activity.createShortcut("SHORTCUT_DIVIDIR_CONTA", R.drawable.ic_shortcut_dividir, R.string.dividir_conta);
                        break;
                    case R.string.title_juros_investimentos:
                        activity.createShortcut("SHORTCUT_JUROS_INVESTIMENTO", R.drawable.ic_shortcut_investimentos, R.string.title_juros_investimentos);
                        break;
                    case R.string.title_porcentagem:
                        activity.createShortcut("SHORTCUT_PORCENTAGEM", R.drawable.ic_shortcut_porcentagem, R.string.porcentagem);
                        break;
                    case R.string.title_bancos:
                        activity.createShortcut("SHORTCUT_BAMCO", R.drawable.ic_shortcut_bancos, R.string.title_bancos);
                        break;
                    default:
                        break;
                }
            }
            return;
        }

        if (listener != null) {
            listener.onToolSelected(item.getId());
        }
    }
}
