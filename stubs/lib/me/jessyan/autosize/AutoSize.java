// Stand-in for AndroidAutoSize's AutoSize (library not served): rescales a screen's DisplayMetrics
// so that its width (or height) in px spans the given number of dp.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;
import me.jessyan.autosize.utils.ScreenUtils;

public class AutoSize {
    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt customAdapt) {
        AutoSizeConfig.getInstance().init(activity);
        autoConvertDensity(activity, customAdapt.getSizeInDp(), customAdapt.isBaseOnWidth());
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance().init(activity);
        if (config.getScreenWidth() == 0) {
            int[] size = ScreenUtils.getScreenSize(activity.getApplicationContext());
            config.setScreenWidth(size[0]).setScreenHeight(size[1]);
        }
        // Only the activity's DisplayMetrics change here; the library also rescales the
        // application's.
        convert(activity.getResources(), sizeInDp, isBaseOnWidth);
    }

    static void convert(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int px = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        // A size of 0 or less leaves the metrics as they are; the library takes the manifest
        // design size instead.
        if (px <= 0 || sizeInDp <= 0) return;
        float density = px / sizeInDp;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        UnitsManager units = config.getUnitsManager();
        if (units.isSupportDP()) {
            metrics.density = density;
            metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (units.isSupportSP()) {
            metrics.scaledDensity = density * resources.getConfiguration().fontScale;
        }
        if (units.getSupportSubunits() == Subunits.MM) {
            // mm follows the same scale as dp: a design mm stays 160 / 25.4 design dp
            metrics.xdpi = density * DisplayMetrics.DENSITY_DEFAULT;
        }
    }
}
