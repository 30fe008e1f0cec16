package androidx.databinding;

/**
 * Written in place of the interface the data binding compiler generates for the app: it lists the
 * binding-adapter holders the layouts need, and the app's layouts use none, so it is empty.
 */
public interface DataBindingComponent {
}
