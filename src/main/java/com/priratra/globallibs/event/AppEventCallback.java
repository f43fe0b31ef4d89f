package com.priratra.globallibs.event;

/**
 * 事件回调。
 *
 */
public interface AppEventCallback {
    /**
     * 消息回调。
     * @param msg 回调消息。
     */
    void handleMessage(final EventMessage msg);
}
