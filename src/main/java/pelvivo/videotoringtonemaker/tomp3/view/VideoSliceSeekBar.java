/*
 * Draws a track with two round thumbs that bound a slice of 0..maxValue, and lets the user drag
 * either thumb. The setters and drags keep each thumb within 0..max, and they keep the thumbs
 * apart by at least progressMinDiff. Every setter and drag ends in notifyChanged, which redraws
 * the bar and reports both values to the listener. A playing marker is drawn between a call to
 * videoPlayingProgress and a call to removeVideoStatusThumb. toX and toValue map values to pixels
 * over the width, less one thumb radius at each end.
 */
package pelvivo.videotoringtonemaker.tomp3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pelvivo.videotoringtonemaker.R;

/**
 * Two-thumb slice bar over 0..max milliseconds, with an optional playing-position marker.
 */
public class VideoSliceSeekBar extends View {

    /**
     * Which thumb the current drag moves; NONE between gestures.
     */
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius is 8dp; it also insets both ends of the track, so a thumb at 0 or at max stays inside
     * the view.
     */
    private final float thumbRadius;
    /**
     * Height of 40dp that onMeasure asks for when the parent leaves the height open.
     */
    private final int defaultHeight;

    private int maxValue = 0;
    private int leftProgress = 0;
    private int rightProgress = 0;
    private int progressMinDiff = 0;
    private int playingProgress = 0;
    private boolean showPlaying = false;
    private boolean sliceBlocked = false;
    private int selectedThumb = NONE;
    private SeekBarChangeListener listener;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        defaultHeight = (int) (40 * density);
        trackPaint.setColor(getResources().getColor(R.color.slice_track));
        trackPaint.setStrokeWidth(3 * density);
        slicePaint.setColor(getResources().getColor(R.color.app_color));
        slicePaint.setStrokeWidth(3 * density);
        markerPaint.setColor(getResources().getColor(R.color.slice_playing));
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        // A negative max becomes 0, and both thumbs are pulled back into the new range with right
        // never below left. The minimum gap is not restored here, and the listener is not called.
        this.maxValue = Math.max(0, maxValue);
        leftProgress = clamp(leftProgress, 0, this.maxValue);
        rightProgress = clamp(rightProgress, leftProgress, this.maxValue);
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = Math.max(0, progressMinDiff);
    }

    // Setting a thumb never loses the value: if it would cross the other thumb, the other one is pushed.
    public void setLeftProgress(int progress) {
        // Left can go no higher than max - minDiff, which leaves room for right. Example: max
        // 10000, minDiff 1000, progress 9500 gives left 9000; a right of 9200 is then pushed to
        // 10000.
        leftProgress = clamp(progress, 0, Math.max(0, maxValue - progressMinDiff));
        if (rightProgress < leftProgress + progressMinDiff) {
            rightProgress = Math.min(maxValue, leftProgress + progressMinDiff);
        }
        notifyChanged();
    }

    public void setRightProgress(int progress) {
        // Mirror of setLeftProgress: right is at least minDiff, or max if that is smaller, and
        // left is pulled down to keep the gap, never below 0.
        rightProgress = clamp(progress, Math.min(progressMinDiff, maxValue), maxValue);
        if (leftProgress > rightProgress - progressMinDiff) {
            leftProgress = Math.max(0, rightProgress - progressMinDiff);
        }
        notifyChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
        if (blocked) {
            // With the selection dropped, later move events do nothing until a new touch-down
            // picks a thumb.
            selectedThumb = NONE;
        }
    }

    public void videoPlayingProgress(int position) {
        playingProgress = clamp(position, 0, maxValue);
        showPlaying = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showPlaying = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(Math.max(defaultHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float leftX = toX(leftProgress);
        float rightX = toX(rightProgress);
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, trackPaint);
        canvas.drawLine(leftX, cy, rightX, cy, slicePaint);
        canvas.drawCircle(leftX, cy, thumbRadius, slicePaint);
        canvas.drawCircle(rightX, cy, thumbRadius, slicePaint);
        if (showPlaying) {
            float x = toX(playingProgress);
            canvas.drawLine(x, cy - thumbRadius, x, cy + thumbRadius, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the bar is blocked, or when there is no range to map onto, touches go to View's
        // default handling and no thumb moves.
        if (sliceBlocked || maxValue <= 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dLeft = Math.abs(x - toX(leftProgress));
                float dRight = Math.abs(x - toX(rightProgress));
                // On a tie (thumbs together) pick by the side of the touch.
                if (dRight < dLeft || (dRight == dLeft && x >= toX(rightProgress))) {
                    selectedThumb = RIGHT;
                } else {
                    selectedThumb = LEFT;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int value = toValue(x);
                if (selectedThumb == LEFT) {
                    // A drag clamps instead of pushing: the left thumb stops at right - minDiff,
                    // while setLeftProgress would move right.
                    leftProgress = clamp(value, 0, Math.max(0, rightProgress - progressMinDiff));
                    notifyChanged();
                } else if (selectedThumb == RIGHT) {
                    rightProgress = clamp(value, Math.min(maxValue, leftProgress + progressMinDiff), maxValue);
                    notifyChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = NONE;
                break;
        }
        return true;
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    // Pixel <-> millisecond conversion over the width, less a thumb radius at each end.
    private float toX(int value) {
        // Example: a view 216px wide with an 8px radius has 200px of usable width, so value 2500
        // of max 10000 is drawn at 8 + 50 = 58px.
        return maxValue <= 0 ? thumbRadius : thumbRadius + usableWidth() * value / maxValue;
    }

    private int toValue(float x) {
        float usable = usableWidth();
        // Inverse of toX, rounded and clamped, so a touch past either end gives 0 or max. Example:
        // x 58 on that same view gives round(50 * 10000 / 200) = 2500.
        return usable <= 0 ? 0 : clamp(Math.round((x - thumbRadius) * maxValue / usable), 0, maxValue);
    }

    private float usableWidth() {
        return getWidth() - 2 * thumbRadius;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
