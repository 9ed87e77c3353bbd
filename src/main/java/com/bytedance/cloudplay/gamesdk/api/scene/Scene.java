/*
 * Base contract of every scene: a name, a listener slot whose type each scene narrows, a typed
 * result callback, and the function names a cloud host may report.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

/**
 * A scene of the cloud-side game SDK.
 */
public interface Scene {
    String getSceneName();

    void setSceneListener(Listener listener);

    interface Listener {
    }

    interface CallBack<T> {
        void onResult(T result);
    }

    /**
     * The names of what a cloud host may support.
     */
    final class Function {
        public static final String LOGIN = "login";
        public static final String PAYMENT = "payment";
        public static final String EXIT = "exit";

        /**
         * The private constructor leaves Function as a holder of constants only.
         */
        private Function() {
        }
    }
}
