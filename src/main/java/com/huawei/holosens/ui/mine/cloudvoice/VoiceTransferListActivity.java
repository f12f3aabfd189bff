/*
 * Shows the delivery records of one cloud voice file, passed in through the intent, as a list
 * grouped by category, and lets the user play the file. onCreate builds the views, then reads the
 * intent, then wires the adapter, view model and player, in that order. Each onResume requests the
 * records again; the observer counts the delivering and failed records, stores the count on the
 * file entity in the local database and fills the adapter. Tapping the play area toggles between
 * requesting the audio from the view model and stopping it. Lifecycle and click methods run their
 * bodies through AspectJ advice for page tracking, click tracking and fast-click filtering.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;
import com.huawei.holosens.ui.mine.cloudvoice.util.CloudVoiceErrorCodeUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class VoiceTransferListActivity extends BaseActivity {

  /**
   * Static join point descriptors for onDestroy, onCreate and onClick; ajc$preClinit fills them
   * once when the class loads, before any instance builds a join point from them.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  private static JoinPoint.StaticPart ajc$tjp_1 = null;
  private static JoinPoint.StaticPart ajc$tjp_2 = null;

  private TextView tvVoiceName;
  private RecyclerView rvTransferList;
  private ImageView mPlayBtn;
  private ImageView mAniView;
  private AnimationDrawable mAnimationDrawable;
  private RelativeLayout mRlPlay;

  private VoiceTransferParentAdapter mAdapter;
  private CloudVoiceViewModel mViewModel;
  private CloudVoiceFile cloudVoiceBean;
  private MediaPlayerUtil mMediaPlayerUtil;

  static {
    ajc$preClinit();
  }

  // 织入切面所用的连接点
  private static void ajc$preClinit() {
    Factory factory = new Factory("VoiceTransferListActivity.java", VoiceTransferListActivity.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
      factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.mine.cloudvoice.VoiceTransferListActivity", "", "",
        "", "void"), 70);
    ajc$tjp_1 = factory.makeSJP("method-execution",
      factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.cloudvoice.VoiceTransferListActivity",
        "android.os.Bundle", "savedInstanceState", "", "void"), 85);
    ajc$tjp_2 = factory.makeSJP("method-execution",
      factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.cloudvoice.VoiceTransferListActivity",
        "android.view.View", "v", "", "void"), 138);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The join point carries this activity and the bundle so the page-tracking advice can read the
    // target class and the method signature.
    JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, savedInstanceState);
    onCreate_aroundBody3$advice(this, savedInstanceState, point, TrackPageAspect.aspectOf(),
      (ProceedingJoinPoint) point);
  }

  /**
   * Real onCreate body. initView must run before parseIntent, which writes into tvVoiceName, and
   * initRecyclerView must run before initMvvm, whose observers use mAdapter.
   */
  private static final void onCreate_aroundBody2(VoiceTransferListActivity activity, Bundle savedInstanceState,
      JoinPoint point) {
    activity.super$onCreate(savedInstanceState);
    activity.setContentView(R.layout.activity_voice_transfer_list);
    activity.initTopbar();
    activity.initView();
    activity.parseIntent();
    activity.initRecyclerView();
    activity.initMvvm();
    activity.initMediaPlayer();
  }

  // 页面埋点
  private static final void onCreate_aroundBody3$advice(VoiceTransferListActivity activity, Bundle savedInstanceState,
      JoinPoint point, TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
    // The body runs first; any Throwable it throws comes back as an IllegalStateException whose
    // message is the full stack trace, so tracking below is skipped on failure.
    try {
      onCreate_aroundBody2(activity, savedInstanceState, joinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
    Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
    String className = AspectUtils.getClassName(joinPoint.getTarget());
    // Tracking happens only when onCreate carries PageTrackPoint and the class name is listed in
    // trackSet; a name containing "Activity" goes on the page stack, one containing "Fragment" on
    // the fragment stack.
    if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
      TrackTimeInfo info = new TrackTimeInfo();
      info.setClassName(className);
      info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
      if (className.contains("Activity")) {
        AspectUtils.pageTrackStack.push(info);
      } else if (className.contains("Fragment")) {
        AspectUtils.fragmentTrackStack.push(info);
      }
      Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
      AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
        DateUtil.getCurrentDateAndTimeInDateTime());
      TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
        className);
    }
  }

  @Override
  public void onDestroy() {
    JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
    // The closure holds this activity and the join point; running it calls onDestroy_aroundBody0,
    // so the aspect decides when the real teardown happens.
    TrackPageAspect aspect = TrackPageAspect.aspectOf();
    Object[] state = {this, point};
    // 69648 为 AspectJ 闭包标志位
    aspect.onDestroyActivityTriggered(new AjcClosure1(state).linkClosureAndJoinPoint(69648));
  }

  /**
   * Deletes the local cloud voice directory or file before the superclass teardown.
   */
  public static final void onDestroy_aroundBody0(VoiceTransferListActivity activity, JoinPoint point) {
    FileUtil.deleteDirOrFile(AppConsts.CLOUD_VOICE_PATH);

    activity.super$onDestroy();
  }

  @Override
  public void onClick(View v) {
    JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, v);
    // Click-tracking advice runs outermost, then the fast-click filter, then the real body, so a
    // click is tracked even when the filter drops it.
    onClick_aroundBody7$advice(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final void onClick_aroundBody4(VoiceTransferListActivity activity, View v, JoinPoint point) {
    activity.super$onClick(v);
    // The animation view's visibility is the play state: INVISIBLE means nothing is playing, so
    // the tap starts playback; otherwise it stops it.
    if (v.getId() == R.id.play_layout) {
      if (activity.mAniView.getVisibility() == View.INVISIBLE) {
        activity.play();
      } else {
        activity.pause();
      }
    } else {
      Timber.d("unknown condition");
    }
  }

  // 防止快速重复点击
  private static final void onClick_aroundBody5$advice(VoiceTransferListActivity activity, View v, JoinPoint point,
      SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
    View clickedView = null;
    // The first View argument is the one checked for fast repeats; without one the click is
    // dropped and the body never runs.
    for (Object arg : joinPoint.getArgs()) {
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      }
    }
    if (clickedView == null) {
      return;
    }
    Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
    // Default gap is 1000 ms unless the method carries SingleClick with its own value; a method
    // marked IgnoreClick runs even on a fast repeat.
    long interval = method.isAnnotationPresent(SingleClick.class)
      ? method.getAnnotation(SingleClick.class).value() : 1000L;
    if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        onClick_aroundBody4(activity, v, joinPoint);
      } catch (Throwable e) {
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  private static final void onClick_aroundBody6(VoiceTransferListActivity activity, View v, JoinPoint point) {
    onClick_aroundBody5$advice(activity, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
  }

  // 点击埋点
  private static final void onClick_aroundBody7$advice(VoiceTransferListActivity activity, View v, JoinPoint point,
      TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
    String className = AspectUtils.getClassName(joinPoint.getTarget());
    Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
    Object[] args = joinPoint.getArgs();
    // Only the first argument is inspected; a view without an id is logged as "-1", and only ids
    // whose resource name contains "event_track" reach the aspect's filter.
    if (args.length >= 1 && args[0] instanceof View) {
      View clickedView = (View) args[0];
      int id = clickedView.getId();
      String resourceEntryName;
      if (id != View.NO_ID) {
        resourceEntryName = clickedView.getResources().getResourceEntryName(id);
      } else {
        resourceEntryName = "-1";
      }
      Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
      if (resourceEntryName.contains("event_track")) {
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
          className, resourceEntryName, clickedView, method);
      }
    }
    try {
      onClick_aroundBody6(activity, v, joinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
  }

  @Override
  public void onPause() {
    // Stops audio before the superclass pause so nothing keeps playing in the background.
    mMediaPlayerUtil.stop();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Records are requested on every resume, so the list and the stored count refresh when the
    // user comes back to this screen.
    mViewModel.getDeliverRecord(cloudVoiceBean.getBatchId());
  }

  private void initMediaPlayer() {
    mMediaPlayerUtil = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
      @Override
      public void onPlayStatChange(boolean isPlay, boolean isFinish) {
        // Only a natural end of playback, not playing and finished, resets the button and
        // animation through pause.
        if (!isPlay && isFinish) {
          pause();
        }
      }
    });
  }

  private void initTopbar() {
    getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.transfer_list, this);
  }

  private void initView() {
    tvVoiceName = findViewById(R.id.tv_voice_name);
    rvTransferList = findViewById(R.id.rv_transfer_list);
    mPlayBtn = findViewById(R.id.iv_icon_play);
    mAniView = findViewById(R.id.anim_view_audition);
    // The image in the animation view must be an AnimationDrawable, or this cast fails during
    // onCreate.
    mAnimationDrawable = (AnimationDrawable) mAniView.getDrawable();
    mRlPlay = findViewById(R.id.play_layout);
    mRlPlay.setOnClickListener(this);
  }

  private void initMvvm() {
    // The factory builds the view model; the observers below are tied to this activity's
    // lifecycle.
    mViewModel = new ViewModelProvider(this, new CloudVoiceViewModelFactory()).get(CloudVoiceViewModel.class);
    // 下发记录
    mViewModel.deliverRecordResponse().observe(this, deliverRecordListBeanResponseData -> {
      // Only code 1000 with data updates anything; a total of 0 clears the list and stores a
      // transfer count of 0.
      if (deliverRecordListBeanResponseData.getCode() == 1000 && deliverRecordListBeanResponseData.getData() != null) {
        // A total of zero is handled before any grouping, so the empty list and the zero count are
        // stored and shown at once.
        if (deliverRecordListBeanResponseData.getData().getTotal() == 0) {
          cloudVoiceBean.setTransferCount(0);
          AppDatabase.getInstance().getCloudVoiceFileDao().insert(cloudVoiceBean);
          mAdapter.setData(new ArrayList<>(), new ArrayList<>());
          return;
        }
        // 构建二级列表的数据
        Map<String, List<DeliverRecordBean>> map =
          CloudVoiceErrorCodeUtil.getMap(deliverRecordListBeanResponseData.getData().getDeliverRecords());
        List<String> titles = new ArrayList<>();
        List<List<DeliverRecordBean>> beans = new ArrayList<>();
        // titles and beans are filled from the same entry in the same order, so index i of one
        // belongs to index i of the other, as the adapter expects.
        for (Map.Entry<String, List<DeliverRecordBean>> mapData : map.entrySet()) {
          titles.add(mapData.getKey());
          beans.add(mapData.getValue());
        }
        if (deliverRecordListBeanResponseData.getData().getDeliverRecords().size() == 0) {
          cloudVoiceBean.setTransferCount(0);
        } else {
          // Example: 2 DELIVERING and 1 FAILED give a count of 2; 0 DELIVERING and 3 FAILED give
          // -1; any mix of other states gives 0.
          int deliveringCount = 0;
          int  failCount = 0;
          for (DeliverRecordBean deliverRecordBean : deliverRecordListBeanResponseData.getData().getDeliverRecords()) {
            if (deliverRecordBean.getDistributionState().equals("DELIVERING")) {
              deliveringCount ++;
            } else if (deliverRecordBean.getDistributionState().equals("FAILED")) {
              failCount ++;
            }
          }
          if (deliveringCount == 0 && failCount == 0) {
            cloudVoiceBean.setTransferCount(0);
          } else {
            int shownValue = deliveringCount == 0 ? -1 : deliveringCount;
            cloudVoiceBean.setTransferCount(shownValue);
          }

        }
        // The updated count is written back to the database before the list is refreshed.
        AppDatabase.getInstance().getCloudVoiceFileDao().insert(cloudVoiceBean);

        mAdapter.setData(titles, beans);

      }
    });
    //播放
    mViewModel.receivedFile().observe(this, s -> {
      // An empty or null path is ignored; otherwise any current playback stops, the button
      // switches to the stop icon, the animation starts and the new file plays.
      if (!TextUtils.isEmpty(s)) {
        mMediaPlayerUtil.stop();
        Glide.with(mActivity)
          .load(R.mipmap.ic_cloud_voice_stop)
          .into(mPlayBtn);
        mAniView.setVisibility(View.VISIBLE);
        mAnimationDrawable.start();
        mMediaPlayerUtil.start(s);
      }
    });
  }

  private void initRecyclerView() {
    // Looks up the list again by id, replacing the reference initView already stored.
    rvTransferList = findViewById(R.id.rv_transfer_list);
    mAdapter = new VoiceTransferParentAdapter();
    rvTransferList.setAdapter(mAdapter);
    rvTransferList.setLayoutManager(new LinearLayoutManager(mActivity));
  }

  private void parseIntent() {
    // The file entity arrives as a Serializable extra under "data"; without it the user sees a
    // parameter error and the activity finishes.
    cloudVoiceBean = (CloudVoiceFile) getIntent().getSerializableExtra("data");
    if (cloudVoiceBean == null) {
      ToastUtils.show(mActivity, R.string.param_error);
      finish();
      return;
    }
    String fileName = cloudVoiceBean.getFileName();
    if (!TextUtils.isEmpty(fileName)) {
      // Only a trailing ".wav" is removed: "greeting.wav" becomes "greeting", and "a.wav.wav"
      // becomes "a.wav" because lastIndexOf finds the last match.
      if (fileName.endsWith(".wav")) {
        fileName = fileName.substring(0, fileName.lastIndexOf(".wav"));
      }
    }
    tvVoiceName.setText(fileName);
  }

  // 播放
  private void play() {
    // Asks for the file by its full name, extension included; the result arrives through the
    // receivedFile observer, which starts playback.
    mViewModel.getCloudVoiceFile(cloudVoiceBean.getFileName());
  }

  private void pause() {
    Glide.with(mActivity)
      .load(R.mipmap.ic_cloud_voice_play)
      .into(mPlayBtn);

    // Hiding the animation view is what makes the next tap start playback again.
    mAniView.setVisibility(View.INVISIBLE);
    mAnimationDrawable.stop();
    mMediaPlayerUtil.stop();
  }

  /**
   * These helpers let the static advice bodies reach the superclass methods, which they cannot
   * call through super themselves.
   */
  private void super$onClick(View v) {
    super.onClick(v);
  }

  private void super$onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  private void super$onDestroy() {
    super.onDestroy();
  }

  public static class AjcClosure1 extends AroundClosure {
    public AjcClosure1(Object[] args) {
      super(args);
    }

    @Override
    public Object run(Object[] args) {
      // state[0] is the activity and state[1] its join point, in the order onDestroy packed them.
      Object[] state = this.state;
      VoiceTransferListActivity ajc$target = (VoiceTransferListActivity) state[0];
      VoiceTransferListActivity.onDestroy_aroundBody0(ajc$target, (JoinPoint) state[1]);
      return null;
    }
  }
}
