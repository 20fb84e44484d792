/*
 * Records a used function by setting its flag in the ScanState singleton's mask.
 */
package defaultpackage;

import android.content.Context;

/**
 * Home's record of the functions the user has opened: each function is one bit of the stored
 * usage mask.
 */
public class HomePresenter implements Presenter {

    public HomePresenter(Context context) {
    }

    public void setFunction(int function) {
        ScanState.getInstance().addFlag(function);
    }
}
