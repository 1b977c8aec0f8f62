package android.databinding;

/**
 * The component interface that the data binding compiler generates for an app. This app's
 * bindings use only static binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
