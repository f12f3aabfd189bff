/*
 * List helpers. One checks for null or empty, one removes in place from one list the Message and
 * Operation items whose ids appear in another, and one sorts a list and drops duplicates through a
 * TreeSet.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Operation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class ListUtil {

    /**
     * 判断的集合是否为空
     *
     * @param list list集合
     *
     * @return 如果是空的，则返回true
     */
    public static <T> boolean isEmpty(List<T> list) {
        return null == list || list.isEmpty();
    }

    /**
     * 使用HashSet去除removeData中与mainData重复的数据
     */
    public static void removeDuplicationBySet(List<Object> mainData, List<Object> removeData) {
        if (isEmpty(mainData) || isEmpty(removeData)) {
            return;
        }
        // Separate id sets keep Message ids and Operation ids compared only within their own kind.
        // Objects of any other type are ignored on both sides and never removed.
        HashSet<Object> msgIdHashSet = new HashSet<>();
        HashSet<Object> operationHashSet = new HashSet<>();
        for (Object object : mainData) {
            if (object instanceof Message) {
                msgIdHashSet.add(((Message) object).getMessageId());
            } else if (object instanceof Operation) {
                operationHashSet.add(((Operation) object).getId());
            }
        }

        // Iterator.remove deletes items during the traversal without a
        // ConcurrentModificationException; removeData must support removal.
        for (Iterator<Object> it = removeData.iterator(); it.hasNext(); ) {
            Object newItem = it.next();
            if (newItem instanceof Message) {
                Message newMessage = (Message) newItem;
                if (msgIdHashSet.contains(newMessage.getMessageId())) {
                    it.remove();
                }
            } else if (newItem instanceof Operation) {
                Operation newOperation = (Operation) newItem;
                if (operationHashSet.contains(newOperation.getId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 使用TreeSet去除重复数据
     */
    public static <T> List<T> removeDuplicationByTreeSet(List<T> mainData) {
        // Elements must be Comparable, and duplicates are decided by compareTo. The same list
        // object comes back sorted: [3, 1, 3] becomes [1, 3].
        final TreeSet<T> treeSet = new TreeSet<>(mainData);
        mainData.clear();
        mainData.addAll(treeSet);
        return mainData;
    }
}
