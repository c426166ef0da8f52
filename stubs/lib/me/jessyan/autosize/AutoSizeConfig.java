// Stand-in for AndroidAutoSize's AutoSizeConfig (library not served): the design size from the
// manifest meta-data design_width_in_dp / design_height_in_dp, the screen size in px and the units.
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import me.jessyan.autosize.unit.UnitsManager;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();
    /** The default for screens that are not CustomAdapt (every screen here is one). */
    private boolean baseOnWidth = true;
    private int screenWidth;
    private int screenHeight;
    private int designWidthInDp;
    private int designHeightInDp;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the design size from the manifest once; AutoSize and ScreenUtils call it with the Context they get. */
    public AutoSizeConfig init(Context context) {
        if (designWidthInDp > 0) return this;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt("design_width_in_dp");
                designHeightInDp = meta.getInt("design_height_in_dp");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Stored only; in the library it sets the base for every activity that is not CustomAdapt.
     */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public AutoSizeConfig setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public AutoSizeConfig setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        return this;
    }

    public int getDesignWidthInDp() {
        if (designWidthInDp <= 0) throw new IllegalArgumentException("you must set design_width_in_dp in your AndroidManifest file");
        return designWidthInDp;
    }

    public int getDesignHeightInDp() {
        if (designHeightInDp <= 0) throw new IllegalArgumentException("you must set design_height_in_dp in your AndroidManifest file");
        return designHeightInDp;
    }
}
