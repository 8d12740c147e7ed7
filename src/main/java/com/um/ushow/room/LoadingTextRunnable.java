/*
 * Animates the loading label by appending zero to three dots, padded with spaces to a constant
 * width, then reposting itself every 300 ms until the controller removes it.
 */
package com.um.ushow.room;

class LoadingTextRunnable implements Runnable {
    final RoomOverlayController outer;

    LoadingTextRunnable(RoomOverlayController controller) {
        this.outer = controller;
    }

    @Override
    public void run() {
        // The count runs 0, 1, 2, 3 and then wraps back to 0 on the next run.
        if(this.outer.loadingDotCount > 3) {
            this.outer.loadingDotCount = 0;
        }

        String text = "努力加载视频中";

        for(int i = 0; i < 3; ++i) {
            if(i < this.outer.loadingDotCount) {
                text = text + ".";
            } else {
                text = text + " ";
            }
        }

        this.outer.loadingText.setText(text);
        ++this.outer.loadingDotCount;
        this.outer.handler.postDelayed(this.outer.loadingTextUpdater, 300L);
    }
}
