package androidx.databinding;

/**
 * The app's data-binding component. The app's binding adapters are all static, so no getter is
 * needed here.
 */
public interface DataBindingComponent {
}
