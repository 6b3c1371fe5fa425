/*
 * Plays one audio file at a time through a single MediaPlayer that every caller shares. play
 * creates that player on first use and resets it on later calls, and stop releases it so the next
 * play builds a fresh one.
 */
package com.rentalio.widget.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {

    /**
     * Static, so each play call cuts off whatever an earlier call left playing.
     */
    private static MediaPlayer player;

    public static void play(String audioFilePath, MediaPlayer.OnCompletionListener completionListener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset returns the player to idle, so the next play can set a new data
                    // source.
                    player.reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            player.setDataSource(audioFilePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // playback failures are ignored
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

}
