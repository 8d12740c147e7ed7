/*
 * Creates particles into a list that ParticleAnimator updates and draws, locking on that list.
 * Each emit call appends a batch with random motion and look, stamped with the animator's current
 * time.
 */
package com.um.ushow.room.gift.effect;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Random;

public class ParticleEmitter {
	final ParticleAnimator owner;
	protected ArrayList particles;

	public ParticleEmitter(ParticleAnimator owner) {
		this.owner = owner;
		particles = new ArrayList();
	}

	public int pickColor(int i) {
		int color = 0xffff0000;
		// A negative index gives a negative remainder, matching no case, so the colour stays red.
		switch (i % 4) {
		case 0:
			color = 0xffff0000;
			break;
		case 1:
			color = 0xff0000ff;
			break;
		case 2:
			color = 0xffffff00;
			break;
		case 3:
			color = 0xff888888;
			break;
		}
		return color;
	}

	/**
	 * Emits n particles at (x, y) with random speed, scale, rotation and
	 * alpha, starting at the given time.
	 */
	public void emit(int n, int x, int y, double time, Bitmap bmp) {

		for (int i = 0; i < n; i++) {
			int color = pickColor(i);
			// Each velocity component falls in (-20, 20], so particles spread in every direction.
			double vy = 20 - 40 * Math.random();
			double vx = 20 - 40 * Math.random();

			// Scale ranges from 0.5 up to, but not including, 1.0.
			float scale = 0.5f + new Random().nextFloat() * 0.5f;
			int rotate = new Random().nextInt(360);
			// Alpha ranges 0-99; a particle starting at 0 is removed on its first update.
			int alpha = (int) (100 * Math.random());

			Particle p = new Particle(owner, color, 1, vy, vx, x, y, time,
					alpha, scale, rotate, bmp);
			particles.add(p);
		}
	}
}
