/*
 * Signature pad: touches build a Path that onDraw paints live over an offscreen bitmap, and each
 * finished stroke is baked into that bitmap, which getBitmap returns. Lifting the finger posts
 * message 1 to the DrawPanelViewHandler after delay ms. A new touch, or clearPanel(boolean),
 * removes it again, so it goes out only once the pad has been idle for that long. A handler must
 * be set before the first touch, because touchDown and touchUp lock on it without a null check.
 */
package kr.co.dratelix.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.dratelix.api.sign.DrawPanelViewHandler;

public class DrawPanelView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * A move is added to the path only when it reaches 4 px on at least one axis, which filters
     * out jitter.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Delay in milliseconds used by the Activity-based setHandler overload.
     */
    private static final int DEFAULT_DELAY = 2000;

    private Bitmap bitmap;
    private Canvas canvas;
    private Path path;

    private DrawPanelViewHandler handler;
    private int delay;
    private Paint paint;

    private float lastX;
    private float lastY;

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.path = new Path();
        createDefaultPaint();
        getHolder().addCallback(this);
        // A SurfaceView skips onDraw by default; the pad draws its strokes there.
        setWillNotDraw(false);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The bitmap is sized to the view when the surface first appears, and kept when the surface
        // comes back, so a drawn signature survives. Until then bitmap and canvas are null, so
        // onDraw draws nothing and touchUp skips baking the stroke.
        if (this.bitmap == null) {
            this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setPaintDither(boolean paintDither) {
        this.paint.setDither(paintDither);
    }

    public void setPaintColor(int color) {
        this.paint.setColor(color);
    }

    public void setPaintStyle(Paint.Style style) {
        this.paint.setStyle(style);
    }

    public void setPaintStrokeJoin(Paint.Join join) {
        this.paint.setStrokeJoin(join);
    }

    public void setPaintStrokeCap(Paint.Cap cap) {
        this.paint.setStrokeCap(cap);
    }

    public void setStrokeWidth(float width) {
        this.paint.setStrokeWidth(width);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setHandler(Activity activity, String methodName) {
        this.handler = new DrawPanelViewHandler(activity, methodName);
        this.delay = DEFAULT_DELAY;
    }

    public void setHandler(DrawPanelViewHandler handler, int delay) {
        this.handler = handler;
        this.delay = delay;
    }

    /**
     * Cancels the pending message and sets the handler's enabled flag under its lock, then erases
     * the pad. Needs a handler to be set.
     */
    public void clearPanel(boolean enabled) {
        synchronized (this.handler.lock) {
            this.handler.removeMessages(1);
            this.handler.setEnabled(enabled);
        }
        if (this.bitmap != null) {
            this.bitmap.eraseColor(Color.TRANSPARENT);
        }
        if (this.path != null) {
            this.path.reset();
        }
        invalidate();
    }

    /**
     * Erases the bitmap and the in-progress path without touching the handler, so it also works
     * before setHandler.
     */
    public void clearPanel() {
        if (this.bitmap != null) {
            this.bitmap.eraseColor(Color.TRANSPARENT);
        }
        if (this.path != null) {
            this.path.reset();
        }
        invalidate();
    }

    private void createDefaultPaint() {
        this.paint = new Paint(Paint.DITHER_FLAG);
        if (this.paint != null) {
            this.paint.setDither(true);
            this.paint.setColor(Color.GREEN);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStrokeWidth(7.0f);
        }
    }

    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            // The baked strokes go first, then the stroke in progress is drawn on top of them with
            // the same paint.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
            canvas.drawPath(this.path, this.paint);
        }
    }

    /**
     * Down, up and move are handled. Other actions are ignored but still consumed by returning
     * true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (this.path != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(eventX, eventY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(eventX, eventY);
                    invalidate();
                    break;
            }
        }
        return true;
    }

    private void touchDown(float x, float y) {
        this.path.reset();
        this.path.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
        // Removing message 1 here keeps the delayed post from an earlier stroke from firing while
        // the user is still signing.
        synchronized (this.handler.lock) {
            this.handler.removeMessages(1);
        }
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - this.lastX);
        float dy = Math.abs(y - this.lastY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths the stroke by using the previous point as control point and the midpoint as
            // end point. For example, lastX=10 and x=20 give an end x of 15.
            this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
            this.lastX = x;
            this.lastY = y;
        }
    }

    private void touchUp() {
        // Closes the curve from the last midpoint to the last sampled point.
        this.path.lineTo(this.lastX, this.lastY);
        if (this.canvas != null) {
            this.canvas.drawPath(this.path, this.paint);
        }
        // Reset after baking so onDraw doesn't paint the same stroke twice.
        this.path.reset();
        synchronized (this.handler.lock) {
            // Posts message 1 after delay ms; the next touchDown cancels it.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), this.delay);
        }
    }

    /**
     * Replaces the canvas strokes are baked into. getBitmap still returns the bitmap created in
     * surfaceCreated.
     */
    public void setM_canvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getM_canvas() {
        return this.canvas;
    }
}
