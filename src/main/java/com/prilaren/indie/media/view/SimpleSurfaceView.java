package com.prilaren.indie.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the editor and the video trimmer draw their preview on; the preview drawer renders
 * into its holder's Surface.
 */
public class SimpleSurfaceView extends SurfaceView {

    public SimpleSurfaceView(Context context) {
        super(context);
    }

    public SimpleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
