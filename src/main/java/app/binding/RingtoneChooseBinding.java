package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseTabLayout;

/**
 * Fields hold the views under wider types than the constructor takes, so using FAB, tab or pager
 * methods needs a cast back.
 */
public final class RingtoneChooseBinding {
    public final View fab;
    public final View container;
    public final View tabLayout;
    public final View toolbar;
    public final View viewPager;
    public final ViewGroup root;

    public RingtoneChooseBinding(ConstraintLayout constraintLayout, FloatingActionButton fab, ConstraintLayout container, RingtoneChooseTabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
        this.root = constraintLayout;
        this.fab = fab;
        this.container = container;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
}
