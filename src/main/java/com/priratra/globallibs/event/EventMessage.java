/*
 * Exposes a Message's what as the id and obj as the payload. Because setMessage swaps the message,
 * values read later from a kept wrapper may belong to a later message.
 */
package com.priratra.globallibs.event;

import android.os.Message;

/**
 * Wraps the android.os.Message that AppEvent is dispatching; AppEvent reuses one wrapper.
 */
public class EventMessage {
    /**
     * Replaced by setMessage, so every getter reads whichever message was set last.
     */
    private Message message;

    public EventMessage(Message message) {
        this.message = message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getId() {
        return message.what;
    }

    public Object getObject() {
        return message.obj;
    }

    @Override
    public String toString() {
        return "EventMessage{" + message + '}';
    }
}
