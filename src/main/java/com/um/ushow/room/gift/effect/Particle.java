/*
 * State of one particle, whose position and alpha ParticleAnimator updates each frame. It draws as
 * a scaled bitmap when one is usable, otherwise as a coloured circle, and counts as dead once
 * alpha reaches zero.
 */
package com.um.ushow.room.gift.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Particle {
	final ParticleAnimator owner;
	int x;
	int y;
	int color;
	int radius;
	double speedX;
	double speedY;
	double startTime;
	Bitmap bitmap;
	boolean active;
	Paint paint;

	float scale;
	int rotation;
	int alpha;

	protected int startX;
	protected int startY;

	public Particle(final ParticleAnimator owner, int color, int radius,
			double speedY, double speedX, int startX, int startY,
			double startTime, int alpha, float size, int rotate, Bitmap bmp) {
		this.owner = owner;

		this.scale = 1.0f;

		this.color = color;
		this.radius = radius;
		this.speedY = speedY;
		this.speedX = speedX;
		this.startX = startX;
		this.startY = startY;
		this.x = startX;
		this.y = startY;
		this.startTime = startTime;

		bitmap = bmp;
		paint = new Paint();
		active = true;

		this.alpha = alpha;
		this.scale = size;
		this.rotation = rotate;
	}

	public void draw(Canvas canvas) {
		// Alpha is kept as a percentage and mapped to Paint's 0-255 range; for example 50 gives
		// 50*255/100 = 127.
		paint.setAlpha(alpha * 255 / 100);
		if (bitmap == null || bitmap.isRecycled()) {
			paint.setColor(color);
			// The oval's bounding box starts at (x, y) with side 2*radius, so x and y mark the
			// top-left corner, not the centre.
			canvas.drawOval(new RectF(x, y, x + 2 * radius, y + 2 * radius),
					paint);
		} else {

			Matrix matrix = new Matrix();
			// Scaling before translating shrinks the bitmap about its own corner, then places that
			// corner at (x, y).
			matrix.postScale(scale, scale);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	public boolean isAlive() {
		if (alpha == 0) {
			return false;
		} else {
			return true;
		}
	}
}
