/*
 * Binds the attendance option panel inside a list item: it finds the row's views, sends their
 * clicks to the view model or to a device-channel picker, and redraws the device, group and time
 * fields whenever the view model's option LiveData emits. The constructor must run initView before
 * initViewModel, because the observer registered there may deliver a value at once and writes into
 * those views. A toggle icon animates the parent's height between its full height and that height
 * minus the options block, and rotates the icon in step. mIsCollapses and mIsAnimating carry that
 * state between clicks.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.heatmap.SelectDeviceChannelActivity;

import timber.log.Timber;

public class OptionViewHolder implements View.OnClickListener {
    private BaseViewHolder mViewHolder;

    /*折叠部分*/
    private View mViewParent;
    private View mViewOptions;
    private View mTvEmptyDevice;
    private View mVDeviceInfo;
    private ImageView mIvPackUnPack;
    private TextView mTvGroupName;
    private TextView mTvSignInTime;
    private TextView mTvSignBackTime;
    /**
     * These heights are captured when collapsing and reused when expanding, so an expand restores
     * the sizes measured before the last collapse.
     */
    private int mParentHeight;
    private int mOptionsHeight;
    /**
     * mIsCollapses flips only when an animation ends. mIsAnimating is set just before start and
     * cleared at the end, so clicks during the 500 ms animation are ignored.
     */
    private boolean mIsCollapses = false;
    private boolean mIsAnimating = false;

    private TextView mTvDeviceName;
    private TextView mTvSN;
    private TextView mTvModel;
    private ImageView mIvProductPic;

    private AttendanceRecordViewModel mViewModel;
    /**
     * This is the hosting activity taken from the item view's context. It serves as the LiveData
     * lifecycle owner, as the launcher for pickers and as the source of format strings.
     */
    private ComponentActivity mActivity;

    public OptionViewHolder(AttendanceRecordViewModel viewModel, BaseViewHolder holder) {
        mViewHolder = holder;
        initView(holder);
        initViewModel(viewModel);
    }

    private void initViewModel(AttendanceRecordViewModel viewModel) {
        mViewModel = viewModel;
        // The cast requires the item view to carry an activity context. onClick further casts it
        // to FragmentActivity for the time pickers.
        mActivity = (ComponentActivity) mViewHolder.itemView.getContext();
        // Updates follow the activity's lifecycle, not the row's.
        mViewModel.mOptionBean.observe(mActivity, this::showOptionInfo);
    }

    private void initView(BaseViewHolder holder) {
        mViewParent = holder.getView(R.id.rl_parent);
        mViewOptions = holder.getView(R.id.ll_options);
        mTvEmptyDevice = holder.getView(R.id.tv_empty_device);
        mTvEmptyDevice.setOnClickListener(this);
        mVDeviceInfo = holder.getView(R.id.ll_device_info);
        mVDeviceInfo.setOnClickListener(this);
        mTvGroupName = holder.getView(R.id.tv_group_attendance_name);
        mTvSignInTime = holder.getView(R.id.tv_work_start_time);
        mTvSignBackTime = holder.getView(R.id.tv_work_off_time);
        mIvPackUnPack = holder.getView(R.id.iv_pack_unpack);
        mIvPackUnPack.setOnClickListener(this);
        View select = holder.getView(R.id.rl_select_group);
        select.setOnClickListener(this);
        View start = holder.getView(R.id.rl_work_start_time);
        start.setOnClickListener(this);
        View leave = holder.getView(R.id.rl_leave_time);
        leave.setOnClickListener(this);

        mTvDeviceName = holder.getView(R.id.tv_channel_name);
        mTvSN = holder.getView(R.id.tv_channel_sn);
        mTvModel = holder.getView(R.id.tv_channel_model);
        mIvProductPic = holder.getView(R.id.iv_product_pic);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pack_unpack) {
            collapse();
        } else if (id == R.id.tv_empty_device || id == R.id.ll_device_info) {
            // The empty placeholder and the filled device card open the same channel picker, so a
            // chosen device can be replaced.
            SelectDeviceChannelActivity.startActionForResult(mActivity, true, false, true, 1001);
        } else if (id == R.id.rl_select_group) {
            mViewModel.pickGroup(mActivity);
        } else if (id == R.id.rl_work_start_time) {
            // The boolean is the only difference between the work-start row and the leave-time row
            // below.
            mViewModel.pickTime(((FragmentActivity)mActivity).getSupportFragmentManager(), true);
        } else if (id == R.id.rl_leave_time) {
            mViewModel.pickTime(((FragmentActivity)mActivity).getSupportFragmentManager(), false);
        }
    }

    private void collapse() {
        if (mIsAnimating) {
            return;
        }
        int from;
        int to;
        // Expanding uses the heights saved by the last collapse: with parent 300 and options 200
        // it animates 100 → 300.
        if (mIsCollapses) {
            // 展开
            to = mParentHeight;
            from = mParentHeight - mOptionsHeight;
        } else {
            // 折叠
            mParentHeight = mViewParent.getHeight();
            mOptionsHeight = mViewOptions.getHeight();
            from = mParentHeight;
            to = mParentHeight - mOptionsHeight;
        }
        Timber.d("onClick: from " + from + ", to : " + to);
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.setDuration(500);
        int finalTo = to;
        int finalFrom = from;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = mViewParent.getLayoutParams();
                int h = (int) animation.getAnimatedValue();
                Timber.d("onAnimationUpdate: %s", h);
                // Writing the height into the layout params and reassigning them each frame makes
                // the parent relayout at the animated height.
                layoutParams.height = h;
                mViewParent.setLayoutParams(layoutParams);
                int rotation;
                // mIsCollapses still holds the pre-animation state here. Expanding maps h onto
                // 180..360 degrees: for 100 → 300, h=200 gives (200+300-200)/200*180 = 270.
                if (mIsCollapses) {
                    rotation = (int) ((h + finalTo - 2 * finalFrom) * 1.0F / (finalTo - finalFrom) * 180);
                } else {
                    // Collapsing maps h onto 0..180 degrees: for 300 → 100, h=200 gives
                    // (200-300)/(100-300)*180 = 90. If the options height is 0, every h equals
                    // finalFrom, and 0/0 gives NaN, which casts to rotation 0.
                    rotation = (int) ((h - finalFrom) * 1.0F / (finalTo - finalFrom) * 180);
                }
                Timber.d("onAnimationUpdate: " + h + ", rotation : " + rotation);
                mIvPackUnPack.setRotation(rotation);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Flipping here rather than at start keeps the rotation formula reading the
                // pre-animation state on every frame.
                mIsCollapses = !mIsCollapses;
                mIsAnimating = false;
            }
        });
        mIsAnimating = true;
        va.start();
    }

    /**
     * This is the whole item view's height, which changes while the collapse animation runs.
     */
    public int getHeight() {
        return mViewHolder.itemView.getHeight();
    }

    private void showOptionInfo(AttendanceOptionBean optionBean) {
        // A null emission leaves the previous values on screen.
        if (null ==optionBean) {
            return;
        }
        Channel device = optionBean.getSelectedDevice();
        // Exactly one of the device card and the empty placeholder is visible at a time.
        if (null == device) {
            mVDeviceInfo.setVisibility(View.GONE);
            mTvEmptyDevice.setVisibility(View.VISIBLE);
        } else {
            mVDeviceInfo.setVisibility(View.VISIBLE);
            mTvEmptyDevice.setVisibility(View.GONE);
            displayDeviceInfo(device);
        }

        // 选择考勤组
        String groupAttendanceStr = optionBean.getAttendanceGroupStr();
        if (TextUtils.isEmpty(groupAttendanceStr)) {
            mTvGroupName.setText(R.string.select_attendance_group);

        } else {
            mTvGroupName.setText(groupAttendanceStr);
        }
        String signInTime = optionBean.getSignInTime();
        // Only null falls back to the hint, so an empty string shows as blank text. The group name
        // above also treats an empty string as unset.
        if (null != signInTime) {
            mTvSignInTime.setText(signInTime);
        } else {
            mTvSignInTime.setText(R.string.tip_work_start);
        }
        String signBackTime = optionBean.getSignBackTime();
        if (null != signBackTime) {
            mTvSignBackTime.setText(signBackTime);
        } else {
            mTvSignBackTime.setText(R.string.tip_work_end);
        }
        // Each emission that has a complete option set calls requestData again.
        if (optionBean.isComplete()) {
            mViewModel.requestData();
        }
    }

    private void displayDeviceInfo(Channel device) {
        String model = device.getChannelModel();
        // The picture is looked up from the raw model, before the model is wrapped in its display
        // format below.
        mIvProductPic.setImageResource(
                IPCProductPictureMap.INSTANCE.getProductPicResId(model));
        mTvDeviceName.setText(device.getChannelName());
        String SNNumber = device.getChannelDeviceId();
        // A null or empty serial is shown as it is. Otherwise it is wrapped in the
        // device_sn_number format string.
        if (!TextUtils.isEmpty(SNNumber)) {
            SNNumber = mActivity.getString(R.string.device_sn_number, SNNumber);
        }
        mTvSN.setText(SNNumber);

        if (!TextUtils.isEmpty(model)) {
            model = mActivity.getString(R.string.device_model_format, model);
        }
        mTvModel.setText(model);
    }
}
