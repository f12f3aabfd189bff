/*
 * Keeps one process-wide registry that links player ids to receiver names, receiver names to lists
 * of ids, and receiver names to weakly held play-event listeners. The three maps are filled and
 * cleared independently, so removing a player's receiver leaves that receiver's ids and listener
 * in place until they are removed too. Lookups return an empty list or null rather than throwing,
 * and logState writes all three maps to the debug log.
 */
package com.dratelor.jvplay;

import com.huawei.holosens.play.OnSdkPlayEventListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public enum SDKEventManager {

    INSTANCE;

    /**
     * Source retention means the marker is discarded at compile time and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventReceiver {
    }

    public final HashMap<Integer, String> receiverNames = new HashMap<>(16);
    public final HashMap<String, List<Integer>> idsByReceiver = new HashMap<>(16);
    /**
     * Held weakly so the registry alone does not keep a listener alive; once it is collected,
     * getListener returns null for that receiver.
     */
    public final HashMap<String, WeakReference<OnSdkPlayEventListener>> listenerRefs = new HashMap<>(16);

    /**
     * The first id for a receiver creates its list, and later calls append to it, so a repeated id
     * is stored again.
     */
    public void addId(String receiver, int id) {
        List<Integer> ids = idsByReceiver.get(receiver);
        if (null == ids) {
            ids = new ArrayList<>(10);
            ids.add(id);
            idsByReceiver.put(receiver, ids);
        } else {
            ids.add(id);
        }

    }

    public void bindReceiver(int playerId, String receiver) {
        receiverNames.put(playerId, receiver);
    }

    /**
     * Replaces any earlier listener stored under the same receiver name.
     */
    public void registerListener(String receiver, OnSdkPlayEventListener listener) {
        listenerRefs.put(receiver, new WeakReference<OnSdkPlayEventListener>(listener));
    }

    /**
     * Returns the stored list itself when there is one, so a caller's changes alter the registry;
     * an unknown receiver gets a new empty list that is not stored.
     */
    public List<Integer> getIds(String receiver) {
        List<Integer> ids = idsByReceiver.get(receiver);
        if (null == ids) {
            ids = new ArrayList<>();
        }
        return ids;
    }

    /**
     * Null both when nothing was registered and when the listener has been garbage collected.
     */
    public OnSdkPlayEventListener getListener(String receiver) {
        WeakReference<OnSdkPlayEventListener> ref = listenerRefs.get(receiver);
        if (null != ref) {
            return ref.get();
        } else {
            return null;
        }
    }

    public String getReceiver(int playerId) {
        return receiverNames.get(playerId);
    }

    public void logState() {
        StringBuilder receiverInfo = new StringBuilder();
        receiverInfo.append("player_id");
        receiverInfo.append("——>");
        receiverInfo.append("receiver");
        receiverInfo.append("\n");

        for (Integer id : receiverNames.keySet()) {
            receiverInfo.append(id);
            receiverInfo.append("\t");
            receiverInfo.append(receiverNames.get(id));
            receiverInfo.append("\n");
        }
        Timber.d(receiverInfo.toString());

        StringBuilder idsInfo = new StringBuilder();
        idsInfo.append("receiver");
        idsInfo.append("——>");
        idsInfo.append("ids");
        idsInfo.append("\n");

        for (String receiver : idsByReceiver.keySet()) {
            idsInfo.append(receiver);
            idsInfo.append("\t");
            idsInfo.append(Arrays.toString(idsByReceiver.get(receiver).toArray()));
            idsInfo.append("\n");
        }
        Timber.d(idsInfo.toString());

        StringBuilder ref = new StringBuilder();
        ref.append("receiver");
        ref.append("——>");
        ref.append("ref");
        ref.append("\n");

        // A collected listener prints as null here, because its reference stays in the map until
        // removeListener is called.
        for (String receiver : listenerRefs.keySet()) {
            ref.append(receiver);
            ref.append("\t");
            ref.append(listenerRefs.get(receiver).get());
            ref.append("\n");
        }

        Timber.d(ref.toString());
    }

    public void removeIds(String receiver) {
        idsByReceiver.remove(receiver);
    }

    public void removeListener(String receiver) {
        listenerRefs.remove(receiver);
    }

    public void removeReceiver(int playerId) {
        receiverNames.remove(playerId);
    }

}
