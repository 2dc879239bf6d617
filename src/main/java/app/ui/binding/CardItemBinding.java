/*
 * Binds a settings item to a card layout. setActions and setState each store their value, mark a
 * dirty bit and request a rebind. executeBindings later reads those bits to push the item's title,
 * subtitle and icon resource IDs into the views and to attach the click listener to the inner
 * layout. A click reaches _internalCallbackOnClick through the BindingClickListener created in the
 * constructor, which passes the current actions item to the state consumer. mDirtyFlags is shared
 * between the setters and executeBindings, and every method here touches it under the instance
 * lock.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.events.SettingsItem;
import callback.BindingClickListener;
import app.state.ValueConsumer;
import app.ui3.ViewExtensionsKt;

public class CardItemBinding extends SettingItemBinding implements BindingClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public CardItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views into the array that the private constructor reads by index:
        // 0 is the outer frame, 1 the inner layout, and 2 to 4 the icon and the two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4. executeBindings uses this bit to attach the click listener,
                // and because the 0x5 mask also covers 0x4, the texts and icon are rebound too.
                // Assigning rather than OR-ing drops bits 0x1 and 0x2, which is harmless because
                // 0x4 alone passes both checks.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    @SuppressLint("all")
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setActions(@Nullable SettingsItem Actions) {
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 6 is the id that setVariable maps back to setActions.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setState(@Nullable ValueConsumer State) {
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // executeBindings never tests bit 0x2, so a new state updates no view. The click handler
        // reads mState at click time instead.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observable fields are tracked, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together under the lock. A setter that runs during the
        // view updates below then sets a fresh bit and triggers its own rebind instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int actionsSubtitle = 0;
        SettingsItem actions = mActions;
        int actionsTitle = 0;
        int actionsIcon = 0;

        // The 0x5 mask covers a new actions item (0x1) and a full invalidation (0x4). When actions
        // is null, the three IDs stay 0.
        if ((dirtyFlags & 0x5L) != 0) {



                if (actions != null) {
                    // read actions.title
                    actionsTitle = actions.getTitle();
                    // read actions.subtitle
                    actionsSubtitle = actions.getSubtitle();
                    // read actions.icon
                    actionsIcon = actions.getIcon();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ViewExtensionsKt.setImageResourceId(this.icon, actionsIcon);
            this.subtitleText.setText(actionsSubtitle);
            this.titleText.setText(actionsTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full invalidation, which the constructor
            // triggers, so it is in place once the first bindings run.
            this.mboundView1.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actions
        SettingsItem actions = mActions;
        // state
        ValueConsumer state = mState;
        // state != null
        boolean stateJavaLangObjectNull = false;



        stateJavaLangObjectNull = (state) != (null);
        // With no consumer set, the click is dropped. When one is set, the actions item is passed
        // even if it is null. sourceId is not checked because the only listener is created with id
        // 1.
        if (stateJavaLangObjectNull) {




            state.accept(actions);
        }
    }
    @SuppressLint("all")
    private CardItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The 0 passed on is the number of observed local fields, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            );
        // Each bound view's tag is cleared, so the tags that mapBindings matched on do not remain
        // on the views.
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        // Links the root view to this binding so the binding can be found from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new BindingClickListener(this, 1);
        // Runs last, so the first rebind sees the listener and every field assigned. It sets bit
        // 0x4, which makes both the text branch and the listener branch run.
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actions
        flag 1 (0x2L): state
        flag 2 (0x4L): set by invalidateAll
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (6 == variableId) {
            // A value of another type throws ClassCastException rather than returning false.
            setActions((SettingsItem) variable);
        } else if (4 == variableId) {
            setState((ValueConsumer) variable);
        } else {
            // Unknown ids return false, so the caller can tell that the variable does not belong
            // to this layout.
            return false;
        }
        return true;
    }
}
