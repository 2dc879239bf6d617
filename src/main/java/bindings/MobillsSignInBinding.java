package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** The view binding of res/layout/mobills_sign_in.xml. */
public final class MobillsSignInBinding implements ViewBinding {
    private final LinearLayout root;

    public final RegisterPromptBinding registerPrompt;
    public final SignInFormBinding form;

    private MobillsSignInBinding(LinearLayout rootView, RegisterPromptBinding registerPrompt, SignInFormBinding form) {
        this.root = rootView;
        this.registerPrompt = registerPrompt;
        this.form = form;
    }

    public static MobillsSignInBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MobillsSignInBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mobills_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MobillsSignInBinding bind(View rootView) {
        int id;
        id = R.id.registerPrompt;
        View registerPromptView = ViewBindings.findChildViewById(rootView, id);
        if (registerPromptView == null) {
            throw missing(rootView, id);
        }
        RegisterPromptBinding registerPrompt = RegisterPromptBinding.bind(registerPromptView);
        id = R.id.form;
        View formView = ViewBindings.findChildViewById(rootView, id);
        if (formView == null) {
            throw missing(rootView, id);
        }
        SignInFormBinding form = SignInFormBinding.bind(formView);
        return new MobillsSignInBinding((LinearLayout) rootView, registerPrompt, form);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
