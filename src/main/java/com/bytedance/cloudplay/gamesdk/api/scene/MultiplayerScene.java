/*
 * Declares the scene of a game that several players share; its listener gets each operation with
 * the player's index and user id.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

/**
 * The scene of a game that several players share: each player's operations come with its index.
 */
public interface MultiplayerScene extends Scene {
    String SCENE_NAME = "MultiplayerScene";

    interface SceneListener extends Scene.Listener {
        void callOnPlayerOperate(int playerIdx, String userId, String opt);
    }
}
