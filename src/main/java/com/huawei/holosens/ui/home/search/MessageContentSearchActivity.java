/*
 * Lists the stored messages of one chat that match a keyword and lets the user jump into that
 * chat. onCreate reads the chat id, type, name, keyword and channel list from the intent.
 * queryMessages turns these into channel ids and asks the message DAO, and the result feeds a
 * RecyclerView or the empty text. A tap in MessageAdapter calls openChat, which starts
 * ChatActivity and finishes this screen.
 */
package com.huawei.holosens.ui.home.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat whose title contains the search keyword: a channel's chat (type 0) or
 * a group's chat (type 1, over the channels in channel_list). Tapping a message opens the chat;
 * the search pages behind then close on RESULT_OK.
 */
public class MessageContentSearchActivity extends BaseActivity {
    /**
     * Set from intent extras in onCreate and reused by openChat, so the chat opened is the one
     * that was searched.
     */
    private String chatId;
    private int type;
    private String chatName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_content_search);
        chatId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        chatName = getIntent().getStringExtra("channel_name");
        String keyword = getIntent().getStringExtra("search_key_word");
        String channels = getIntent().getStringExtra("channel_list");
        // A missing name shows an empty title instead of passing null.
        getTitleBar().setTitle(chatName == null ? "" : chatName);

        // The query finishes before the views are set up, so the empty text and the adapter both
        // see the same list.
        List<Message> messages = queryMessages(keyword, channels);
        TextView emptyView = findViewById(R.id.tv_empty);
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.rv_messages);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MessageAdapter(messages));
    }

    private List<Message> queryMessages(String keyword, String channels) {
        String[] ids;
        // An explicit channel list wins over the chat id: "c1,c2" yields two ids whatever the
        // type. Without a list, only a channel chat (type 0) can fall back to its own id. A group
        // chat with no channel list returns an empty result without touching the database.
        if (!TextUtils.isEmpty(channels)) {
            ids = channels.split(",");
        } else if (type == 0 && !TextUtils.isEmpty(chatId)) {
            ids = new String[]{chatId};
        } else {
            return new ArrayList<>();
        }
        List<Message> messages = AppDatabase.getInstance().getMessageDao()
                .SearchByList(keyword == null ? "" : keyword, ids, "");
        // A null DAO result becomes an empty list so onCreate can call isEmpty and the adapter can
        // call size.
        return messages == null ? new ArrayList<>() : messages;
    }

    private void openChat(Message message) {
        ChatActivity.startAction(this, chatId, type, type, chatName, getIntent().getIntExtra("chat_index", 0), 120);
        // Set before finish so the result is delivered when this activity closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.VH> {
        private final List<Message> messages;

        MessageAdapter(List<Message> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the platform two-line item: text1 holds the message title and text2 its
            // time.
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            Message message = messages.get(position);
            holder.title.setText(message.getTitle());
            holder.time.setText(message.getTime());
            // Each bind sets a fresh listener, so a recycled row never keeps the previous row's
            // click.
            holder.itemView.setOnClickListener(v -> openChat(message));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        final class VH extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView time;

            VH(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(android.R.id.text1);
                time = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
