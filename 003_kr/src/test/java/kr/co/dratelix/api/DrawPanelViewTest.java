package kr.co.dratelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawPanelViewTest {
    public static class SignActivity extends Activity {
        int signed;

        public void onSigned() {
            signed++;
        }
    }

    private SignActivity activity;
    private DrawPanelView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        view = new DrawPanelView(activity, null);
        view.layout(0, 0, 200, 100);
        view.surfaceCreated(view.getHolder());
        view.setHandler(activity, "onSigned");
    }

    private void stroke() {
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 60, 50);
        touch(MotionEvent.ACTION_MOVE, 120, 70);
        touch(MotionEvent.ACTION_UP, 120, 70);
    }

    private void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static int inked(Bitmap bitmap) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) != 0) n++;
        return n;
    }

    @Test
    public void strokeIsDrawnAndActivityIsCalledAfterTheDelay() {
        stroke();
        assertTrue(inked(view.getBitmap()) > 50);
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(0, activity.signed);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, activity.signed);
    }

    @Test
    public void strokeShowsOnScreenAndSurvivesANewSurface() {
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(view);
        screen.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        screen.layout(0, 0, 200, 100);
        stroke();
        Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        assertTrue(inked(shot) > 50);

        view.surfaceCreated(view.getHolder()); // the app comes back to the front
        assertTrue(inked(view.getBitmap()) > 50);
    }

    @Test
    public void newTouchBeforeTheDelayCancelsTheCall() {
        stroke();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(0, activity.signed);
        touch(MotionEvent.ACTION_UP, 30, 30);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, activity.signed);
    }

    @Test
    public void clearPanelErasesTheBitmap() {
        stroke();
        view.clearPanel();
        assertEquals(0, inked(view.getBitmap()));
    }
}
