/*
 * Shows the detail page of one share, choosing what to show from an int share type and display
 * mode that start puts in the Intent. onCreate reads the extras into one of three bean fields,
 * sets up the top bar, then hands the same type, mode and bean to a ShareDetailFragment. The
 * activity owns the select-mode flag. The right top-bar button, the left button and the system
 * back key all go through switchSelectMode, which pushes the flag into the fragment and redraws
 * the right button text.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.data.model.ShareSender;
import com.huawei.holosens.ui.widget.TopBarLayout;

public class ShareDetailActivity extends BaseActivity {
  private int shareType;
  private int displayMode;
  private ShareDetailFragment detailFragment;
  private ShareSender shareSender;
  private ShareChannel shareChannel;
  private ShareReceiver shareReceiver;
  /**
   * False until the first switch. It decides both the fragment's selection state and the right
   * button text.
   */
  private boolean isSelectMode;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_detail);
    // parseIntent must run first, because setTopBarView reads shareType and initFragment reads
    // every parsed field.
    parseIntent();
    setTopBarView();
    initFragment();
  }

  private void parseIntent() {
    Bundle bundle = getIntent().getExtras();
    // Both values default to 1 when the extra is absent.
    shareType = bundle.getInt("share_type", 1);
    displayMode = bundle.getInt("share_display_mode", 1);
    Parcelable extraBean = bundle.getParcelable("data");
    // The cast must match this choice or it throws ClassCastException. For example, type 1 with
    // mode 2 expects a ShareReceiver, while type 2 ignores the mode and expects a ShareSender.
    // Only one bean field is set; the other two stay null.
    if (shareType == 1) {
      if (displayMode == 1) {
        shareChannel = (ShareChannel) extraBean;
      } else {
        shareReceiver = (ShareReceiver) extraBean;
      }
    } else {
      shareSender = (ShareSender) extraBean;
    }
  }

  private void setTopBarView() {
    TopBarLayout topBarView = getTopBarView();
    topBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.share_detail, this);
    setTopBarRightText();
  }

  private void setTopBarRightText() {
    TopBarLayout topBarView = getTopBarView();
    // In select mode the right button is a black Cancel that leaves selection. Otherwise it is red
    // and reads cancel share for type 1, or exit share for any other type.
    if (isSelectMode) {
      topBarView.setRightTextColor(R.color.black);
      topBarView.setRightTextRes(R.string.cancel);
    } else {
      topBarView.setRightTextColor(R.color.red_2);
      if (shareType == 1) {
        topBarView.setRightTextRes(R.string.cancel_share);
      } else {
        topBarView.setRightTextRes(R.string.exit_share);
      }
    }
  }

  private void initFragment() {
    FragmentManager manager = getSupportFragmentManager();
    // After a recreation the framework has made the fragment anew, with its modes and bean.
    detailFragment = (ShareDetailFragment) manager.findFragmentById(R.id.fl_fragment_container);
    if (detailFragment != null) {
      return;
    }
    // The setter called must match the bean that parseIntent filled, so these branches mirror the
    // ones in parseIntent.
    detailFragment = new ShareDetailFragment(shareType, displayMode);
    if (shareType == 1) {
      if (displayMode == 1) {
        detailFragment.setShareChannel(shareChannel);
      } else {
        detailFragment.setShareReceiver(shareReceiver);
      }
    } else {
      detailFragment.setShareSender(shareSender);
    }
    manager.beginTransaction().add(R.id.fl_fragment_container, detailFragment).commit();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        // Back leaves select mode first, then closes the page
        if (isSelectMode) {
          switchSelectMode();
        } else {
          finish();
        }
        break;
      // The same right button enters select mode and, once it reads Cancel, leaves it.
      case R.id.event_track_fl_right:
        switchSelectMode();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    if (isSelectMode) {
      switchSelectMode();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Uses detailFragment, so it works only after initFragment has run in onCreate.
   */
  public void switchSelectMode() {
    isSelectMode = !isSelectMode;
    detailFragment.setSelectMode(isSelectMode);
    setTopBarRightText();
  }

  /**
   * Opens the detail of one share; data is the ShareChannel, ShareReceiver or ShareSender that
   * shareType and displayMode select in parseIntent.
   */
  public static void start(Context context, int shareType, int displayMode, Parcelable data) {
    Intent intent = new Intent(context, ShareDetailActivity.class);
    intent.putExtra("share_type", shareType);
    intent.putExtra("share_display_mode", displayMode);
    intent.putExtra("data", data);
    context.startActivity(intent);
  }
}
