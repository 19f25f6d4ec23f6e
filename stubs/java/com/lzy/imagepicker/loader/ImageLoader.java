// Stand-in for lzy ImagePicker (com.lzy.imagepicker), which no registry serves: only the members the app calls.
package com.lzy.imagepicker.loader;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
}
