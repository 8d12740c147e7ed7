/*
 * Draws a star gift effect in one of two modes, chosen by gift value in loadResource. startDrawing
 * loads a point layout and then starts either a flight, where stars move from random edge points
 * to their layout points and then fade toward the centre, or a trail, where layout points appear
 * two per draw call while a particle sprite follows them. Animator listeners write progress and
 * alpha, which draw reads on each call. They also post handler messages: 1 stops drawing and 2
 * starts the trail's fade-out. stopDrawing clears giftValue and cancels pending messages and
 * animations.
 */
package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;

import com.library.youshow.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.um.ushow.util.BitmapUtils;

import java.util.Random;
import java.util.Vector;

/**
 * 星星礼物的效果展示View
 */
public class StarEffectView extends AnimView {

    /**
     * 起始顶点
     */
    private Vector<Point> startPoints;
    /**
     * Point layout from EffectConfig.load for the current gift value; its points are the flight's
     * targets and the trail's cells.
     */
    private EffectTrack layout;

    /**
     * 礼物的价值
     */
    private int giftValue;
    /**
     * 动画完成百分比
     */
    float progress = 0;
    /**
     * 透明度，值域[0,100]
     */
    int alpha = 0;

    /**
     * 动画模式，0为飞入，1为轨迹
     */
    public int mode;

    /**
     * Star image scaled to a square of 16, 24 or 32 pixels in loadResource, and recycled in
     * stopDrawing.
     */
    private Bitmap starBitmap;

    /**
     * 已画点的数目
     */
    private int drawCount = 0;
    /**
     * 是否绘制完成
     */
    private boolean finished = false;

    /**
     * 当前动画集
     */
    private AnimatorSet animatorSet;

    /**
     * Bound to the looper of the thread that builds the view; it carries message 1 (stop drawing)
     * and message 2 (start fade-out) to StarEffectCallback.
     */
    Handler handler;

    /**
     * 粒子动画精灵
     */
    private ParticleAnimator sprite;

    public StarEffectView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        handler = new Handler(new StarEffectCallback(this));
    }


    /**
     * 给出一个wxh的矩形，在边缘附近随机生成一个点
     *
     * @param w 矩形宽度
     * @param h 矩形高度
     * @return 边缘附近的点
     */
    private Point randomEdgePoint(int w, int h) {
        Point start = new Point();
        Random r = new Random();
        // The coordinate along the chosen side is uniform over that side's length, and the other
        // coordinate is offset from the edge by -49 to 49 pixels, so for side 1 with w = 720, x
        // falls in 671 to 769. w and h must be positive, because Random.nextInt rejects a bound of
        // zero.
        int a = r.nextInt(4);
        if (a == 0) { //上
            start.x = r.nextInt(w);
            start.y = r.nextInt(50) * (r.nextInt(2) != 0 ? 1 : -1);
        } else if (a == 1) { //右
            start.x = r.nextInt(50) * (r.nextInt(2) != 0 ? 1 : -1) + w;
            start.y = r.nextInt(h);
        } else if (a == 2) { //下
            start.x = r.nextInt(w);
            start.y = r.nextInt(50) * (r.nextInt(2) != 0 ? 1 : -1) + h;
        } else if (a == 3) { //左
            start.x = r.nextInt(50) * (r.nextInt(2) != 0 ? 1 : -1);
            start.y = r.nextInt(h);
        }
        return start;
    }

    /**
     * 初始化飞行动画起始点
     *
     * @param count 星星总数
     * @param w     View宽度
     * @param h     View高度
     */
    private void initStartPoints(int count, int w, int h) {
        // Builds a fresh vector with one start point per layout point, so drawFlyingStars can pair
        // startPoints and layout.points by index.
        startPoints = new Vector<>();
        for (int i = 0; i < count; i++) {
            Point start = randomEdgePoint(w, h);
            startPoints.add(start);
        }
    }


    /**
     * 开始飞行动画
     */
    private void startFlyAnimation() {
        if (layout == null) return;

        // The start point count must equal the layout's point count, because drawFlyingStars reads
        // both lists at the same index.
        initStartPoints(layout.points.size(), getWidth(), getHeight());

        // Flight progress runs from 0 to 1 over 3 s and accelerates, so stars leave slowly and
        // arrive fast.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ProgressUpdateListener(this));

        // This animator plays after the flight, so its 2 s delay counts from the flight's end:
        // stars hold in place for 2 s, then alpha falls from 100 to 0 over 1 s, about 6 s in all.
        ValueAnimator animator2 = ValueAnimator.ofInt(100, 0);
        animator2.setDuration(1000);
        animator2.setStartDelay(2000);
        animator2.setInterpolator(new AccelerateInterpolator(1.2f));
        animator2.addUpdateListener(new ShortFadeUpdateListener(this));

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, animator2);
        // When the whole sequence ends, the listener posts message 1, which stops drawing.
        animatorSet.addListener(new FlightEndListener(this));
        animatorSet.start();
    }

    /**
     * 初始化粒子精灵
     */
    private void initSprite() {
        if (layout == null) {
            return;
        }
        sprite = new ParticleAnimator();
        Bitmap starBg = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_star)).getBitmap();
        sprite.setBitmap(starBg);

        sprite.startAnimation();
        // The sprite starts at the first layout point, and drawTrail moves its origin on every
        // call.
        sprite.setOrigin(layout.points.get(0).x, layout.points.get(0).y);
    }

    /**
     * 星星消失的渐隐动画
     */
    final void startFadeOut() {
        // After a 2 s hold, the trail fades from alpha 100 to 0 over 3 s; the animator's end
        // listener then posts message 1 to stop drawing.
        ValueAnimator animator = ValueAnimator.ofInt(100, 0);
        animator.setDuration(3000);
        animator.setStartDelay(2000);
        animator.setInterpolator(new AccelerateInterpolator(1.2f));
        animator.addUpdateListener(new FadeUpdateListener(this));
        animator.addListener(new FadeEndListener(this));

        // Kept in animatorSet so that stopDrawing can cancel the fade if the effect is stopped
        // early.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator);
        animatorSet.addListener(new AnimEndListener(this));
        animatorSet.start();
    }


    @Override
    public void stopDrawing() {
        // Clearing giftValue makes startDrawing return at once until loadResource supplies a new
        // value.
        giftValue = 0;
        if (starBitmap != null) {
            starBitmap.recycle();
            starBitmap = null;
        }
        if (running) {
            // Drops queued stop and fade messages so that none of them fires after this stop.
            handler.removeMessages(1);
            handler.removeMessages(2);

            if (animatorSet != null) {
                // Listeners are removed before cancel, because cancelling an AnimatorSet reports
                // its end to its listeners, which would run their end callbacks again during the
                // stop.
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                animatorSet = null;
            }
            if (sprite != null) {
                sprite.stopAnimation();
            }
            super.stopDrawing();
        }
    }

    @Override
    public void loadResource(int giftValue, String sender) {
        mode = 0;
        // Gifts worth 520 or more use the trail mode, and smaller gifts fly in.
        if (giftValue >= 520) {
            mode = 1;
        }

        int density;

        Resources r = getResources();
        int screenWidth = r.getDisplayMetrics().widthPixels;
        // Star size follows screen width: 320 or less gives 16 px, 720 or more gives 32 px, and
        // anything in between gives 24 px. For example, 480 gives 24 and 1080 gives 32.
        if (screenWidth <= 320) {
            density = 16;
        } else if (screenWidth > 480 && screenWidth >= 720) {
            density = 32;
        } else {
            density = 24;
        }

        Bitmap tempStar = BitmapUtils.decodeLocalBitmap(sender);
        // The decoded bitmap is scaled to a square of density by density pixels, and the unscaled
        // copy is recycled at once to free its memory.
        starBitmap = Bitmap.createScaledBitmap(tempStar, density, density, true);
        tempStar.recycle();

        this.giftValue = giftValue;
        // Each load resets the shared state: fully opaque, flight at its start, no trail points
        // drawn and the fade-out not yet triggered.
        this.alpha = 100;
        this.progress = 0;

        this.drawCount = 0;
        this.finished = false;

        if (surfaceReady) {
            startDrawing();
        }
    }

    /**
     * Clears the canvas and draws every star at its interpolated position. A star moves from its
     * start point toward its layout point by progress, so going from (0, 100) to (200, 300) at
     * progress 0.5 it sits at (100, 200). During the fade, a = alpha / 100 also pulls the star
     * toward the view centre by 1 - a, so at alpha 50 it is halfway to the centre and drawn with
     * paint alpha 127.
     */
    public void drawFlyingStars(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (layout == null || layout.points == null || layout.points.size() <= 0) {
            return;
        }

        int count = layout.points.size();
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        float a = alpha / 100f;
        int curAlpha = (int) (255 * a);
        for (int i = 0; i < count; ++i) {
            float x, y;
            x = startPoints.get(i).x + (layout.points.get(i).x - startPoints.get(i).x) * progress;
            y = startPoints.get(i).y + (layout.points.get(i).y - startPoints.get(i).y) * progress;

            canvas.save();
            paint.setAlpha(curAlpha);
            canvas.drawBitmap(starBitmap, x + (cx - x) * (1 - a), y + (cy - y) * (1 - a), paint);
            canvas.restore();
        }
    }

    @Override
    protected void startDrawing() {
        // giftValue is 0 after stopDrawing and before any load, so nothing starts then.
        if (giftValue <= 0) {
            return;
        }
        layout = EffectConfig.load(getContext(), giftValue);
        // When there is no layout for this gift value, the listener is told the effect has ended
        // and no animation starts.
        if (layout == null) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        if (mode == 0) {
            startFlyAnimation();
        } else if (mode == 1) {
            initSprite();
        }
        super.startDrawing();
    }

    /**
     * Each call reveals two more layout points, up to a cap of count - 1; with 10 points the cap
     * of 9 is reached on the fifth call. Revealed stars are drawn at their layout points with the
     * current alpha, and the sprite's particles are drawn over them.
     */
    public void drawTrail(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (layout != null && layout.points != null && layout.points.size() > 0) {
            int count = layout.points.size();
            int d = 2;
            drawCount = drawCount + d;
            if (drawCount >= count - 1) {
                drawCount = count - 1;
                // finished makes sure that emission stops and message 2 is sent only once per
                // load; message 2 starts the fade-out.
                if (!finished) {
                    finished = true;
                    sprite.setEmitting(false);
                    handler.sendEmptyMessage(2);
                }
            }
            // The random index lies in 0 to drawCount - 1, so the sprite only jumps among points
            // that are already revealed.
            int r = (new Random()).nextInt(drawCount);
            int x = layout.points.get(r).x;
            int y = layout.points.get(r).y;
            sprite.setOrigin(x, y);

            float a = alpha / 100f;
            int curAlpha = (int) (255 * a);
            for (int i = 0; i < drawCount; ++i) {
                float x1, y1;
                x1 = layout.points.get(i).x;
                y1 = layout.points.get(i).y;

                canvas.save();
                paint.setAlpha(curAlpha);
                canvas.drawBitmap(starBitmap, x1, y1, paint);
                canvas.restore();
            }
        }
        // Particles are drawn whenever a sprite exists, even when the layout has no points.
        if (sprite != null) {
            sprite.drawParticles(canvas);
        }
    }

    /**
     * Picks the drawing routine for the mode set in loadResource; any other mode draws nothing.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mode == 0) {
            drawFlyingStars(canvas);
        } else if (mode == 1) {
            drawTrail(canvas);
        }
    }
}
