/*
 * Press-and-hold voice recording button. A long click asks the shared VoiceRecorder to start, and
 * its start callback arrives as message 0 on the handler, which sets the recording flag, shows the
 * indicator and starts a thread that posts level refreshes every 100 ms. Finger moves switch the
 * indicator between the recording and cancel prompts. Lifting the finger either discards the file,
 * when the recording is too short or the finger is released outside, or releases the recorder and
 * reports the length and path to the finish listener.
 */
package com.rentalio.widget.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RecordImgView extends AppCompatImageView {

    private boolean recording = false;

    private long recordStartTime;

    private OnFinishRecordListener finishListener;

    /**
     * Loops only while the recording flag is set, so resetState on finger lift ends it after at
     * most one more tick.
     */
    private Runnable recordingTask = new Runnable() {
        @Override
        public void run() {
            while (recording) {
                try {
                    Thread.sleep(100L);
                    // Message 1 makes the handler read the level on the handler's thread, where
                    // the indicator is updated.
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 0: recording started, 1: refresh voice level, 2: dismiss the indicator
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recording = true;
                    indicator.showDialog();
                    recordStartTime = System.currentTimeMillis();
                    new Thread(recordingTask).start();
                    break;
                case 1:
                    // Passes 7 as the level count, and VoiceRecorder caps its result at 7 as well.
                    indicator.updateVoiceLevel(voiceRecorder.getVoiceLevel(7));
                    break;
                case 2:
                    indicator.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private VoiceRecorder voiceRecorder;
    private RecordIndicator indicator;

    public RecordImgView(Context context) {
        this(context, null);
    }

    public RecordImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecordImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        indicator = new RecordIndicator(context);
        voiceRecorder = VoiceRecorder.getInstance();
        // The recorder is a singleton, so the view constructed last holds the start callback.
        voiceRecorder.setListener(new VoiceRecorder.RecordStartListener() {
            @Override
            public void onRecordStart() {
                handler.sendEmptyMessage(0);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                voiceRecorder.startRecording();
                // Recording starts only after a long press, and the start callback, not this call,
                // sets the recording flag.
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // The recorder never started, so this only removes the file of a failed start.
                if (!recording) {
                    resetState();
                    voiceRecorder.cancelRecording();
                    return super.onTouchEvent(event);
                }
                long currentTimeMillis = System.currentTimeMillis();

                // Under one second the file is discarded, and the too-short prompt stays up one
                // second before message 2 dismisses it.
                if (currentTimeMillis - recordStartTime < 1000L) {
                    indicator.showTooShort();
                    voiceRecorder.cancelRecording();
                    handler.sendEmptyMessageDelayed(2, 1000L);
                } else {
                    indicator.dismiss();
                    // Lifting the finger where the cancel prompt was showing discards the
                    // recording.
                    if (isOutsideBounds(event.getX(), event.getY())) {
                        voiceRecorder.cancelRecording();
                    } else {
                        // The recorder is released before the path is read, because
                        // releaseRecorder keeps outputPath while cancelRecording would clear it.
                        voiceRecorder.releaseRecorder();
                        if (finishListener != null) {
                            // Reports whole seconds, truncated, so 2,700 ms reports 2.
                            finishListener.onRecordFinished((int) ((currentTimeMillis - recordStartTime) / 1000L),
                                    voiceRecorder.getOutputPath());
                        }
                    }
                }
                // Clearing the flag also ends the polling thread.
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    if (isOutsideBounds(event.getX(), event.getY())) {
                        indicator.showWantToCancel();
                    } else {
                        indicator.showRecording();
                    }
                }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void resetState() {
        recording = false;
        recordStartTime = 0;
    }

    private boolean isOutsideBounds(float x, float y) {
        // The horizontal edges are exact, but the finger may stray 50 px above or below the view
        // before it counts as outside; with a height of 100, y = 140 is still inside and y = 151
        // is outside.
        return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
    }

    public void setOnFinishRecordListener(OnFinishRecordListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishRecordListener {
        void onRecordFinished(int recordTime, String filePath);
    }

}
