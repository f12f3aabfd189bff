package com.huawei.holosens.ui.common;

import rx.functions.Action1;

class LocalVideoActivity$4 implements Action1<Integer> {
    public final LocalVideoActivity activity;
    public final SaveAlbumDialog dialog;

    public LocalVideoActivity$4(LocalVideoActivity activity, SaveAlbumDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void call(Integer integer) {
        // 0 is SaveAlbumDialog.SAVE.
        if (integer == 0) {
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (this.activity.hasPermissions(perms)) {
                this.activity.copyToAlbum(this.activity.localVideoPath);
            } else {
                // Uses the same code 123 as REQUEST_WRITE_EXTERNAL_STORAGE, so
                // onPermissionsGranted runs the copy after the grant.
                this.activity.requestPermissions(123, perms);
            }
        } else {
            // The dialog also dismisses itself after every click.
            this.dialog.dismiss();
        }

    }
}
