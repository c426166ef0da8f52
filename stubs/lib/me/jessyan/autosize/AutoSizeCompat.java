// Stand-in for AndroidAutoSize's AutoSizeCompat (library not served): the conversion on a Resources,
// for callers inside getResources() (it never calls getResources() back).
package me.jessyan.autosize;

import android.content.res.Resources;

import me.jessyan.autosize.internal.CustomAdapt;

public class AutoSizeCompat {
    public static void autoConvertDensityOfCustomAdapt(Resources resources, CustomAdapt customAdapt) {
        AutoSize.convert(resources, customAdapt.getSizeInDp(), customAdapt.isBaseOnWidth());
    }
}
