/*
 * ViewModel base that registers event listeners on the AppEvent singleton and records each pair so
 * onCleared can remove them all. After onCleared evtlist is null, so the listener methods must not
 * be called again.
 */
package com.priratra.globallibs.base;

import android.util.Pair;

import androidx.lifecycle.ViewModel;

import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;

import java.util.ArrayList;

public class BaseViewModel extends ViewModel {

    public ArrayList<Pair<Integer, AppEventCallback>> evtlist = new ArrayList<>();

    public void addListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().addListener(eventId, callback);
        // As in the other bases, each event id and callback pair is tracked.
        if (null != callback || null != eventId) {
            evtlist.add(Pair.create(eventId, callback));
        }
    }

    public void removeListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().removeListener(eventId, callback);
        // Only the first equal pair is removed, so a duplicate registration needs a matching
        // second call.
        evtlist.remove(Pair.create(eventId, callback));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (Pair<Integer, AppEventCallback> entry : evtlist) {
            AppEvent.getInstance().removeListener(entry.first, entry.second);
        }
        evtlist.clear();
        evtlist = null;
    }
}
