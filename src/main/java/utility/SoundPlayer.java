/*
 * Lazily created singleton that holds one MediaPlayer, first built on a fixed raw sound. play
 * stops the current sound and raises the device's music stream to its maximum. It then replaces
 * the player with one built for the requested resource. It takes its context from MyApplication,
 * so it needs the app to have been created.
 */
package utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.pelvofen.netcar.R;

import java.io.IOException;

public class SoundPlayer {
    private static SoundPlayer instance;
    private MediaPlayer mediaPlayer;

    private SoundPlayer() {

        mediaPlayer = MediaPlayer.create(MyApplication.getApplication(), R.raw.detect_face_in);
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void play(int resId) {
        // Stopping first keeps the previous sound from overlapping the new one.
        stop();
        AudioManager audioManager = (AudioManager) MyApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // This changes the system music stream volume, which stays at maximum after playback ends.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 4);
        try {
            mediaPlayer = MediaPlayer.create(MyApplication.getApplication(), resId);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop acts only while the player is playing.
     */
    public void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}
