/*
 * Feeds a ViewPager2 with one fragment per VideoBean in the list it is given, choosing the
 * fragment by the item's video type. Type 2 items get a MediaVideoFragment whose switch listener
 * calls back into the host activity, and type 0 goes to deviceLiveFragment. Any other type throws
 * IllegalArgumentException. The list is held by reference, so getItemCount follows its current
 * size.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.MediaVideoFragment;

import java.util.ArrayList;

import rx.functions.Action1;

public class MediaVideoFragmentAdapter extends FragmentStateAdapter {
    private ArrayList<VideoBean> mViewVideoBeans;
    private FragmentActivity mActivity;

    public MediaVideoFragmentAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<VideoBean> videoBeans) {
        super(fragmentActivity);
        mActivity = fragmentActivity;
        mViewVideoBeans = videoBeans;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        VideoBean item = mViewVideoBeans.get(position);
        int type = item.getVideoType();
        switch (type) {
            case 0:
                return deviceLiveFragment();
            case 2:
                return shortVideoFragment(item);
            default:
                throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public int getItemCount() {
        return mViewVideoBeans.size();
    }

    /**
     * The listener casts the stored activity to MediaVideoActivity, so this path requires that
     * host. It ignores the Boolean it receives and passes the portrait switch view, found in the
     * activity layout, to screenSwitch.
     */
    private Fragment shortVideoFragment(VideoBean item) {
        MediaVideoFragment fragment = MediaVideoFragment.newInstance(item);
        
        fragment.setOnSwitchListener((Action1<Boolean>) aBoolean ->
            ((MediaVideoActivity) mActivity).screenSwitch(mActivity.findViewById(R.id.iv_screen_switch_portrait)));
        return fragment;
    }

    private Fragment deviceLiveFragment() {
        return null;
    }
}
