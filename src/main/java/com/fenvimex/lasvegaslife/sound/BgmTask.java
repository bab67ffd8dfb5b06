package com.fenvimex.lasvegaslife.sound;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Controls BGM playback
 */
public final class BgmTask implements Runnable,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Task codes switched on in run(); an unknown code does nothing.
     */
    protected static final int TASK_PLAY_BGM = 0;
    protected static final int TASK_STOP_BGM = 1;
    protected static final int TASK_SET_VOLUME = 2;
    protected static final int TASK_PAUSE_BGM = 3;
    protected static final int TASK_RESUME_BGM = 4;
    protected static final int TASK_CLEAN_UP = 5;

    private final int task;
    private final Object parameter1;
    private final Object parameter2;

    // ///////////////////////////////////////////////////////////////////////

    /**
     * Creates a new BGM task.
	 *
     * @param task task to run
     * @param parameter1 primary parameter
     * @param parameter2 secondary parameter
     */
    public BgmTask(final int task, final Object parameter1, final Object parameter2) {
        this.task = task;
        this.parameter1 = parameter1;
        this.parameter2 = parameter2;
    }

    // ///////////////////////////////////////////////////////////////////////
    // implementation of Runnable

    /**
     * Runs this task.
     */
    public void run() {
        // Any exception is caught and logged with only the task code, so a failing MediaPlayer
        // call never escapes to the handler's looper.
        try {
            switch (this.task) {
            case TASK_PLAY_BGM:
                BgmTask.playBgm(this.parameter1, this.parameter2);
                break;
            case TASK_STOP_BGM:
                BgmTask.stopBgm();
                break;
            case TASK_SET_VOLUME:
                BgmTask.setBgmVolume(this.parameter1);
                break;
            case TASK_PAUSE_BGM:
                BgmTask.pauseBgm();
                break;
            case TASK_RESUME_BGM:
                BgmTask.resumeBgm();
                break;
            // Cleanup is the same as stop: the current BGM is stopped and released.
            case TASK_CLEAN_UP:
                BgmTask.stopBgm();
                break;
            default:
                // empty block
            }
        } catch (final Exception e) {
            Log.i("GameStudio", "(BgmTask.run) error in task id: " + this.task);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // private methods

    /**
     * Plays the specified bgm.
     *
     * @param bgmIdObj BGM index to play {@link Integer}
     * @param loopObj whether to loop {@link Boolean}
     */
    private static void playBgm(final Object bgmIdObj, final Object loopObj) {
        // Always stops and releases the current BGM first, so at most one BGM player exists; an
        // invalid id still stops the old track.
        BgmTask.stopBgm();

        // A missing or non-Integer id becomes INVALID_BGM_ID and is rejected below.
        int bgmId = SoundManager.INVALID_BGM_ID;
        if (bgmIdObj instanceof Integer) {
            final Integer val1 = (Integer) bgmIdObj;
            bgmId = val1.intValue();
        }

        // BGM loops by default when no Boolean is given, unlike sound effects.
        boolean loop = true;
        if (loopObj instanceof Boolean) {
            final Boolean val2 = (Boolean) loopObj;
            loop = val2.booleanValue();
        }

        if (SoundManager.isInvalidBgmId(bgmId)) {
            Log.i("GameStudio", "(playBgm) error in bgm id: " + bgmId);
            return;
        }

        MediaPlayer bgm = SoundManager.currentBgm;
        // stopBgm() has just set currentBgm to null, so a new player is always created here.
        if (bgm == null) {
            bgm = SoundManager.createBgm(bgmId);
            // If creation fails, currentBgm stays null and nothing plays.
            if (bgm == null) {
                return;
            }
            bgm.setLooping(loop);

            // Volume is set before start() so the track never plays briefly at the player's
            // default volume.
            final float bgmVolume = SoundManager.bgmVolume;
            bgm.setVolume(bgmVolume, bgmVolume);

            bgm.start();
            // Stored only after start() succeeds; if start() throws, run() catches it and this
            // player is never stored or released.
            SoundManager.currentBgm = bgm;
        }
    }

    /**
     * Stops playing bgm.
     */
    private static void stopBgm() {
        SoundManager.releaseSound(SoundManager.currentBgm);
        SoundManager.currentBgm = null;
    }

    /**
     * Sets the BGM volume.
     *
     * @param volumeObj volume to set
     */
    private static void setBgmVolume(final Object volumeObj) {
        if (volumeObj instanceof Float) {
            final Float val = (Float) volumeObj;
            final float volume = val.floatValue();
            // Stored even with no BGM playing, so the next BGM created picks it up; non-Float
            // input is ignored.
            SoundManager.bgmVolume = volume;
            if (SoundManager.currentBgm != null) {
                SoundManager.currentBgm.setVolume(volume, volume);
            }
        }
    }

    /**
     * Pauses playing bgm.
     */
    private static void pauseBgm() {
        final MediaPlayer bgm = SoundManager.currentBgm;
        // Pauses only a playing player; a finished non-looping track is left untouched.
        if (bgm != null && bgm.isPlaying()) {
            bgm.pause();
        }
    }

    /**
     * Resumes playing bgm.
     */
    private static void resumeBgm() {
        final MediaPlayer bgm = SoundManager.currentBgm;
        if (bgm != null) {
            // Volume is applied again before restarting, so the track resumes at the stored BGM
            // volume.
            final float volume = SoundManager.bgmVolume;
            bgm.setVolume(volume, volume);
            bgm.start();
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // implementation of MediaPlayer.OnErrorListener

    /**
     * Called when there is an error in playing bgm.
	 *
     * @param mp media player
     * @param what type of error
     * @param extra other optional info
     * @return always true
     */
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Releases whatever is in currentBgm, not necessarily mp.
        BgmTask.stopBgm();
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not also
        // called.
        return true;
    }

    // ///////////////////////////////////////////////////////////////////////
    // implementation of MediaPlayer.OnCompletionListener

    /**
     * Called when bgm finishes playing.
	 *
     * @param mp media player
     */
    public void onCompletion(final MediaPlayer mp) {
        // A looping player keeps its BGM; only a finished one-shot track is released.
        if (mp == null || mp.isLooping()) {
            return;
        }

        BgmTask.stopBgm();
    }
}
