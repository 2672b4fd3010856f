/*
 * Supplies a fragment's lifecycle through a LifecycleOwner wrapper, where kind names which of five
 * fragment classes the fragment must be.
 */
package briralio;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import telrovex.TelroVexFragment;
import barcode.BarcodeSettingsFragment;
import app.task.math.MathTaskFragment;
import zaltatec.FullPreventionPrerequisitesFragment;

public final class FragmentLifecycleOwner implements LifecycleOwner {
    public final int kind;

    public final Fragment fragment;

    public FragmentLifecycleOwner(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final Lifecycle getLifecycle() {
        Fragment owner;
        // Each case only checks the type by casting. Kinds 0 to 3 name a class, and any other
        // value expects a MathTaskFragment, so a mismatch throws ClassCastException here.
        switch (kind) {
            case 0:
                owner = (AlarmEndedFragment) fragment;
                break;
            case 1:
                owner = (TelroVexFragment) fragment;
                break;
            case 2:
                owner = (FullPreventionPrerequisitesFragment) fragment;
                break;
            case 3:
                owner = (BarcodeSettingsFragment) fragment;
                break;
            default:
                owner = (MathTaskFragment) fragment;
                break;
        }
        // The lifecycle is read on each call, not cached.
        return owner.getLifecycle();
    }

}
