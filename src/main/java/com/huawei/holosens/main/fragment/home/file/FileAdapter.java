/*
 * Backs a sticky-header grid of photos or videos. Each GridItem becomes one thumbnail cell, and
 * Glide loads its image from the item's file path. Items that share a section number are grouped
 * under one header, which shows the item's date text and device name. Callers pass in the item
 * list, a selection map keyed by position and the screen width, and updateData switches the
 * checkboxes on or off and redraws. Each checkbox state is read from both the shared static
 * isSelected map and the caller's map, and the caller's map is applied last.
 */
package com.huawei.holosens.main.fragment.home.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.huawei.holosens.view.stickygridheaders.view.GridItem;
import com.huawei.holosens.view.stickygridheaders.view.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private List<GridItem> list;
    /**
     * When true, every cell shows its checkbox; only updateData sets it.
     */
    private boolean isChange = false;
    private GridView mGridView;
    private Point mPoint = new Point(0, 0);
    /**
     * Position-to-checked map owned by the caller. The adapter keeps the reference and reads it on
     * every getView, so changes the caller makes show after the next refresh.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    private LayoutInflater mInflater;
    private Context context;
    private int width;

    /**
     * Static, so each new adapter replaces the map that getIsSelected returns for every user of
     * the class.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private boolean onSeleted = false;
    private boolean mShowVideo;

    public FileAdapter(Context context, List<GridItem> list, GridView mGridView, Map<Integer, Boolean> selectMap, int width, boolean showVideo) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.mGridView = mGridView;
        mSelectMap = selectMap;
        this.width = width;
        mShowVideo = showVideo;
        isSelected = new HashMap<Integer, Boolean>();
        // Seeds isSelected with false for positions 0 to list.size()-1; an empty list leaves it
        // empty.
        initDate();
    }

    /**
     * Changes only the checkbox visibility flag and leaves both selection maps untouched.
     * notifyDataSetChanged makes the grid call getView again for the visible cells.
     */
    public void updateData(boolean change) {
        isChange = change;
        this.notifyDataSetChanged();
    }

    // 初始化isSelected的数据
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call, so it only refers to the last cell built.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();

        // A fresh cell is inflated on each call and convertView is not reused, so every lookup
        // below runs each time a cell is bound.
        convertView = mInflater.inflate(R.layout.video_grid_item, null);
        holder.mImageView = convertView.findViewById(R.id.item3);
        holder.mIvVideo = convertView.findViewById(R.id.iv_video);

        holder.checkBox = convertView.findViewById(R.id.loc_check);
        convertView.setTag(holder);

        ViewGroup.LayoutParams cameraLayoutParams = holder.mImageView.getLayoutParams();
        // The cell is a third of the given width, and its height is 80 percent of that: a width of
        // 1080 gives 360 by 288 pixels, using integer division.
        cameraLayoutParams.width = width / 3;
        cameraLayoutParams.height = (cameraLayoutParams.width * 80) / 100;
        holder.mImageView.setLayoutParams(cameraLayoutParams);

        if (isChange) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        //添加多选钩选框
        if (getIsSelected().get(position) == null) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(getIsSelected().get(position));
        }

        //选择项
        boolean selected = (mSelectMap.get(position) == null) ? false : mSelectMap.get(position);
        holder.checkBox.setChecked(selected);

        // Video mode shows the play marker over a fit-centred thumbnail. Otherwise the marker is
        // hidden and the no-picture icon shows while Glide loads.
        if (mShowVideo) {
            holder.mIvVideo.setVisibility(View.VISIBLE);
            final String url = list.get(position).getPath();
            Glide.with(context).load(Uri.fromFile(new File(url))).fitCenter().into(holder.mImageView);
        } else {
            holder.mIvVideo.setVisibility(View.GONE);
            holder.mImageView.setImageResource(R.mipmap.icon_no_pic_or_video);
            Glide.with(context).load(Uri.fromFile(new File(list.get(position).getPath()))).placeholder(R.mipmap.icon_no_pic_or_video).into(holder.mImageView);
        }


        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return list.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.album_header, parent, false);
            holder.mTextView = convertView.findViewById(R.id.header);
            holder.mDevNameView = convertView.findViewById(R.id.devName);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.mTextView.setText(gettime(list.get(position).getTime()));
        holder.mDevNameView.setText(list.get(position).getDevName());

        // Items flagged hideDate keep the device name but drop the date line.
        if (list.get(position).isHideDate()) {
            holder.mTextView.setVisibility(View.GONE);
        } else {
            holder.mTextView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returns the today or yesterday label when the string equals the current or previous day in
     * yyyy-MM-dd form; otherwise it returns the string unchanged, so any other format never
     * matches.
     */
    private String gettime(String strTime) {
        if (isToday(strTime)) {
            return "今日";
        } else if (isYes(strTime)) {
            return "昨日";
        }
        return strTime;
    }

    //判断是否是昨天
    private boolean isYes(String strTime) {
        Date day = new Date();
        // One day back is 24*60*60*1000 = 86,400,000 ms, which fits in an int.
        Date yesterday = new Date(day.getTime() - 24 * 60 * 60 * 1000);
        // A new formatter is made on each call and uses the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String yesterdayString = df.format(yesterday);
        return yesterdayString.equals(strTime);
    }

    //判断是否是今天
    private boolean isToday(String strTime) {
        Date day = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String yesterdayString = df.format(day);
        return yesterdayString.equals(strTime);
    }

    public static class ViewHolder {
        public MyImageView mImageView;
        public CheckBox checkBox;
        public TextView mDevName;
        public ImageView mIvVideo;
    }

    public static class HeaderViewHolder {
        TextView mTextView;
        TextView mDevNameView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        FileAdapter.isSelected = isSelected;
    }

    /**
     * Decodes a frame from a video off the UI thread and sets it on the given view. The video path
     * comes from the first argument passed to execute.
     */
    class AsyncTaskDataLoad extends AsyncTask<String, Void, Bitmap> {
        private MyImageView imgview;
        private String path;

        public AsyncTaskDataLoad(MyImageView bmp, String path) {
            imgview = bmp;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return getVideoThumb(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null frame falls back to the no-photo icon, so the cell still gets an image.
            if (result == null) {
                result = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_no_photo);
            }
            imgview.setImageBitmap(result);
        }
    }

    /**
     * Opens the file and hands its descriptor to MediaMetadataRetriever. Open errors are printed
     * and not rethrown, and getFrameAtTime with no argument lets the retriever choose the frame.
     */
    private Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(new FileInputStream(new File(path)).getFD());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return media.getFrameAtTime();
    }
}
