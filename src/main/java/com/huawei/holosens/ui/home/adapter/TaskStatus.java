/*
 * Lists task handling states, each pairing a display string resource with a numeric code. Static
 * and instance helpers convert between states and their localized text, codes and status tag
 * drawables. Text matching compares against strings resolved through the application context, so
 * its result follows the current locale.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import timber.log.Timber;

public enum TaskStatus {
    UNHANDLED(R.string.task_unhandled,0),
    HANDLING(R.string.task_handling,1),
    HANDLED(R.string.task_handled,2),
    /**
     * UNKNOWN carries -1 in place of a string resource and is the fallback when text or a code
     * does not match.
     */
    UNKNOWN(-1,3);

    private final int mDescription;

    private final int mValue;

    @SuppressLint("UseCompatLoadingForDrawables")
    public static Drawable getImg(Context context,TaskStatus status){

        switch (status){
            case UNHANDLED:
                return context.getResources().getDrawable(R.drawable.tag_status_unhandled);
            case HANDLING:
                return context.getResources().getDrawable(R.drawable.tag_status_handling);
            case HANDLED:
                return context.getResources().getDrawable(R.drawable.tag_status_handled);
            // Any other status, which here can only be UNKNOWN, gets the unhandled tag.
            default:
            {
                Timber.d("unrecognized status");
                return  context.getResources().getDrawable(R.drawable.tag_status_unhandled);
            }
        }
    }

    /**
     * Matches by exact string equality and skips UNKNOWN. The text of R.string.task_handling gives
     * HANDLING, and text that matches nothing gives UNKNOWN.
     */
    public static TaskStatus getStatus(String status){
        for(TaskStatus taskStatus : TaskStatus.values()) {
            // UNKNOWN has no string resource
            if(taskStatus != UNKNOWN && status .equals(taskStatus.getDescription())) {
                return taskStatus;
            }
        }
        return UNKNOWN;
    }

    TaskStatus(int description, int value) {
        this.mDescription = description;
        this.mValue = value;
    }

    public String getDescription() { return App.getContext().getString(mDescription); }

    /**
     * Returns the two other known states in a fixed order; HANDLING, for example, gives UNHANDLED
     * and then HANDLED. UNKNOWN gives two UNKNOWN entries.
     */
    public TaskStatus[] getOtherStatus(){
        switch (this){
            case UNHANDLED:
                return new TaskStatus[]{HANDLED,HANDLING};
            case HANDLING:
                return new TaskStatus[]{UNHANDLED,HANDLED};
            case HANDLED:
                return new TaskStatus[]{UNHANDLED,HANDLING};
        }
        Timber.d("unrecognized status");

        return new TaskStatus[]{UNKNOWN,UNKNOWN};
    }

    public int getValue() {
        return mValue;
    }


    public static TaskStatus getStatus(int status) {
        // Codes map by declaration order, which equals each state's value: 0 gives UNHANDLED, 1
        // HANDLING and 2 HANDLED. Codes above 2 give UNKNOWN.
        if (status <= 2) {
            return TaskStatus.values()[status];
        }
        return UNKNOWN;
    }


}
