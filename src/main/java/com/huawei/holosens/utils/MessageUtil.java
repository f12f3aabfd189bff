/*
 * Resolves alarm types to their entries and classifications, fills fetched alarm messages with
 * local ids and snapshot paths, and loads an alarm's snapshot into an ImageView. A picture load
 * uses the plain cached file when one exists. Otherwise it downloads the snapshot on a pool
 * thread, either straight to the plain path or, when the message carries an encryption key and IV,
 * to the encrypted path. handleDownloadedFile then decrypts that file into the plain path before
 * showing it. The view's tag holds the plain path of the message the view should show, and late
 * results for any other message are dropped.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.message.data.ClassificationBean;
import com.dratelor.jvplay.Jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observer;
import rx.functions.Action1;

import timber.log.Timber;

public class MessageUtil {
  /**
   * Scans the alarm type list in order and returns the first entry whose type equals alarmType, or
   * null when none does. A null alarmType matches only an entry whose type is also null.
   */
  public static AlarmTypeBean getMessageItem(String alarmType) {
    for (AlarmTypeBean alarmTypeBean : AlarmTypeSource.INSTANCE.getAlarmTypeList()) {
      if (TextUtils.equals(alarmTypeBean.getAlarmType(), alarmType)) {
        return alarmTypeBean;
      }
    }
    return null;
  }

  /**
   * Handles the result of the encrypted download. When result is false, errorPic is shown. When it
   * is true, the encrypted file is read from the E path and the plain image is written to the
   * plain path.
   */
  private static void handleDownloadedFile(boolean result, Message item, ImageView imageView,
      @DrawableRes int errorPic, Action1<Boolean> loaded) {
    if (result) {
      String filePath = item.getThumbnailFilePathE();
      String newPath = item.getThumbnailFilePath();
      File newFile = new File(newPath);
      // The parent folder of the plain path must exist before createNewFile, which would otherwise
      // throw an IOException.
      FileUtil.createDirectory(
          item.getThumbnailFilePath().substring(0, item.getThumbnailFilePath().lastIndexOf(File.separator)));
      if (!newFile.exists()) {
        try {
          // createNewFile returns false when the file appeared in the meantime; then nothing is
          // shown here and loaded is not called.
          if (newFile.createNewFile()) {
            // Decrypts the file at the E path with the message's key and IV into the new empty
            // file. A return of 0 is taken as success.
            int retDe = Jni.holosensUtlAesDecryptFile(0, filePath, item.getEncryptKey(), item.getEncryptIv(), newPath);
            if (retDe == 0) {
              // Once decryption succeeds, only the plain copy is kept.
              FileUtil.deleteFile(filePath);
              // Memory and disk caching are off, so Glide reads the freshly decrypted file. The
              // picture is drawn with corners rounded by 4 pixels.
              Glide.with(imageView.getContext())
                  .load(new File(newPath))
                  .skipMemoryCache(true)
                  .diskCacheStrategy(DiskCacheStrategy.NONE)
                  .dontAnimate()
                  .placeholder(errorPic)
                  .error(errorPic)
                  .transform(new RoundedCorners(4), new CenterInside())
                  .apply(RequestOptions.bitmapTransform(new RoundedCorners(4)))
                  .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                      // The picture is set only if the view still belongs to this message, so a
                      // view reused for another item keeps that item's picture.
                      if (imageView.getTag() != null
                          && imageView.getTag().equals(item.getThumbnailFilePath())) {
                        imageView.setImageDrawable(resource);
                        notifyLoaded(loaded, true);
                      }
                    }
                  });
            } else {
              // Deleting the empty or partial output keeps the fast path in loadAlarmImage from
              // decoding it later and lets the next load decrypt again.
              FileUtil.deleteFile(newPath);
              if (imageView.getTag() != null && imageView.getTag().equals(item.getThumbnailFilePath())) {
                imageView.setImageResource(errorPic);
                notifyLoaded(loaded, false);
              }
            }
          }
        } catch (IOException e) {
          imageView.setImageResource(errorPic);
          Timber.d(e);
          notifyLoaded(loaded, false);
        }
      } else {
        // The plain file already exists, so it is decoded directly instead of being decrypted
        // again.
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCanonicalPathOf(new File(item.getThumbnailFilePath())));
        if (bitmap != null) {
          imageView.setImageBitmap(bitmap);
        } else {
          imageView.setImageResource(errorPic);
        }
        notifyLoaded(loaded, bitmap != null);
      }
    } else {
      Timber.e("jav abool is false error");
      if (imageView.getTag() != null && imageView.getTag().equals(item.getThumbnailFilePath())) {
        imageView.setImageResource(errorPic);
        notifyLoaded(loaded, false);
      }
    }
  }

  /**
   * Shows a cached plain thumbnail at once. Otherwise errorPic stays as a placeholder while the
   * snapshot is fetched on a pool thread. A path ending in .jav is never decoded directly.
   * loaded, when given, hears true once the picture shows and false when errorPic stays.
   */
  public static void loadAlarmImage(final ImageView imageView, final Message item,
      @DrawableRes final int errorPic, final Action1<Boolean> loaded) {
    // A null message shows errorPic and reports false at once.
    if (item == null) {
      imageView.setImageResource(errorPic);
      notifyLoaded(loaded, false);
      return;
    }
    // Fast path on the calling thread: an existing plain file that does not end in .jav is decoded
    // synchronously, and no download starts.
    if (!TextUtils.isEmpty(item.getThumbnailFilePath())
        && !item.getThumbnailFilePath().endsWith(".jav")
        && new File(item.getThumbnailFilePath()).exists()) {
      Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCanonicalPathOf(new File(item.getThumbnailFilePath())));
      // Setting the tag to this path makes any pending load for a different message into the same
      // view drop its result.
      imageView.setTag(item.getThumbnailFilePath());
      if (bitmap != null) {
        imageView.setImageBitmap(bitmap);
      } else {
        imageView.setImageResource(errorPic);
      }
      notifyLoaded(loaded, bitmap != null);
      return;
    }
    imageView.setImageResource(errorPic);
    ThreadPoolManager.getInstance().submit(new Runnable() {
      @Override
      public void run() {
        try {
          // A key and IV both present mark an encrypted snapshot: the object "<picUUID>.jav" is
          // fetched into the E path and decrypted afterwards. Otherwise "<picUUID>.jpg" is fetched
          // straight into the plain path. Example: picUUID "u1" with a key and IV asks for
          // "u1.jav".
          if (!TextUtils.isEmpty(item.getEncryptIv()) && !TextUtils.isEmpty(item.getEncryptKey())) {
            String objectName = item.getPicUUID().concat(".jav");
            imageView.setTag(item.getThumbnailFilePath());
            // onCompleted has nothing to do; every outcome is handled in onNext or onError.
            Api.Imp.getStaticAlarmSnapshot(objectName, item.getThumbnailFilePathE()).subscribe(new Observer<Boolean>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                if (imageView.getTag() != null
                    && imageView.getTag().equals(item.getThumbnailFilePath())) {
                  imageView.setImageResource(errorPic);
                  notifyLoaded(loaded, false);
                }
              }

              @Override
              public void onNext(Boolean aBoolean) {
                handleDownloadedFile(aBoolean, item, imageView, errorPic, loaded);
              }
            });
          } else {
            String objectName = item.getPicUUID().concat(".jpg");
            imageView.setTag(item.getThumbnailFilePath());
            Api.Imp.getStaticAlarmSnapshot(objectName, item.getThumbnailFilePath()).subscribe(new Observer<Boolean>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                if (imageView.getTag() != null
                    && imageView.getTag().equals(item.getThumbnailFilePath())) {
                  imageView.setImageResource(errorPic);
                  notifyLoaded(loaded, false);
                }
              }

              @Override
              public void onNext(Boolean aBoolean) {
                // Success is judged by whether the file at the plain path decodes, not by the
                // Boolean passed in.
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCanonicalPathOf(new File(item.getThumbnailFilePath())));
                // The view's context must be an Activity, because the picture is posted to its UI
                // thread so the view is touched only there.
                if (bitmap != null) {
                  ((Activity) imageView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      if (imageView.getTag() != null
                          && imageView.getTag().equals(item.getThumbnailFilePath())) {
                        imageView.setImageBitmap(bitmap);
                        notifyLoaded(loaded, true);
                      }
                    }
                  });
                  FileUtil.createDirectory(item.getThumbnailFilePath()
                      .substring(0,
                          item.getThumbnailFilePath().lastIndexOf(File.separator)));
                  File file = new File(item.getThumbnailFilePath());
                  // The decoded bitmap is written back as PNG only when no file exists at the
                  // plain path. PNG is lossless, so the quality value 80 has no effect.
                  if (!file.exists()) {
                    try {
                      if (!file.createNewFile()) {
                        return;
                      }
                      try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                      } catch (Exception e) {
                        Timber.d(e);
                      }
                    } catch (IOException e) {
                      Timber.d(e);
                    }
                  }
                } else {
                  if (imageView.getTag() != null
                      && imageView.getTag().equals(item.getThumbnailFilePath())) {
                    imageView.setImageResource(errorPic);
                    notifyLoaded(loaded, false);
                  }
                }
              }
            });
          }
        } catch (Exception e) {
          // Any exception on the pool thread, such as a null picUUID failing at concat, falls back
          // to errorPic on the UI thread if the view still belongs to this message.
          Timber.d(e);
          ((Activity) imageView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (imageView.getTag() != null
                  && imageView.getTag().equals(item.getThumbnailFilePath())) {
                imageView.setImageResource(errorPic);
                notifyLoaded(loaded, false);
              }
            }
          });
        }
      }
    });
  }

  /**
   * The classifications of the chosen alarm types ("a,b"), comma-joined without repeats, in type
   * order. No types give "", which asks for every classification of the tab.
   */
  public static String buildCategories(String sort, String alarmTypes) {
    // Example: "t1, t2,t1" with t1 classified as X and t2 as Y gives "X,Y". Types are trimmed,
    // types without a classification are skipped, and LinkedHashSet keeps first-seen order while
    // dropping repeats. If no type has a classification, the result is "" as well.
    if (TextUtils.isEmpty(alarmTypes)) {
      return "";
    }
    java.util.LinkedHashSet<String> categories = new java.util.LinkedHashSet<>();
    for (String type : alarmTypes.split(",")) {
      String classification = AlarmTypeSource.INSTANCE.getAlarmClassification(type.trim());
      if (!TextUtils.isEmpty(classification)) {
        categories.add(classification);
      }
    }
    return TextUtils.join(",", categories);
  }

  /**
   * The query's category list for one classification and alarm type.
   */
  public static java.util.List<ClassificationBean> getClassificationList(String classification, String alarmType) {
    java.util.List<ClassificationBean> list = new java.util.ArrayList<>();
    list.add(new ClassificationBean(classification, alarmType));
    return list;
  }

  /**
   * Gives alarms fetched for a list the local ids and picture paths that stored alarms get:
   * "deviceId/channelId", and the snapshot file (".jpg", and ".jav" when encrypted) under the alarm
   * picture folders. Offline and disk alarms carry no picture.
   */
  public static void prepareAlarms(java.util.List<Message> alarms) {
    if (alarms == null) {
      return;
    }
    for (Message message : alarms) {
      // Messages with no event type are skipped and keep whatever id and paths they had.
      if (message.getEventType() == null) {
        continue;
      }
      String path = AppConsts.ALARM_IMG_PATH;
      String pathE = AppConsts.ALARM_IMG_PATH_E;
      // A "DEVICE" classification leaves both paths as the bare folder paths. Example: picUUID
      // "u1" with a key and IV gives ALARM_IMG_PATH + "u1.jpg" and ALARM_IMG_PATH_E + "u1.jav".
      // Without the key and IV, the E path stays the bare folder.
      boolean noPicture = "DEVICE".equals(AlarmTypeSource.INSTANCE.getAlarmClassification(message.getEventType()));
      if (!noPicture) {
        if (!TextUtils.isEmpty(message.getEncryptIv()) && !TextUtils.isEmpty(message.getEncryptKey())) {
          pathE = pathE + message.getPicUUID() + ".jav";
        }
        path = path + message.getPicUUID() + ".jpg";
      }
      // The last argument is true only when the read status is exactly 1.
      message.initMessage(message.getDeviceId() + "/" + message.getChannelId(), message.getThumbnailUrl(), path,
          pathE, message.getReadStatus() == 1);
    }
  }

  /**
   * As loadAlarmImage, for views that need no word when the picture is shown.
   */
  public static void setStaticAlarmImage(final ImageView imageView, final Message item,
      @DrawableRes final int errorPic) {
    loadAlarmImage(imageView, item, errorPic, null);
  }

  /**
   * Tells the caller of loadAlarmImage whether the alarm's picture (true) or errorPic (false) is
   * now shown.
   */
  private static void notifyLoaded(Action1<Boolean> loaded, boolean shown) {
    if (loaded != null) {
      loaded.call(shown);
    }
  }
}
