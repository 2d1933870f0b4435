/*
 * Draws a white filled circle over an ordinary seek bar for each cue point, placed along the track
 * in the bar's own progress units. Setting a new set of cue points triggers a redraw.
 */
package com.ralsavo.golfwang.ui.video.ooyala;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.annimon.stream.Stream;

import java.util.Set;

/**
 * Cue-point aware seek-bar
 */
public class CuePointsSeekBar extends SeekBar {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null means nothing is drawn beyond the normal seek bar.
     */
    private Set<Integer> cuePoints;

    public CuePointsSeekBar(Context context) {
        this(context, null, 0);
    }

    public CuePointsSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CuePointsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setCuePoints(Set<Integer> cuePoints) {
        this.cuePoints = cuePoints;

        invalidate();
    }

    @Override protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cuePoints == null) return;

        // The thumb offset is removed from both ends so the marks line up with the thumb's path
        // rather than the full view width.
        final float width = getWidth() - this.getThumbOffset() * 2;
        final float height = getHeight();
        // For example, a 220 px view with a 10 px thumb offset and max 100 gives 2 px per unit, so
        // cue point 50 lands at 50 * 2 + 10 = 110 px.
        final float unitWidth = width / getMax();

        Stream.of(cuePoints).forEach(value -> {
            // The mark is centred vertically, with a radius of 15% of the view height.
            canvas.drawCircle(value * unitWidth + this.getThumbOffset(), height / 2, 0.15f * height, paint);
        });
    }
}
