// Replacement for the outside picture-picker library (imgsdklibrary): one picked picture.
package com.brabevel.imgsdklibrary.data;

public class ImageBean {

    private String imagePath;

    public ImageBean(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
