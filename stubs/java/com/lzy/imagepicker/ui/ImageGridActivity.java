// Stand-in for lzy ImagePicker's image grid (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A plain picker: lists the image files in the pictures and camera folders (newest first) with a
 * check box each, preselects the paths in "selected_img", and on "完成" returns the checked ones
 * as ImagePicker.RESULT_CODE_ITEMS with "extra_result_items". With "TAKE" it stands for the
 * camera and returns the newest picture at once.
 */
public class ImageGridActivity extends Activity {

    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    public static final String EXTRAS_SELECTED = "selected_img";

    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images.addAll(findImages());
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            ArrayList<ImageItem> taken = new ArrayList<>();
            if (!images.isEmpty()) {
                taken.add(images.get(0));
            }
            finishWith(taken);
            return;
        }
        List<String> selected = getIntent().getStringArrayListExtra(EXTRAS_SELECTED);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (ImageItem item : images) {
            CheckBox box = new CheckBox(this);
            box.setText(item.name);
            box.setChecked(selected != null && selected.contains(item.path));
            boxes.add(box);
            list.addView(box);
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> result = new ArrayList<>();
                int limit = ImagePicker.getInstance().getSelectLimit();
                // Checks past the limit are dropped without notice; lzy ImagePicker stops them
                // when the box is ticked and shows a message.
                for (int i = 0; i < boxes.size() && result.size() < limit; i++) {
                    if (boxes.get(i).isChecked()) {
                        result.add(images.get(i));
                    }
                }
                // Crop settings are ignored here; lzy ImagePicker opens its crop screen after a
                // single pick when crop is on.
                finishWith(result);
            }
        });
        list.addView(done);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }

    private void finishWith(ArrayList<ImageItem> result) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private List<ImageItem> findImages() {
        List<File> files = new ArrayList<>();
        // Only files directly in these two folders are found, whereas lzy ImagePicker asks
        // MediaStore for the device's images.
        String[] types = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM};
        for (String type : types) {
            File dir = Environment.getExternalStoragePublicDirectory(type);
            File[] found = dir == null ? null : dir.listFiles();
            if (found != null) {
                for (File f : found) {
                    String name = f.getName().toLowerCase();
                    if (f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                        files.add(f);
                    }
                }
            }
        }
        File[] sorted = files.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<ImageItem> items = new ArrayList<>();
        for (File f : sorted) {
            ImageItem item = new ImageItem();
            item.name = f.getName();
            item.path = f.getAbsolutePath();
            item.size = f.length();
            item.addTime = f.lastModified();
            items.add(item);
        }
        return items;
    }
}
