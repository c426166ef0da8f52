// Stand-in for PictureSelector v3's PictureSelectionModel (library not served): the pick runs in the
// system picker (ACTION_GET_CONTENT), started for result through the activity's ActivityResultRegistry;
// the picked content:// uris come back as LocalMedia paths, at most maxSelectNum of them.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.activity.result.contract.ActivityResultContracts;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public final class PictureSelectionModel {
    private static int picks;
    private final Activity activity;
    private final int chooseMode;
    private ImageEngine imageEngine;
    private int maxSelectNum = 1;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    /** Kept for the picker's own previews; the system picker shows its own. */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(SelectMimeType.toMimeType(chooseMode))
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        ActivityResultLauncher<?>[] self = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> launcher = ((ActivityResultRegistryOwner) activity).getActivityResultRegistry()
                .register("picture_selector_" + picks++, new ActivityResultContracts.StartActivityForResult(), result -> {
                    self[0].unregister();
                    deliver(result, listener);
                });
        self[0] = launcher;
        launcher.launch(pick);
    }

    private void deliver(ActivityResult result, OnResultCallbackListener<LocalMedia> listener) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // PictureSelector's own gallery stops the user at maxSelectNum, but this stub's
                // system picker allows any number once maxSelectNum exceeds 1; items past
                // maxSelectNum are dropped here without notice, and the first ones in clip order
                // are kept.
                for (int i = 0; i < clip.getItemCount() && media.size() < maxSelectNum; i++) {
                    media.add(new LocalMedia(clip.getItemAt(i).getUri().toString()));
                }
            } else if (data.getData() != null) {
                media.add(new LocalMedia(data.getData().toString()));
            }
        }
        if (media.isEmpty()) listener.onCancel();
        else listener.onResult(media);
    }
}
