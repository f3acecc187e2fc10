/*
 * Fragment base that adds an accessor for the host activity and removes the fragment from EventBus
 * when it is destroyed.
 */
package app.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for the app's fragments. Like BaseActivity it unregisters from EventBus on destroy, so a
 * fragment that registered itself is not kept alive by the bus.
 */
public class BaseFragment extends Fragment {

    /**
     * The activity this fragment is attached to; null while detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a fragment that registered is unregistered, so subclasses that never use the bus
        // need nothing. Registering remains the subclass's job.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
