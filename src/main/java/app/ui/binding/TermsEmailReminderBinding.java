package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * View Binding para o layout fragment_terms_email_reminder.xml
 */
public final class TermsEmailReminderBinding implements androidx.viewbinding.ViewBinding {

    private final NestedScrollView rootScroll;

    /**
     * Botão de ação negativa
     */
    public final MaterialButton btnActionNegative;

    /**
     * Botão de ação positiva
     */
    public final MaterialButton btnActionPositive;

    /**
     * Imagem ilustrativa do fragment
     */
    public final AppCompatImageView labelImg;

    /**
     * Primeiro subtítulo com informação
     */
    public final AppCompatTextView labelSubtitle1;

    /**
     * Segundo subtítulo com informação adicional
     */
    public final AppCompatTextView labelSubtitle2;

    /**
     * Título principal do fragment
     */
    public final MaterialTextView labelTitle;

    /**
     * Construtor privado - use {@link #bind(View)} para criar instâncias
     */
    private TermsEmailReminderBinding(
            NestedScrollView rootScroll,
            MaterialButton btnActionNegative,
            MaterialButton btnActionPositive,
            AppCompatImageView labelImg,
            AppCompatTextView labelSubtitle1,
            AppCompatTextView labelSubtitle2,
            MaterialTextView labelTitle) {
        this.rootScroll = rootScroll;
        this.btnActionNegative = btnActionNegative;
        this.btnActionPositive = btnActionPositive;
        this.labelImg = labelImg;
        this.labelSubtitle1 = labelSubtitle1;
        this.labelSubtitle2 = labelSubtitle2;
        this.labelTitle = labelTitle;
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
    public static TermsEmailReminderBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so that parent only supplies layout params. The root is added below
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_terms_email_reminder, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent, this throws NullPointerException.
            parent.addView(root);
        }
        // bind runs after the root has been added. A missing view throws while the root is already
        // attached to parent.
        return bind(root);
    }

    /**
     * Vincula a view inflada aos componentes do binding
     *
     * @param rootView view raiz inflada do layout
     * @return instância do binding com todos os componentes vinculados
     * @throws NullPointerException se algum view obrigatório não for encontrado
     */
    public static TermsEmailReminderBinding bind(View rootView) {
        // Vincula btnActionNegative
        int btnNegativeId = R.id.btnActionNegative;
        // Six required lookups run in this order. The first one that returns null decides which id
        // the exception names.
        MaterialButton btnActionNegative = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, btnNegativeId);
        if (btnActionNegative == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(btnNegativeId)));
        }

        // Vincula btnActionPositive
        int btnPositiveId = R.id.btnActionPositive;
        MaterialButton btnActionPositive = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, btnPositiveId);
        if (btnActionPositive == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(btnPositiveId)));
        }

        // Vincula labelImg
        int labelImgId = R.id.labelImg;
        AppCompatImageView labelImg = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, labelImgId);
        if (labelImg == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(labelImgId)));
        }

        // Vincula labelSubtitle1
        int labelSubtitle1Id = R.id.labelSubtitle1;
        AppCompatTextView labelSubtitle1 = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, labelSubtitle1Id);
        if (labelSubtitle1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(labelSubtitle1Id)));
        }

        // Vincula labelSubtitle2
        int labelSubtitle2Id = R.id.labelSubtitle2;
        AppCompatTextView labelSubtitle2 = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, labelSubtitle2Id);
        if (labelSubtitle2 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(labelSubtitle2Id)));
        }

        // Vincula labelTitle
        int labelTitleId = R.id.labelTitle;
        // Each cast must match the view type declared in the layout. labelTitle is a
        // MaterialTextView, while both subtitles are AppCompatTextView, and a mismatch throws
        // ClassCastException.
        MaterialTextView labelTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, labelTitleId);
        if (labelTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(labelTitleId)));
        }

        // The root must be a NestedScrollView, and this cast runs only after all six lookups have
        // succeeded.
        return new TermsEmailReminderBinding(
                (NestedScrollView) rootView,
                btnActionNegative,
                btnActionPositive,
                labelImg,
                labelSubtitle1,
                labelSubtitle2,
                labelTitle
        );
    }
}
