package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

/**
 * View Binding para o layout fragment_bottomsheet_categories_multi.xml
 */
public final class BottomSheetCategoriesBinding implements androidx.viewbinding.ViewBinding {

    private final NestedScrollView rootScroll;

    /**
     * Botão de ação negativa
     */
    public final MaterialButton btnNegative;

    /**
     * Botão de ação positiva
     */
    public final MaterialButton btnPositive;

    /**
     * Rodapé do layout
     */
    public final LinearLayout footer;

    /**
     * RecyclerView que exibe a lista de categorias
     */
    public final RecyclerView rvCategories;

    /**
     * Construtor privado - use {@link #bind(View)} para criar instâncias
     */
    private BottomSheetCategoriesBinding(
            NestedScrollView rootScroll,
            MaterialButton btnNegative,
            MaterialButton btnPositive,
            LinearLayout footer,
            RecyclerView rvCategories) {
        this.rootScroll = rootScroll;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.footer = footer;
        this.rvCategories = rvCategories;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootScroll;
    }

    /**
     * Infla o layout e retorna uma instância do binding
     *
     * @param inflater LayoutInflater para inflar o layout
     * @param parent ViewGroup pai onde o layout será inflado (pode ser null)
     * @param attachToParent se deve anexar ao parent
     * @return nova instância do binding
     */
    public static BottomSheetCategoriesBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so that parent only supplies layout params. bind then runs on the root
        // whether or not it gets added below.
        View root = inflater.inflate(R.layout.fragment_bottomsheet_categories_multi, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this throws
            // NullPointerException.
            parent.addView(root);
        }
        // bind runs after addView. If a required view is missing, the exception is thrown while
        // the root is already a child of parent.
        return bind(root);
    }

    /**
     * Vincula a view inflada aos componentes do binding
     *
     * @param rootView view raiz inflada do layout
     * @return instância do binding com todos os componentes vinculados
     * @throws NullPointerException se algum view obrigatório não for encontrado
     */
    public static BottomSheetCategoriesBinding bind(View rootView) {
        // Vincula btnNegative
        int btnNegativeId = R.id.btnActionNegative;
        // The button fields use the ids btnActionNegative and btnActionPositive, not ids matching
        // their field names.
        MaterialButton btnNegative = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, btnNegativeId);
        if (btnNegative == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(btnNegativeId)));
        }

        // Vincula btnPositive
        int btnPositiveId = R.id.btnActionPositive;
        MaterialButton btnPositive = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, btnPositiveId);
        if (btnPositive == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(btnPositiveId)));
        }

        // Vincula footer
        int footerId = R.id.footer;
        LinearLayout footer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, footerId);
        if (footer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(footerId)));
        }

        // Vincula rvCategories
        int rvCategoriesId = R.id.rvCategories;
        RecyclerView rvCategories = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, rvCategoriesId);
        if (rvCategories == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(rvCategoriesId)));
        }

        // The root must be a NestedScrollView or this cast throws ClassCastException. All four
        // lookups have already passed by this point.
        return new BottomSheetCategoriesBinding(
                (NestedScrollView) rootView,
                btnNegative,
                btnPositive,
                footer,
                rvCategories
        );
    }
}
