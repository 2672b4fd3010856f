/*
 * Inflates activity_ringtone_choose with no parent and wraps its top ConstraintLayout together
 * with the floating action button, inner container, tab layout, toolbar and view pager.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseTabLayout;
import com.velvatro.alarmclock.R;

/**
 * Views of activity_ringtone_choose (RingtoneChooseActivity).
 */
public final class RingtoneChooseBinding {
    public final FloatingActionButton fab;
    public final ConstraintLayout container;
    public final RingtoneChooseTabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    public final ViewGroup root;

    /**
     * root takes the inflated top view, while container is a separate ConstraintLayout looked up
     * by id.
     */
    public RingtoneChooseBinding(ConstraintLayout constraintLayout, FloatingActionButton fab, ConstraintLayout container, RingtoneChooseTabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
        this.root = constraintLayout;
        this.fab = fab;
        this.container = container;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    public ViewGroup getRoot() {
        return root;
    }

    public static RingtoneChooseBinding inflate(LayoutInflater inflater) {
        // The findViewById results are stored unchecked: a view missing from the layout leaves its
        // field null instead of throwing, and a view of the wrong class throws ClassCastException
        // here. The top view must be a ConstraintLayout.
        View view = inflater.inflate(R.layout.activity_ringtone_choose, null, false);
        return new RingtoneChooseBinding((ConstraintLayout) view, view.findViewById(R.id.fab),
                view.findViewById(R.id.container), view.findViewById(R.id.tabLayout),
                view.findViewById(R.id.toolbar), view.findViewById(R.id.viewPager));
    }
}
