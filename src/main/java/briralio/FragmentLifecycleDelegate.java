/*
 * Exposes a BaseBriraLioFragment's own lifecycle through a separate LifecycleOwner object.
 */
package briralio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class FragmentLifecycleDelegate implements LifecycleOwner {
    public final int kind;

    public final BaseBriraLioFragment fragment;

    public FragmentLifecycleDelegate(BaseBriraLioFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final Lifecycle getLifecycle() {
        // The switch holds only a default branch, so kind has no effect and every value returns
        // the fragment's lifecycle.
        switch (kind) {
            default:
                return fragment.getLifecycle();
        }
    }

}
