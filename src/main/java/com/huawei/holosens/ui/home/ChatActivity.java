/*
 * Shows the alarm messages stored for one chat, identified by the intent's id and type.
 * ChatViewModel loads them from ChatRepository into mMessages, which the adapter renders. Opening
 * the chat requests a refresh and marks it read. Tapping a Message row starts AlarmDetailActivity.
 * finish() always sets a result before closing, so the caller can update the row it opened.
 */
package com.huawei.holosens.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm messages of one chat of the home list: a channel (type 0) or a group of channels
 * (type 1), newest kept by the local message store. Opening it marks the chat read; a message
 * opens its alarm detail. Closing it hands the chat id, type, name and title back to the home
 * list, which refreshes the row.
 */
public class ChatActivity extends BaseActivity {
    /**
     * Time bounds that take in every stored message.
     */
    private static final String ALL_FROM = "";
    /**
     * The upper bound is written as a date and time with seconds, in yyyy-MM-dd HH:mm:ss form.
     */
    private static final String ALL_TO = "9999-12-31 23:59:59";

    private String mId;
    private int mType;
    private String mTitle;
    /**
     * Read from the "channel_list" extra, which startAction does not put, so a chat opened through
     * startAction leaves this null.
     */
    private String mChannelList;
    private ChatViewModel mViewModel;
    /**
     * The activity owns this list and the adapter reads it directly. showMessages refills it in
     * place and never replaces it.
     */
    private final List<Object> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    private TextView mEmptyView;

    /**
     * Opens a chat of the home list for a result; triggerType is handed back as the chat's type.
     */
    public static void startAction(Activity activity, String id, int type, int triggerType, String title, int index,
            int requestCode) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("trigger_type", triggerType);
        intent.putExtra("title", title);
        intent.putExtra("chat_index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mId = getIntent().getStringExtra("id");
        // If no type extra is present, the chat is treated as type 0.
        mType = getIntent().getIntExtra("type", 0);
        mTitle = getIntent().getStringExtra("title");
        mChannelList = getIntent().getStringExtra("channel_list");
        mViewModel = new ViewModelProvider(this, new ChatViewModelFactory()).get(ChatViewModel.class);
        // The stored chat is looked up only when there is an id. It is used just to fill in a
        // title the caller did not pass.
        Chat chat = TextUtils.isEmpty(mId) ? null : mViewModel.getChat(mType, mId);
        if (TextUtils.isEmpty(mTitle) && chat != null) {
            mTitle = chat.getTitle();
        }
        // A null title becomes an empty string rather than being passed to the top bar.
        getTopBarView().setTitle(TextUtils.isEmpty(mTitle) ? "" : mTitle);

        mEmptyView = findViewById(R.id.tv_chat_empty);
        RecyclerView list = findViewById(R.id.rv_chat_messages);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageAdapter();
        list.setAdapter(mAdapter);

        // The observer is attached before the refresh is requested, so the refreshed messages are
        // delivered to showMessages.
        mViewModel.dbMessages().observe(this, this::showMessages);
        if (!TextUtils.isEmpty(mId)) {
            mViewModel.refreshDbMessage(mId, mType, ALL_FROM, ALL_TO);
            mViewModel.setAllRead(mType, mId);
        } else {
            // With no id nothing is loaded, and an empty render makes the empty view visible at
            // once.
            showMessages(null);
        }
    }

    private void showMessages(ResponseData<List<Object>> response) {
        // Clearing before adding means each delivery replaces the list instead of appending. A
        // null response or null data leaves it empty, for example 0 items gives a VISIBLE empty
        // view while 3 items give GONE.
        mMessages.clear();
        if (response != null && response.getData() != null) {
            mMessages.addAll(response.getData());
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openMessage(Message message) {
        Intent intent = new Intent(this, AlarmDetailActivity.class);
        intent.putExtra("message", message);
        // When the chat passed no channel list, the message's own device channel id is sent in its
        // place.
        intent.putExtra("channel_list", TextUtils.isEmpty(mChannelList) ? message.getDeviceChannelId() : mChannelList);
        intent.putExtra("contact_name", mTitle);
        startActivity(intent);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("id", mId);
        // Returns the caller's trigger_type as "type", falling back to mType if that extra is
        // missing.
        data.putExtra("type", getIntent().getIntExtra("trigger_type", mType));
        data.putExtra("title", mTitle);
        data.putExtra("chat_name", mTitle);
        // The result code is RESULT_CANCELED even though data is attached. setResult must come
        // before super.finish for the result to be delivered.
        setResult(RESULT_CANCELED, data);
        super.finish();
    }

    private final class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            Object item = mMessages.get(position);
            if (item instanceof Message) {
                Message message = (Message) item;
                holder.title.setText(message.getAlarmTypeName());
                holder.time.setText(message.getTime());
                // The listener captures this row's Message, so a tap opens the message shown at
                // bind time.
                holder.itemView.setOnClickListener(v -> openMessage(message));
            } else {
                holder.title.setText(String.valueOf(item));
                holder.time.setText("");
                // Holders are recycled, so the listener is cleared here. Otherwise a reused holder
                // would keep opening an earlier Message.
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }
    }

    private static final class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_chat_message_title);
            time = itemView.findViewById(R.id.tv_chat_message_time);
        }
    }
}
