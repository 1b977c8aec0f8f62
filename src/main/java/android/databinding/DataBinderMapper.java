package android.databinding;

import android.view.View;

import com.video.player.vclplayer.BR;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.databinding.VideoGridCard2Binding;

/**
 * The mapper that the data binding compiler generates for an app: it tells DataBindingUtil which
 * binding class belongs to a layout. Only video_grid_card2 is inflated through data binding.
 */
class DataBinderMapper {

    /** The app's minSdkVersion, read by ViewDataBinding. */
    static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.video_grid_card2)
            return VideoGridCard2Binding.inflate(view, bindingComponent);
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/video_grid_card2_0".equals(tag))
            return R.layout.video_grid_card2;
        return 0;
    }

    String convertBrIdToString(int id) {
        return id >= 0 && id < BR.names.length ? BR.names[id] : null;
    }
}
