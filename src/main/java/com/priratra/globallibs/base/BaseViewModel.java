package com.priratra.globallibs.base;

import androidx.lifecycle.ViewModel;

import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewModel that detaches its global event listeners when it is cleared.
 */
public class BaseViewModel extends ViewModel {

    public HashMap<Integer, AppEventCallback> evtlist = new HashMap<>();

    public void addListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().addListener(eventId, callback);
        // As in the other bases, only one callback per event id is tracked, and later entries
        // replace earlier ones.
        if (null != callback || null != eventId) {
            evtlist.put(eventId, callback);
        }
    }

    public void removeListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().removeListener(eventId, callback);
        evtlist.remove(eventId);
    }

    /**
     * After onCleared, evtlist is null, so further add or remove calls throw.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        for (Map.Entry<Integer, AppEventCallback> entry : evtlist.entrySet()) {
            AppEvent.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        evtlist.clear();
        evtlist = null;
    }
}
