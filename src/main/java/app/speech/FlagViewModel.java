package app.speech;

import androidx.lifecycle.MutableLiveData;

import app.speech2.TtsServiceViewModel;

/**
 * Adds one boolean flag, false at the start, to TtsServiceViewModel.
 */
public class FlagViewModel extends TtsServiceViewModel {
    public MutableLiveData<Boolean> speakerSelected = new MutableLiveData<>(false);

    public boolean shouldRefresh() {
        // Every play state change alters which row shows as playing.
        return true;
    }

}
