/*
 * Process-wide event bus: messages can be sent from any thread and are delivered on the main
 * thread through a Handler. handleMessage wraps each Message in one reused EventMessage and calls
 * the listeners registered for that message ID first, then the universal listeners. Registration
 * and removal lock the listener collection they touch, and dispatch iterates over a copy so
 * callbacks can add or remove listeners without breaking the loop.
 */
package com.priratra.globallibs.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AppEvent implements Handler.Callback {

    private static final String TAG = "LocalMessageManager";
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AppEvent sInstance;
    /**
     * Scratch list reused on every dispatch; only handleMessage uses it, and that runs on the main
     * thread alone.
     */
    private final List<AppEventCallback> mDefensiveCopyList = new ArrayList<>();
    /**
     * Bound to the main looper, so every listener runs on the main thread whatever thread called
     * send.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * One wrapper is reused for every message, so a listener must not keep it after its callback
     * returns.
     */
    private EventMessage mMessage = new EventMessage(null);
    private final List<AppEventCallback> mListenersUniversal = new ArrayList<>();
    private final SparseArray<List<AppEventCallback>> mListenersSpecific = new SparseArray<>();

    private AppEvent() { }
    public static AppEvent getInstance() {
        if (sInstance == null) {
            synchronized (AppEvent.class) {
                if (sInstance == null) {
                    sInstance = new AppEvent();
                }
            }
        }
        return sInstance;
    }

    /**
     * Turns on warnings for duplicate or missing registrations and a verbose log line for each
     * delivery.
     */
    private static boolean DEBUG;
    public static void setDebug(boolean isDebug){
        DEBUG = isDebug;
    }

    /**
     * 发布一个消息。
     * @param message 消息ID。
     */
    public final void send(int message) {
        // The ID becomes msg.what, the key that selects specific listeners.
        mHandler.sendEmptyMessage(message);
    }

    public final void send(int message, Object object) {
        mHandler.sendMessage(mHandler.obtainMessage(message, object));
    }

    public final void send(int message, int arg1) {
        // arg2 is fixed at 0 in this overload.
        mHandler.sendMessage(mHandler.obtainMessage(message, arg1, 0));
    }
    public final void send(int message, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(message, arg1, arg2));
    }
    public final void send(int message, Bundle bundle) {
        // The Bundle travels as the message object, not through setData.
        mHandler.sendMessage(mHandler.obtainMessage(message, bundle));
    }

    /**
     * 侦听指定消息。
     * @param message 消息ID。
     * @param l 侦听对象。
     */
    public void addListener(int message, AppEventCallback l) {
        // The list for an ID is created on first use, and adding the same listener twice is
        // ignored.
        synchronized (mListenersSpecific) {
            List<AppEventCallback> items = mListenersSpecific.get(message);
            if (items == null) {
                items = new ArrayList<>();
                mListenersSpecific.put(message, items);
            }

            if (!items.contains(l)) {
                items.add(l);
            }
        }
    }

    /**
     * 侦听通用事件。
     * @param l 侦听对象。
     */
    public void addListener(AppEventCallback l) {
        // Duplicates are rejected here too, so each listener is called at most once per message.
        synchronized (mListenersUniversal) {
            if (!mListenersUniversal.contains(l)) {
                mListenersUniversal.add(l);
            } else {
                if(DEBUG){
                    Log.w(TAG, "Listener is already added. " + l.toString());
                }
            }
        }
    }

    /**
     * 取消侦听通用事件。
     * @param l 侦听对象。
     */
    public void removeListener(AppEventCallback l) {
        synchronized (mListenersUniversal) {
            // Equality comes from the listener's equals, because contains and remove rely on it.
            if (mListenersUniversal.contains(l)) {
                mListenersUniversal.remove(l);
            } else {
                if(DEBUG){
                    Log.w(TAG, "Trying to remove a listener that is not registered. " + l.toString());
                }
            }
        }
    }
    /**
     * 取消侦听指定消息。
     * @param message 消息ID。
     */
    public void removeListeners(int message) {
        if(DEBUG){
            List<AppEventCallback> items = mListenersSpecific.get(message);
            if (items == null || items.size() == 0) {
                Log.w(TAG, "Trying to remove specific listeners that are not registerred. ID " + message);
            }
        }

        synchronized (mListenersSpecific) {
            // Drops every listener for this ID at once; an unknown ID is a no-op.
            mListenersSpecific.delete(message);
        }
    }

    /**
     * 取消侦听指定消息。
     * @param message 消息ID。
     * @param l 侦听对象。
     */
    public void removeListener(int message, AppEventCallback l) {
        // An emptied list stays in the map until handleMessage finds it and removes it.
        synchronized (mListenersSpecific) {
            List<AppEventCallback> items = mListenersSpecific.get(message);
            if (items == null || items.isEmpty()) {
                if(DEBUG){
                    Log.w(TAG, "Trying to remove specific listener that is not registerred. ID " + message + ", " + l);
                }
                return;
            }
            if (items.contains(l)) {
                items.remove(l);
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Listeners read the current message through the shared wrapper, which points at this
        // Message only for this call.
        mMessage.setMessage(msg);

        // Logging takes the specific-listener lock so the counts it prints match the map.
        if(DEBUG)
            synchronized (mListenersSpecific) { logMessageHandling(mMessage); }

        // Dispatch to more specific message listeners first
        synchronized (mListenersSpecific) {
            // Specific listeners run before universal ones for the same message.
            List<AppEventCallback> items = mListenersSpecific.get(msg.what);
            if (items != null) {
                // Lists left empty by removeListener are pruned here, so the map does not keep
                // keys with no listeners.
                if (items.size() == 0) {
                    // We seem to have left over specific listeners in the map.
                    mListenersSpecific.remove(msg.what);
                }
                else {
                    // Iterating a copy means a callback can add or remove listeners without a
                    // ConcurrentModificationException; the locks are reentrant, so such calls from
                    // a callback succeed.
                    mDefensiveCopyList.clear();
                    mDefensiveCopyList.addAll(items);

                    for (AppEventCallback item : mDefensiveCopyList) {
                        item.handleMessage(mMessage);
                    }
                }
            }
        }
        synchronized (mListenersUniversal) {
            mDefensiveCopyList.clear();
            mDefensiveCopyList.addAll(mListenersUniversal);

            for (AppEventCallback item : mDefensiveCopyList) {
                item.handleMessage(mMessage);
            }
            // Emptying the copy after dispatch keeps listener references from staying in the
            // scratch list.
            mDefensiveCopyList.clear();
        }

        // The wrapper is reset because the Handler recycles the Message once this method returns.
        mMessage.setMessage(null);

        // Returning true tells the Handler the message was consumed.
        return true;
    }


    /**
     * Writes a warning when no listener exists for the ID; otherwise it builds one verbose line
     * with the count and class names of each group, e.g. "Specific listeners: 1 [A], Universal
     * listeners: 0". It runs only when DEBUG is on and under the specific-listener lock.
     */
    private void logMessageHandling(EventMessage message) {
        List<AppEventCallback> items = mListenersSpecific.get(message.getId());
        // Logging. Using StringBuilder to minimize memory allocations... want to disturb memory & CPU as
        // little as possible as this type of logging isn't that efficient anyway.
        if (((items == null || items.size() == 0)) && (mListenersUniversal.size() == 0)) {
            Log.w(TAG, "Delivering FAILED for message ID " + message.getId() + ". No listeners. " + message.toString());
        }
        else {
            StringBuilder builder = new StringBuilder();
            builder.append("Delivering message ID ");
            builder.append(message.getId());
            builder.append(", Specific listeners: ");
            if (items == null || items.size() == 0) {
                builder.append(0);
            }
            else {
                builder.append(items.size());
                builder.append(" [");
                for (int i = 0; i < items.size(); i++) {
                    builder.append(items.get(i).getClass().getSimpleName());
                    if (i < items.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append("]");
            }
            builder.append(", Universal listeners: ");

            synchronized (mListenersUniversal) {
                if (mListenersUniversal.size() == 0) {
                    builder.append(0);
                } else {
                    builder.append(mListenersUniversal.size());
                    builder.append(" [");
                    for (int i = 0; i < mListenersUniversal.size(); i++) {
                        builder.append(mListenersUniversal.get(i).getClass().getSimpleName());
                        if (i < mListenersUniversal.size() - 1) {
                            builder.append(",");
                        }
                    }
                    builder.append("]");
                    builder.append(", Message: ");
                }
            }

            builder.append(message.toString());  // This is costly, especially for Bundle (no toString)
            Log.v(TAG, builder.toString());
        }
    }

}
