/*
 * Checks SoundManager's players against ShadowMediaPlayer states. Background music keeps one
 * current player; its volume setting applies both before and during play, and the player is
 * released when it is replaced or stopped. Effects live in the static soundEffects list of
 * {player, sound id} pairs, which holds at most four.
 */
package com.fenvimex.lasvegaslife.sound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.media.MediaPlayer;

import com.fenvimex.lasvegaslife.GameHarness;

import org.junit.Test;

import java.util.List;

public class SoundTest extends GameHarness {
    @Test
    public void bgmPlaysPausesResumesAndKeepsItsVolume() {
        SoundManager.setBGMVolume(0.5f);
        SoundManager.playBgm(0, true);
        idle();
        MediaPlayer bgm = SoundManager.currentBgm;
        assertEquals(STARTED, shadowOf(bgm).getState());
        assertTrue(bgm.isLooping());
        assertEquals(0.5f, shadowOf(bgm).getLeftVolume(), 0);
        controller.pause();
        idle();
        assertEquals(PAUSED, shadowOf(bgm).getState());
        controller.resume();
        idle();
        assertEquals(STARTED, shadowOf(bgm).getState());
        SoundManager.setBGMVolume(0.2f);
        idle();
        assertEquals(0.2f, shadowOf(bgm).getLeftVolume(), 0);
        // Switching tracks ends the old player and puts a new, non-looping one in currentBgm.
        SoundManager.playBgm(1, false);
        idle();
        assertEquals(END, shadowOf(bgm).getState());
        bgm = SoundManager.currentBgm;
        assertFalse(bgm.isLooping());
        SoundManager.stopBgm();
        idle();
        assertNull(SoundManager.currentBgm);
        assertEquals(END, shadowOf(bgm).getState());
    }

    @Test
    public void atMostFourEffectsAndStopPrefersAnEarlierLoopingOne() throws Exception {
        List<Object[]> effects = (List<Object[]>) field(SoundManager.class, "soundEffects").get(null);
        // The list is static, so it is emptied to start from a known count.
        effects.clear();
        // Traced: -1 and 32 add nothing, the looping 3 lands at index 0, the two plain 3s and the
        // 5 fill indices 1 to 3, and 6 is dropped at the cap.
        SoundManager.playSound(-1, false);
        SoundManager.playSound(32, false);
        SoundManager.playSound(3, true);
        SoundManager.playSound(3, false);
        SoundManager.playSound(3, false);
        SoundManager.playSound(5, false);
        SoundManager.playSound(6, false);
        idle();
        assertEquals(4, effects.size());
        assertEquals(5, effects.get(3)[1]);
        MediaPlayer looping = (MediaPlayer) effects.get(0)[0];
        assertEquals(STARTED, shadowOf(looping).getState());
        // stopSound(3) ends the looping first entry, leaving three entries; stopSound(32) removes
        // nothing.
        SoundManager.stopSound(3);
        SoundManager.stopSound(32);
        idle();
        assertEquals(3, effects.size());
        assertEquals(END, shadowOf(looping).getState());
        for (Object[] effect : effects) {
            assertFalse(((MediaPlayer) effect[0]).isLooping());
        }
    }
}
