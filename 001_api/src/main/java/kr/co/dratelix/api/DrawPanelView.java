/*
 * A signature pad on a SurfaceView: touches build a smoothed Path, lifting the finger paints that
 * path into an offscreen bitmap, and onDraw shows the bitmap with the stroke still in progress on
 * top. Each finished stroke schedules message 1 on the ActivityHandler after the idle delay, and
 * each new touch-down cancels it, so the message arrives only once drawing pauses that long.
 * setHandler has to be called before the first touch or clearPanel(boolean), because both lock on
 * the handler's lock object.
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

import kr.co.dratelix.api.net4.ActivityHandler;

public class DrawPanelView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Moves shorter than 4 px on both axes are dropped: going from (10,10) to (12,13) adds no
	 * curve and keeps the old anchor.
	 */
	private static final float	M_TOUCH_TOLERANCE = 4.0f;
	private static final int	M_SIGN_AUTO_COMMIT_TIME	= 2000;
	private Path				m_path;
	private Paint				m_paint;
	private Bitmap				m_bmpDraw;
	private Canvas				m_canvas;
	private float				m_fLastX;
	private float				m_fLastY;
	/**
	 * Delay in milliseconds between lifting a stroke and delivery of message 1.
	 */
	private int					m_nIdleTime;
	private ActivityHandler		m_handler;
	
	
	public DrawPanelView(Context context, AttributeSet attr)
	{
		super(context, attr);

		m_path	= new Path();
		createDefaultPaint();

		// receive surface lifecycle callbacks
		getHolder().addCallback(this);
		// a SurfaceView skips onDraw by default; the strokes are drawn there
		setWillNotDraw(false);
	}

	
	/**
	 * The bitmap takes the view size when the surface first appears, and is kept when the surface
	 * comes back, so a drawn signature survives. surfaceChanged does nothing, so it is not rebuilt
	 * on resize. A zero width or height makes Bitmap.createBitmap throw.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		// create bitmap when surface was first created
		if (m_bmpDraw == null)
		{
	    	m_bmpDraw = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	    	m_canvas = new Canvas(m_bmpDraw);
		}
	}
	
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
	
	
	/**
	 * The setters below change whichever Paint is current, so after this call they alter the
	 * caller's object.
	 */
	public void setPaint(Paint paint)
	{
		m_paint	= paint;
	}
	
	
	public void setPaintDither(boolean dither)
	{
		m_paint.setDither(dither);
	}
	
	
	public void setPaintColor(int color)
	{
		m_paint.setColor(color);
	}
	
	
	public void setPaintStyle(Paint.Style style)
	{
		m_paint.setStyle(style);
	}
	
	
	public void setPaintStrokeJoin(Paint.Join strokeJoin)
	{
		m_paint.setStrokeJoin(strokeJoin);
	}
	
	
	public void setPaintStrokeCap(Paint.Cap strokeCap)
	{
		m_paint.setStrokeCap(strokeCap);
	}
	
	
	public void setStrokeWidth(float width)
	{
		m_paint.setStrokeWidth(width);
	}
	
	
    /**
     * Only finished strokes are in the bitmap, not one still being drawn; null until the surface
     * has been created.
     */
    public Bitmap getBitmap()
    {
        return m_bmpDraw;
    }
    
    
    public void setHandler(Activity act, String sClsName)
    {
    	m_handler = new ActivityHandler(act, sClsName);
    	m_nIdleTime = M_SIGN_AUTO_COMMIT_TIME;
    }
    
    
    public void setHandler(ActivityHandler actHandler, int nIdleTime)
    {
		m_handler = actHandler;
		m_nIdleTime = nIdleTime;
    }

    
    /**
     * Cancels a pending message 1 and passes stop to setEnabled under the handler lock, then wipes
     * the bitmap and path.
     */
    public void clearPanel(boolean stop)
    {
    	// remove pending message
    	synchronized(m_handler.lock)
    	{
    		m_handler.removeMessages(1);
    		m_handler.setEnabled(stop);
    	}
    	
        if(m_bmpDraw != null)
        	m_bmpDraw.eraseColor(Color.TRANSPARENT);

        if(m_path != null)
        	m_path.reset();
        
        invalidate();					// refresh only
    }

    
    /**
     * Unlike the overload, leaves the handler alone, so a message 1 already queued can still be
     * delivered.
     */
    public void clearPanel()
    {
        if(m_bmpDraw != null)
        	m_bmpDraw.eraseColor(Color.TRANSPARENT);

        if(m_path != null)
        	m_path.reset();
        
        invalidate();					// refresh only
    }


    private void createDefaultPaint()
    {
    	// Default pen: dithered opaque green, 7 px wide, with round joins and caps.
    	m_paint	= new Paint(Paint.DITHER_FLAG);
    	if (m_paint != null)
    	{
    		m_paint.setDither(true);
    		m_paint.setColor(0xff00ff00);
    		m_paint.setStyle(Paint.Style.STROKE);
    		m_paint.setStrokeJoin(Paint.Join.ROUND);
    		m_paint.setStrokeCap(Paint.Cap.ROUND);
    		m_paint.setStrokeWidth(7);
    	}
	}


    @Override
    protected void onDraw(Canvas canvas)
    {
    	if (m_bmpDraw != null)
    	{
    		// Committed strokes go first and the live path over them, so the current stroke shows
    		// before it is committed.
    		canvas.drawBitmap(m_bmpDraw, 0, 0, m_paint);
    		canvas.drawPath(m_path, m_paint);
    	}
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	float x	= event.getX();
        float y	= event.getY();

        if (m_path != null)
        {
	        switch (event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	                touchDown(x, y);
	                invalidate();
	                break;
	                
	            case MotionEvent.ACTION_MOVE:
	                touchMove(x, y);
	                invalidate();
	                break;
	
	            case MotionEvent.ACTION_UP:
	                touchUp();
	                invalidate();
	                break;
	        }
        }

        
        // Returning true for every event keeps the later move and up events of the gesture coming
        // to this view.
        return true;
    }
    
    
    private void touchDown(float x, float y)
    {
        // Each stroke starts a fresh path; earlier strokes already live in the bitmap.
        m_path.reset();
        m_path.moveTo(x, y);
        m_fLastX	= x;
        m_fLastY	= y;
        
    	// remove previous message
    	synchronized(m_handler.lock)
    	{
    		// Touching again cancels the pending message, so it waits for the next pause.
    		m_handler.removeMessages(1);
    	}
    }
    
   
    private void touchMove(float x, float y)
    {
        float dx	= Math.abs(x - m_fLastX);
        float dy	= Math.abs(y - m_fLastY);

        if (dx >= M_TOUCH_TOLERANCE || dy >= M_TOUCH_TOLERANCE) 
        {
            // Curves to the midpoint with the last point as control: last (0,0) and touch (8,0)
            // give control (0,0) and end (4,0), and the anchor then becomes the raw touch (8,0).
            m_path.quadTo(m_fLastX, m_fLastY, (x + m_fLastX)/2, (y + m_fLastY)/2);
            m_fLastX	= x;
            m_fLastY	= y;
        }
    }
   
    
    private void touchUp()
    {
        // Closes the gap from the last midpoint to the last accepted point; the up coordinates
        // themselves are not used.
        m_path.lineTo(m_fLastX, m_fLastY);
        
        // commit the path to our offscreen
        if (m_canvas != null)
        	m_canvas.drawPath(m_path, m_paint);
        
        // kill this so we don't double draw
        m_path.reset();
        
    	// send new delayed message
    	synchronized(m_handler.lock)
    	{
    		// With the 2000 ms default, message 1 arrives 2 s after lifting unless a new
    		// touch-down removes it first.
    		m_handler.sendMessageDelayed(m_handler.obtainMessage(1), m_nIdleTime);
    	}
    }
}
