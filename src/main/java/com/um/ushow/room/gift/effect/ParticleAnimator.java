package com.um.ushow.room.gift.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Updates and draws particle effects for gifts.
 * 
 */
public class ParticleAnimator extends Thread {
  private boolean emitting;
  private int frameDelay;
  private double time;
  private int x;
  private int y;
  private double timeStep;
  private boolean running;
  private ParticleEmitter emitter;
  private Bitmap bitmap;

  /**
   * Constructor.
   * 
   */
  public ParticleAnimator() {
    super();
    emitting = true;
    frameDelay = 80;
    time = 0;
    timeStep = 0.5;
    running = true;
    emitter = new ParticleEmitter(this);
  }

  /**
   * Starts this animation.
   */
  public void startAnimation() {
    running = true;
    start();
  }

  /**
   * Sets the offset of the effect.
   * 
   * @param left
   *          - left offset.
   * @param top
   *          - top offset.
   */
  public void setOrigin(int left, int top) {
    x = left;
    y = top;
  }

  /**
   * Sets the bitmap of each particle.
   * 
   * @param bmp
   *          - bitmap.
   */
  public void setBitmap(Bitmap bmp) {
    this.bitmap = bmp;
  }

  /**
   * Draws each particle in the effect.
   * 
   * @param c
   *          - canvas.
   */
  public void drawParticles(Canvas c) {
    ArrayList particles = emitter.particles;
    synchronized (particles) {
    for (int i = 0; i < particles.size(); i++) {
      Particle particle = (Particle) particles.get(i);
      particle.draw(c);
    }
    }
  }

  /**
   * Sets whether the effect is emitting particles.
   * 
   * @param b
   *          - true indicates emitting.
   */
  public void setEmitting(boolean b) {
    emitting = b;
  }

  /**
   * Stops the animation.
   * 
   */
  public void stopAnimation() {
    running = false;
    try {
      join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void run() {
    while (running) {
      synchronized (emitter.particles) {
      if (emitting) {
        emitter.emit(5, x, y, time, bitmap);
      }
      ArrayList list = emitter.particles;
      int size = list.size();
      for (int i = 0; i < size; i++) {
        Particle particle = (Particle) list.get(i);
        double dt = time - particle.startTime;
        int newx = (int) (particle.startX + particle.speedX * dt);
        int newy = (int) (particle.startY + particle.speedY * dt);
        particle.alpha -= 5;
        if (particle.alpha < 0) {
          particle.alpha = 0;
        }
        if (!particle.isAlive()) {
          list.remove(particle);
          size = list.size();
        }
        particle.x = newx;
        particle.y = newy;
      }
      }
      time += timeStep;
      try {
        Thread.sleep(frameDelay);
      } catch (Exception r) {
        r.printStackTrace();
      }
    }
    super.run();
  }
}
