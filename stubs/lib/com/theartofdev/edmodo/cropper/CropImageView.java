// Stands in for com.theartofdev.edmodo.cropper.CropImageView; of it the screens use only its Guidelines setting.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
