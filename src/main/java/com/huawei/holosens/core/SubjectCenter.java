/*
 * Central publish/subscribe hub. Subjects register under a unique type string, observers subscribe
 * to one or more type strings, and notify(subject) delivers the subject on a pool thread to every
 * observer subscribed to its type. Two maps hold subscriptions in both directions, observer to
 * types and type to observers. The subjects map only records which types are registered; notify
 * does not consult it.
 */
package com.huawei.holosens.core;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.core.patterns.Observer;
import com.huawei.holosens.core.patterns.Subject;
import com.huawei.holosens.runtime.Exceptions.DuplicateException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SubjectCenter {
    private static volatile SubjectCenter instance;

    /**
     * Registered subjects by type; registerSubject uses it to refuse duplicates, and checkSubject
     * to report presence.
     */
    private final Map<String, Subject<?>> subjects = new HashMap<>();
    private final Map<Observer, Set<String>> observerSetMap = new HashMap<>();

    /**
     * Type to observers, the delivery side that notify reads.
     */
    private final Map<String, Set<Observer>> subscribeMap = new HashMap<>();

    private SubjectCenter() {
    }

    public static SubjectCenter getInstance() {
        if (null == instance) {
            synchronized (SubjectCenter.class) {
                if (null == instance) {
                    instance = new SubjectCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on this instance, the same lock notify takes, so a snapshot never sees a set
     * mid-update. The null branch covers a key that is present with a null value.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private synchronized void addSingleObserver(String subjectType, Observer observer) {
        if (subscribeMap.containsKey(subjectType)) {
            Set<Observer> observers = subscribeMap.get(subjectType);
            if (null != observers) {
                observers.add(observer);
            } else {
                subscribeMap.replace(subjectType, new HashSet<Observer>() {{
                    add(observer);
                }});
            }
        } else {
            subscribeMap.put(subjectType, new HashSet<Observer>() {{
                add(observer);
            }});
        }
    }

    public boolean checkSubject(String subjectType) {
        return subjects.containsKey(subjectType);
    }

    public void notify(Subject<?> subject) {
        // Delivery is asynchronous: notify returns before any update runs, and observers are
        // called off the caller's thread.
        ThreadPoolManager.getInstance().submit(() -> {
            Set<Observer> observers;
            synchronized (SubjectCenter.this) {
                Set<Observer> current = subscribeMap.get(subject.getSubjectType());
                // Copies the set under the lock so that subscriptions changing during delivery
                // don't disturb iteration. Observers added after the copy miss this notification.
                observers = null == current ? null : new HashSet<>(current);
            }
            if (null != observers) {
                for (Observer observer : observers) {
                    observer.update(subject);
                }
            }
        });
    }

    public void registerSubject(Subject<?> subject) {
        String subjectType = subject.getSubjectType();
        // A type that is already registered throws DuplicateException; removeSubject must come
        // first to register it again.
        if (subjects.containsKey(subjectType)) {
            throw new DuplicateException();
        }
        subjects.put(subject.getSubjectType(), subject);
    }

    public void removeSubject(Subject<?> subject) {
        subjects.remove(subject.getSubjectType());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void subscribe(Observer observer, @NonNull String type) {
        if (observerSetMap.containsKey(observer)) {
            Set<String> types = observerSetMap.get(observer);
            if (null != types) {
                types.add(type);
            } else {
                observerSetMap.replace(observer, new HashSet<String>() {{
                    add(type);
                }});
            }
        } else {
            observerSetMap.put(observer, new HashSet<String>() {{
                add(type);
            }});
        }
        addSingleObserver(type, observer);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void subscribe(Observer observer, @NonNull Set<String> types) {
        if (observerSetMap.containsKey(observer)) {
            Set<String> set = observerSetMap.get(observer);
            if (null != set) {
                set.addAll(types);
            } else {
                observerSetMap.replace(observer, new HashSet<>(types));
            }
        } else {
            observerSetMap.put(observer, new HashSet<>(types));
        }

        for (String type : types) {
            addSingleObserver(type, observer);
        }
    }
}
