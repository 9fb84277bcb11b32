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

import kr.co.dratelix.api.codec2.ActivityMessageHandler;

/**
 * 전자서명 등 사용자 입력을 위한 화면이다.
 * 1. 사용자가 손가락(또는 스타일러스)으로 서명등을 입력하고,
 * 2. 전자서명값을 확정하면 해당 전자서명의 비트맵이미지를 반환한다.
 * <br/><b>setHandler()에서 Activity를 이용해 Handler를 생성하므로 Activity내에서 사용하는 것을 권장</b>
 */
public class DrawPanelView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap m_bmpDraw; // 캔버스에 그려질 비트맵
    private Canvas m_canvas;
    private Path m_path; // User Touch Event의 path를 저장할 변수
    private Paint m_paint; // 캔버스에 그려질 펜에 대한 정보를 가지고 있는 변수

    private float m_fLastX, m_fLastY; // 최근 좌표를 저장하기 위한 멤버 변수
    // 직선이 이나라 2차 베지어곡선을 이용해 자연스럽게 그림. 이를 위한 tolerance
    private static final float M_TOUCH_TOLERANCE = 4;

    /**
     * Handler that receives message 1 to commit the signature. It must be set through setHandler()
     * before any touch or clearPanel(boolean), because those lock on it and post to it.
     */
    private ActivityMessageHandler m_handler; // 일정시간동안 화면의 입력이 없으면
    /**
     * Delay in milliseconds between lifting the pen and message 1 being delivered.
     */
    private int m_nIdleTime; // 전자서명의 확정( = 비트맵을 반환 ) 를 위한 핸들러의 멤버 변수
    private static final int M_SIGN_AUTO_COMMIT_TIME = 2000; // 2게초후.

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_path = new Path();
        createDefaultPaint();

        /**
         * Callback으로 surfaceCreate()를 사용하기 위한 꼼수
         * 생성자에서 Callback을 등록해주면 됨.
         */
        SurfaceHolder holder = getHolder();
        // Registering here makes surfaceCreated() run, and only surfaceCreated() allocates the
        // drawing bitmap and canvas.
        holder.addCallback(this);
        // A SurfaceView skips onDraw by default; the strokes are drawn there.
        setWillNotDraw(false);
    }

    private void createDefaultPaint() {
        m_paint = new Paint(Paint.DITHER_FLAG);
        if (m_paint != null) {
            m_paint.setDither(true);
            m_paint.setColor(0xFF00FF00);
            m_paint.setStyle(Paint.Style.STROKE);
            m_paint.setStrokeJoin(Paint.Join.ROUND);
            m_paint.setStrokeCap(Paint.Cap.ROUND);
            m_paint.setStrokeWidth(7);
        }
    }

    // 화면을 지울 때 사용
    public void clearPanel() {
        // Unlike clearPanel(boolean), this leaves any pending commit message in place.
        if (m_bmpDraw != null)
            m_bmpDraw.eraseColor(Color.TRANSPARENT);
        if (m_path != null)
            m_path.reset();
        invalidate();
    }

    /**
     * 서명을 새로 시작할 때 서명 취소타이머를 부여하거나 제거한다.
     *
     * @param idleEnabled 유휴 시간 후 서명 완료를 허용할 것인가?
     */
    public void clearPanel(boolean idleEnabled) {
        // A commit timer still pending from the previous signature is dropped, so it cannot fire
        // on the new one.
        synchronized (m_handler.lock) { // 서명입력을 새로 시작하므로 서명완성 타이머는 제거
            m_handler.removeMessages(1);
            m_handler.setEnabled(idleEnabled);
        }

        if (m_bmpDraw != null)
            m_bmpDraw.eraseColor(Color.TRANSPARENT);
        if (m_path != null)
            m_path.reset();
        invalidate();
    }

    /**
     * 사용자의 입력을 완료하여 비트맵이미지를 반환한다.
     * setHandler()로 설정한 Handler에서 서명을 확정할 때 이 메소드를 이용
     * 외부에서 사용함으로써 서명입력을 확정지을 수 있도록 하자.
     *
     * @return 사용자가 서명한 비트맵
     */
    public Bitmap getBitmap() {
        // Returns the live bitmap, not a copy, so later strokes or a clear change what the caller
        // holds. It is null until the surface exists.
        return m_bmpDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Until surfaceCreated() runs the bitmap is null and nothing is drawn. Afterwards, the
        // stroke in progress is drawn over the committed strokes.
        if (m_bmpDraw != null) {
            canvas.drawBitmap(m_bmpDraw, 0, 0, m_paint);
            canvas.drawPath(m_path, m_paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View Event중 - 사건 발생지의 x좌표를 txX에, y좌표를 txY에 저장
        float txX = event.getX();
        float txY = event.getY();

        if (m_path == null) return true; // 반드시 있어야할 Data 없음.

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(txX, txY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(txX, txY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        return true;
    }

    //  'ACTION_DOWN' 이벤트 처리하는 메소드
    private void touchDown(float x, float y) {
        // m_path를 reset하고 현재의 좌표를 추가

        m_path.reset();
        m_path.moveTo(x, y);
        m_fLastX = x;
        m_fLastY = y;

        // A new stroke cancels the pending commit, so the signature is confirmed only after a full
        // idle period with no touch.
        synchronized (m_handler.lock) { // 서명입력 시작이므로 기존 타이머 제거
            m_handler.removeMessages(1);
        }
    }

    // 'ACTION_MOVE' 이벤트 처리하는 메소드
    private void touchMove(float x, float y) {
        float dx = Math.abs(x - m_fLastX);
        float dy = Math.abs(y - m_fLastY);

        // A move is ignored unless it goes at least 4 px on some axis. From (10,10), a move to
        // (12,13) is dropped. A move to (15,11) adds a curve toward the midpoint (12.5,10.5) and
        // makes (15,11) the last point.
        if (dx >= M_TOUCH_TOLERANCE || dy >= M_TOUCH_TOLERANCE) {
            // Bezier 알고리즘을 이용 - 2차 곡선을 이용해 그림.
            m_path.quadTo(m_fLastX, m_fLastY, (x + m_fLastX) / 2, (y + m_fLastY) / 2);
            m_fLastX = x;
            m_fLastY = y;

        }
    }

    // 'ACTION_UP' 이벤트 처리하는 메소드
    private void touchUp() {
        // The stroke is ended at the last accepted point and burned into the bitmap. The path is
        // then reset so onDraw() does not draw it twice.
        m_path.lineTo(m_fLastX, m_fLastY);
        if (m_canvas != null) {
            m_canvas.drawPath(m_path, m_paint);
        }

        // 다음 그리기를 준비함.
        m_path.reset();

        synchronized (m_handler.lock) { // 핸들러를 시작시킨다. 전자서명확정을 위해
            // Message 1 arrives after m_nIdleTime ms unless touchDown() or clearPanel(boolean)
            // removes it first.
            m_handler.sendMessageDelayed(m_handler.obtainMessage(1), m_nIdleTime);
        }
    }

    // 사용자가 정의한 Handler를 설정한다.
    public void setHandler(Activity activity, String keyCode) {
        m_handler = new ActivityMessageHandler(activity, keyCode);
        // With this overload, the commit delay is fixed at 2000 ms.
        m_nIdleTime = M_SIGN_AUTO_COMMIT_TIME;
    }

    // 사용자가 정의한 Handler를 설정한다.
    public void setHandler(ActivityMessageHandler handler, int nMsecIdleTime) {
        m_handler = handler;
        m_nIdleTime = nMsecIdleTime;
    }

    // 사용자가 정의한 Paint를 설정한다.
    public void setPaint(Paint paint) {
        // The paint setters below change whatever object is set here, so the caller's Paint is
        // modified too.
        m_paint = paint;
    }

    /**
     * 펜 색상 설정
     *
     * @param newColor 새로운 펜의 색상
     */
    public void setPaintColor(int newColor) {
        m_paint.setColor(newColor);
    }

    /**
     * 펜 색상의 dither 여부를 설정
     *
     * @param bDither 펜 색상의 dither여부
     */
    public void setPaintDither(boolean bDither) {
        m_paint.setDither(bDither);
    }

    /**
     * 펜이 끝나는 부분의 CAP스타일 설정
     *
     * @param cap 펜의 CAP 스타일
     */
    public void setPaintStrokeCap(Paint.Cap cap) {
        m_paint.setStrokeCap(cap);
    }

    /**
     * 펜이 꺾이는 부분의 스타일 설정
     *
     * @param join 펜의 꺾이는 부분 스타일
     */
    public void setPaintStrokeJoin(Paint.Join join) {
        m_paint.setStrokeJoin(join);
    }

    /**
     * 펜의 스타일 설정
     *
     * @param style 펜의 스타일 (STROKE = 선, FILL = 채우기)
     */
    public void setPaintStyle(Paint.Style style) {
        m_paint.setStyle(style);
    }

    /**
     * 펜의 굵기 설정
     *
     * @param width 펜의 굵기
     */
    public void setStrokeWidth(float width) {
        m_paint.setStrokeWidth(width);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to do.
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The bitmap is sized once, from the view size when the surface is first created, and kept
        // when the surface comes back, so a drawn signature survives. surfaceChanged() does not
        // resize it.
        if (m_bmpDraw == null) {
            m_bmpDraw = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            m_canvas = new Canvas(m_bmpDraw);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing to do.
    }
}
