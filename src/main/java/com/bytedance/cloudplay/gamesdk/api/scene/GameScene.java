/*
 * Declares the calls a game makes on its own scene and the listener through which room state comes
 * back.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;

import java.util.Set;

/**
 * The game's own scene: room state, exit and what the cloud host supports.
 */
public interface GameScene extends Scene {
    /**
     * Also serves as the log tag of the scene's calls, as in exitCloud's not-init error.
     */
    String SCENE_NAME = "GameScene";

    void exitCloud(CallBack<Result> callBack);

    void checkSupportList(CallBack<Set<String>> callback);

    interface SceneListener extends Scene.Listener {
        /**
         * state 0: a player entered the room, 1: left it.
         */
        void onPlayStateChange(int state, String roomId, String userId, int reason);
    }
}
