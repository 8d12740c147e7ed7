// Stand-in for the WaterWaveProgress widget (a modified copy of cn.modificator.waterwave_progress, not served):
// a round progress view that draws the filled share and the percentage. Only the members the player calls.
package cn.fenvelia.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(2, 2, size - 2, size - 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.progress_bg));
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.progress_resume_bg));
        canvas.drawArc(oval, -90, progress * 3.6f, true, paint);
        paint.setColor(getResources().getColor(R.color.progress_text_color));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        canvas.drawText(progress + "%", size / 2, size / 2 + size / 10, paint);
    }
}
