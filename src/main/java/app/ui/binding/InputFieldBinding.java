/*
 * Connects a text input layout and its edit field to a MaskedInputField handler in both
 * directions. Setting the handler, or a change in its value live data, raises bits in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits and updates only the
 * views each bit covers. Text typed into the field flows back through textWatcher into the
 * handler's value live data. Reads and writes of mDirtyFlags happen under the object's lock, while
 * the view updates run outside it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class InputFieldBinding extends AuthFieldBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public InputFieldBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array in which index 0 is the input layout and index 1 is the
        // edit field, matching the casts in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private InputFieldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[0]
            );
        // Both views' tags are cleared and the root tag is set before invalidateAll schedules the
        // first full bind.
        this.inputEdit.setTag(null);
        this.inputLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidateAll bit 0x4 is set. It passes both the 0x7 and 0x6 masks in
                // executeBindings, and it is the only bit that installs textWatcher.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 is the one setHandler announces with notifyPropertyChanged. Any other id is refused
        // and returns false without touching any state.
        if (6 == variableId) {
            setHandler((app.forms.MaskedInputField) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable app.forms.MaskedInputField Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Marks the handler bit 0x2, so the next pass rereads label, required flag, icon,
            // input type and value. textWatcher is not reinstalled, because 0x4 stays clear.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the value live data that executeBindings registers. Other local
                // ids report no change.
                return onChangeTextLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> TextLiveData, int fieldId) {
        // Only field id 0 marks the value bit 0x1. Returning true tells the base class that a
        // rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock. A change that arrives while the views
            // are being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String textFhandlergetValueGetValue = null;
        java.lang.String handlerGetValueGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> textFhandlergetValue = null;
        int handlerLabel = 0;
        app.forms.MaskedInputField handler = this.handler;
        int handlerInputType = 0;
        boolean handlerIsRequired = false;
        int handlerIconId = 0;

        if ((dirtyFlags & 0x7L) != 0) {
                // Handler properties are read only when the handler changed or everything is
                // invalid. A lone value change (0x1) skips this block and the matching view update
                // below.
                if((dirtyFlags & 0x6L) != 0) {

                    // With a null handler, the zero and false defaults stay in place and are
                    // pushed to the views below.
                    if (handler != null) {
                        // read handler.label
                        handlerLabel = handler.getLabelResId();
                        // read handler.isRequired
                        handlerIsRequired = handler.getRequired();
                        // read handler.iconId
                        handlerIconId = handler.getIconResId();
                        // read handler.inputType
                        handlerInputType = handler.getInputType();
                    }

                        // read android.content.Context.getString(int)
                        textFhandlergetValueGetValue = getRoot().getContext().getString(handlerLabel);
                }


                // read handler.getValue()
                textFhandlergetValue = handler != null ? handler.getValue() : null;

                // Registers the current value live data as local field 0, so its later changes
                // arrive in onFieldChange. Swapping the handler swaps which live data is observed.
                updateLiveDataRegistration(0, textFhandlergetValue);


                if (textFhandlergetValue != null) {
                    // read handler.getValue().getValue()
                    handlerGetValueGetValue = textFhandlergetValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            if (getBuildSdkInt() >= 3) {
                this.inputEdit.setInputType(handlerInputType);
            }
            this.inputLayout.setHint(textFhandlergetValueGetValue);
            this.inputLayout.setEnabled(handlerIsRequired);
            this.inputLayout.setStartIconDrawable(handlerIconId);
        }
        // Worked case: when only the value changes, dirtyFlags is 0x1. This block runs and sets
        // the text, while the 0x6 block above is skipped and the hint, icon and input type stay as
        // they are.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEdit, handlerGetValueGetValue);
        }
        // Runs only for 0x4, so the watcher is attached once per invalidateAll rather than on
        // every handler or value change.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textWatcher);
        }
    }
    /**
     * Reads the field's current text and stores it into handler.getValue(). If there is no handler
     * or it has no live data, the edit is not stored anywhere.
     */
    private androidx.databinding.InverseBindingListener textWatcher = new androidx.databinding.InverseBindingListener() {

        @Override
        public void onChange() {
            // Writes the edited text back into handler.getValue()
            java.lang.String handlerValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEdit);
            // handler.value
            androidx.lifecycle.MutableLiveData<java.lang.String> textFhandlerValue = null;
            // handler
            app.forms.MaskedInputField handler = InputFieldBinding.this.handler;
            // handler != null
            boolean handlerJavaLangObjectNull = false;



            handlerJavaLangObjectNull = (handler) != (null);
            if (handlerJavaLangObjectNull) {


                // read handler.value
                textFhandlerValue = handler.getValue();
                // read handler.getValue() != null
                boolean textFhandlerValueJavaLangObjectNull = false;
                // read handler.getValue()
                textFhandlerValueJavaLangObjectNull = (textFhandlerValue) != (null);
                if (textFhandlerValueJavaLangObjectNull) {




                    textFhandlerValue.setValue(((java.lang.String) (handlerValue)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler.value
        flag 1 (0x2L): handler
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
