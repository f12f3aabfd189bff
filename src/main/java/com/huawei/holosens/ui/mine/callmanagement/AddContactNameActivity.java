package com.huawei.holosens.ui.mine.callmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

public class AddContactNameActivity extends BaseActivity {
	EditText mNickname;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_call_name);
		getTopBarView().setTopBarBackgroundResource(R.color.white);
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_name, this);
		final FrameLayout rightView = (FrameLayout) getTopBarView().findViewById(R.id.event_track_fl_right);
		getTopBarView().setRightTextRes(R.string.finish);
		rightView.setEnabled(false);
		getTopBarView().setRightTextColor(R.color.gray_3);
		String name = getIntent().getStringExtra("contact_name");
		mNickname = (EditText) findViewById(R.id.et_username);
		if (!TextUtils.isEmpty(name)) {
			mNickname.setText(name);
		}
		mNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15),});
		final String finalName = name;
		mNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String nickName = mNickname.getText().toString();
				boolean enabled = !canNotSubmit(nickName, finalName);
				rightView.setEnabled(enabled);
				getTopBarView().setRightTextColor(enabled ? R.color.blue_minor_btn : R.color.gray_3);
			}
		});
	}

	final boolean canNotSubmit(String nickName,String finalName){
		return TextUtils.isEmpty(nickName) || nickName.equals(finalName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.event_track_fl_left:
				onBackPressed();
				break;
			case R.id.event_track_fl_right:
				if (TextUtils.isEmpty(mNickname.getText())) {
					ToastUtils.show(AddContactNameActivity.this, R.string.input_view_name);
					return;
				}
				String name = mNickname.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtils.show(AddContactNameActivity.this, R.string.input_view_name);
					return;
				}
				// reject characters outside the Basic Multilingual Plane, such as emoji
				if (RegularUtil.find("[^\\u0000-\\uFFFF]", name)) {
					ToastUtils.show(AddContactNameActivity.this, R.string.invalid_name);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("contact_name", name);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				Timber.d("unknown condition");
				break;
		}
	}

}
