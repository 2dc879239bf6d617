package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.event.EventViewModel;
import br.com.galdator.controller.R;

/** The view binding of res/layout/activity_gympass.xml and the view model the screen hands it. */
public final class GympassBinding implements ViewBinding {
    private final LinearLayout root;


    private EventViewModel viewModel;

    private GympassBinding(LinearLayout rootView) {
        this.root = rootView;
    }

    public EventViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(EventViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static GympassBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GympassBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_gympass, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GympassBinding bind(View rootView) {
        int id;
        return new GympassBinding((LinearLayout) rootView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
