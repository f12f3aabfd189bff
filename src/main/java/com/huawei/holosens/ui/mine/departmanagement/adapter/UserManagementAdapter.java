/*
 * Shows a list of users, one row each with the user's nickname and a cancel-assign button, and
 * reports two actions to the host through OnItemClickListener. The button calls onCancelShare via
 * AssignCancelClickListener. A long press on a row opens one bubble popup, built once in the
 * constructor and shared by every row; tapping it calls onCancelAssign and dismisses it. setUsers
 * replaces the backing list and refreshes all rows. SwipeCancelAssignClickListener sends its
 * clicks through SingleClickAspect's repeat-click filter, then closes the row's swipe menu and
 * calls onCancelAssign.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class UserManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;

    /**
     * Receives both cancel actions and is dereferenced without a null check, so
     * setOnEditClickListener must run before any row can be clicked.
     */
    public OnItemClickListener editClickListener;

    /**
     * One popup for the whole adapter; each long press points it at the pressed row's user through
     * showCancelPopup.
     */
    public BubblePopupWindow popupWindow;

    public BubbleLinearLayout bubbleLayout;

    public TextView cancelShareText;

    /**
     * Null until the first non-null setUsers call; after that the same list instance is cleared
     * and refilled.
     */
    public List<DevInfoBean.DevInfoUser> users;

    public UserManagementAdapter(Context context) {
        this.context = context;
        initPopupWindow();
    }

    /**
     * Static accessor the click listener classes use to reach the host listener when a click
     * happens.
     */
    public static OnItemClickListener getEditClickListener(UserManagementAdapter adapter) {
        return adapter.editClickListener;
    }

    public static BubblePopupWindow getPopupWindow(UserManagementAdapter adapter) {
        return adapter.popupWindow;
    }

    /**
     * Reports the user to the host first, then hides the shared popup.
     */
    private void cancelAssign(DevInfoBean.DevInfoUser user, View v) {
        editClickListener.onCancelAssign(user);
        popupWindow.dismiss();
    }

    /**
     * Runs from the constructor, so the popup exists before any row is bound. The bubble's 50dp
     * minimum height is the same amount of free space onBindViewHolder requires below a row before
     * it picks the Up arrow. A touch outside closes the popup, and with focus off it does not take
     * focus from the window behind it.
     */
    public void initPopupWindow() {
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.bubble_cancel_share, null);
        cancelShareText = bubbleView.findViewById(R.id.tv_cancel_share);
        cancelShareText.setText(R.string.cancel_assign);
        bubbleLayout = bubbleView.findViewById(R.id.bubble_cancel_share_layout);
        bubbleLayout.setMinimumHeight(ScreenUtils.dpToPx(50.0F));
        popupWindow = new BubblePopupWindow(bubbleView, bubbleLayout);
        popupWindow.setCancelOnTouchOutside(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve. The view type is ignored, so every row is a VH.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_user_management, parent, false);
        return new VH(view);
    }

    public void showCancelPopup(DevInfoBean.DevInfoUser user) {
        // The bubble layout carries this id, so findViewById returns the layout itself. Its click
        // listener is replaced on each long press, which makes the shared popup act on the latest
        // user, so this must run before the popup is shown.
        bubbleLayout.findViewById(R.id.bubble_cancel_share_layout).setOnClickListener(v -> cancelAssign(user, v));
    }

    @Override
    public int getItemCount() {
        // Zero until setUsers has been given a list.
        return users == null ? 0 : users.size();
    }

    public void setUsers(List<DevInfoBean.DevInfoUser> users) {
        // A null list leaves the current rows as they are rather than clearing them.
        if (users == null) {
            return;
        }
        if (this.users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users.clear();
        }
        // Copies the elements, so later changes to the caller's list do not reach the adapter
        // until setUsers is called again.
        this.users.addAll(users);
        // Full refresh: every visible row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only VH rows are bound; any other holder is left untouched.
        if (!(holder instanceof VH)) {
            return;
        }
        final DevInfoBean.DevInfoUser user = users.get(position);
        VH userHolder = (VH) holder;
        // Swiping is turned off, so the row's swipe menu never opens by gesture.
        userHolder.swipeMenuLayout.setSwipeEnable(false);
        userHolder.nameView.setText(user.getNickname());
        userHolder.actionButton.setText(R.string.cancel_assign);
        // A new listener on each bind keeps the button tied to the user now at this position.
        userHolder.actionButton.setOnClickListener(new AssignCancelClickListener(this, user));
        userHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Points the popup at this user before it is shown.
                showCancelPopup(user);
                int[] locations = new int[2];
                // Screen position of the row's top edge; the bottom adds the height of the pressed
                // layout.
                holder.itemView.getLocationOnScreen(locations);
                int y = locations[1];
                int bottom = y + v.getHeight();
                BubbleStyle.ArrowDirection direction;
                // Up is chosen when at least 50dp remain below the row, otherwise Down. For
                // example, with a screen height of 2000px, y of 1800 and a height of 150, bottom
                // is 1950 and 50px remain. If 50dp is 150px, that is too little, so Down is used.
                if (ScreenUtils.getScreenHeight() - bottom >= ScreenUtils.dpToPx(50.0F)) {
                    direction = BubbleStyle.ArrowDirection.Up;
                } else {
                    direction = BubbleStyle.ArrowDirection.Down;
                }
                popupWindow.showArrowTo(holder.itemView, direction);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public void setOnEditClickListener(OnItemClickListener listener) {
        this.editClickListener = listener;
    }

    /**
     * Host callbacks: onCancelAssign comes from the popup and the swipe listener, and
     * onCancelShare comes from the row's action button.
     */
    public interface OnItemClickListener {
        void onCancelAssign(DevInfoBean.DevInfoUser user);

        void onCancelShare(DevInfoBean.DevInfoUser user);
    }

    /**
     * Holds the row's four views, each looked up once when the row is created.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView actionButton;
        public LinearLayout itemLayout;
        public SwipeMenuLayout swipeMenuLayout;

        public VH(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_user_name);
            actionButton = itemView.findViewById(R.id.btn_edit);
            itemLayout = itemView.findViewById(R.id.ll_item_element);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenu);
        }
    }

    /**
     * Click listener for a row's swipe menu. It closes the menu and reports onCancelAssign, but
     * only once SingleClickAspect's repeat-click check lets the click through.
     */
    static class SwipeCancelAssignClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer; onClick makes a new join point from it on every
         * click.
         */
        public static JoinPoint.StaticPart clickJoinPoint;
        public final UserManagementAdapter.VH holder;
        public final DevInfoBean.DevInfoUser user;
        public final UserManagementAdapter adapter;

        public SwipeCancelAssignClickListener(UserManagementAdapter adapter, UserManagementAdapter.VH holder, DevInfoBean.DevInfoUser user) {
            this.adapter = adapter;
            this.holder = holder;
            this.user = user;
        }

        static {
            initJoinPoints();
        }

        /**
         * Describes onClick(View) on this class as a method-execution join point for the aspect.
         */
        public static void initJoinPoints() {
            Factory factory = new Factory("UserManagementAdapter.java", SwipeCancelAssignClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.departmanagement.adapter.UserManagementAdapter$SwipeCancelAssignClickListener", "android.view.View", "v", "", "void"), 83);
        }

        /**
         * Closes the row's swipe menu first, then hands the user to the adapter's listener.
         */
        public static final void doClick(SwipeCancelAssignClickListener listener, View view, JoinPoint point) {
            UserManagementAdapter.VH holder = listener.holder;
            holder.swipeMenuLayout.quickClose();
            UserManagementAdapter.getEditClickListener(listener.adapter).onCancelAssign(listener.user);
        }

        public static final void handleSingleClick(SwipeCancelAssignClickListener listener, View view, JoinPoint point, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
            View clickedView = null;
            Object[] args = joinPoint.getArgs();
            int length = args.length;
            int index = 0;

            while(index < length) {
                Object arg = args[index];
                if (arg instanceof View) {
                    clickedView = (View)arg;
                    break;
                }

                ++index;
            }

            if (clickedView == null) {
                return;
            }

            long interval = 1000L;
            Class declaringClass = null;
            MethodSignature signature = (MethodSignature)joinPoint.getSignature();
            Method method = signature.getMethod();
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick annotation = method.getAnnotation(SingleClick.class);
                if (annotation != null) {
                    interval = annotation.value();
                    if (annotation.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    }
                }
            }

            // A null method, or @IgnoreClick on the method, skips the repeat check, so the click
            // always runs.
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    doClick(listener, view, joinPoint);
                } catch (Throwable e) {
                    // Any error from doClick resurfaces as an unchecked exception whose message is
                    // the original stack trace.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        @Override
        @IgnoreClick
        public void onClick(View view) {
            // The join point carries this listener as both this and target, with the clicked view
            // as its argument. It is cast to ProceedingJoinPoint for the handler.
            JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
            handleSingleClick(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)point);
        }
    }
}
