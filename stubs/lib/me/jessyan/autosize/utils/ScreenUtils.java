// Stand-in for AndroidAutoSize's ScreenUtils (library not served): the full screen size in px.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import me.jessyan.autosize.AutoSizeConfig;

public class ScreenUtils {
    /** Returns {width, height} in px; also hands the Context to AutoSizeConfig for its manifest values. */
    public static int[] getScreenSize(Context context) {
        AutoSizeConfig.getInstance().init(context);
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }
}
