/*
 * Wraps one of four GameActivity actions, chosen by the constant given to the constructor, in a
 * Runnable. GameActivity can then queue it on the GL thread with queueEvent or on the UI thread
 * with post.
 */
package com.fenvimex.lasvegaslife;

import android.util.Log;

public class GameActivityTask implements Runnable {
    private final int task;
    public final static int TASK_FONT_TEXTURE = 0;
    public final static int TASK_EFFECT_TEXTURE = 1;
    public final static int TASK_REWARD_INSTANCE_MANAGER = 2;
    public final static int TASK_RESUME_VIEW = 3;

    public GameActivityTask(int task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            switch (task) {
            case TASK_FONT_TEXTURE:
                GameActivity.InitializeFontTextures();
                break;
            case TASK_EFFECT_TEXTURE:
                GameActivity.InitializeEffectTextures();
                break;
            case TASK_REWARD_INSTANCE_MANAGER:
                GameActivity.InitializeRewardInstanceManager();
                break;
            case TASK_RESUME_VIEW:
                GameActivity.ResumeView();
                break;
            // Unknown task codes do nothing.
            default:
                break;
            }
        } catch (Throwable t) {
            // Any failure in the native call is logged with the task code instead of propagating
            // to the thread that ran the task.
            Log.e("GameActivityTask", "task: " + task + " " + t.getMessage());
        }
    }
}
