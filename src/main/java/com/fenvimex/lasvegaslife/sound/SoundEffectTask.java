package com.fenvimex.lasvegaslife.sound;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Controls sound effect playback.
 */
public final class SoundEffectTask implements Runnable,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Task codes switched on in run(); an unknown code does nothing.
     */
    protected static final int TASK_PLAY_SOUND_EFFECT = 0;
    protected static final int TASK_STOP_SOUND_EFFECT = 1;
    protected static final int TASK_CLEAN_UP = 2;

    private final int task;
    private final Object parameter1;
    private final Object parameter2;

    // ///////////////////////////////////////////////////////////////////////

    /**
     * Creates a new sound effect task.
	 *
     * @param task task to run
     * @param parameter1 primary parameter
     * @param parameter2 secondary parameter
     */
    public SoundEffectTask(final int task, final Object parameter1, final Object parameter2) {
        this.task = task;
        this.parameter1 = parameter1;
        this.parameter2 = parameter2;
    }

    // ///////////////////////////////////////////////////////////////////////
    // implementation of Runnable

    /**
     * Runs the new sound effect task.
     */
    public void run() {
        // Exceptions are caught and logged with only the task code, so a bad player never escapes
        // to the handler's looper.
        try {
            switch (this.task) {
            case TASK_PLAY_SOUND_EFFECT:
                SoundEffectTask.playSoundEffect(this, this.parameter1, this.parameter2);
                break;
            case TASK_STOP_SOUND_EFFECT:
                SoundEffectTask.stopSoundEffect(this.parameter1);
                break;
            case TASK_CLEAN_UP:
                SoundEffectTask.cleanUp();
                break;
            default:
                // empty block
            }
        } catch (final Exception e) {
            Log.i("GameStudio", "(SoundEffectTask) error in task index: " + this.task);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // private methods

    /**
     * Plays the specified sound effect.
     * 
     * @param task sound effect task
     * @param soundIdObj id of sound effect to play {@link Integer}
     * @param loopObj whether to loop {@link Boolean}
     */
    private static void playSoundEffect(
            final SoundEffectTask task, final Object soundIdObj, final Object loopObj) {
        // A missing or non-Integer id becomes INVALID_SOUND_ID and is rejected below.
        int soundId = SoundManager.INVALID_SOUND_ID;
        if (soundIdObj instanceof Integer) {
            final Integer soundIdInt = (Integer) soundIdObj;
            soundId = soundIdInt.intValue();
        }

        // Effects play once by default when no Boolean is given.
        boolean loop = false;
        if (loopObj instanceof Boolean) {
            final Boolean val2 = (Boolean) loopObj;
            loop = val2.booleanValue();
        }

        if (SoundManager.isInvalidSoundEffectId(soundId)) {
            Log.i("GameStudio", "(playSoundEffect) error in sound id: " + soundId);
            return;
        }

        final MediaPlayer soundEffect = SoundManager.addSoundEffect(soundId);
        // null means four effects are already playing or the player could not be created; the
        // request is dropped silently.
        if (soundEffect == null) {
            return;
        }

        // This task is registered as the listener so a finished or failed player is removed from
        // the list and released.
        soundEffect.setOnErrorListener(task);
        soundEffect.setOnCompletionListener(task);

        // A looping effect never completes, so it stays in the list until stopSound or cleanup
        // removes it.
        soundEffect.setLooping(loop);

        // Reads the volume at play time; setSEVolume does not change effects already playing.
        final float effectVolume = SoundManager.soundEffectVolume;
        soundEffect.setVolume(effectVolume, effectVolume);

        soundEffect.start();
    }

    /**
     * Stops playing the specified sound effect.
	 *
     * @param soundIdObj id of sound effect to stop {@link Integer}
     */
    private static void stopSoundEffect(final Object soundIdObj) {
        int soundId = SoundManager.INVALID_SOUND_ID;
        if (soundIdObj instanceof Integer) {
            final Integer soundIdInt = (Integer) soundIdObj;
            soundId = soundIdInt.intValue();
        }

        if (SoundManager.isInvalidSoundEffectId(soundId)) {
            Log.i("GameStudio", "(stopSoundEffect) error in sound id: " + soundId);
        } else {
            // Removes only one instance of this id, chosen by SoundManager.removeSoundEffect(int).
            SoundManager.removeSoundEffect(soundId);
        }
    }

    /**
     * Cleans up all sound effects.
     */
    private static void cleanUp() {
        SoundManager.removeAllSoundEffects();
    }

    // ///////////////////////////////////////////////////////////////////////
    // implementation of MediaPlayer.OnErrorListener

    /**
     * Called when there is an error in playing the sound effect.
	 *
     * @param mp media player
     * @param what type of error
     * @param extra other optional info
     * @return always true
     */
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Removal is by player identity; a player already removed is ignored.
        SoundManager.removeSoundEffect(mp);
        // Returning true keeps MediaPlayer from also calling onCompletion for this error.
        return true;
    }

    // ///////////////////////////////////////////////////////////////////////
    // implementation of MediaPlayer.OnCompletionListener

    /**
     * Called when the sound effect finishes playing.
	 *
     * @param mp media player
     */
    public void onCompletion(final MediaPlayer mp) {
        SoundManager.removeSoundEffect(mp);
    }
}
