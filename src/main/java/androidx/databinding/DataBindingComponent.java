package androidx.databinding;

/**
 * The interface the data-binding compiler generates for the app (no build step generates it here); with no
 * binding adapters that need an instance, it has no members.
 */
public interface DataBindingComponent {
}
