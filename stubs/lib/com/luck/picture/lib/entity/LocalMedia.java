// Stand-in for PictureSelector v3's LocalMedia (library not served): one picked item; its path is
// the content:// uri the system picker returned.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
