// Stand-in for the Cocos2d-x engine's host activity (the engine and its renderer are not part of this
// project): its content is a plain game view, and runOnGLThread runs each task on its own GL thread.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

public class AppActivity extends Activity {
    private HandlerThread glThread;
    private Handler glHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(0x10, 0x60, 0x30));
        setContentView(gameView);
    }

    public void runOnGLThread(Runnable task) {
        glHandler.post(task);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        glThread.quitSafely();
    }
}
