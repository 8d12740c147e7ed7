/*
 * Polls native playback for completion; once done, cancels itself and the player's progress timer,
 * then reports to the listener.
 */
package com.um.ushow.room;

import com.um.media.UMMedia;

import java.util.TimerTask;

class PlaybackCompletionTask extends TimerTask {
    final VideoPlayer player;

    PlaybackCompletionTask(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // A zero playerId skips the native query.
        if ((player.playerId != 0) && (UMMedia.PlayerIsCompleted(player.playerId))) {
            // Without a listener nothing is cancelled, so polling continues on later ticks.
            if (player.eventListener != null) {
                cancel();
                if (player.progressTimer != null) {
                    player.progressTimer.cancel();
                }
                player.progressTimer = null;
                player.eventListener.onLiveStopped(player.completionListener);
            }
        }
    }
}
