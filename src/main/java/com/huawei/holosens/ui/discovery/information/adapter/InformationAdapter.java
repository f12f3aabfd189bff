/*
 * Shows a list of InformationBean items in a RecyclerView. Each row's layout is picked from the
 * item's image type, and the row is filled with a title, a description and up to three images
 * loaded with Glide. The items live in mDatas: setData replaces them, addData appends to them, and
 * both trigger a full refresh. Row clicks reach a registered OnItemClickListener through
 * ItemClickListener, whose onClick runs click-tracking advice first, then a fast-double-click
 * filter, and only then calls the listener. A click handler is attached only when a listener is
 * already set at bind time.
 */
package com.huawei.holosens.ui.discovery.information.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.discovery.data.model.InformationBean;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 资讯列表adapter
 */
public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until setData or addData receives a non-null list, so until then getItemCount
     * reports 0 and getDatas hands out a fresh empty list.
     */
    private List<InformationBean> mDatas;

    /**
     * View type values that are compared with InformationBean.getImgType(). Any image type other
     * than these three falls through to the multi-image layout.
     */
    private int itemType0 = 0;

    private int itemType1 = 1;

    private int itemType2 = 2;

    OnItemClickListener mOnItemClickListener;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Example: type 0 gives a text-only ViewHolder0, types 1 and 2 both give a ViewHolder1
        // (from different layouts), and type 3 or any other value gives a ViewHolder3.
        if (viewType == itemType0) {
            return new ViewHolder0(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type0, parent, false));
        } else if (viewType == itemType1) {
            return new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type1, parent, false));
        } else if (viewType == itemType2) {
            return new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type2, parent, false));
        } else {
            return new ViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type3, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String title = mDatas.get(position).getTitle();
        String infoDesc = mDatas.get(position).getInfoDesc();
        int imgType = mDatas.get(position).getImgType();
        List<String> imgUrls = mDatas.get(position).getImgUrls();

        // Type 0 is chosen by the item's image type. The other rows are chosen by holder class, so
        // types 1 and 2 share the single-image path.
        if (imgType == itemType0) {
            ViewHolder0 holder0 = (ViewHolder0) holder;
            holder0.title.setText(title);
            holder0.description.setText(infoDesc);
        } else if (holder instanceof ViewHolder1) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            holder1.title.setText(title);
            holder1.description.setText(infoDesc);
            // Forces the image visible, so a recycled single-image row always shows its picture
            // slot.
            holder1.image.setVisibility(View.VISIBLE);
            // Uses only the first URL. imgUrls must hold at least one entry for this row type.
            loadImage(holder, imgUrls, 0, holder1.image);
        } else if (holder instanceof ViewHolder3) {
            ViewHolder3 holder3 = (ViewHolder3) holder;
            holder3.title.setText(title);
            holder3.description.setText(infoDesc);
            // Only lists of one to three URLs load anything. Example: with two URLs, image1 and
            // image2 are loaded and image3 keeps whatever it showed before. With zero or four
            // URLs, no image is loaded at all.
            if (imgUrls.size() == 1) {
                loadImage(holder, imgUrls, 0, holder3.image1);
            } else if (imgUrls.size() == 2) {
                loadImage(holder, imgUrls, 0, holder3.image1);
                loadImage(holder, imgUrls, 1, holder3.image2);
            } else if (imgUrls.size() == 3) {
                loadImage(holder, imgUrls, 0, holder3.image1);
                loadImage(holder, imgUrls, 1, holder3.image2);
                loadImage(holder, imgUrls, 2, holder3.image3);
            }
        }

        // The listener object captures the position at bind time. It is created only when a
        // listener is registered, so setOnItemClickListener must be called before rows are bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's image type, which is why the branches in onCreateViewHolder
        // mirror the image type values.
        return mDatas.get(position).getImgType();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * A null list is ignored and the current rows are kept. Otherwise the existing list object is
     * reused: it is cleared and refilled rather than replaced.
     */
    public void setData(List<InformationBean> datas) {
        if (datas == null) {
            return;
        }

        if (mDatas != null) {
            // Clearing instead of reassigning keeps the same list instance, so a list previously
            // returned by getDatas reflects the new contents.
            mDatas.clear();
        } else {
            mDatas = new ArrayList<>(datas.size());
        }

        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows. It still calls notifyDataSetChanged, so every row is rebound
     * rather than only the new range.
     */
    public void addData(List<InformationBean> datas) {
        if (datas == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>(datas.size());
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<InformationBean> getDatas() {
        // Returns the adapter's own list when one exists, so a caller's edits change the adapter
        // without any notify call. The empty fallback list is not stored.
        return (mDatas == null) ? new ArrayList<>() : mDatas;
    }

    /**
     * 没有图片的item
     */
    public static class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * 只有一张图的item
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;
        public RoundedImageView image;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_desc);
            image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * 最多三张图的item
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        public TextView title;

        public TextView description;

        public RoundedImageView image1;

        public RoundedImageView image2;

        public RoundedImageView image3;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_desc);
            image1 = itemView.findViewById(R.id.iv_image1);
            image2 = itemView.findViewById(R.id.iv_image2);
            image3 = itemView.findViewById(R.id.iv_image3);
        }
    }

    /**
     * Ties the Glide request to the row's view so it follows that view's lifecycle. The
     * placeholder shows until the image loads, and centerCrop fills the rounded view. index must
     * be a valid position in list.
     */
    private void loadImage(@NonNull RecyclerView.ViewHolder holder, List<String> list, int index, RoundedImageView image) {
        Glide.with(holder.itemView)
                .load(list.get(index))
                .centerCrop()
                .placeholder(R.mipmap.ic_recommended_video)
                .into(image);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Item click listener woven by AspectJ: click tracking first, then fast double click filtering.
     */
    static class ItemClickListener implements View.OnClickListener {
        /**
         * Static description of the onClick method, built once when the class initialises and
         * reused to create a join point on every click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        public final InformationAdapter adapter;

        /**
         * The adapter position captured when the row was bound. It is passed unchanged to the
         * listener.
         */
        public final int position;

        static {
            ajc$preClinit();
        }

        public ItemClickListener(InformationAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("InformationAdapter.java", ItemClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "com.huawei.holosens.ui.discovery.information.adapter.InformationAdapter$ItemClickListener", "android.view.View", "v",
                    "", "void"), 132);
        }

        /**
         * Innermost step of the chain: it forwards the bound position to the adapter's listener.
         */
        private static final void onClick_aroundBody0(ItemClickListener listener, View v, JoinPoint joinPoint) {
            listener.adapter.mOnItemClickListener.onItemClick(listener.position);
        }

        /**
         * Single-click filter: it looks for the first View argument, and if none is found nothing
         * runs. The interval comes from the method's SingleClick annotation, or 1000 ms by
         * default. When XClickUtil reports a fast repeat and the method lacks IgnoreClick, the
         * click is only logged; otherwise the listener is called.
         */
        private static final void onClick_aroundBody1$advice(ItemClickListener listener, View v, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            Object[] args = proceedingJoinPoint.getArgs();
            for (Object arg : args) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }

            if (clickedView != null) {
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                if (XClickUtil.isFastDoubleClick(clickedView,
                        method.isAnnotationPresent(SingleClick.class)
                                ? method.getAnnotation(SingleClick.class).value()
                                : 1000L)
                        && !method.isAnnotationPresent(IgnoreClick.class)) {
                    Timber.d("isFastDoubleClick");
                } else {
                    try {
                        onClick_aroundBody0(listener, v, proceedingJoinPoint);
                    } catch (Throwable e) {
                        // Any failure from the listener is rethrown unchecked, carrying the
                        // original stack trace as its message.
                        throw new IllegalStateException(Log.getStackTraceString(e));
                    }
                }
            }
        }

        /**
         * Links the tracking step to the single-click step, reusing the same join point as the
         * proceeding point.
         */
        private static final void onClick_aroundBody2(ItemClickListener listener, View v, JoinPoint joinPoint) {
            onClick_aroundBody1$advice(listener, v, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Tracking step: it logs the target class and the clicked view's resource entry name, and
         * hands off to aspectFilter only when that name contains "event_track". It then proceeds
         * to the single-click step whether or not the click was tracked. Example: a view with no
         * id gets the name "-1" and is never tracked.
         */
        private static final void onClick_aroundBody3$advice(ItemClickListener listener, View v, JoinPoint joinPoint,
                TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                String resourceEntryName;
                int id = clickedView.getId();
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }

                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect
                            .ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                                    aspect, className, resourceEntryName, clickedView, method);
                }
            }

            try {
                onClick_aroundBody2(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View v) {
            // Each click builds a fresh join point and runs tracking, then the single-click
            // filter, then the listener, in that order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }
    }
}
