/*
 * Remembers the GameInfo last passed to loadGame and forwards it to the activity's showGame; close
 * and release each only drop that reference.
 */
package com.um.h5game;

import com.um.ushow.data.GameInfo;
import com.um.ushow.room.ChatRoomActivity;

/** 房间里当前打开的 H5 游戏：记下它，并让房间的游戏窗口装载它的页面 */
public class H5GameController {

    private final ChatRoomActivity activity;
    private GameInfo currentGame;

    public H5GameController(ChatRoomActivity activity) {
        this.activity = activity;
    }

    public GameInfo getCurrentGame() {
        return currentGame;
    }

    public void loadGame(GameInfo game) {
        // Set before showGame, so getCurrentGame already returns the new game during that call.
        currentGame = game;
        activity.showGame(game);
    }

    public void close() {
        currentGame = null;
    }

    public void release() {
        currentGame = null;
    }
}
