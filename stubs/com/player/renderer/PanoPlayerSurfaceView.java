/*
 * Stand-in for the panorama player library's GL surface view (OpenGL renderer, not available
 * here): a plain View that starts no GL thread. It draws a frame of its renderer on the UI thread
 * when asked, reports its size to it and turns a tap into a click on the pano.
 */
package com.player.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.player.panoplayer.PanoPlayer;

public class PanoPlayerSurfaceView extends View {

    private PanoPlayer renderer;
    private boolean paused;
    private boolean framePending;
    private SurfaceView glSurfaceView;
    private float downX, downY;

    public PanoPlayerSurfaceView(Context context) {
        this(context, null);
    }

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(PanoPlayer renderer) {
        this.renderer = renderer;
        if (getWidth() > 0) renderer.onSurfaceChanged(null, getWidth(), getHeight());
    }

    /** Returns the renderer, making one on first use. */
    public PanoPlayer getRender() {
        if (renderer == null) new PanoPlayer(this, getContext());
        return renderer;
    }

    /** The surface the frames go to; here an unattached SurfaceView. */
    public SurfaceView getGLSurfaceView() {
        if (glSurfaceView == null) glSurfaceView = new CaptureGlSurfaceView(getContext());
        return glSurfaceView;
    }

    /** Pauses drawing (GLSurfaceView.onPause). */
    public void a() {
        paused = true;
    }

    /** Resumes drawing (GLSurfaceView.onResume). */
    public void b() {
        paused = false;
        requestRender();
    }

    /** Draws one frame of the renderer on the UI thread, once per request burst. */
    public void requestRender() {
        if (framePending) return;
        framePending = true;
        post(new Runnable() {
            @Override
            public void run() {
                framePending = false;
                if (renderer != null && !paused) renderer.onDrawFrame(null);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderer != null) renderer.onSurfaceCreated(null, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) renderer.onSurfaceChanged(null, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
            renderer.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
