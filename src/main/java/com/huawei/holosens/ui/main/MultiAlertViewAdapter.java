/*
 * Feeds a RecyclerView with a queue of alert dialogs, one page per MultiAlertViewConfiguration,
 * held in the configurations list and ordered by that type's natural sort. Style 1 entries use the
 * analytics-consent layout and every other style uses the shared dialog layout. Style 5 swaps the
 * message and image for a scrollable block of tip texts whose agreement and privacy phrases become
 * tappable links to WebViewActivity. Button taps go to one OnBtnClickListener along with the entry
 * and the position it was bound at. The static nested listener and span classes send each click
 * through AspectJ join points, first to TrackClickAspect tracking and then to SingleClickAspect
 * double-tap filtering, before doing the same work as the adapter's inline handlers.
 */
package com.huawei.holosens.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class MultiAlertViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives button callbacks and may stay null; each click handler then skips only the
     * callback. It is public so the static nested classes can reach it through
     * getBtnClickListener.
     */
    public OnBtnClickListener listener;
    /**
     * Stays null until setConfigurations first runs. getItemCount treats null as zero items, but
     * addConfiguration expects the list to exist, so setConfigurations must be called before it.
     */
    public List<MultiAlertViewConfiguration> configurations;
    /**
     * Used to resolve strings and colours and to start WebViewActivity when a link is tapped.
     */
    public Context context;

    /**
     * Static accessor that lets the nested static listener classes read the adapter's callback;
     * returns null when none is set.
     */
    public static OnBtnClickListener getBtnClickListener(MultiAlertViewAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Static accessor that gives the nested span class the context it needs to resolve titles and
     * start activities.
     */
    public static Context getContext(MultiAlertViewAdapter adapter) {
        return adapter.context;
    }

    public MultiAlertViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds one entry unless it is null or already present by the type's equals. It then re-sorts
     * the whole list, so the new entry lands at its ordered place rather than at the end, and
     * rebinds every page so the top-tip counters and the positions captured by the click handlers
     * are refreshed.
     */
    public void addConfiguration(MultiAlertViewConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        if (configurations.contains(configuration)) {
            return;
        }
        configurations.add(configuration);
        sortConfigurations(configurations);
        notifyDataSetChanged();
    }

    /**
     * Builds the text of string resource id with the user-agreement phrase and the privacy phrase
     * turned into bold blue links. Offsets are found in the text read from context resources and
     * applied to the spannable built from AppUtils.getString, so both must yield the same string.
     * An absent phrase gives start -1 and setLinkSpan skips it: a four-character key that is not
     * found gives start -1 and end 3, and no span is added.
     */
    public final SpannableString buildProtocolText(int id) {
        SpannableString spannable = new SpannableString(AppUtils.getString(id));
        String text = context.getResources().getString(id);
        String key = context.getResources().getString(R.string.cloudsee_user_protocol_1);
        int start = text.indexOf(key);
        int end = start + key.length();
        // Links only the first occurrence of the user-agreement phrase.
        setLinkSpan(spannable, start, end, R.string.user_agreement, Url.getUserAgreement());

        key = context.getResources().getString(R.string.cloudsee_privacy_protocol_1);
        // lastIndexOf picks the final privacy phrase; the branch below then links the first one
        // when it is a different occurrence.
        start = text.lastIndexOf(key);
        end = start + key.length();
        setLinkSpan(spannable, start, end, R.string.privacy_statement, Url.getPrivacyAgreement());

        // the privacy link may appear twice; link the first occurrence as well
        if (start != text.indexOf(key)) {
            // Reached only when the phrase occurs at least twice. A phrase found once, or not at
            // all (-1 for both searches), gives equal indexOf and lastIndexOf, so no range gets
            // the spans twice. With three or more occurrences the middle ones stay plain text.
            start = text.indexOf(key);
            end = start + key.length();
            setLinkSpan(spannable, start, end, R.string.privacy_statement, Url.getPrivacyAgreement());
        }
        return spannable;
    }

    /**
     * Returns the index of the first entry whose style equals type, -1 when the list is empty, and
     * configurations.size() when no entry matches, so callers must tell a missing style from a
     * real index. With entries of styles 2, 5, 5, type 5 gives 1 and type 1 gives 3.
     */
    public int findPositionOfType(int type) {
        if (AppUtils.isEmpty(configurations)) {
            return -1;
        }
        for (int i = 0; i < configurations.size(); i++) {
            if (configurations.get(i).getStyle() == type) {
                return i;
            }
        }
        return configurations.size();
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be attached to a RecyclerView before setConfigurations has
        // created the list.
        return configurations == null ? 0 : configurations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The style doubles as the view type. onCreateViewHolder maps it to a layout and
        // onBindViewHolder casts the holder by the same style, so the two must agree on which
        // value is 1.
        return configurations.get(position).getStyle();
    }

    /**
     * Fills the four tip text views of a style 5 page, each from its own string resource passed
     * through buildProtocolText, so any agreement or privacy phrase in it becomes a link.
     */
    public final void setupKindlyTip(DialogListVH holder) {
        holder.tvKindlyTitle.setText(buildProtocolText(R.string.cloudsee_dialog_kindly_tip_2));
        holder.tvKindlyContent.setText(buildProtocolText(R.string.cloudsee_dialog_kindly_tip_3));
        holder.tvKindlyLink.setText(buildProtocolText(R.string.cloudsee_dialog_kindly_tip_4));
        holder.tvKindlyLink1.setText(buildProtocolText(R.string.cloudsee_dialog_kindly_tip_5));

        // LinkMovementMethod is what routes taps to the ClickableSpan objects; without it the
        // links render but do nothing. The transparent highlight keeps a tapped link from being
        // painted with the selection colour. The same pair is applied to each of the four views.
        holder.tvKindlyTitle.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvKindlyTitle.setHighlightColor(ResUtils.getColor(R.color.transparent));

        holder.tvKindlyContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvKindlyContent.setHighlightColor(ResUtils.getColor(R.color.transparent));

        holder.tvKindlyLink.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvKindlyLink.setHighlightColor(ResUtils.getColor(R.color.transparent));

        holder.tvKindlyLink1.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvKindlyLink1.setHighlightColor(ResUtils.getColor(R.color.transparent));
    }

    /**
     * Replaces the entries with the contents of the given list, creating the backing list on first
     * use; a null argument just empties it. Unlike addConfiguration this does not sort, so the
     * caller's order is kept, and later changes to the caller's list do not reach the adapter.
     */
    public void setConfigurations(List<MultiAlertViewConfiguration> configurations) {
        if (this.configurations == null) {
            this.configurations = new ArrayList<>();
        }
        this.configurations.clear();
        if (configurations != null) {
            this.configurations.addAll(configurations);
        }
        notifyDataSetChanged();
    }

    /**
     * Makes the text between start and end clickable, coloured blue_2 and bold; a tap opens
     * WebViewActivity titled with string id and loading url. A negative start (phrase not found)
     * or an end past the text length is logged and skipped, leaving the text plain, because
     * setSpan rejects such a range.
     */
    public final void setLinkSpan(SpannableString spannable, int start, int end, int id, String url) {
        if (start < 0 || end > spannable.length()) {
            Timber.w("blue String not found");
            return;
        }
        // The anonymous span captures context, id and url. REORDER_TO_FRONT brings an already
        // running WebViewActivity forward instead of stacking a second one.
        NoLineClickSpan span = new NoLineClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("web_name", context.getString(id));
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        };

        // All three spans use EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the range is
        // not absorbed into the link.
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_2)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shows a 1-based page counter only when more than one dialog is queued. For position 0 of 3
     * entries the top_tip_1 format receives 1 and 3; with a single entry the counter is hidden.
     */
    public final void setTopTip(int position, TextView tvTopTip) {
        if (getItemCount() <= 1) {
            tvTopTip.setVisibility(View.GONE);
        } else {
            tvTopTip.setVisibility(View.VISIBLE);
            tvTopTip.setText(
                    String.format(context.getResources().getString(R.string.top_tip_1), position + 1, getItemCount()));
        }
    }

    /**
     * Sorts the given list in place by MultiAlertViewConfiguration's natural ordering.
     */
    public final void sortConfigurations(List<MultiAlertViewConfiguration> configurations) {
        Collections.sort(configurations);
    }

    // click handlers are guarded against fast double clicks by SingleClickAspect
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The click handlers below capture position at bind time. addConfiguration and
        // setConfigurations both call notifyDataSetChanged, which rebinds every page and refreshes
        // the captured value.
        MultiAlertViewConfiguration configuration = configurations.get(position);

        // Style 1 pages were created as HiAnalyticsDialogVH in onCreateViewHolder, so this cast
        // matches the view type.
        if (configuration.getStyle() == 1) {
            HiAnalyticsDialogVH dialogVH = (HiAnalyticsDialogVH) holder;
            dialogVH.bind();
            setTopTip(position, dialogVH.tvTopTip);

            dialogVH.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the switch state as the chosen setting and records that the dialog
                    // has been shown, which makes HiAnalyticsDialogVH.bind show the exception
                    // title on later binds. These writes happen even when no listener is set.
                    LocalStore.INSTANCE.putBoolean("safe_setting", dialogVH.switchView.isChecked());
                    LocalStore.INSTANCE.putBoolean("has_show_hianalytics_dialog", true);
                    LocalStore.INSTANCE.putBoolean("has_exception", false);
                    if (listener != null) {
                        listener.onPositiveClick(configuration, position);
                    }
                }
            });
            // Tapping the switch's right side flips its checked state, so the value stored by the
            // positive button follows what the user sees.
            dialogVH.switchView.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogVH.switchView.setChecked(!dialogVH.switchView.isChecked());
                }
            });

        } else {
            // Every style other than 1 uses this holder. bind sets all of the content first, and
            // only then do style 5 pages get their linked tip texts.
            DialogListVH dialogVH = (DialogListVH) holder;
            dialogVH.bind(configuration);
            setTopTip(position, dialogVH.tvTopTip);
            if (configuration.getStyle() == 5) {
                setupKindlyTip(dialogVH);
            }

            // Each handler reads listener at click time, so a listener set after binding is still
            // called.
            dialogVH.btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeClick(configuration, position);
                    }
                }
            });

            dialogVH.btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositiveClick(configuration, position);
                    }
                }
            });

            dialogVH.cbNoPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the checkbox state after the click has toggled it. The checkbox
                        // is visible only on the snapshot dialog, as decided by updateCheckBox.
                        listener.onNoPromptCheckChanged(dialogVH.cbNoPrompt.isChecked());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 gets the analytics-consent layout and every other value shares the general
        // dialog layout. Views are inflated without being attached because RecyclerView adds them
        // itself.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_hianalytics_dialog, parent, false);
            return new HiAnalyticsDialogVH(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_login_dialogs, parent, false);
        return new DialogListVH(view);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Button callbacks. The positive and negative callbacks receive the entry and the position it
     * was bound at; the checkbox callback receives only the new checked state.
     */
    public interface OnBtnClickListener {
        void onPositiveClick(MultiAlertViewConfiguration configuration, int position);

        void onNoPromptCheckChanged(boolean isCheck);

        void onNegativeClick(MultiAlertViewConfiguration configuration, int position);
    }

    /**
     * Holds the views of the shared dialog layout. bind sets title, button visibility, content
     * visibility, message gravity and checkbox visibility for each entry, so a recycled holder
     * does not keep a previous page's state.
     */
    public static class DialogListVH extends RecyclerView.ViewHolder {
        public TextView tvTopTip;
        public TextView title;
        public TextView message;

        public ScrollView scrollKindlyTip;
        public TextView tvKindlyTitle;
        public TextView tvKindlyContent;
        public TextView tvKindlyLink;
        public TextView tvKindlyLink1;

        public ImageView image;
        public CheckBox cbNoPrompt;
        public Button btnNegative, btnPositive;

        /**
         * Gravity from the inflated layout, kept so updateMessage can restore it after a special
         * page has centred the message; without it a recycled holder would stay centred.
         */
        private final int defaultMessageGravity;

        public DialogListVH(@NonNull View itemView) {
            super(itemView);
            tvTopTip = itemView.findViewById(R.id.tv_top_tip);
            title = itemView.findViewById(R.id.title);
            message = itemView.findViewById(R.id.message);
            defaultMessageGravity = message.getGravity();

            scrollKindlyTip = itemView.findViewById(R.id.kindly_tip_whole);
            tvKindlyTitle = itemView.findViewById(R.id.kindly_tip_link_title);
            tvKindlyContent = itemView.findViewById(R.id.kindly_tip_link_content);
            tvKindlyLink = itemView.findViewById(R.id.kindly_tip_link_tv);
            tvKindlyLink1 = itemView.findViewById(R.id.kindly_tip_link_tv1);

            image = itemView.findViewById(R.id.image);
            cbNoPrompt = itemView.findViewById(R.id.cb_no_prompt);
            btnNegative = itemView.findViewById(R.id.negative);
            btnPositive = itemView.findViewById(R.id.positive);
        }

        /**
         * The checkbox is shown only when the title exactly equals the open_snapshot_title string.
         */
        public final void updateCheckBox(MultiAlertViewConfiguration configuration) {
            if (AppUtils.getString(R.string.open_snapshot_title).equals(configuration.getTitle())) {
                cbNoPrompt.setVisibility(View.VISIBLE);
            } else {
                cbNoPrompt.setVisibility(View.GONE);
            }
        }

        /**
         * Style 5 hides the message and image and shows the scrollable tip block. Other styles
         * show the message and the entry's icon and hide the block.
         */
        public final void updateContent(MultiAlertViewConfiguration configuration) {
            if (configuration.getStyle() == 5) {
                message.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                scrollKindlyTip.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.VISIBLE);
                updateMessage(configuration);
                image.setVisibility(View.VISIBLE);
                image.setImageResource(configuration.getIconRes());
                scrollKindlyTip.setVisibility(View.GONE);
            }
        }

        /**
         * Two titles, matched exactly against string resources, get a fixed HTML message shown
         * centred. Any other title shows the entry's own message with the layout's gravity.
         */
        public final void updateMessage(MultiAlertViewConfiguration configuration) {
            if (AppUtils.getString(R.string.nvr_collapse_title).equals(configuration.getTitle())) {
                message.setText(Html.fromHtml(AppUtils.getString(R.string.nvr_collapse_message)));
                message.setGravity(Gravity.CENTER);
            } else if (AppUtils.getString(R.string.push_tip_title).equals(configuration.getTitle())) {
                message.setText(Html.fromHtml(AppUtils.getString(R.string.push_tip_alter)));
                message.setGravity(Gravity.CENTER);
            } else {
                message.setText(configuration.getMessage());
                message.setGravity(defaultMessageGravity);
            }
        }

        /**
         * Empty or null cancel text hides the negative button, leaving only the positive one.
         */
        public void bind(MultiAlertViewConfiguration configuration) {
            title.setText(configuration.getTitle());
            if (TextUtils.isEmpty(configuration.getCancelText())) {
                btnNegative.setVisibility(View.GONE);
            } else {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(configuration.getCancelText());
            }
            btnPositive.setText(configuration.getButtonText());

            updateContent(configuration);
            updateCheckBox(configuration);
        }
    }

    /**
     * Holds the analytics-consent page's views; the switch holds the value that the positive
     * button stores.
     */
    public static class HiAnalyticsDialogVH extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView tvTopTip;
        public Button positive;
        public OptionItemView switchView;

        public HiAnalyticsDialogVH(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            positive = itemView.findViewById(R.id.positive);
            switchView = itemView.findViewById(R.id.oiv_hianalytics_switch);
            tvTopTip = itemView.findViewById(R.id.tv_top_tip);
        }

        /**
         * Once the dialog has been shown before, the title changes to the exception text at 16sp.
         * The switch is set to checked on every bind, so the option starts out on.
         */
        public void bind() {
            if (LocalStore.INSTANCE.getBoolean("has_show_hianalytics_dialog")) {
                title.setText(R.string.join_hianalytics_exception);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            switchView.setChecked(true);
        }
    }

    /**
     * Click handler for the negative button that carries the adapter, entry and position. Each
     * click passes through TrackClickAspect and then SingleClickAspect before onNegativeClick is
     * called.
     */
    static class NegativeClickListener implements View.OnClickListener {
        /**
         * Static description of this class's onClick(View) execution. The static initializer fills
         * it before any instance can be clicked, and every click's join point reuses it.
         */
        public static JoinPoint.StaticPart ajc$tjp_0 = null;

        public final MultiAlertViewAdapter adapter;

        public final MultiAlertViewConfiguration configuration;

        public final int position;

        static {
            ajc$preClinit();
        }

        public NegativeClickListener(MultiAlertViewAdapter adapter, MultiAlertViewConfiguration configuration, int position) {
            this.adapter = adapter;
            this.configuration = configuration;
            this.position = position;
        }

        /**
         * Takes the page name from the click target and the event name from the clicked view's
         * resource entry name, or "-1" when the view has no id. Only names containing event_track
         * are passed to the tracking filter. The single-click check then runs, and any Throwable
         * from it is rethrown as an IllegalStateException carrying the stack trace text.
         */
        public static final void applyTrackClick(NegativeClickListener listener, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String pageName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            Object[] paramValues = proceedingJoinPoint.getArgs();
            if (paramValues.length >= 1 && paramValues[0] instanceof View) {
                View view = (View)paramValues[0];
                int viewId = view.getId();
                String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
                Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
                if (eventName.contains("event_track"))
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
            }
            try {
                applySingleClick(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        @Override
        public void onClick(View v) {
            // Wraps the click in a join point whose this and target are this listener and whose
            // only argument is v, so both aspects find the clicked view among the arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }

        /**
         * Builds the static part that describes public void onClick(View v) on this class.
         */
        public static void ajc$preClinit() {
            Factory factory = new Factory("MultiAlertViewAdapter.java", NegativeClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$NegativeClickListener", "android.view.View", "v", "", "void"), 74);
        }

        /**
         * Does the click's actual work: calls onNegativeClick with the stored entry and position
         * if the adapter has a listener.
         */
        public static final void openWebView_aroundBody0(NegativeClickListener listener, View v, JoinPoint joinPoint) {
            if (MultiAlertViewAdapter.getBtnClickListener(listener.adapter) != null)
                MultiAlertViewAdapter.getBtnClickListener(listener.adapter).onNegativeClick(listener.configuration, listener.position);
        }

        public static final void checkSingleClick(NegativeClickListener listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            View view = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int i = 0;
            for (int len = args.length; i < len; i++) {
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View)arg;
                    break;
                }
            }
            if (view == null)
                return;
            long time = 1000L;
            Class<?> tempClass = null;
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
                time = singleClick.value();
                if (singleClick.isForwardAllowed())
                    tempClass = method.getDeclaringClass();
            }
            if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(view, time, tempClass)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                openWebView_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        /**
         * Starts the single-click check with the SingleClickAspect singleton.
         */
        public static final void applySingleClick(NegativeClickListener listener, View v, JoinPoint joinPoint) {
            checkSingleClick(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }
    }

    /**
     * Click handler for the positive button. It follows the same tracking and double-tap path as
     * NegativeClickListener but ends in onPositiveClick.
     */
    static class PositiveClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart ajc$tjp_0 = null;

        public final MultiAlertViewAdapter adapter;

        public final MultiAlertViewConfiguration configuration;

        public final int position;

        static {
            ajc$preClinit();
        }

        public PositiveClickListener(MultiAlertViewAdapter adapter, MultiAlertViewConfiguration configuration, int position) {
            this.adapter = adapter;
            this.configuration = configuration;
            this.position = position;
        }

        /**
         * Same tracking filter as the negative listener: only event names containing event_track
         * reach TrackClickAspect, and the single-click check follows.
         */
        public static final void applyTrackClick(PositiveClickListener listener, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String pageName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            Object[] paramValues = proceedingJoinPoint.getArgs();
            if (paramValues.length >= 1 && paramValues[0] instanceof View) {
                View view = (View)paramValues[0];
                int viewId = view.getId();
                String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
                Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
                if (eventName.contains("event_track"))
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
            }
            try {
                applySingleClick(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        @Override
        public void onClick(View v) {
            // Builds the join point with this listener as this and target and v as the only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }

        public static void ajc$preClinit() {
            Factory factory = new Factory("MultiAlertViewAdapter.java", PositiveClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$PositiveClickListener", "android.view.View", "v", "", "void"), 82);
        }

        /**
         * Calls onPositiveClick with the stored entry and position if the adapter has a listener.
         * Unlike the style 1 inline handler, this writes nothing to LocalStore.
         */
        public static final void openWebView_aroundBody0(PositiveClickListener listener, View v, JoinPoint joinPoint) {
            if (MultiAlertViewAdapter.getBtnClickListener(listener.adapter) != null)
                MultiAlertViewAdapter.getBtnClickListener(listener.adapter).onPositiveClick(listener.configuration, listener.position);
        }

        public static final void checkSingleClick(PositiveClickListener listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            View view = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int i = 0;
            for (int len = args.length; i < len; i++) {
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View)arg;
                    break;
                }
            }
            if (view == null)
                return;
            long time = 1000L;
            Class<?> tempClass = null;
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
                time = singleClick.value();
                if (singleClick.isForwardAllowed())
                    tempClass = method.getDeclaringClass();
            }
            if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(view, time, tempClass)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                openWebView_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        public static final void applySingleClick(PositiveClickListener listener, View v, JoinPoint joinPoint) {
            checkSingleClick(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }
    }

    /**
     * Click handler for the no-prompt checkbox. It keeps the holder instead of an entry, so the
     * state it reports is read from the checkbox when the click is handled.
     */
    static class NoPromptClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart ajc$tjp_0 = null;

        public final MultiAlertViewAdapter adapter;

        public final MultiAlertViewAdapter.DialogListVH holder;

        static {
            ajc$preClinit();
        }

        public NoPromptClickListener(MultiAlertViewAdapter adapter, MultiAlertViewAdapter.DialogListVH holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        /**
         * Passes event names containing event_track to the tracking filter, then runs the
         * single-click check.
         */
        public static final void applyTrackClick(NoPromptClickListener listener, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String pageName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            Object[] paramValues = proceedingJoinPoint.getArgs();
            if (paramValues.length >= 1 && paramValues[0] instanceof View) {
                View view = (View)paramValues[0];
                int viewId = view.getId();
                String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
                Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
                if (eventName.contains("event_track"))
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
            }
            try {
                applySingleClick(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }

        public static void ajc$preClinit() {
            Factory factory = new Factory("MultiAlertViewAdapter.java", NoPromptClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$NoPromptClickListener", "android.view.View", "v", "", "void"), 90);
        }

        /**
         * Reports the holder's checkbox state at handling time, if the adapter has a listener.
         */
        public static final void openWebView_aroundBody0(NoPromptClickListener listener, View v, JoinPoint joinPoint) {
            if (MultiAlertViewAdapter.getBtnClickListener(listener.adapter) != null)
                MultiAlertViewAdapter.getBtnClickListener(listener.adapter).onNoPromptCheckChanged(listener.holder.cbNoPrompt.isChecked());
        }

        /**
         * Same debounce rules as the other handlers: no View argument, or a repeat within the
         * window, means the callback is skipped.
         */
        public static final void checkSingleClick(NoPromptClickListener listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            View view = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int i = 0;
            for (int len = args.length; i < len; i++) {
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View)arg;
                    break;
                }
            }
            if (view == null)
                return;
            long time = 1000L;
            Class<?> tempClass = null;
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
                time = singleClick.value();
                if (singleClick.isForwardAllowed())
                    tempClass = method.getDeclaringClass();
            }
            if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(view, time, tempClass)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                openWebView_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        public static final void applySingleClick(NoPromptClickListener listener, View v, JoinPoint joinPoint) {
            checkSingleClick(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }
    }

    /**
     * Link span that stores a title resource and url and opens them in WebViewActivity. Its taps
     * pass through the same tracking and double-tap path as the listeners above.
     */
    static class ProtocolClickSpan extends NoLineClickSpan {
        public static JoinPoint.StaticPart ajc$tjp_0 = null;

        public final MultiAlertViewAdapter adapter;

        public final int titleRes;

        public final String url;

        static {
            ajc$preClinit();
        }

        public ProtocolClickSpan(MultiAlertViewAdapter adapter, int titleRes, String url) {
            this.adapter = adapter;
            this.titleRes = titleRes;
            this.url = url;
        }

        /**
         * The clicked view here is the text widget holding the span, so the event name comes from
         * that widget's id.
         */
        public static final void applyTrackClick(ProtocolClickSpan span, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String pageName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            Object[] paramValues = proceedingJoinPoint.getArgs();
            if (paramValues.length >= 1 && paramValues[0] instanceof View) {
                View view = (View)paramValues[0];
                int viewId = view.getId();
                String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
                Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
                if (eventName.contains("event_track"))
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
            }
            try {
                applySingleClick(span, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        @Override
        public void onClick(View v) {
            // The widget that received the tap is the join point's only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }

        public static void ajc$preClinit() {
            Factory factory = new Factory("MultiAlertViewAdapter.java", ProtocolClickSpan.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$ProtocolClickSpan", "android.view.View", "widget", "", "void"), 141);
        }

        /**
         * Opens WebViewActivity through the adapter's context, titled from titleRes and loading
         * url. REORDER_TO_FRONT reuses a running instance.
         */
        public static final void openWebView_aroundBody0(ProtocolClickSpan span, View widget, JoinPoint joinPoint) {
            Intent intent = new Intent(MultiAlertViewAdapter.getContext(span.adapter), WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("web_name", MultiAlertViewAdapter.getContext(span.adapter).getString(span.titleRes));
            intent.putExtra("url", span.url);
            MultiAlertViewAdapter.getContext(span.adapter).startActivity(intent);
        }

        public static final void checkSingleClick(ProtocolClickSpan span, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            View view = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int i = 0;
            for (int len = args.length; i < len; i++) {
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View)arg;
                    break;
                }
            }
            if (view == null)
                return;
            long time = 1000L;
            Class<?> tempClass = null;
            Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
                time = singleClick.value();
                if (singleClick.isForwardAllowed())
                    tempClass = method.getDeclaringClass();
            }
            if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(view, time, tempClass)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                openWebView_aroundBody0(span, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        /**
         * Starts the single-click check for this span with the SingleClickAspect singleton.
         */
        public static final void applySingleClick(ProtocolClickSpan span, View v, JoinPoint joinPoint) {
            checkSingleClick(span, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
        }
    }
}
