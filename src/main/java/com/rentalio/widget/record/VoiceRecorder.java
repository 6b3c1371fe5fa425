/*
 * Records microphone audio to AMR files through one MediaRecorder held by a lazily created
 * singleton. startRecording picks a new file under the external storage directory, configures and
 * starts the recorder, then notifies the start listener. getVoiceLevel samples loudness while
 * recording. releaseRecorder frees the recorder and keeps the file, while cancelRecording also
 * deletes it.
 */
package com.rentalio.widget.record;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

public class VoiceRecorder {

    private static VoiceRecorder instance;

    private MediaRecorder recorder;

    private String outputPath;

    public RecordStartListener listener;

    private boolean recording;

    public VoiceRecorder() {
        recorder = this.recorder;
    }

    /**
     * Double-checked lazy creation takes the lock only while no instance exists yet.
     */
    public static VoiceRecorder getInstance() {
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder();
                }
            }
        }
        return instance;
    }

    public void setListener(RecordStartListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        try {
            File externalStorageLocation = new File(Environment.getExternalStorageDirectory()
                    + File.separator
                    + "redhard" + File.separator + "red_record");
            // Cleared first, so a failed start leaves getVoiceLevel returning 1.
            recording = false;
            if (!externalStorageLocation.exists()) {
                // 创建目录
                Log.d("DEBUG", "" + externalStorageLocation.mkdirs());
            }
            // The name is the current time in milliseconds plus .amr, so each start in a different
            // millisecond gets its own file.
            String fileName = generateFileName();
            outputPath = new File(externalStorageLocation, fileName).getAbsolutePath();
            // A recorder left behind by a failed start is reused; otherwise a new one is built,
            // because release drops the old one.
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            LogUtil.i("init media red_recorder" + recorder);
            // 按照顺序进行初始化
            // MediaRecorder needs the audio source before the output format, the output file and
            // the encoder after the format, and prepare() last.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(outputPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.prepare();
            recorder.start();

            // Set only once start succeeds; on an exception the listener is not called, so the
            // view never sees the recording begin.
            recording = true;
            if (listener != null) {
                listener.onRecordStart();
            }
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    private String generateFileName() {
        return System.currentTimeMillis() + ".amr";
    }

    public int getVoiceLevel(int maxLevel) {
        try {
            if (recording) {
                // Scales the amplitude (0 to 32767) to 10 × maxLevel steps plus one, then caps the
                // result at 7. With maxLevel 7, an amplitude of 1000 gives 70000 / 32768 = 2, so
                // level 3; an amplitude of 16384 gives 36, which is capped to 7.
                int level = maxLevel * 10 * recorder.getMaxAmplitude() / 32768 + 1;
                LogUtil.d("real level: " + level);
                return level < 7 ? level : 7;
            }
        } catch (Exception e) {
            LogUtil.d("get voice level ex: " + e.getMessage());
        }
        LogUtil.d("real level: 1");
        // Also reached when not recording or when reading the amplitude throws.
        return 1;
    }

    public void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            // Released and dropped, so the next startRecording builds a new MediaRecorder.
            recorder = null;
        }
    }

    public void cancelRecording() {
        // Without a recorder no recording is under way; a finished file belongs to the listener.
        if (recorder == null) {
            return;
        }
        releaseRecorder();
        // The path is cleared, so getOutputPath returns null after a cancel.
        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public interface RecordStartListener {
        void onRecordStart();
    }

}
