/*
 * Shows a camera preview inside a fragment: once the view is created it finds an
 * AutoFitTextureView and opens the front camera onto it, either at once if the surface exists or
 * later through textureListenerOne. openCamera picks a supported preview size whose aspect ratio
 * is nearest the requested one, sizes the texture view to it, sets focus and display orientation,
 * and queues one callback buffer for previewCallback. The camera field is shared by these paths
 * and is released and cleared when the surface goes away, so a new surface opens it again.
 */
package app.call2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drabetec.gestochat.R;
import com.drabetec.gestochat.WebRTC.AutoFitTextureView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CameraFragment extends Fragment {

    /**
     * Maps each display rotation to degrees; for ROTATION_0 and ROTATION_180 these are the same 90
     * and 270 that openCamera sets.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public HandlerThread backgroundThread;

    public AutoFitTextureView textureView;

    public Camera.PreviewCallback previewCallback;

    public Integer layoutId;
    public Size previewSize;
    public Context context;
    public Camera camera;

    public final TextureView.SurfaceTextureListener textureListenerOne = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {

            try {
                // The front camera is always used when a surface appears; a failure shows a toast
                // and skips the preview.
                openCamera(texture, true);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Fail to connect to camera service", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                camera.startPreview();
            }catch (Exception ex){
                Toast.makeText(getActivity(), "Fail to connect to camera service", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The camera goes with its surface, so the next available surface can open it again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public CameraFragment() {
    }

    /**
     * Passes in the callback, layout and size; a fragment the system recreates through the empty
     * constructor has all of these null, and onCreateView then falls back to the default layout.
     */
    public CameraFragment(Context context, Camera.PreviewCallback previewCallback, int layoutId, Size previewSize) {
        this.previewCallback = previewCallback;
        this.layoutId = layoutId;
        this.previewSize = previewSize;
        this.context = context;
    }

    /**
     * Returns the choice whose width-to-height ratio is nearest width/height, keeping the earlier
     * one on a tie, or the requested size itself when choices is empty. Example: width 1280 and
     * height 720 give 1.778; for choices 640x480 (1.333) then 1280x720 (1.778), the first is taken
     * with delta 0.444 and the second replaces it with delta 0.
     */
    public static Size chooseOptimalSize(Size[] choices, int width, int height) {

        int minSize = Math.max(Math.min(width, height), 320);
        float desiredRatio = (float) width / (float) height;
        Size desiredSize = new Size(width, height);

        List<Size> smallEnough = new ArrayList<>();
        List<Size> noBigEnough = new ArrayList<>();

        int desiredWidth = desiredSize.getWidth();
        int desiredHeight = desiredSize.getHeight();

        Size optimalSize = desiredSize;
        float deltaRatioMin = 0.0F;

        for (Size option : choices) {

            float optionRatio = (float) option.getWidth() / (float) option.getHeight();
            float deltaRatio = Math.abs(desiredRatio - optionRatio);
            // the first option is always taken, later ones only when their ratio is closer
            if (optimalSize == desiredSize || deltaRatio < deltaRatioMin) {

                optimalSize = option;
                deltaRatioMin = deltaRatio;
            }
            option.equals(desiredSize);
        }

        return optimalSize;

    }

    public Camera.Size openCamera(SurfaceTexture surfaceTexture, boolean front_camera) {
        // Stays -1 when no camera faces the requested way, and is then passed to Camera.open as
        // is.
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (!front_camera && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            } else if (front_camera && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }

        camera = Camera.open(cameraId);
        Camera.Parameters param;
        try {
            param = camera.getParameters();
            List<String> focusModes = param.getSupportedFocusModes();
            // Continuous-picture focus is set only where the camera lists it.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            List<Camera.Size> previewSizes = param.getSupportedPreviewSizes();
            Size sizes[] = new Size[previewSizes.size()];
            int i = 0;
            for (Camera.Size sz : previewSizes) {
                sizes[i++] = new Size(sz.width, sz.height);
            }

            // The requested size is passed height first, so a previewSize of 720x1280 is matched
            // against a 1280:720 ratio.
            Size realPreviewSize = chooseOptimalSize(sizes, previewSize.getHeight(), previewSize.getWidth());

            // The texture view gets the chosen size with its sides swapped, so 1280x720 becomes a
            // 720:1280 ratio.
            int ratioWidth = realPreviewSize.getHeight();
            int ratioHeight = realPreviewSize.getWidth();
            if (ratioWidth < 0 || ratioHeight < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            // textureView has to be set already, as onViewCreated does before startCameraPreview.
            textureView.ratioWidth = ratioWidth;
            textureView.ratioHeight = ratioHeight;
            textureView.requestLayout();

            //setting preview size

            param.setPreviewSize(realPreviewSize.getWidth(), realPreviewSize.getHeight());
            if (camera != null) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                // Only rotations 0 and 180 set an orientation; at 90 and 270 the camera keeps its
                // current one.
                if (display.getRotation() == Surface.ROTATION_0) {
                    camera.setDisplayOrientation(90);
                } else if (display.getRotation() == Surface.ROTATION_180) {
                    camera.setDisplayOrientation(270);
                }
            }

            camera.setParameters(param);
            camera.setPreviewTexture(surfaceTexture);

        } catch (Exception e2) {
            // Released and reported to the caller, which shows the failure.
            camera.release();
            camera = null;
            throw new RuntimeException(e2);
        }
        // Frames reach previewCallback only through buffers added here, and just one is queued;
        // once it is used, further frames need the callback to add it back.
        camera.setPreviewCallbackWithBuffer(previewCallback);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // Bytes for one 4:2:0 frame: a full-size plane plus two planes of half width and half
        // height, rounded up. For 640x480 that is 307200 + 2 x 240 x 320 = 460800.
        int bufferSize = size.height * size.width + 2 * ((size.height + 1) / 2) * ((size.width + 1) / 2);
        camera.addCallbackBuffer(new byte[bufferSize]);
        return size;
    }

    /**
     * If the surface is ready, opens the front camera when none is open and starts the preview;
     * otherwise textureListenerOne does the same once the surface appears.
     */
    public void startCameraPreview() {

        // The thread of an earlier start is not kept running beside the new one.
        if (backgroundThread != null) backgroundThread.quitSafely();
        backgroundThread = new HandlerThread("CameraBackground");

        backgroundThread.start();

        if (textureView.isAvailable()) {

            // A camera left open from an earlier start is reused rather than opened twice.
            if (camera == null){
                try {
                    openCamera(textureView.getSurfaceTexture(), true);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Fail to connect to camera service", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            try {
                camera.startPreview();
            }catch (Exception ex){
                Toast.makeText(getActivity(), "Fail to connect to camera service", Toast.LENGTH_SHORT).show();
            }

        } else {
            textureView.setSurfaceTextureListener(textureListenerOne);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId != null ? layoutId : R.layout.stranger_call_camera_connection_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        textureView = (AutoFitTextureView) view.findViewById(R.id.texture);

        startCameraPreview();
    }

}
