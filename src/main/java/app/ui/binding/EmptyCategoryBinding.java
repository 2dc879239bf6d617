package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

/**
 * View binding for a layout whose root is a MaterialCardView. All four child views are required.
 */
public final class EmptyCategoryBinding implements androidx.viewbinding.ViewBinding {

    private final MaterialCardView rootCard;

    /**
     * Container do conteúdo do estado vazio
     */
    public final LinearLayout emptyContainer;

    /**
     * Ícone do estado vazio
     */
    public final AppCompatImageView ivEmptyIcon;

    /**
     * Descrição explicativa do estado vazio
     */
    public final AppCompatTextView tvEmptyDescription;

    /**
     * Mensagem principal do estado vazio
     */
    public final AppCompatTextView tvEmptyMessage;

    /**
     * Construtor privado - use {@link #bind(View)} para criar instâncias
     */
    private EmptyCategoryBinding(
            MaterialCardView rootCard,
            LinearLayout emptyContainer,
            AppCompatImageView ivEmptyIcon,
            AppCompatTextView tvEmptyDescription,
            AppCompatTextView tvEmptyMessage) {
        this.rootCard = rootCard;
        this.emptyContainer = emptyContainer;
        this.ivEmptyIcon = ivEmptyIcon;
        this.tvEmptyDescription = tvEmptyDescription;
        this.tvEmptyMessage = tvEmptyMessage;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootCard;
    }

    /**
     * Vincula a view inflada aos componentes do binding
     *
     * @param rootView view raiz inflada do layout
     * @return instância do binding com todos os componentes vinculados
     * @throws NullPointerException se algum view obrigatório não for encontrado
     */
    public static EmptyCategoryBinding bind(View rootView) {
        // Vincula emptyContainer
        int emptyContainerId = R.id.contentCardExpensesCategoryEmpty;
        // emptyContainer is looked up by contentCardExpensesCategoryEmpty, not by an id that
        // matches its field name.
        LinearLayout emptyContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, emptyContainerId);
        if (emptyContainer == null) {
            // Lookups run in declaration order and stop at the first missing view. The message
            // names only that id, even when later views are missing too.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(emptyContainerId)));
        }

        // Vincula ivEmptyIcon
        int ivEmptyIconId = R.id.ivEmptyIcon;
        AppCompatImageView ivEmptyIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, ivEmptyIconId);
        if (ivEmptyIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ivEmptyIconId)));
        }

        // Vincula tvEmptyDescription
        int tvEmptyDescriptionId = R.id.tvEmptyDescription;
        AppCompatTextView tvEmptyDescription = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, tvEmptyDescriptionId);
        if (tvEmptyDescription == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(tvEmptyDescriptionId)));
        }

        // Vincula tvEmptyMessage
        int tvEmptyMessageId = R.id.tvEmptyMessage;
        AppCompatTextView tvEmptyMessage = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, tvEmptyMessageId);
        if (tvEmptyMessage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(tvEmptyMessageId)));
        }

        // This cast runs only after every lookup has succeeded. A root that is not a
        // MaterialCardView throws ClassCastException rather than NullPointerException.
        return new EmptyCategoryBinding(
                (MaterialCardView) rootView,
                emptyContainer,
                ivEmptyIcon,
                tvEmptyDescription,
                tvEmptyMessage
        );
    }

}
