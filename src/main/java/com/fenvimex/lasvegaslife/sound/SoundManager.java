package com.fenvimex.lasvegaslife.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.fenvimex.lasvegaslife.R;

import java.util.Vector;

/**
 * Handles bgm and sound effect playback.
 */
public final class SoundManager {
    /**
     * Indexes into BGM_RESOURCE_ID and SE_RESOURCE_ID are the public sound ids.
     */
    protected static final int INVALID_BGM_ID = -1;
    protected static final int INVALID_SOUND_ID = -1;

    /**
     * Array order defines BGM ids: 0 is the main BGM, 1 the dance minigame BGM. Reordering changes
     * what callers hear.
     */
    private static final int[] BGM_RESOURCE_ID = {
            R.raw.sound_bgm_main,
            R.raw.sound_minigame_dance_bgm,
    };

    /**
     * Array order defines sound effect ids 0 to 31; inserting or reordering entries shifts every
     * later id.
     */
    private static final int[] SE_RESOURCE_ID = {
            R.raw.sound_ui_tap,
            R.raw.sound_ui_pop_up,
            R.raw.sound_ui_change_screen,
            R.raw.sound_ui_camera,

            R.raw.sound_game_event,
            R.raw.sound_game_level_up,
            R.raw.sound_game_complete,
            R.raw.sound_game_place_building,
            R.raw.sound_game_failure,

            R.raw.sound_earn_pop_up,
            R.raw.sound_earn_tap_and_fly,
            R.raw.sound_earn_tap_collect,
            R.raw.sound_earn_receive,

            R.raw.sound_game_celebrate,
            R.raw.sound_game_diamond,
            R.raw.sound_celebration_help_friend,

            R.raw.sound_minigame_wheel_spin,
            R.raw.sound_minigame_roulette_success,
            R.raw.sound_minigame_roulette_failure,

            R.raw.sound_minigame_dance_hit,
            R.raw.sound_minigame_dance_failure,
            R.raw.sound_minigame_dance_warning,
            R.raw.sound_minigame_dance_new_high_score,
            R.raw.sound_minigame_dance_challenge_win,
            R.raw.sound_minigame_dance_challenge_lose,

            R.raw.sound_game_reward,
            R.raw.sound_confirmation_message,
            R.raw.sound_celebration_happiness_bar,
            R.raw.sound_pickup_excitement,
            R.raw.sound_quest_accepted,
            R.raw.sound_robber_pick_up,
            R.raw.sound_robber_drop_off,
    };

    /**
     * At most four effects play at once; further requests are dropped, not queued.
     */
    private static final int MAX_SOUND_EFFECTS = 4;
    /**
     * Each entry is {MediaPlayer, Integer id}. The constructor argument is only initial capacity;
     * the cap is enforced in addSoundEffect.
     */
    private static final Vector<Object[]> soundEffects = new Vector<Object[]>(MAX_SOUND_EFFECTS);

    private static Context context;
    private static Handler handler;

    /**
     * These statics are read and written by tasks on the handler's thread; setSEVolume writes
     * soundEffectVolume directly from the caller.
     */
    protected static MediaPlayer currentBgm;
    protected static float soundEffectVolume;
    protected static float bgmVolume;

    // ///////////////////////////////////////////////////////////////////////
    // public methods

    /**
     * Stores the application context and resets volumes and bgm.
     *
     * @param context new context
     */
    public static void initSounds(final Context context) {
        // Must run before any other public method, since they all post to handler and a null
        // handler throws.
        Log.d("GameStudio", "SoundManager initSounds start");
        SoundManager.context = context;
        SoundManager.soundEffectVolume = 1.0f;
        SoundManager.bgmVolume = 1.0f;
        // Handler binds to the calling thread's Looper, so all posted tasks run there in order.
        SoundManager.handler = new Handler();
        // Clears the reference without releasing any previous player.
        SoundManager.currentBgm = null;
        Log.d("GameStudio", "SoundManager initSounds end");
    }

    /**
     * Plays the specified BGM.
     *
     * @param bgm index of BGM to play
     * @param loop indicates whether looping is enabled
     */
    public static void playBgm(final int bgm, final boolean loop) {
        SoundManager.handler.post(new BgmTask(BgmTask.TASK_PLAY_BGM, new Integer(bgm), new Boolean(
                loop)));
    }

    /**
     * Stops playing the BGM.
     */
    public static void stopBgm() {
        SoundManager.handler.post(new BgmTask(BgmTask.TASK_STOP_BGM, null, null));
    }

    /**
     * Plays the specified sound effect.
     *
     * @param soundEffectId id of sound effect to play
     * @param loop indicates whether looping is enabled
     */
    public static void playSound(final int soundEffectId, final boolean loop) {
        SoundManager.handler.post(new SoundEffectTask(
                SoundEffectTask.TASK_PLAY_SOUND_EFFECT,
                new Integer(soundEffectId),
                new Boolean(loop)));
    }

    /**
     * Stops one playing instance of the specified sound effect, preferring
     * an earlier looping instance over the most recent one.
     *
     * @param soundEffectId id of sound effect to stop
     */
    public static void stopSound(final int soundEffectId) {
        SoundManager.handler.post(new SoundEffectTask(
                SoundEffectTask.TASK_STOP_SOUND_EFFECT,
                new Integer(soundEffectId),
                null));
    }

    /**
     * Sets the volume of the current bgm.
     *
     * @param bgmVolume new bgm volume
     */
    public static void setBGMVolume(final float bgmVolume) {
        SoundManager.handler.post(new BgmTask(BgmTask.TASK_SET_VOLUME, new Float(bgmVolume), null));
    }

    /**
     * Sets the volume of the sound effects.
     *
     * @param soundEffectVolume new volume to set
     */
    public static void setSEVolume(final float soundEffectVolume) {
        // Not posted to the handler; takes effect for the next effect started, not for ones
        // already playing.
        SoundManager.soundEffectVolume = soundEffectVolume;
    }

    /**
     * Pauses playing bgm (in relation to the pause event).
     */
    public static void onPause() {
        SoundManager.handler.post(new BgmTask(BgmTask.TASK_PAUSE_BGM, null, null));
    }

    /**
     * Resumes playing bgm (in relation to the resume event).
     */
    public static void onResume() {
        SoundManager.handler.post(new BgmTask(BgmTask.TASK_RESUME_BGM, null, null));
    }

    /**
     * Cleans up all sounds
     */
    public static void cleanup() {
        Log.i("GameStudio", "(SoundManager) cleanup");
        // Both cleanups are posted in order: BGM first, then all sound effects.
        SoundManager.handler.post(new BgmTask(BgmTask.TASK_CLEAN_UP, null, null));
        SoundManager.handler.post(new SoundEffectTask(SoundEffectTask.TASK_CLEAN_UP, null, null));
    }

    // ///////////////////////////////////////////////////////////////////////
    // protected methods

    /**
     * Creates a media player of the specified sound.
     *
     * @param bgmId index of bgm to create
     * @return media player or null
     */
    protected static MediaPlayer createBgm(final int bgmId) {
        // No bounds check here; callers must reject ids with isInvalidBgmId first.
        return MediaPlayer.create(SoundManager.context, BGM_RESOURCE_ID[bgmId]);
    }

    /**
     * Adds a new sound effect media player.
     *
     * @param soundId id of sound effect to add
     * @return media player or null
     */
    protected static MediaPlayer addSoundEffect(final int soundId) {
        // Checked before creating a player, so a full list never allocates one.
        if (soundEffects.size() >= MAX_SOUND_EFFECTS) {
            return null;
        }

        // soundId must already be valid; an out-of-range id throws here.
        final MediaPlayer soundEffect = MediaPlayer.create(context, SE_RESOURCE_ID[soundId]);
        if (soundEffect == null) {
            return null;
        }

        // Added only after creation succeeds, so the list never holds a null player.
        soundEffects.addElement(new Object[] {
                soundEffect, new Integer(soundId)
        });
        return soundEffect;
    }

    /**
     * Removes one sound effect with the specified id: an earlier looping one
     * if present, otherwise the most recently added one.
     *
     * @param soundId sound effect id to remove
     */
    protected static void removeSoundEffect(final int soundId) {
        // find last occurence of SE, then prefer an earlier looping one
        {
            // Example: ids [3 looping, 3, 3] gives last index 2, then the earlier looping entry at
            // 0 is removed. With no looping match, index 2 is removed.
            int index = -1;
            for (int i = soundEffects.size() - 1; 0 <= i; --i) {
                final Object[] entry = soundEffects.get(i);
                final Integer val = (Integer) entry[1];
                if (val.intValue() == soundId) {
                    index = i;
                    break;
                }
            }
            // An id with nothing playing is ignored.
            if (index == -1) {
                return;
            }

            for (int i = index - 1; 0 <= i; --i) {
                final Object[] entry = soundEffects.get(i);
                final Integer val = (Integer) entry[1];
                if (val.intValue() == soundId) {
                    final MediaPlayer sound = (MediaPlayer) entry[0];
                    if (sound.isLooping()) {
                        index = i;
                        break;
                    }
                }
            }

            final Object[] entry = soundEffects.get(index);
            // Removed from the list before release, so no listener can find a released player.
            soundEffects.removeElementAt(index);
            SoundManager.releaseSound((MediaPlayer) entry[0]);
        }
    }

    /**
     * Removes the specified sound effect.
     *
     * @param sound sound effect to remove
     */
    protected static void removeSoundEffect(final MediaPlayer sound) {
        // remove specified SE
        {
            int index = -1;
            for (int i = soundEffects.size() - 1; 0 <= i; --i) {
                final Object[] entry = soundEffects.get(i);
                if (entry[0] == sound) {
                    index = i;
                    break;
                }
            }
            // A player not in the list, such as one already removed, is ignored.
            if (index == -1) {
                return;
            }

            final Object[] entry = soundEffects.get(index);
            soundEffects.removeElementAt(index);
            SoundManager.releaseSound((MediaPlayer) entry[0]);
        }
    }

    /**
     * Removes all sound effects.
     */
    protected static void removeAllSoundEffects() {
        while (true) {
            if (soundEffects.isEmpty()) {
                break;
            }

            // Removes from the front until empty, releasing every player regardless of looping.
            final Object[] entry = soundEffects.get(0);
            soundEffects.removeElementAt(0);
            SoundManager.releaseSound((MediaPlayer) entry[0]);
        }
    }

    /**
     * Releases the specified media player.
     *
     * @param sound sound to release
     */
    protected static void releaseSound(final MediaPlayer sound) {
        // Null is accepted so stopBgm works when no BGM exists.
        if (sound == null) {
            return;
        }

        // stop() can throw in some player states; the error is ignored so release() still runs.
        try {
            sound.stop();
        } catch (final Throwable e) {
            // exception case ignored
        }
        sound.release();
    }

    /**
     * Checks whether the specified id is invalid.
     *
     * @param bgmId id to check
     * @return true if the id is invalid, else false
     */
    protected static boolean isInvalidBgmId(final int bgmId) {
        // Valid range is 0 to length - 1; with two BGMs, only 0 and 1 pass.
        return bgmId < 0 || BGM_RESOURCE_ID.length <= bgmId;
    }

    /**
     * Checks whether the specified id is invalid.
     *
     * @param soundEffectId id to check
     * @return true if the id is invalid, else false
     */
    protected static boolean isInvalidSoundEffectId(final int soundEffectId) {
        // Valid range is 0 to length - 1; with 32 effects, 0 to 31 pass.
        return soundEffectId < 0 || SE_RESOURCE_ID.length <= soundEffectId;
    }
}
