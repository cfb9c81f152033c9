package com.galtetia.app.framework.notification;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In-process observer bus between screens. Posts are delivered at once, on the posting thread,
 * to every observer of the id, the poster included. Screens remove themselves when they or their
 * views are destroyed; observers are still held weakly.
 */
public class NotificationCenter {

    public enum NotificationID {
        MEMBER_REPORT,
        FINISH_ACTIVITY,
        BLOG_LIKE_ADDED,
        BLOG_REMOVED,
        BLOG_ADDED,
        REMOVE_BOOKMARK,
        CLOSE_FULL_PHOTO_DIALOG,
        ADD_CHAT
    }

    public interface Notifiable {
        void onNotification(NotificationCenter.Notification notification);
    }

    /**
     * The sender is not kept: every poster passes null.
     */
    public static class Notification {
        private final NotificationID mId;
        private final Object mInfo;

        public Notification(NotificationID id, Object info) {
            mId = id;
            mInfo = info;
        }

        public NotificationID getId() {
            return mId;
        }

        public Object getInfo() {
            return mInfo;
        }
    }

    private static final NotificationCenter sSingleton = new NotificationCenter();

    private final Map<NotificationID, List<WeakReference<Notifiable>>> mObservers = new EnumMap<>(NotificationID.class);

    public static NotificationCenter singleton() {
        return sSingleton;
    }

    /**
     * Adding the same observer for the same id again changes nothing, so screens may add
     * themselves on every resume.
     */
    public synchronized void addObserver(NotificationID id, Notifiable observer) {
        List<WeakReference<Notifiable>> observers = mObservers.get(id);
        if (observers == null) {
            observers = new ArrayList<>();
            mObservers.put(id, observers);
        }
        for (WeakReference<Notifiable> reference : observers) {
            if (reference.get() == observer) {
                return;
            }
        }
        observers.add(new WeakReference<>(observer));
    }

    /**
     * Removes the observer from every id.
     */
    public synchronized void removeObserver(Notifiable observer) {
        for (List<WeakReference<Notifiable>> observers : mObservers.values()) {
            Iterator<WeakReference<Notifiable>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                Notifiable current = iterator.next().get();
                if (current == null || current == observer) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Delivers to a copy of the observer list, so an observer may add or remove observers from
     * onNotification.
     */
    public void postNotification(Object sender, NotificationID id, Object info) {
        List<Notifiable> targets = new ArrayList<>();
        synchronized (this) {
            List<WeakReference<Notifiable>> observers = mObservers.get(id);
            if (observers == null) {
                return;
            }
            Iterator<WeakReference<Notifiable>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                Notifiable current = iterator.next().get();
                if (current == null) {
                    iterator.remove();
                } else {
                    targets.add(current);
                }
            }
        }

        Notification notification = new Notification(id, info);
        for (Notifiable observer : targets) {
            observer.onNotification(notification);
        }
    }
}
