/*
 * Hosts a single SurfaceView child for a camera preview and fits the preview to the screen.
 * setCamera stores the camera and its supported preview sizes and asks for a layout. onMeasure
 * then picks the largest supported size that fits the display in the requested orientation, and
 * onLayout centers the child at that size's aspect ratio. The child's surface callbacks attach the
 * camera to the surface, turn the preview to match the display rotation and start it. mCamera and
 * mPreviewSize are shared by all of these, and each camera call is guarded so nothing runs until
 * setCamera has been given a camera.
 */
package com.lanratro.app;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback
{
    /**
     * Null until a camera with readable parameters is set; onMeasure picks a size only while both
     * this list and mCamera are non-null.
     */
    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera mCamera;
    /**
     * Chosen in onMeasure and read by onLayout. It is already oriented to the measured width and
     * height, so it may be a camera size with its sides swapped.
     */
    private Camera.Size mPreviewSize;

    public CameraPreview(Context context)
    {
        super(context);

        commonConstructorTasks(context);
    }

    /**
     * Passing null leaves the previous supported sizes in place, and onMeasure keeps its last
     * mPreviewSize until a camera is set again. If getParameters throws, the size list becomes
     * null and onMeasure keeps its last mPreviewSize.
     */
    public void setCamera(Camera camera)
    {
        mCamera = camera;

        if(mCamera != null)
        {
            Camera.Parameters p = null;
            try
            {
                p = mCamera.getParameters();
            }
            catch(Exception e)
            {
                // Eat exception
            }

            if(p != null)
            {
                mSupportedPreviewSizes = p.getSupportedPreviewSizes();
            }
            else
            {
                mSupportedPreviewSizes = null;
            }
            // The new size list only takes effect in the next measure pass, which this call
            // triggers.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Without a camera the last chosen size is kept.
        if(mSupportedPreviewSizes != null && mCamera != null)
        {
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, widthSize, heightSize);
        }

        int width = widthSize;
        int height = heightSize;

        // An EXACTLY spec wins in each direction; under AT_MOST or UNSPECIFIED the preview size is
        // used instead, so a 0x0 pick measures as zero in that direction.
        if(mPreviewSize != null)
        {
            if(widthMode != View.MeasureSpec.EXACTLY)
            {
                width = mPreviewSize.width;
            }

            if(heightMode != View.MeasureSpec.EXACTLY)
            {
                height = mPreviewSize.height;
            }
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Only the first child, the SurfaceView added in the constructor, is placed, and only when
        // the bounds changed.
        if(changed && getChildCount() > 0)
        {
            final View child = getChildAt(0);

            if(child != null)
            {
                final int width = r - l;
                final int height = b - t;

                int previewWidth = width;
                int previewHeight = height;
                if(mPreviewSize != null)
                {
                    previewWidth = mPreviewSize.width;
                    previewHeight = mPreviewSize.height;
                }

                // Center the child SurfaceView within the parent. With no size to keep, such as
                // the 0x0 chosen when no preview size fits, it fills the parent.
                if(previewWidth == 0 || previewHeight == 0)
                {
                    child.layout(0, 0, width, height);
                }
                else if(width * previewHeight > height * previewWidth)
                {
                    // The parent is relatively wider than the preview, so the child takes the full
                    // height and is centered across. For a 1000x600 parent and a 640x480 preview:
                    // 1000*480 = 480000 > 600*640 = 384000, the scaled width is 640*600/480 = 800,
                    // and the child spans 100 to 900.
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
                }
                else
                {
                    // Otherwise the child takes the full width and is centered vertically, with
                    // its height scaled by the same ratio.
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            if(mCamera != null)
            {
                // Any running preview is stopped before the surface is attached. setPreviewDisplay
                // can throw, and such failures are ignored; surfaceChanged still starts the
                // preview afterwards.
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(holder);
            }
        }
        catch(Exception e)
        {
            // Eat exception
        }
    }

    /**
     * The camera is neither stopped nor released here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Nothing to do here
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        if(mCamera != null)
        {
            // Stop the preview before changing it on API 11 and below
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
            {
                // Above that level the preview is not stopped before setDisplayOrientation below.
                mCamera.stopPreview();
            }

            // Adjust the displayed preview
            requestLayout();

            // Convert Display.getRotation() to degrees
            int rotation = 0;
            final Context context = this.getContext();
            if(context != null)
            {
                Object o = context.getSystemService(Context.WINDOW_SERVICE);
                if(o instanceof WindowManager)
                {
                    WindowManager wm = (WindowManager)o;
                    Display display = wm.getDefaultDisplay();
                    if(display != null)
                    {
                        final int displayRotation = display.getRotation();
                        switch(displayRotation)
                        {
                            case Surface.ROTATION_0:
                                rotation = 0;
                                break;
                            case Surface.ROTATION_90:
                                rotation = 90;
                                break;
                            case Surface.ROTATION_180:
                                rotation = 180;
                                break;
                            case Surface.ROTATION_270:
                                rotation = 270;
                                break;
                            default:
                                rotation = 0;
                                break;
                        }
                    }
                }
            }

            // Rotate the preview to match the camera orientation and the display rotation
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera id 0 is always the one read, whichever camera was passed to setCamera.
            Camera.getCameraInfo(0, info);
            // Adding 360 keeps the result in 0..359: orientation 90 with display rotation 270
            // gives (90 - 270 + 360) % 360 = 180, and with rotation 0 it gives 90.
            int newRotation = (info.orientation - rotation + 360) % 360;

            try
            {
                mCamera.setDisplayOrientation(newRotation);
                mCamera.startPreview();
            }
            catch(Exception e)
            {
                // Eat all exceptions, they are likely coming from startPreview
            }
        }
    }

    /**
     * The SurfaceView added here is child 0, which onLayout positions, and this view receives its
     * surface callbacks.
     */
    private void commonConstructorTasks(Context context)
    {
        if(context != null)
        {
            SurfaceView sv = new SurfaceView(context);
            this.addView(sv);
            SurfaceHolder holder = sv.getHolder();

            if(holder != null)
            {
                holder.addCallback(this);
                // SURFACE_TYPE_PUSH_BUFFERS is what camera previews need on pre-3.0 devices; later
                // versions set the type themselves.
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    /**
     * Needs a non-null mCamera, which onMeasure ensures, because the 0x0 starting value is built
     * from it. Returns 0x0 when no context or display is available or when no size fits.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height)
    {
        Camera.Size bestSize = mCamera.new Size(0, 0);

        final Context contextObject = this.getContext();
        if(contextObject == null)
        {
            return bestSize;
        }
        Display display = null;
        Object objectDisplay = contextObject.getSystemService(Context.WINDOW_SERVICE);
        if(objectDisplay instanceof WindowManager)
        {
            WindowManager wm = (WindowManager)objectDisplay;
            display = wm.getDefaultDisplay();
        }
        if(display == null)
        {
            return bestSize;
        }

        int w = 0;
        int h = 0;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Use real size (which includes off screen buttons)
            Point displaySize = new Point();
            display.getRealSize(displaySize);
            w = displaySize.x;
            h = displaySize.y;
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Point displaySize = new Point();
            display.getSize(displaySize);
            w = displaySize.x;
            h = displaySize.y;
        }
        else
        {
            // Deprecated ways of looking up width and height
            w = display.getWidth();
            h = display.getHeight();
        }

        // Figure out which way we should be looking
        boolean lookLandscape = false;
        // The measured size decides the orientation; equal sides count as portrait.
        if(width > height)
        {
            lookLandscape = true;
        }

        // The display size is swapped as needed so that w is its longer side for landscape and h
        // its longer side for portrait, whatever the device's current rotation.
        if(lookLandscape)
        {
            if(w < h)
            {
                final int temp = w;
                w = h;
                h = temp;
            }
        }
        else
        {
            if(h < w)
            {
                final int temp = h;
                h = w;
                w = temp;
            }
        }

        // Now loop through the supported preview sizes to find the largest that is still smaller than the display
        for(Camera.Size size: sizes)
        {
            // A size replaces the best only if both its sides fit the display and neither is
            // smaller than the best so far. A size bigger on one side but smaller on the other is
            // therefore skipped, so list order can matter. Each size is turned to the wanted
            // orientation first, and square sizes take the portrait branch.
            if(size != null)
            {
                if(size.width > size.height)
                {
                    // Landscape
                    if(lookLandscape)
                    {
                        // Looking for landscape
                        if(size.width <= w && size.width >= bestSize.width && size.height <= h && size.height >= bestSize.height)
                        {
                            bestSize = size;
                        }
                    }
                    else
                    {
                        // Looking for portrait
                        if(size.height <= w && size.height >= bestSize.width && size.width <= h && size.width >= bestSize.height)
                        {
                            // A landscape size for a portrait view is stored swapped: with a
                            // 1080x1920 portrait display, 1280x720 passes because 720 <= 1080 and
                            // 1280 <= 1920, and it becomes 720x1280.
                            bestSize = mCamera.new Size(size.height, size.width);
                        }
                    }
                }
                else
                {
                    // Portrait
                    if(lookLandscape)
                    {
                        // Looking for landscape
                        if(size.height <= w && size.height >= bestSize.width && size.width <= h && size.width >= bestSize.height)
                        {
                            bestSize = mCamera.new Size(size.height, size.width);
                        }
                    }
                    else
                    {
                        // Looking for portrait
                        if(size.width <= w && size.width >= bestSize.width && size.height <= h && size.height >= bestSize.height)
                        {
                            bestSize = size;
                        }
                    }
                }
            }
        }

        // The result is always in the wanted orientation: either a list entry or a new swapped
        // Size.
        return bestSize;
    }
}
