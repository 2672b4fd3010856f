package androidx.databinding;

import android.view.View;

import com.velvatro.alarmclock.R;

import app.binding.GameItemBinding2;

/**
 * The mapper DataBindingUtil loads (the data-binding compiler generates it; no build step does here): the app's
 * data-binding layouts and their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_game_alarm_create && "layout/item_game_alarm_create_0".equals(view.getTag())) {
            return new GameItemBinding2(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/item_game_alarm_create_0".equals(tag) ? R.layout.item_game_alarm_create : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 1 ? "viewModel" : null;
    }
}
