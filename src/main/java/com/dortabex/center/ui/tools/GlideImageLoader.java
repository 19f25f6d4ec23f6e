package com.dortabex.center.ui.tools;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 图片选择器的图片加载: local files through Glide
 */
public class GlideImageLoader implements ImageLoader {
}
