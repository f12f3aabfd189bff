/*
 * Binds alarm and message records to list rows whose look depends on the category set through
 * setAlarmType. Device and share messages show a fixed icon chosen by alarm type, while face and
 * other alarms show a thumbnail. Each row also shows a device or sender name, an HH:mm time, and a
 * date header when its day differs from the row above. It shows read and delete buttons or a
 * checkbox depending on edit mode. Thumbnails come from an existing local file or are downloaded
 * on a background thread: .jav files are decoded by a native call, and other URLs are fetched with
 * Glide and saved locally. User actions go to the MessageListener given at construction.
 */
package com.huawei.holosens.main.fragment.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobasic.utils.DateUtil;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holobasic.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.net.retrofit.impl.AppImpl;
import com.dratelor.Jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import rx.functions.Action1;

class AlarmAdapter extends BaseQuickAdapter<AlarmBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Receives read, delete, click and checkbox events together with the row's layout position at
     * click time.
     */
    private final MessageListener mListener;
    /**
     * Compared with "DEVICE", "system_msg_v2" and "FACE" in convert. Any other value, including
     * null, takes the thumbnail branch with the wide 107x60 dp box.
     */
    private String mAlarmType;
    private boolean mIsEdit;

    public AlarmAdapter(List<AlarmBean> alarmBeans, MessageListener listener) {
        super(R.layout.item_alarm, alarmBeans);
        mListener = listener;
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }

    /**
     * Rebinds all rows because edit mode swaps the read and delete buttons for the checkbox and
     * changes what a row tap does.
     */
    public void setEditState(boolean isEdit) {
        mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Changes the check flag on every loaded bean and redraws. Unlike a single checkbox tap, it
     * does not call the listener.
     */
    public void setCheckAll(boolean checked) {
        for (AlarmBean alarmBean : getData()) {
            alarmBean.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, AlarmBean bean) {
        ImageView alarmHeadImg = baseViewHolder.getView(R.id.img_alarm_head);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alarmHeadImg.getLayoutParams();
        //设置设备告警图片或共享通知图片
        if (TextUtils.equals(mAlarmType, "DEVICE") || TextUtils.equals(mAlarmType, "system_msg_v2")) {
            // Device and share messages use a fixed 57x45 dp icon box, indented 16 dp and scaled
            // to fit without distortion.
            layoutParams.width = ScreenUtils.dip2px(57);
            layoutParams.height = ScreenUtils.dip2px(45);
            layoutParams.leftMargin = ScreenUtils.dip2px(16);
            alarmHeadImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (TextUtils.equals(mAlarmType, "DEVICE")) {
                // Alarm types are matched against string resources. Device-offline picks the NVR
                // or IPC icon by isDeviceNVR, channel and device online/offline types share the
                // IPC icon, and unmatched types get the default device icon.
                if (bean.getAlarm_type().equals(getContext().getString(R.string.alarm_en_disk_failure))) {
                    alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_disk_failure);
                } else if (bean.getAlarm_type().equals(getContext().getString(R.string.alarm_en_record_loss))) {
                    alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_record_loss);
                } else if (bean.getAlarm_type().equals(getContext().getString(R.string.alarm_en_channel_online))) {
                    alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_ipc);
                } else if (bean.getAlarm_type().equals(getContext().getString(R.string.alarm_en_device_online))) {
                    alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_ipc);
                } else if (bean.getAlarm_type().equals(getContext().getString(R.string.alarm_en_device_offline))) {
                    if (bean.isDeviceNVR()) {
                        alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_nvr);
                    } else {
                        alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_ipc);
                    }
                } else if (bean.getAlarm_type().equals(getContext().getString(R.string.alarm_en_channel_offline))) {
                    alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_ipc);
                } else {
                    alarmHeadImg.setImageResource(R.mipmap.ic_device_alarm_dafault);
                }
            } else {
                // system_msg_v2 rows show the share icon whatever their alarm type.
                alarmHeadImg.setImageResource(R.mipmap.ic_alarm_list_share);
            }
        } else {
            if (TextUtils.equals(mAlarmType, "FACE")) {
                // Face alarms use a square 60x60 dp box and other alarm types use 107x60 dp.
                // FIT_XY stretches the image to fill that box, and these sizes are also the size
                // requested from Glide in setAlarmImage.
                layoutParams.width = ScreenUtils.dip2px(60);
                layoutParams.height = ScreenUtils.dip2px(60);
            } else {
                layoutParams.width = ScreenUtils.dip2px(107);
                layoutParams.height = ScreenUtils.dip2px(60);
            }
            layoutParams.leftMargin = 0;
            alarmHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
            int defaultImage = TextUtils.equals(mAlarmType, "FACE") ?
                    R.mipmap.ic_face_alarm_list_default : R.mipmap.ic_intelligence_alarm_list_default;
            setAlarmImage(alarmHeadImg, bean, defaultImage);
        }

        //NVR有通道的设备，显示时拼接通道名称
        if (TextUtils.equals(mAlarmType, "system_msg_v2")) {
            // Share messages show the sender followed by the share-received text.
            baseViewHolder.setText(R.id.alarm_device_name, bean.getSender() + getContext().getString(R.string.share_receive_tip));
        } else if (!TextUtils.equals(bean.getAlarm_type(), getContext().getString(R.string.alarm_en_disk_failure))
                && !TextUtils.equals(bean.getAlarm_type(), getContext().getString(R.string.alarm_en_record_loss))
                && TextUtils.equals(bean.getDevice_type().toUpperCase(), "NVR") && !TextUtils.isEmpty(bean.getChannel_name())) {
            // NVR rows append the channel: device "Gate" with channel 3 named "Door" shows
            // "Gate-3(Door)". Disk-failure and record-loss alarms, and rows without a channel
            // name, show only the device name. The device type is upper-cased first, so "nvr" also
            // matches.
            baseViewHolder.setText(R.id.alarm_device_name, bean.getDevice_name() + "-" + bean.getChannel_id() + "(" + bean.getChannel_name() + ")");
        } else {
            baseViewHolder.setText(R.id.alarm_device_name, bean.getDevice_name());
        }
        // Stays 0 when the alarm has no time, and that 0 is still used by the date header and
        // divider checks below.
        long alarmStamp = 0;
        if (!TextUtils.isEmpty(bean.getAlarm_time())) {
            // Turns a timestamp shaped yyyy-MM-ddTHH:mm:ss, plus any trailing part, into
            // yyyy-MM-dd HH:mm:ss by swapping T for a space and keeping the first 19 characters.
            // The string must be at least 19 characters long.
            String alarmTime = bean.getAlarm_time().replace("T", " ").substring(0, 19);
            alarmStamp = DateUtil.string2Millis(alarmTime, "yyyy-MM-dd HH:mm:ss");
            String hhmm = DateUtil.millis2String(alarmStamp, "HH:mm");
            baseViewHolder.setText(R.id.alarm_time, hhmm);
        }
        if (TextUtils.equals(mAlarmType, "system_msg_v2")) {
            baseViewHolder.setText(R.id.alarm_type, bean.getSender());
        } else {
            baseViewHolder.setText(R.id.alarm_type, AlarmTypeUtil.getAlarmType(getContext(), bean.getAlarm_type()));
        }
        // A date header opens each day group. The first row always gets one, and a later row gets
        // one when its day differs from the previous row's. If the previous row has no time, no
        // header is shown.
        boolean showDateLayout = false;
        if (baseViewHolder.getLayoutPosition() == 0) {
            showDateLayout = true;
        } else if (!TextUtils.isEmpty(getItem(baseViewHolder.getLayoutPosition() - 1).getAlarm_time())) {
            long date = DateUtil.string2Millis(getItem(baseViewHolder.getLayoutPosition() - 1).getAlarm_time().replace("T", " ").substring(0, 19), "yyyy-MM-dd HH:mm:ss");
            showDateLayout = !DateUtil.isTheSameDay(alarmStamp, date);
        }
        baseViewHolder.setGone(R.id.layout_date, !showDateLayout);
        if (showDateLayout) {
            // Today's group shows fixed text with an empty time field. Other days show month and
            // day, plus the weekday from pattern E in parentheses.
            if (DateUtil.isToday(alarmStamp)) {
                baseViewHolder.setText(R.id.tv_date, "今天").setText(R.id.tv_time, "");
            } else {
                baseViewHolder.setText(R.id.tv_date, DateUtil.millis2String(alarmStamp, "MM月dd日")).setText(R.id.tv_time, " (" + DateUtil.millis2String(alarmStamp, "E") + ")");
            }
        }
        // The divider below a row shows only when the next row has no time or falls on the same
        // day, so there is no divider at a day boundary, where the next header follows. It is also
        // hidden at position getItemCount() - 2. The next row is read at position + 1.
        boolean showLine = baseViewHolder.getLayoutPosition() != getItemCount() - 2 && (TextUtils.isEmpty(getItem(baseViewHolder.getLayoutPosition() + 1).getAlarm_time()) || DateUtil.isTheSameDay(alarmStamp, DateUtil.string2Millis(getItem(baseViewHolder.getLayoutPosition() + 1).getAlarm_time().replace("T", " ").substring(0, 19), "yyyy-MM-dd HH:mm:ss")));
        baseViewHolder.setGone(R.id.line, !showLine);
        // Beans with read_status 0 show the unread marker. Status 1 or edit mode hides the read
        // button further down.
        baseViewHolder.setVisible(R.id.read_status, bean.getRead_status() == 0);
        CheckBox checkBox = baseViewHolder.getView(R.id.check);
        checkBox.setChecked(bean.isChecked());
        // Listeners are set again on each bind and read getLayoutPosition when clicked, so a row
        // reports its current position, not the one it was bound at.
        baseViewHolder.findView(R.id.read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRead(baseViewHolder.getLayoutPosition(), bean);
            }
        });
        baseViewHolder.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDelete(baseViewHolder.getLayoutPosition(), bean);
            }
        });
        baseViewHolder.findView(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bean, rebinds this row to redraw the checkbox, then scans all beans
                // so the listener learns whether everything is checked. Checking the last
                // unchecked of five rows reports true.
                bean.setChecked(!bean.isChecked());
                notifyItemChanged(baseViewHolder.getLayoutPosition());
                boolean checkedAll = true;
                for (AlarmBean alarmBean : getData()) {
                    if (!alarmBean.isChecked()) {
                        checkedAll = false;
                        break;
                    }
                }
                mListener.onItemCheck(baseViewHolder.getLayoutPosition(), bean, checkedAll);
            }
        });
        baseViewHolder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap acts like a checkbox tap through performClick. Otherwise
                // it opens the item and then marks it read, in that order.
                if (mIsEdit) {
                    baseViewHolder.findView(R.id.check).performClick();
                } else {
                    mListener.onItemClick(baseViewHolder.getLayoutPosition(), bean);
                    mListener.onRead(baseViewHolder.getLayoutPosition(), bean);
                }
            }
        });
        // Edit mode shows only the checkbox. Normal mode shows delete and, for unread items, the
        // read button.
        baseViewHolder.setGone(R.id.read, bean.getRead_status() == 1 || mIsEdit);
        baseViewHolder.setGone(R.id.delete, mIsEdit);
        baseViewHolder.setGone(R.id.check, !mIsEdit);
    }

    /**
     * Picks one of three sources: an existing local file, a download on a new thread, or only the
     * placeholder when there is neither file nor URL. The bean is stored as a view tag so the
     * plain-URL path can tell whether a recycled view still belongs to this item.
     */
    private void setAlarmImage(ImageView imageView, AlarmBean item, int defaultImage) {
        imageView.setTag(R.id.img_alarm_head, item);
        // A local path ending in .jav is the encrypted download, not a viewable image, so only an
        // existing non-.jav file is loaded directly. Memory and disk caches are skipped, so Glide
        // reads the file on every bind.
        if (!TextUtils.isEmpty(item.getThumbnailFilePath()) && !item.getThumbnailFilePath().endsWith(".jav") && new File(item.getThumbnailFilePath()).exists()) {
            Glide.with(getContext()).load(new File(item.getThumbnailFilePath())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(defaultImage)
                    .error(defaultImage).into(imageView);
            Log.e("AlarmAdapter", "getView_setImage: loadFile, " + item.getAlarm_uuid());
        } else if (!TextUtils.isEmpty(item.getThumbnail_url())) {
            // Shows the placeholder at once, because the download finishes later on a worker
            // thread.
            imageView.setImageResource(defaultImage);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Only the URL part before "?" is checked for ".jav". A URL with no "?"
                        // is checked whole.
                        int queryIndex = item.getThumbnail_url().indexOf("?");
                        if ((queryIndex >= 0 ? item.getThumbnail_url().substring(0, queryIndex) : item.getThumbnail_url()).endsWith(".jav")) {
                            // Downloads the encrypted file to getThumbnailFilePathE. On success it
                            // is decoded with the bean's key and IV into getThumbnailFilePath, the
                            // encrypted copy is deleted and the result is loaded into the view. A
                            // failed decode deletes the output file, so the next bind downloads
                            // again. If the output file already exists, nothing is decoded here.
                            AppImpl.getInstance(getContext()).downFile(item.getThumbnailFilePathE(), item.getThumbnail_url())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                Log.e("AlarmAdapter", "getView_downloadJavFile: success, " + item.getAlarm_uuid());
                                                String filePathE = item.getThumbnailFilePathE();
                                                String filePath = item.getThumbnailFilePath();
                                                File file = new File(filePath);
                                                // Creates the output's parent folder, taken as the
                                                // path up to the last separator, before the file is
                                                // created.
                                                FileUtil.createDirectory(item.getThumbnailFilePath().substring(0, item.getThumbnailFilePath().lastIndexOf(File.separator)));
                                                if (!file.exists()) {
                                                    try {
                                                        if (file.createNewFile()) {
                                                            boolean isSuccess = Jni.decodeJavToJpeg(
                                                                    filePathE,
                                                                    filePath,
                                                                    item.getEncrypt_key(), item.getEncrypt_iv()
                                                            );
                                                            Log.e("AlarmAdapter", "getView_downloadJavFile: " + filePathE + ", " + filePath + ", " + isSuccess);
                                                            if (isSuccess) {
                                                                FileUtil.deleteFile(filePathE);
                                                                Glide.with(getContext()).load(new File(filePath)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(defaultImage)
                                                                        .error(defaultImage).into(imageView);
                                                            } else {
                                                                FileUtil.deleteFile(filePath);
                                                            }
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Glide runs synchronously through get(), which blocks, so this branch
                            // stays on the worker thread. The bitmap is requested center-cropped
                            // at the box size set in convert.
                            Bitmap bitmap = Glide.with(getContext())
                                    .asBitmap()
                                    .load(item.getThumbnail_url())
                                    .centerCrop()
                                    .placeholder(defaultImage)
                                    .error(defaultImage)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .submit(imageView.getLayoutParams().width, imageView.getLayoutParams().height)
                                    .get();
                            if (bitmap != null) {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rows are recycled, so if the view was rebound to another
                                        // bean during the download, the tag no longer matches and
                                        // this bitmap is dropped.
                                        if (imageView.getTag(R.id.img_alarm_head) != item) {
                                            return;
                                        }
                                        imageView.setImageBitmap(bitmap);
                                        Log.e("AlarmAdapter", "getView_setImage: setImageBitmap, " + item.getAlarm_uuid());
                                    }
                                });

                                // Saves the bitmap to the local thumbnail path so a later bind
                                // takes the local-file branch. An existing file is left as it is.
                                FileUtil.createDirectory(item.getThumbnailFilePath().substring(0, item.getThumbnailFilePath().lastIndexOf(File.separator)));
                                File file = new File(item.getThumbnailFilePath());
                                if (!file.exists() && file.createNewFile()) {
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
                                    fileOutputStream.close();
                                    Log.e("AlarmAdapter", "getView_setImage: saveImage, " + item.getAlarm_uuid());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception thrown while this thread runs, such as a network or Glide
                        // error, resets the view to the placeholder on the UI thread.
                        Log.e("AlarmAdapter", "getView_setImage: error_glide, " + e.getMessage() + ", id=" + item.getAlarm_uuid() + ", url=" + item.getThumbnail_url());
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(defaultImage);
                            }
                        });
                    }
                }
            }.start();
        } else {
            imageView.setImageResource(defaultImage);
        }
    }

    /**
     * Each callback gets the row's layout position at click time and its bean. onItemCheck also
     * reports whether all loaded beans are now checked.
     */
    public interface MessageListener {
        void onRead(int position, AlarmBean alarmBean);

        void onDelete(int position, AlarmBean alarmBean);

        void onItemClick(int position, AlarmBean alarmBean);

        void onItemCheck(int position, AlarmBean alarmBean, boolean checkedAll);
    }
}
