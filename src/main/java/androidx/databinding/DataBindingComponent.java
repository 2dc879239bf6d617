package androidx.databinding;

/**
 * The data-binding compiler writes this interface into each app that uses data binding (the
 * runtime library only refers to it). It has a getter for each binding adapter that needs an
 * instance; the app's binding adapters are all static, so it has none.
 */
public interface DataBindingComponent {
}
