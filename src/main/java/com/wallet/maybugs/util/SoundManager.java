/*
 * One shared instance plays short raw sounds, each on its own MediaPlayer that releases itself
 * when playback completes.
 */
package com.wallet.maybugs.util;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManager {

    private static final SoundManager instance = new SoundManager();

    public static SoundManager getInst() {
        return instance;
    }

    /**
     * Plays a raw sound resource once and frees the player when it ends.
     */
    public void play(Context context, int rawResourceId) {
        MediaPlayer player = MediaPlayer.create(context, rawResourceId);
        // create gives null when the resource can't be prepared; in that case nothing plays.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player is released only on completion; a sound that never completes keeps
                // its player.
                mediaPlayer.release();
            }
        });
        player.start();
    }
}
