/*
 * Records voice-communication audio as AMR-NB through one shared recorder and reports the finished
 * file to a registered callback. Callers set the path and callback, then start; a manual stop or
 * the 2 MB cap ends recording, and each set flag is reported once with a matching boolean.
 */
package com.selvito.air_pick_up_driver.base_tools;

import android.media.MediaRecorder;

import com.selvito.air_pick_up_driver.recorder.RecordCallback;

import java.io.File;
import java.io.IOException;

import utility.StoragePaths;

public class AudioRecorder {

    private RecordCallback callback;
    private String outputPath = "";
    private MediaRecorder recorder = null;
    public boolean isRecording = false;
    /**
     * Set instead of isRecording when startRecording gets true; stopRecording then reports the
     * file with true.
     */
    public boolean isRecordingFlagged = false;
    private static AudioRecorder instance;

    private AudioRecorder() {
    }

    private void prepareOutputDirs() {
        File dirFile = new File(StoragePaths.vioPath);
        if (!dirFile.exists()) dirFile.mkdirs();

        File recorderDir = new File(StoragePaths.phonePath);
        if (!recorderDir.exists()) recorderDir.mkdirs();
    }

    /**
     * Lazily created under a lock so every caller shares one recorder and its flags.
     */
    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing without an active recorder; flags are cleared as reported, so a second call
     * reports nothing.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            if (isRecording) {
                isRecording = false;
                callback.onRecordFinished(outputPath, false);
            }
            if (isRecordingFlagged) {
                isRecordingFlagged = false;
                callback.onRecordFinished(outputPath, true);
            }

            recorder = null;
        }
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Path and callback must be set first; the directories are created before the path is handed
     * over.
     */
    public void startRecording(Boolean isFlagged) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        recorder.setMaxFileSize(2 * 1024 * 1024);//设置大小为2M自动停止录音

        prepareOutputDirs();
        recorder.setOutputFile(this.outputPath);
        try {
            recorder.prepare();
            recorder.start();
            if (isFlagged) {
                isRecordingFlagged = true;
            } else {
                isRecording = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                callback.onRecordStart();
            }
        });
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Fires at the 2 MB cap set above, reporting through the same stop path as a
                // manual stop.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stopRecording();
                }
            }
        });
    }
}
