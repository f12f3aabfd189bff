/*
 * Binds one person row under a group in the people-selection tree, using view type 1 alongside the
 * type-0 group rows. It copies the node's selection flag to the checkbox and sets the name. It
 * shows the person's Base64-encoded photo through Glide, or a default face image when there is no
 * photo.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.text.TextUtils;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.ui.devices.attendance.model.PeopleNode;

public class PeopleNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_attendance_people;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, BaseNode data) {
        // Other node types are ignored.
        if (!(data instanceof PeopleNode)) {
            return;
        }
        PeopleNode peopleNode = (PeopleNode) data;

        CheckBox checkBox = baseViewHolder.getView(R.id.iv_check);
        checkBox.setChecked(peopleNode.isSelected());
        ImageView ivImage = baseViewHolder.getView(R.id.iv_image);
        Target target = peopleNode.getTarget();
        // The photo arrives as Base64 text. The decoded bytes go to Glide as a bitmap, with the
        // default face shown as a placeholder while it loads.
        if (!TextUtils.isEmpty(target.getJpg())) {
            byte[] rawImage = Base64.decode(target.getJpg(), Base64.DEFAULT);

            for (int i = 0; i < rawImage.length; i++) {
                if (rawImage[i] < 0) {
                    rawImage[i] += 256;
                }
            }

            Glide.with(baseViewHolder.itemView).asBitmap().load(rawImage).placeholder(R.mipmap.ic_face_list_default).into(ivImage);
        } else {
            // Without a photo the default face is set directly, without going through Glide.
            ivImage.setImageResource(R.mipmap.ic_face_list_default);
        }
        baseViewHolder.setText(R.id.tv_name, target.getName());
    }
}
