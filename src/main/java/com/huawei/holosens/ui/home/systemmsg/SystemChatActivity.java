/*
 * Lists the system conversation's messages from ChatViewModel and opens UpgradeResultActivity for
 * a tapped message. On create it marks the conversation read and then requests the messages; each
 * response replaces the adapter data and scrolls to the last item. The adapter's showBubble
 * callback opens a one-item Delete popup on that row, and every delete response triggers a new
 * request, so the list reloads after each delete.
 */
package com.huawei.holosens.ui.home.systemmsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.ChatViewModel;
import com.huawei.holosens.ui.home.ChatViewModelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息会话：设备升级结果等系统消息，打开即置为已读，点击查看升级结果，长按删除
 */
public class SystemChatActivity extends BaseActivity {
    /**
     * deleteMsg receives this id and type to name the conversation that the message is deleted
     * from.
     */
    private static final String SYSTEM_CHAT_ID = "upgrade";
    private static final int SYSTEM_CHAT_TYPE = 2;

    private RecyclerView recyclerView;
    private SystemChatAdapter adapter;
    private ChatViewModel chatViewModel;

    /**
     * Starts the screen with no extras; it needs nothing from its caller.
     */
    public static void startAction(Activity activity) {
        activity.startActivity(new Intent(activity, SystemChatActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_chat);
        getTopBarView().setTitle(R.string.system_notification);
        recyclerView = findViewById(R.id.rv_system_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemChatAdapter(this);
        adapter.setCallback(new SystemChatAdapter.SystemChatCallback() {
            @Override
            public void transferToResult(Message msg) {
                Intent intent = new Intent(SystemChatActivity.this, UpgradeResultActivity.class);
                // The whole message is passed under the key "message".
                intent.putExtra("message", msg);
                startActivity(intent);
            }

            @Override
            public void showBubble(Message msg, int position) {
                showDeleteMenu(msg, position);
            }
        });
        recyclerView.setAdapter(adapter);

        chatViewModel = new ViewModelProvider(this, new ChatViewModelFactory()).get(ChatViewModel.class);
        chatViewModel.systemMessages().observe(this, response -> {
            List<Message> messages = new ArrayList<>();
            // Only code 1000 with non-null data fills the list; any other response sets an empty
            // list, which clears the old rows.
            if (response.getCode() == 1000 && response.getData() != null) {
                messages.addAll(response.getData());
            }
            // The database gives oldest first, as the chat reads; it scrolls to the newest.
            adapter.setData(messages);
            // Skipped for an empty list, where size() - 1 would be -1.
            if (!messages.isEmpty()) {
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        });
        // Re-requests the list whatever the delete result was, so the screen matches the stored
        // messages.
        chatViewModel.getDeleteMsgResponse().observe(this, response -> chatViewModel.requestSystemMsg());
        // Marks the conversation read before the first request.
        chatViewModel.setSystemChatRead();
        chatViewModel.requestSystemMsg();
    }

    private void showDeleteMenu(Message msg, int position) {
        // The holder is null when the row is off screen or not laid out yet; no menu is shown
        // then.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(this, holder.itemView);
        menu.getMenu().add(R.string.delete);
        menu.setOnMenuItemClickListener(item -> {
            // The menu holds one item, so any item click deletes this message.
            chatViewModel.deleteMsg(msg, SYSTEM_CHAT_ID, SYSTEM_CHAT_TYPE);
            return true;
        });
        menu.show();
    }
}
