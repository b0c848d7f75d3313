package com.lanlevan.quanjingpai.ui.cameras;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.sp.CameraManager;
import com.lanlevan.sp.hardware.ICamera;
import com.lanlevan.sp.hardware.camera.Sphere800Camera;
import com.lanlevan.sp.hardware.camera.cmd.CmdsCamera;

/**
 * Base of the older camera fragments (AndroidAnnotations). The generated subclass binds the views
 * and then calls afterViews or onViewsReady; both lead, once per view, to the hooks initViews and
 * then initView. Before that the protocol-layer camera of the joined Wi-Fi (the Sphere 800 if none
 * is recognised) and its command numbers are looked up.
 */
public abstract class FragmentBaseCamera extends Fragment {

    protected ICamera cameraEntry;
    protected CmdsCamera commandSet;
    private View boundView;

    /**
     * Overridden by the generated subclass to search the fragment's view.
     */
    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public void afterViews() {
        onViewsReady();
    }

    public void onViewsReady() {
        if (boundView != null && boundView == getView()) {
            return;
        }
        boundView = getView();
        cameraEntry = NetControl.getInstance().getCurrentCamera() != null ? NetControl.getInstance().getCurrentCamera() : Sphere800Camera.get();
        commandSet = CameraManager.getCameraCmds(cameraEntry.getName());
        initViews();
        initView();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    public View findChildView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }


    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showSuccess(String message) {
        showToast(message);
    }
}
