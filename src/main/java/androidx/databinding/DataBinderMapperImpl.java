/*
 * Maps this app's data-binding layouts to their binding classes for DataBindingUtil. getDataBinder
 * picks a binding class by layout id, and the game item layout must also carry the expected root
 * tag. getLayoutId goes the other way, from a root tag string to a layout id. convertBrIdToString
 * turns a variable id into its name. Any input not listed here gives null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.velvatro.alarmclock.R;

import app.binding.GameItemBinding2;
import app.binding.RadioItemBindingImpl;
import app.binding.RingtoneChoosePageBinding;

/**
 * The mapper DataBindingUtil loads (the data-binding compiler generates it; no build step does here): the app's
 * data-binding layouts and their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // If the layout id matches but the root tag does not, nothing below matches either, so the
        // view gets null rather than a binding of the wrong shape.
        if (layoutId == R.layout.item_game_alarm_create && "layout/item_game_alarm_create_0".equals(view.getTag())) {
            return new GameItemBinding2(component, view);
        }
        if (layoutId == R.layout.item_ringtone_choose_list) return new RadioItemBindingImpl(component, view);
        if (layoutId == R.layout.fragment_ringtone_choose) return new RingtoneChoosePageBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Every request for a layout with several root views gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/item_game_alarm_create_0".equals(tag)) return R.layout.item_game_alarm_create;
        if ("layout/item_ringtone_choose_list_0".equals(tag)) return R.layout.item_ringtone_choose_list;
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 1 has a name, "viewModel"; every other id gives null.
        return id == 1 ? "viewModel" : null;
    }
}
