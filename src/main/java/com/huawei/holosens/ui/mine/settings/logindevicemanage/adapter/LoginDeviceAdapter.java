/*
 * Shows a list of login devices in a RecyclerView, using rows inflated from item_login_device_view
 * and held in VersionInfoAdapter.ViewHolderItem for the title and time views. The editable flag
 * picks which icon each row shows: a delete icon or a right arrow. Tapping delete opens a
 * DeleteDialog naming the client, and confirming it passes that row's client id to
 * LoginDeviceViewModel.deleteClient. Set the row click listener before rows are created, and set
 * the view model before any delete is confirmed. setData and setEditable each rebind every row.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.DeleteDialog;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.LoginDeviceViewModel;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;
import com.huawei.holosens.ui.mine.settings.versioninfo.adapter.VersionInfoAdapter;

import java.util.List;

public class LoginDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Null until setData gets a non-null list, and getItemCount reports 0 meanwhile. The list is
     * kept by reference, not copied.
     */
    private List<LoginDeviceBean> data;

    /**
     * Holds the delete dialog from the latest tap; each tap builds a new one and replaces it, so
     * the callbacks dismiss that newest dialog.
     */
    private DeleteDialog dialog;

    private View.OnClickListener onClickListener;

    private LoginDeviceViewModel loginDeviceViewModel;

    private boolean editable;

    public LoginDeviceAdapter(Context context) {
        this.context = context;
    }

    public List<LoginDeviceBean> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public boolean isEditable() {
        return editable;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ViewHolderItem and there
        // is a single view type.
        VersionInfoAdapter.ViewHolderItem viewHolderItem = (VersionInfoAdapter.ViewHolderItem) holder;
        viewHolderItem.getTvTitle().setText(data.get(position).getClientName());
        viewHolderItem.getTvTime().setText(data.get(position).getModifyTime());
        // The listener is set again on every bind, so a recycled row drops the listener for its
        // old position and takes the current one.
        viewHolderItem.itemView.findViewById(R.id.login_device_delete).setOnClickListener(v -> {
            String deviceName = data.get(position).getClientName();
            dialog = new DeleteDialog(context).setTitle(context.getString(R.string.cancel_login_device_tip, deviceName));
            dialog.setOnClickBottomListener(new DeleteDialog.OnClickBottomListener() {

                @Override
                public void onPositiveClick() {
                    // The client id is read through getData() when the user confirms, not when the
                    // dialog opens.
                    loginDeviceViewModel.deleteClient(getData().get(position).getClientId());
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        });
        // Both views get their visibility set in each branch because a recycled row keeps whatever
        // visibility its previous binding left.
        if (isEditable()) {
            viewHolderItem.itemView.findViewById(R.id.image_right).setVisibility(View.GONE);
            viewHolderItem.itemView.findViewById(R.id.login_device_delete).setVisibility(View.VISIBLE);
        } else {
            viewHolderItem.itemView.findViewById(R.id.login_device_delete).setVisibility(View.GONE);
            viewHolderItem.itemView.findViewById(R.id.image_right).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_device_view, parent, false);
        // The listener is read here when a row is created. A row created before setOnClickListener
        // keeps the earlier value, which may be null.
        view.setOnClickListener(onClickListener);
        return new VersionInfoAdapter.ViewHolderItem(view);
    }

    public void setData(List<LoginDeviceBean> data) {
        // A null list is ignored and the current list stays shown, so this method cannot clear the
        // adapter.
        if (data == null) {
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        // A full rebind makes every visible row switch between the delete icon and the arrow at
        // once.
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setLoginDeviceViewModel(LoginDeviceViewModel loginDeviceViewModel) {
        this.loginDeviceViewModel = loginDeviceViewModel;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
