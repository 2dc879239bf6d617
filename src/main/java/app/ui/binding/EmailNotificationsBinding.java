/*
 * Binds the email notification settings screen: a list, a content panel, a progress bar and a
 * switch in a FrameLayout root. Both inflate overloads funnel into bind, which checks the four
 * children in order and throws with the resource name of the first missing one. The root is cast
 * only once all four are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmailNotificationsBinding implements ViewBinding {
    public final RecyclerView list;

    public final LinearLayout content;

    public final ProgressBar progress;

    private final FrameLayout root;

    public final SwitchMaterial notificationsSwitch;

    private EmailNotificationsBinding(FrameLayout rootView, RecyclerView list, LinearLayout content,
            ProgressBar progress, SwitchMaterial notificationsSwitch) {
        this.root = rootView;
        this.list = list;
        this.content = content;
        this.progress = progress;
        this.notificationsSwitch = notificationsSwitch;
    }

    public static EmailNotificationsBinding bind(View rootView) {
        int id;
        // The list is found by the id named adapter. id is overwritten before each lookup, so the
        // failure message below names the view that returned null.
        id = R.id.adapter;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (list != null) {
            id = br.com.galdator.controller.R.id.content;
            LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (content != null) {
                id = R.id.progress;
                ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progress != null) {
                    id = R.id.switchNotifications;
                    SwitchMaterial notificationsSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
                    if (notificationsSwitch != null) {
                        return new EmailNotificationsBinding((FrameLayout) rootView, list, content, progress, notificationsSwitch);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static EmailNotificationsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so that the layout root is returned; it is added to parent by hand
        // only when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_email_marketing_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmailNotificationsBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater has no container to generate layout params from, so the
        // root's layout attributes are not applied and the view is not attached until the caller
        // adds it somewhere.
        return inflate(inflater, null, false);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
