/*
 * Drives VideoSliceSeekBar directly, setting its two thumbs in code or dragging them with
 * synthetic touches. The listener's last pair of values is kept in reported. Fixing the view's
 * width and the maximum makes pixels map to milliseconds at a known rate.
 */
package pelvivo.videotoringtonemaker.tomp3.view;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import pelvivo.videotoringtonemaker.AppTest;

public class VideoSliceSeekBarTest extends AppTest {

    VideoSliceSeekBar bar;
    int[] reported;

    @Before
    public void setUpBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new VideoSliceSeekBar(activity, null);
        // 1000 px between the thumbs' centres at their ends (radius 8 px at this density): 10 ms a pixel.
        bar.layout(0, 0, 1016, 40);
        bar.setSeekBarChangeListener((left, right) -> reported = new int[]{left, right});
        bar.setMaxValue(10000);
    }

    /**
     * Down, move and up all happen at one height, and each drag starts on a thumb's centre; for
     * example, x 8 is the left thumb at 0.
     */
    private void drag(float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    @Test
    public void settingTheThumbsReportsThem() {
        bar.setLeftProgress(0);
        bar.setRightProgress(10000);
        assertArrayEquals(new int[]{0, 10000}, reported);
        bar.setLeftProgress(1500);
        assertArrayEquals(new int[]{1500, 10000}, reported);
    }

    @Test
    public void draggingMovesAThumbUpToTheOtherLessTheGap() {
        bar.setLeftProgress(0);
        bar.setRightProgress(10000);
        bar.setProgressMinDiff(500);

        // The left thumb moves from 0 to (308 - 8) × 10 = 3000 ms.
        drag(8, 308);
        assertArrayEquals(new int[]{3000, 10000}, reported);
        // The right thumb is aimed at 1000 ms but stops at 3000 + 500 = 3500, the minimum gap
        // above the left thumb.
        drag(1008, 108);
        assertArrayEquals(new int[]{3000, 3500}, reported);
        // Dragging the left thumb far past the right one would end at 3500 - 500 = 3000, so
        // nothing changes.
        drag(308, 2000);
        assertArrayEquals(new int[]{3000, 3500}, reported);

        bar.setSliceBlocked(true);
        // x 358 is the right thumb at 3500 ms; once the slice is blocked, the drag leaves the
        // values as they were.
        drag(358, 808);
        assertArrayEquals(new int[]{3000, 3500}, reported);
    }
}
