/*
 * Generic LiveData holders shared by subclasses and their screens.
 */
package app.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    public MutableLiveData<Integer> integerData = new MutableLiveData<>();
    public MutableLiveData<String> stringData = new MutableLiveData<>();
    /**
     * These are not new objects: errorData and errorMessage alias stringData, so a post to any one
     * reaches observers of all three.
     */
    public MutableLiveData<String> errorData = stringData, errorMessage = stringData;
    public MutableLiveData<Boolean> booleanFlag = new MutableLiveData<>();
    public MutableLiveData<Boolean> secondBooleanFlag = new MutableLiveData<>();
}
