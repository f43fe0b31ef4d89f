/*
 * Fragment counterpart of BaseActivity. File picking and tips go through the host activity, and
 * event listeners are tracked in evtlist and removed from AppEvent in onDestroyView.
 */
package com.priratra.globallibs.base;

import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.file.FilePickListener;
import com.priratra.globallibs.ui.dialog.Tips;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

    /**
     * Casts the host activity, so the fragment must be attached to a BaseActivity; picker results
     * then arrive through that activity's onActivityResult.
     */
    public void openFile(String fileType, FilePickListener listener) {
        ((BaseActivity) getActivity()).openFile(fileType, listener);
    }

    public void tip(Object obj) {
        // getActivity() is null once the fragment is detached, so tips should only be shown while
        // it is attached.
        Tips.tip(getActivity(), obj.toString());
    }

    public void tip(int id) {
        Tips.tip(getActivity(), id);
    }

    protected void initStatusBar(boolean darkFont, View targetview) {
        ImmersionBar.with(getActivity()).statusBarDarkFont(darkFont).statusBarView(targetview).init();
    }

    public ArrayList<Pair<Integer, AppEventCallback>> evtlist = new ArrayList<>();

    public void addListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().addListener(eventId, callback);
        if (null != callback || null != eventId) {
            evtlist.add(Pair.create(eventId, callback));
        }
    }

    public void removeListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().removeListener(eventId, callback);
        // Removes only the first matching pair, just as in BaseActivity.
        evtlist.remove(Pair.create(eventId, callback));
    }

    /**
     * evtlist is emptied here and stays usable, so a rebuilt view can add its listeners again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Pair<Integer, AppEventCallback> entry : evtlist) {
            AppEvent.getInstance().removeListener(entry.first, entry.second);
        }
        evtlist.clear();
    }
}
