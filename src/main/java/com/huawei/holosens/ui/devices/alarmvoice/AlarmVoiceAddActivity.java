/*
 * An Android screen that builds an alarm voice either from a microphone recording or from typed
 * text converted to speech in one of four voice types. It then uploads the voice to a device
 * channel, or to the cloud voice list when opened with the cloud-voice flag. Which mode is active
 * is read from the visibility of two tab flag views, not from a field. The prepared payload lives
 * in base64 and sha256, and these are cleared whenever the input they came from changes.
 * View-model results come back through LiveData observers registered in onCreate. onCreate,
 * onDestroy and onClick pass through tracking advice, and onClick also passes through single-click
 * advice, before the screen's own logic runs.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.VoiceTypeAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceType;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceTypeValue;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModel;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModelFactory;
import com.huawei.holosens.ui.widget.AudioRecordView;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.EncryptUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * The activity is passed as the click listener for the tabs, audition controls and confirm button,
 * so onClick is the single dispatch point for all of them.
 */
public class AlarmVoiceAddActivity extends BaseActivity {
    /**
     * Static join-point descriptions for onCreate, onDestroy and onClick, built once in
     * ajc$preClinit and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    private static JoinPoint.StaticPart ajc$tjp_2;

    private TextView mTvSoundRecording;

    private TextView btnAudition;

    private TextView mTvTextInput;

    private TextView mTvSoundRecordingFlag;

    private TextView mTvTextInputFlag;

    EditText mEtAlarmVoiceName;

    private EditText mEtTextInput;

    private TextView mTvTextInputNum;

    private TextView mTvNameInputNum;

    private AudioRecordView mRecordView;

    private ImageView mAnimView;

    private RecyclerView mRvVoiceType;

    private VoiceTypeAdapter mAdapterVoiceType;

    private List<VoiceType> mVoiceTypeList;

    /**
     * Must match the item that initView marks as checked first; if either one changes, the other
     * must change too.
     */
    private VoiceTypeValue mVoiceTypeValue = VoiceTypeValue.WOMAN_STANDARD;

    private MediaPlayerUtil mediaPlayerUtil;

    /**
     * The audio payload as Base64 text. An empty value means nothing is prepared yet, and in text
     * mode confirm uses that to decide whether to request conversion first.
     */
    String base64;

    /**
     * Hex SHA-256 of the base64 string (not of the raw audio bytes), sent with it by addVoice.
     */
    String sha256;

    private String mDeviceId;

    /**
     * Defaults to 0 when the intent carries no channel_id.
     */
    private int mChannelId;

    private AlarmVoiceViewModel viewModel;

    private TextView mTvConfirm;

    /**
     * Set by textToVoice and read by base64ToFile to decide whether freshly written audio should
     * be played. addCloudVoice clears it so that an upload does not also play the sound.
     */
    boolean mAudition = false;

    /**
     * Chooses the cloud upload path. cloudVoiceViewModel is only created when this is true.
     */
    boolean fromCloudVoice;

    CloudVoiceViewModel cloudVoiceViewModel;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmVoiceAddActivity.java", AlarmVoiceAddActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceAddActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 99);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceAddActivity", "", "", "", "void"), 229);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceAddActivity", "android.view.View", "v", "", "void"), 455);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wraps the call in a join point and hands it to TrackPageAspect's advice, which runs the
        // real body first and only then records tracking.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The real onCreate body. Intent extras are read before initView, and the view models are
     * built after it, so observers never see unbound views.
     */
    private static final void onCreate_aroundBody0(AlarmVoiceAddActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(com.huawei.holosens.R.layout.activity_alarm_voice_add);
        activity.getTopBarView().setTopBar(com.huawei.holosens.R.drawable.selector_back_icon, -1, com.huawei.holosens.R.string.alarm_voice_add, activity);

        activity.mDeviceId = activity.getIntent().getStringExtra("device_id");
        activity.mChannelId = activity.getIntent().getIntExtra("channel_id", 0);
        activity.fromCloudVoice = activity.getIntent().getBooleanExtra("enter_from_cloud_voice", false);

        activity.initView();

        activity.viewModel = new ViewModelProvider(activity, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        // Both observers are tied to the activity lifecycle, so results arriving after destruction
        // are not delivered.
        activity.viewModel.getAddVoiceResult().observe(activity, new AlarmVoiceAddActivity$AddVoiceResultObserver(activity));

        activity.viewModel.getTextToVoiceResult().observe(activity, new AlarmVoiceAddActivity$TextToVoiceResultObserver(activity));

        if (activity.fromCloudVoice) {
            // Only created in cloud-voice mode. addCloudVoice relies on this field and is reached
            // only when fromCloudVoice is true.
            activity.cloudVoiceViewModel = new ViewModelProvider(activity, new CloudVoiceViewModelFactory()).get(CloudVoiceViewModel.class);
            activity.cloudVoiceViewModel.addResponse().observe(activity, new AlarmVoiceAddActivity$AddCloudVoiceResultObserver(activity));
        }
    }

    private static final void onCreate_aroundBody1$advice(AlarmVoiceAddActivity activity, Bundle savedInstanceState, JoinPoint point, TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
        // Any throwable from the body is rethrown as an IllegalStateException holding its
        // stack-trace text, and tracking below is skipped.
        try {
            onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        // Tracks only when the method carries @PageTrackPoint and the class name is listed in
        // trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // The stack is chosen by a substring of the class name. A name containing neither
            // "Activity" nor "Fragment" pushes nothing but is still logged and collected.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect, className);
        }
    }

    /**
     * Binds the views and installs the listeners. It fills the voice-type grid in a fixed order
     * that the position switch below depends on, and creates the media player whose callback swaps
     * the audition button for its animation.
     */
    private void initView() {
        mTvSoundRecording = findViewById(com.huawei.holosens.R.id.tv_sound_recording);
        btnAudition = findViewById(com.huawei.holosens.R.id.btn_audition);
        mTvTextInput = findViewById(com.huawei.holosens.R.id.tv_text_input);
        mTvSoundRecordingFlag = findViewById(com.huawei.holosens.R.id.tv_sound_recording_flag);
        mTvTextInputFlag = findViewById(com.huawei.holosens.R.id.tv_text_input_flag);
        mEtAlarmVoiceName = findViewById(com.huawei.holosens.R.id.alarm_voice_name);
        mEtTextInput = findViewById(com.huawei.holosens.R.id.text_input);
        mTvTextInputNum = findViewById(com.huawei.holosens.R.id.tv_number_limit_15);
        mTvNameInputNum = findViewById(com.huawei.holosens.R.id.tv_number_limit);
        mRecordView = findViewById(com.huawei.holosens.R.id.audio_record_view);
        mTvConfirm = findViewById(com.huawei.holosens.R.id.event_track_btn_confirm);

        mRecordView.setOnAudioRecordStateChangeListener(new AudioRecordView.OnAudioRecordStateChangeListener() {
            @Override
            public void onAudioRecordStateChange(int state) {
                // State 3 only re-evaluates confirm in recording mode. Every other state clears
                // the payload so that bytes from an earlier recording are never reused, and state
                // 0 additionally disables confirm.
                if (state == 3) {
                    if (isRecording()) {
                        setConfirmVisible(isVoiceNameNotEmpty());
                    }
                } else {
                    if (state == 0) {
                        setConfirmVisible(false);
                    }
                    base64 = "";
                    sha256 = "";
                }
            }
        });

        mEtAlarmVoiceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // marks the input time for load tracking
                TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(TrackLoadAspect.aspectOf(), System.currentTimeMillis());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mEtAlarmVoiceName.getText())) {
                    mTvNameInputNum.setTextColor(getResources().getColor(com.huawei.holosens.R.color.black_50, getTheme()));
                } else {
                    mTvNameInputNum.setTextColor(getResources().getColor(com.huawei.holosens.R.color.black, getTheme()));
                }
                // Shows the length against 10, for example "4/10". The limit itself is not
                // enforced here.
                mTvNameInputNum.setText(mEtAlarmVoiceName.getText().length() + "/10");

                // In recording mode, confirm needs a name, an existing WAV file and a non-empty
                // Base64 read of that file, and the file is read again on every edit. For example,
                // name "door" with no recording leaves confirm disabled.
                if (isRecording()) {
                    setConfirmVisible(isVoiceNameNotEmpty() && new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).exists()
                        && !TextUtils.isEmpty(BitmapUtil.imageToBase64(AppConsts.ALARM_VOICE_RECORD_WAV_PATH)));
                } else {
                    setConfirmVisible(textToVoiceCanConfirm());
                }
            }
        });

        mEtTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // marks the input time for load tracking
                TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(TrackLoadAspect.aspectOf(), System.currentTimeMillis());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only in text mode does a text edit discard the converted audio file and the
                // payload, so the next audition or confirm converts the new text. In recording
                // mode it returns before updating the counter.
                if (mTvTextInputFlag.getVisibility() == View.VISIBLE) {
                    FileUtil.deleteFile(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
                    base64 = "";
                    sha256 = "";
                } else {
                    return;
                }
                if (TextUtils.isEmpty(mEtTextInput.getText())) {
                    mTvTextInputNum.setTextColor(getResources().getColor(com.huawei.holosens.R.color.black_50, getTheme()));
                } else {
                    mTvTextInputNum.setTextColor(getResources().getColor(com.huawei.holosens.R.color.black, getTheme()));
                }
                mTvTextInputNum.setText(mEtTextInput.getText().length() + "/15");
                // For example, text "hello" with an empty name leaves confirm disabled, because
                // textToVoiceCanConfirm needs both fields.
                setConfirmVisible(textToVoiceCanConfirm());
                setTextToVoiceTryBtnColor();
            }
        });

        mAnimView = findViewById(com.huawei.holosens.R.id.anim_view_audition);
        mAnimView.setOnClickListener(this);
        btnAudition.setOnClickListener(this);

        mRvVoiceType = findViewById(com.huawei.holosens.R.id.rv_voice_type);
        // Four columns, so the four voice types sit in one row.
        mRvVoiceType.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapterVoiceType = new VoiceTypeAdapter();
        mRvVoiceType.setAdapter(mAdapterVoiceType);
        mVoiceTypeList = new ArrayList<>();

        VoiceType voiceType = new VoiceType();
        voiceType.setImageId(com.huawei.holosens.R.drawable.selector_voice_woman_standard);
        voiceType.setTitle(getString(com.huawei.holosens.R.string.voice_type_woman_standard));
        // The first item starts checked to match the default mVoiceTypeValue.
        voiceType.setChecked(true);
        mVoiceTypeList.add(voiceType);

        voiceType = new VoiceType();
        voiceType.setImageId(com.huawei.holosens.R.drawable.selector_voice_man_standard);
        voiceType.setTitle(getString(com.huawei.holosens.R.string.voice_type_man_standard));
        mVoiceTypeList.add(voiceType);

        voiceType = new VoiceType();
        voiceType.setImageId(com.huawei.holosens.R.drawable.selector_voice_woman_tender);
        voiceType.setTitle(getString(com.huawei.holosens.R.string.voice_type_woman_tender));
        mVoiceTypeList.add(voiceType);

        voiceType = new VoiceType();
        voiceType.setImageId(com.huawei.holosens.R.drawable.selector_voice_child);
        voiceType.setTitle(getString(com.huawei.holosens.R.string.voice_type_child));
        mVoiceTypeList.add(voiceType);

        mAdapterVoiceType.setList(mVoiceTypeList);

        mAdapterVoiceType.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping the type that is already selected does nothing, so its converted file is
                // kept.
                if (mVoiceTypeList.get(position).isChecked()) {
                    return;
                }
                // A different voice type invalidates the converted audio and the payload, so the
                // next audition or confirm requests a new conversion.
                FileUtil.deleteFile(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
                base64 = "";
                sha256 = "";
                // Keeps exactly one item checked, the one at position.
                for (int i = 0; i < mVoiceTypeList.size(); i++) {
                    mVoiceTypeList.get(i).setChecked(i == position);
                }
                mAdapterVoiceType.notifyDataSetChanged();
                // Positions follow the list order built above. Any other position only logs and
                // keeps the previous voice type.
                switch (position) {
                    case 0:
                        mVoiceTypeValue = VoiceTypeValue.WOMAN_STANDARD;
                        break;
                    case 1:
                        mVoiceTypeValue = VoiceTypeValue.MAN_STANDARD;
                        break;
                    case 2:
                        mVoiceTypeValue = VoiceTypeValue.WOMAN_GENTER;
                        break;
                    case 3:
                        mVoiceTypeValue = VoiceTypeValue.CHILID;
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
            }
        });

        mTvSoundRecording.setOnClickListener(this);
        mTvTextInput.setOnClickListener(this);

        mTvConfirm.setOnClickListener(this);

        mediaPlayerUtil = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
            @Override
            public void onPlayStatChange(boolean isStart, boolean isPause) {
                AnimationDrawable frameAnim = (AnimationDrawable) mAnimView.getDrawable();
                // Shows the animation only while playback is running and not paused. Every other
                // callback stops it and brings back the audition button.
                if (isStart && !isPause) {
                    btnAudition.setVisibility(View.GONE);
                    mAnimView.setVisibility(View.VISIBLE);
                    frameAnim.start();
                } else {
                    frameAnim.stop();
                    mAnimView.setVisibility(View.GONE);
                    btnAudition.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean isTextContentNotEmpty() {
        return !TextUtils.isEmpty(mEtTextInput.getText());
    }

    private boolean isVoiceNameNotEmpty() {
        return !TextUtils.isEmpty(mEtAlarmVoiceName.getText());
    }

    /**
     * The mode is derived from the flag's visibility, which the tab clicks in onClick toggle.
     */
    private boolean isRecording() {
        return mTvSoundRecordingFlag.getVisibility() == View.VISIBLE;
    }

    private boolean textToVoiceCanConfirm() {
        return isVoiceNameNotEmpty() && isTextContentNotEmpty();
    }

    private void setConfirmVisible(boolean visible) {
        // Only toggles the enabled state; the confirm view stays visible either way.
        mTvConfirm.setEnabled(visible);
    }

    private void setTextToVoiceTryBtnColor() {
        if (isTextContentNotEmpty()) {
            btnAudition.setTextColor(getColor(com.huawei.holosens.R.color.blue_minor_btn));
        } else {
            btnAudition.setTextColor(getColor(com.huawei.holosens.R.color.gray_3));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and releases the recorder whenever the screen leaves the foreground.
        mediaPlayerUtil.stop();
        mRecordView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        Object[] state = {this, joinPoint};
        // Passes the activity and join point to the tracking aspect in a closure, and the
        // closure's run calls onDestroy_aroundBody2.
        aspect.onDestroyActivityTriggered(new AlarmVoiceAddActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    public static final void onDestroy_aroundBody2(AlarmVoiceAddActivity activity, JoinPoint joinPoint) {
        // Deletes the alarm voice working path before the superclass teardown, so recorded or
        // converted files do not carry over to the next visit.
        FileUtil.deleteDirOrFile(AppConsts.ALARM_VOICE_PATH);
        activity.super$onDestroy();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, v);
        // The click goes first through TrackClickAspect advice, then SingleClickAspect advice, and
        // only then reaches onClick_aroundBody4.
        onClick_aroundBody7$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody4(AlarmVoiceAddActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case com.huawei.holosens.R.id.event_track_fl_left:
                activity.onBackPressed();
                break;
            case com.huawei.holosens.R.id.tv_sound_recording:
                // Tapping the tab that is already active is ignored. Otherwise the payload is
                // cleared, because the new mode produces different audio.
                if (activity.isRecording()) {
                    return;
                }
                activity.base64 = "";
                activity.sha256 = "";
                activity.mTvSoundRecording.setTextColor(activity.getResources().getColor(com.huawei.holosens.R.color.black_1));
                activity.mTvSoundRecording.setTextSize(18);
                activity.mTvTextInput.setTextColor(activity.getResources().getColor(com.huawei.holosens.R.color.gray_66));
                activity.mTvTextInput.setTextSize(16);
                activity.mTvSoundRecordingFlag.setVisibility(View.VISIBLE);
                activity.mTvTextInputFlag.setVisibility(View.GONE);
                activity.findViewById(com.huawei.holosens.R.id.audio_record_view).setVisibility(View.VISIBLE);
                activity.findViewById(com.huawei.holosens.R.id.layout_text_input).setVisibility(View.GONE);
                // Uses the same enable rule as the name watcher in recording mode, so an earlier
                // recording that is still on disk can be confirmed right away.
                activity.setConfirmVisible(activity.isVoiceNameNotEmpty() && new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).exists()
                    && !TextUtils.isEmpty(BitmapUtil.imageToBase64(AppConsts.ALARM_VOICE_RECORD_WAV_PATH)));
                // Each mode sets its own animation drawable, which the player callback then casts
                // to AnimationDrawable.
                activity.mAnimView.setImageResource(com.huawei.holosens.R.drawable.voice_play_animation);
                break;
            case com.huawei.holosens.R.id.tv_text_input:
                if (activity.mTvTextInputFlag.getVisibility() == View.VISIBLE) {
                    return;
                }
                activity.base64 = "";
                activity.sha256 = "";
                activity.mTvSoundRecording.setTextColor(activity.getResources().getColor(com.huawei.holosens.R.color.gray_66));
                activity.mTvSoundRecording.setTextSize(16);
                activity.mTvTextInput.setTextColor(activity.getResources().getColor(com.huawei.holosens.R.color.black_1));
                activity.mTvTextInput.setTextSize(18);
                activity.mTvSoundRecordingFlag.setVisibility(View.GONE);
                activity.mTvTextInputFlag.setVisibility(View.VISIBLE);
                activity.findViewById(com.huawei.holosens.R.id.audio_record_view).setVisibility(View.GONE);
                activity.findViewById(com.huawei.holosens.R.id.layout_text_input).setVisibility(View.VISIBLE);
                activity.setConfirmVisible(activity.textToVoiceCanConfirm());
                activity.mAnimView.setImageResource(com.huawei.holosens.R.drawable.voice_text_play_animation);
                break;
            case com.huawei.holosens.R.id.event_track_btn_confirm:
                // The checks run in order: name empty, name with symbols, then the mode-specific
                // checks. The first failure shows a toast and stops.
                if (TextUtils.isEmpty(activity.mEtAlarmVoiceName.getText())) {
                    ToastUtilsB.show(com.huawei.holosens.R.string.alarm_voice_tip);
                    return;
                }
                if (!RegularUtil.checkNoSymbol(activity.mEtAlarmVoiceName.getText())) {
                    ToastUtilsB.show(com.huawei.holosens.R.string.alarm_voice_error);
                    return;
                }
                if (activity.mTvTextInputFlag.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(activity.mEtTextInput.getText())) {
                        ToastUtilsB.show(com.huawei.holosens.R.string.alarm_voice_tip);
                        return;
                    }
                    if (!RegularUtil.checkNoSymbol(activity.mEtTextInput.getText())) {
                        ToastUtilsB.show(com.huawei.holosens.R.string.text_input_error);
                        return;
                    }
                    activity.loading(false);
                    // No payload yet means the text has not been converted, so conversion is
                    // requested with audition off and the result arrives through the text-to-voice
                    // observer. With a payload already present, the upload starts directly.
                    if (TextUtils.isEmpty(activity.base64)) {
                        activity.textToVoice(activity.mEtTextInput.getText().toString(), false);
                    } else {
                        if (activity.fromCloudVoice) {
                            activity.addCloudVoice(true);
                            return;
                        }
                        activity.addVoice();
                    }
                } else {
                    // In recording mode the WAV file is read into Base64 only at confirm time.
                    // Both a missing file and an empty read show the same toast.
                    if (!new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).exists()) {
                        ToastUtilsB.show("\u8bf7\u5148\u5f55\u97f3");
                        return;
                    }
                    activity.base64 = BitmapUtil.imageToBase64(AppConsts.ALARM_VOICE_RECORD_WAV_PATH);
                    if (TextUtils.isEmpty(activity.base64)) {
                        ToastUtilsB.show("\u8bf7\u5148\u5f55\u97f3");
                        return;
                    }
                    // Hashes the Base64 text itself, which is the form addVoice sends.
                    activity.sha256 = EncryptUtil.getSHA256StrHex(activity.base64);
                    activity.loading(false);
                    if (activity.fromCloudVoice) {
                        activity.addCloudVoice(false);
                        return;
                    }
                    activity.addVoice();
                }
                break;
            case com.huawei.holosens.R.id.anim_view_audition:
                // Tapping the playing animation stops playback, and the player callback then
                // restores the audition button.
                activity.mediaPlayerUtil.stop();
                break;
            case com.huawei.holosens.R.id.btn_audition:
                // Empty text is ignored without a message.
                if (TextUtils.isEmpty(activity.mEtTextInput.getText())) {
                    return;
                }
                if (!RegularUtil.checkNoSymbol(activity.mEtTextInput.getText())) {
                    ToastUtilsB.show(com.huawei.holosens.R.string.text_input_error);
                    return;
                }
                // Reuses an existing converted file. Text edits and voice-type changes delete that
                // file, so when it exists it matches the current input.
                if (new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH).exists()) {
                    activity.mediaPlayerUtil.start(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
                } else {
                    // A missing file triggers conversion with audition on, so base64ToFile plays
                    // the result once it is written.
                    activity.loading(false);
                    activity.textToVoice(activity.mEtTextInput.getText().toString(), true);
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    private static final void onClick_aroundBody5$advice(AlarmVoiceAddActivity activity, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint pjp) {
        View target = null;
        Object[] args = pjp.getArgs();
        int length = args.length;
        for (int i = 0; i < length; ++i) {
            Object arg = args[i];
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }

        if (target == null) {
            return;
        }
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        long time;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            time = singleClick.value();
        } else {
            time = 1000L;
        }

        if (XClickUtil.isFastDoubleClick(target, time) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody4(activity, v, pjp);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody6(AlarmVoiceAddActivity activity, View v, JoinPoint joinPoint) {
        onClick_aroundBody5$advice(activity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Resolves the clicked view's resource entry name, or "-1" when it has no id, and forwards
     * only names containing "event_track" to the aspect filter. For example,
     * event_track_btn_confirm is tracked and tv_text_input is not. The click proceeds in both
     * cases.
     */
    private static final void onClick_aroundBody7$advice(AlarmVoiceAddActivity activity, View v, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View) args[0];
            int id = view.getId();
            String vid;
            if (id != View.NO_ID) {
                vid = view.getResources().getResourceEntryName(id);
            } else {
                vid = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, vid);
            if (vid.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, vid, view, method);
            }
        }

        try {
            onClick_aroundBody6(activity, v, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Sends the current payload with the name plus ".wav" as the file name, so base64 and sha256
     * must already be set.
     */
    final void addVoice() {
        viewModel.addVoice(mDeviceId, String.valueOf(mChannelId), mEtAlarmVoiceName.getText() + ".wav", base64, sha256);
    }

    private void addCloudVoice(boolean textConvert) {
        // In text mode the converted file must exist. The file is rewritten from base64 with
        // audition off, so it uploads without playing.
        if (textConvert) {
            if (new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH).exists()) {
                mAudition = false;
                File file = base64ToFile(base64);
                cloudVoiceViewModel.addCloudVoice(mEtAlarmVoiceName.getText() + ".wav", file);
            } else {
                // no converted voice file yet, run the audition flow
                btnAudition.callOnClick();
            }
        } else {
            // In recording mode the WAV file is uploaded directly; the base64 and sha256 computed
            // at confirm are not used on this path.
            File file = new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH);
            cloudVoiceViewModel.addCloudVoice(mEtAlarmVoiceName.getText() + ".wav", file);
        }
    }

    private void textToVoice(String content, boolean audition) {
        // The flag is stored for use when the asynchronous conversion result comes back.
        mAudition = audition;
        viewModel.textToVoice(content, mVoiceTypeValue.getValue());
    }

    /**
     * Replaces the text-voice file with the decoded bytes and returns it. If the file cannot be
     * created, it is returned unwritten. It plays the audio only when mAudition is set and the
     * written file is readable and non-empty, so an empty decode plays nothing.
     */
    final File base64ToFile(String base64) {
        File file = new File(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
        FileUtil.deleteFile(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
        FileOutputStream fos = null;
        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
        try {
            fos = new FileOutputStream(file);
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (file.canRead() && file.exists() && file.length() > 0) {
            if (mAudition) {
                mediaPlayerUtil.start(AppConsts.ALARM_VOICE_TEXT_VOICE_PATH);
            }
        }
        return file;
    }

    /**
     * Asks before leaving with unsaved input. The negative button gives up and the positive button
     * continues editing, each through its own listener class.
     */
    private void initDoubleCheckDialog() {
        NewTipDialog tipDialog = new NewTipDialog(mActivity);
        tipDialog.show();
        tipDialog.findViewById(com.huawei.holosens.R.id.title).setVisibility(View.GONE);

        ((TextView) tipDialog.findViewById(com.huawei.holosens.R.id.message)).setText(com.huawei.holosens.R.string.cancel_editing);
        ((TextView) tipDialog.findViewById(com.huawei.holosens.R.id.message)).setVisibility(View.VISIBLE);

        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.negative)).setText(com.huawei.holosens.R.string.give_up);
        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.negative)).setTextColor(getColor(com.huawei.holosens.R.color.red_1));
        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.negative)).setOnClickListener(new AlarmVoiceAddActivity$GiveUpClickListener(this));

        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.event_track_positive)).setText(com.huawei.holosens.R.string.continue_edit);
        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.event_track_positive)).setTextColor(getColor(com.huawei.holosens.R.color.num_of_video_spot));
        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.event_track_positive)).setOnClickListener(new AlarmVoiceAddActivity$ContinueEditClickListener(this, tipDialog));
    }

    /**
     * Tells the user the voice name is already taken. It shows only an acknowledge button, with
     * the positive button hidden.
     */
    final void initVoiceNameDuplicateDialog() {
        NewTipDialog tipDialog = new NewTipDialog(mActivity);
        tipDialog.show();
        tipDialog.findViewById(com.huawei.holosens.R.id.title).setVisibility(View.GONE);

        ((TextView) tipDialog.findViewById(com.huawei.holosens.R.id.message)).setText(com.huawei.holosens.R.string.voice_name_redundant);
        ((TextView) tipDialog.findViewById(com.huawei.holosens.R.id.message)).setVisibility(View.VISIBLE);

        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.negative)).setText(com.huawei.holosens.R.string.acknowledge);
        ((Button) tipDialog.findViewById(com.huawei.holosens.R.id.negative)).setOnClickListener(new AlarmVoiceAddActivity$AcknowledgeClickListener(this, tipDialog));
        tipDialog.findViewById(com.huawei.holosens.R.id.event_track_positive).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In recording mode, only a non-empty name triggers the confirmation, so leftover text
        // with an empty name exits at once. In text mode, either a name or text triggers it.
        if (isRecording()) {
            if (isVoiceNameNotEmpty()) {
                initDoubleCheckDialog();
            } else {
                finish();
            }
        } else {
            if (isVoiceNameNotEmpty() || isTextContentNotEmpty()) {
                initDoubleCheckDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Lets the static body methods reach the superclass lifecycle calls, since a static method
     * cannot use super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }
}
