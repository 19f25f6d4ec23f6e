// Stand-in for lzy ImagePicker (com.lzy.imagepicker), which no registry serves: only the members the app calls.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
