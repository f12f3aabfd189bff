/*
 * Holds one video entry as Gson parses it from the list response, using the snake_case keys in the
 * annotations, and can be passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read fields in the same order. A presence byte goes before each boxed
 * number so that nulls survive the round trip.
 */
package com.huawei.holosens.ui.discovery.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoBean implements Parcelable {
	/**
	 * 视频类型
	 */
	public static final int DEVICE_LIVE = 0;// 设备直播
	public static final int REBROADCASTING = 1;// 转播
	public static final int SHORT_VIDEO = 2;// 短视频
	public static final int LOCAL_VIDEO = 3;//本地视频
	public static final int QUESTIONNAIRE_SURVEY = 4;//问卷调查

	/**
	 * Keys match the server's snake_case names. Boxed types let a missing key stay null instead of
	 * becoming zero.
	 */
	@SerializedName("video_id")
	private Long videoId;
	@SerializedName("title")
	private String title;
	@SerializedName("cover_url")
	private String coverUrl;
	@SerializedName("play_url")
	private String playUrl;
	@SerializedName("video_type")
	private Integer videoType;
	@SerializedName("resource_id")
	private Long resourceId;
	@SerializedName("live_view_count")
	private Long liveViewCount;
	@SerializedName("release_time")
	private Long releaseTime;

	public VideoBean() {
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public Long getLiveViewCount() {
		return liveViewCount;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public Long getReleaseTime() {
		return releaseTime;
	}

	public Long getResourceId() {
		return resourceId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Converts the numeric id to text; a null id gives the string "null" through String.valueOf.
	 */
	public String getVideoId() {
		return String.valueOf(videoId);
	}

	public int getVideoType() {
		return videoType;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setLiveViewCount(Long liveViewCount) {
		this.liveViewCount = liveViewCount;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setReleaseTime(Long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Flag byte 0 means absent and 1 means a long follows. The constructor reads this byte
		// first, so a new field added here needs the same step at the same position there.
		if (videoId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(videoId);
		}
		// writeString handles null itself, so strings need no flag byte.
		dest.writeString(title);
		dest.writeString(coverUrl);
		dest.writeString(playUrl);
		if (videoType == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(videoType);
		}
		if (liveViewCount == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(liveViewCount);
		}
		if (releaseTime == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(releaseTime);
		}
	}

	public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
		@Override
		public VideoBean createFromParcel(Parcel in) {
			return new VideoBean(in);
		}

		@Override
		public VideoBean[] newArray(int size) {
			return new VideoBean[size];
		}
	};

	/**
	 * Sets only the cover, title and view count, leaving the id, play URL, type, resource id and
	 * release time null.
	 */
	public VideoBean(String coverUrl, String title, Long liveViewCount) {
		this.coverUrl = coverUrl;
		this.title = title;
		this.liveViewCount = liveViewCount;
	}

	public VideoBean(Parcel in) {
		// Reads in the exact order written: id, title, cover, play URL, type, view count, then
		// release time.
		if (in.readByte() == 0) {
			videoId = null;
		} else {
			videoId = in.readLong();
		}
		title = in.readString();
		coverUrl = in.readString();
		playUrl = in.readString();
		if (in.readByte() == 0) {
			videoType = null;
		} else {
			videoType = in.readInt();
		}
		if (in.readByte() == 0) {
			liveViewCount = null;
		} else {
			liveViewCount = in.readLong();
		}
		if (in.readByte() == 0) {
			releaseTime = null;
		} else {
			releaseTime = in.readLong();
		}
	}
}
