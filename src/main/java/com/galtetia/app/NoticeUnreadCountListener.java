/*
 * Callback through which an implementer receives the latest unread notice count.
 */
package com.galtetia.app;

public interface NoticeUnreadCountListener {

    public void didUnreadCountUpdate(int nUnreadCount);
}
