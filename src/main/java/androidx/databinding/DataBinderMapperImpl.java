package androidx.databinding;

import android.view.View;

import com.velvatro.alarmclock.R;

import app.binding.RadioItemBindingImpl;
import app.binding.RingtoneChoosePageBinding;

/**
 * The app's data-binding layouts (what the data-binding compiler would generate): DataBindingUtil
 * inflates each layout into its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_ringtone_choose_list) return new RadioItemBindingImpl(component, view);
        if (layoutId == R.layout.fragment_ringtone_choose) return new RingtoneChoosePageBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/item_ringtone_choose_list_0".equals(tag)) return R.layout.item_ringtone_choose_list;
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
