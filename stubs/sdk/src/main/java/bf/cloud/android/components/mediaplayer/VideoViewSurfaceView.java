// Stand-in for the bf cloud SDK's VideoViewSurfaceView: the surface a BFCloudPlayer shows its video on (a plain
// SurfaceView; the VR rendering of the SDK is not rebuilt).
package bf.cloud.android.components.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoViewSurfaceView extends SurfaceView {

    public VideoViewSurfaceView(Context context) {
        super(context);
    }

    public VideoViewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
