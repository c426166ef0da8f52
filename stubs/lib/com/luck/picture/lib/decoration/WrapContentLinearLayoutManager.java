// Stand-in for PictureSelector v3's WrapContentLinearLayoutManager (library not served): a
// LinearLayoutManager, which already measures wrap_content lists.
package com.luck.picture.lib.decoration;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Adds nothing: PictureSelector's version swallows IndexOutOfBoundsException from
 * onLayoutChildren.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
