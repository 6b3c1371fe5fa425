/*
 * Sets up xUtils for the app, registers an activity lifecycle listener and caches the screen size
 * in static fields. init must receive the Application before getScreenWidth is used, because
 * getScreenWidth reaches the window service through x.app(), which init configures.
 */
package com.rentalio;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rentalio.component.ActivityLifecycleListener;

import org.xutils.x;

public class RedPackage {

    public  static int screenHeight;
    public  static int screenWidth;

    public static void init(Application context){
        x.Ext.init(context);
        // Debug mode follows the app's debuggable flag.
        x.Ext.setDebug((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        getScreenWidth();
    }

    // Reads the display size once and caches width and height
    public static int getScreenWidth(){
        // A width of 0 means the screen has not been measured yet; the height is filled in the
        // same pass, so screenHeight holds a value only after this has run once.
        if(screenWidth > 0) return screenWidth;
        WindowManager systemService = (WindowManager) x.app().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        return screenWidth;
    }

}
