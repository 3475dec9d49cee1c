// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode): the camera scanner view. There is no camera here: the view
// records what it was asked to do, and a code reaches the Delegate only when a caller feeds one with deliverCode.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    private Delegate mDelegate;
    private boolean mCameraOn;
    private boolean mSpotting;
    private boolean mScanRectShown;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraOn = true;
    }

    /** Turns the camera off; with no picture nothing is spotted either. */
    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
    }

    /** Opens the camera if needed, shows the scan rectangle and looks for codes. */
    public void startSpotAndShowRect() {
        mCameraOn = true;
        mSpotting = true;
        mScanRectShown = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void showScanRect() {
        mScanRectShown = true;
    }

    public void hiddenScanRect() {
        mScanRectShown = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public boolean isCameraOn() {
        return mCameraOn;
    }

    public boolean isSpotting() {
        return mSpotting;
    }

    public boolean isScanRectShown() {
        return mScanRectShown;
    }

    /**
     * A code seen by the camera: handed to the Delegate's onScanQRCodeSuccess while the view is spotting.
     * Returns whether it was delivered.
     */
    public boolean deliverCode(String result) {
        if (!mSpotting || mDelegate == null) {
            return false;
        }
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
