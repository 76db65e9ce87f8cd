package app.gallery.main.module.video.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseFragment;

import tool.app.safe.applocker.R;

/**
 * The gesture guide the player shows over the video on first use; a tap closes it.
 */
public class PlayerFragments extends BaseFragment {

    public static PlayerFragments newInstance() {
        return new PlayerFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_guide;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnClickListener(v -> ((VideoPlayActivity) activity).removeFragment());
    }
}
