/*
 * Redraw loop for an AnimView. Each pass locks the surface canvas, calls draw while holding a lock
 * on the holder, posts the canvas and sleeps for the rest of a 30 ms frame budget. It repeats for
 * as long as the owner is running and its surface exists.
 */
package com.um.ushow.room.gift.effect;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

class DrawThread extends Thread
{
  final AnimView owner;




  public DrawThread(AnimView animView1, SurfaceHolder surfaceholder, AnimView animView)
  {
    super();
	owner = animView1;
	holder = surfaceholder;
	this.animView = animView;

  }
  private SurfaceHolder holder;
  private AnimView animView;
  
  @Override
  public void run()
  {
    while (owner.running && owner.surfaceReady) {
      Canvas canvas = null;
      long startTime = System.currentTimeMillis();
      try {
        // 获取Canvas对象，锁定整个SurfaceView
        canvas = holder.lockCanvas();
        synchronized (holder)
        {
          animView.draw(canvas); // 绘图
        }
      }catch (Exception e){
        // Drawing errors are printed and the loop moves on to the next frame.
        e.printStackTrace();
      } finally {
        // 释放Canvas对象
        if (canvas != null)
          holder.unlockCanvasAndPost(canvas);
      }
      // 计算延迟时间
      long sleepTime = 30L
          - (System.currentTimeMillis() - startTime); 
      // A frame that took 12 ms sleeps 18 ms. A frame that took 35 ms gives a negative value, so
      // the next frame starts at once.
      if (sleepTime > 0)
      {
        try
        {
          Thread.sleep(sleepTime); 
        }
        catch (InterruptedException e)

        {
          e.printStackTrace();
        }
      }
    }
  }
}
