/*
 * Plays one raw sound resource at a time through a MediaPlayer held by a lazily created singleton.
 * play stops and frees any current player before creating a new one. The player also frees itself
 * when playback completes, which clears the field.
 */
package com.pelvofen.netcar.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
    private static SoundPlayer instance;
    private MediaPlayer p;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    private SoundPlayer() {
    }

    private void release() {
        if (p != null) {
            try {
                p.reset();
                p.release();
            } catch (Exception ignored) {

            }
            p = null;
        }
    }

    public void play(int id) {
        stop();
        AudioManager audioManager = (AudioManager) MyApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If the music stream is muted, it is raised to half its maximum before playing. For
        // example, a maximum of 15 gives 7 by integer division. The raised volume stays in place
        // afterwards.
        if (volume == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_PLAY_SOUND);
        }
        try {
            release();
            // MediaPlayer.create returns null when the resource cannot be played. In that case
            // nothing plays and p stays null.
            p = MediaPlayer.create(MyApplication.getApplication(), id);
            if (p != null) {
                p.setVolume(1.0f, 1.0f);
                p.setOnCompletionListener(mp -> release());
                p.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            release();
        }
    }


    public void stop() {
        if (p != null) {
            try {
                if (p.isPlaying()) {
                    p.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            release();
        }
    }

}
