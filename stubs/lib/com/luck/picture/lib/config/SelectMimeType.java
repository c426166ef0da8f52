// Stand-in for PictureSelector v3's SelectMimeType (library not served): the kinds of media to pick.
package com.luck.picture.lib.config;

public final class SelectMimeType {
    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME type the system picker is asked for. */
    public static String toMimeType(int chooseMode) {
        return chooseMode == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
