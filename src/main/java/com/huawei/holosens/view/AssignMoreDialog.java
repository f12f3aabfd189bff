/*
 * Builds a column of rows for one organisation member (edit, assign devices, move, cancel) and
 * forwards each action tap to the listener. The member given at construction is kept so the
 * listener can read it back through getEntity. The three action rows leave the dialog open, so the
 * caller has to dismiss it.
 */
package com.huawei.holosens.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.huawei.holobase.bean.OrgMultiEntity;
import com.huawei.holosens.R;

/**
 * More actions of an organisation member: edit, assign devices, move.
 */
public class AssignMoreDialog extends Dialog {
    private final OrgMultiEntity mEntity;
    /**
     * May stay null; each row reads it at tap time, so it can be set before or after the dialog is
     * shown.
     */
    private OnClickBottomListener onClickBottomListener;

    public AssignMoreDialog(Context context, OrgMultiEntity entity) {
        super(context, R.style.UpdateDialog);
        mEntity = entity;
    }

    public interface OnClickBottomListener {
        void onEdit();

        void onAssignmentClick();

        void onMoveClick();
    }

    public AssignMoreDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    public OrgMultiEntity getEntity() {
        return mEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = SelectRows.column(getContext());
        SelectRows.add(layout, getContext().getString(R.string.edit), v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onEdit();
            }
        });
        SelectRows.add(layout, getContext().getString(R.string.assign_device), v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onAssignmentClick();
            }
        });
        SelectRows.add(layout, getContext().getString(R.string.move), v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onMoveClick();
            }
        });
        // Cancel is the only row that closes the dialog itself, and it calls no listener method.
        SelectRows.add(layout, getContext().getString(R.string.cancel), v -> dismiss());
        setContentView(layout);
        SelectRows.toBottom(getWindow());
    }
}
