/*
 * Builds a preview screen in code. It shows a title line with the template name or the device
 * label, a line with the device label and the game name, and a KeyTemplatePreviewView fed with the
 * parsed key template. parse turns the keydata JSON into one CustomKeyTemplate, falling back to
 * the first template of a KeyMappingData. A subclass changes only getDeviceLabel, as
 * LookKeyboardActivity does.
 */
package com.dortabex.center.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.bean.CustomKeyTemplate;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.widget.KeyTemplatePreviewView;
import com.google.gson.Gson;

/**
 * Previews a gamepad key template: the "lookkey" extras carry the template JSON (keydata, a
 * CustomKeyTemplate or a KeyMappingData), a picture url (imgurl) and the template name (keyname).
 */
public class LookHandlerActivity extends BaseFragmentActivity {

    /**
     * LookKeyboardActivity overrides this label. It serves both as the fallback title and as the
     * prefix of the game line.
     */
    protected String getDeviceLabel() {
        return "手柄键位";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("lookkey");
        String keyData = args == null ? null : args.getString("keydata");
        String keyName = args == null ? null : args.getString("keyname");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(keyName == null ? getDeviceLabel() : keyName);
        root.addView(title);
        CustomKeyTemplate template = parse(keyData);
        TextView game = new TextView(this);
        // With a game name "X" the line reads 手柄键位 · X; with no template or no game name it shows
        // just the label.
        game.setText(getDeviceLabel() + (template != null && template.getGameName() != null ? " · " + template.getGameName() : ""));
        root.addView(game);
        KeyTemplatePreviewView preview = new KeyTemplatePreviewView(this);
        preview.setTemplate(template == null ? null : template.getKeyTemplate());
        root.addView(preview);
        setContentView(root);
    }

    /** Reads a CustomKeyTemplate, or the first template of a KeyMappingData. */
    static CustomKeyTemplate parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        // Gson fills only the fields whose names match, so the same JSON can be tried as both
        // shapes; a CustomKeyTemplate that has a key template is returned first.
        CustomKeyTemplate template = gson.fromJson(json, CustomKeyTemplate.class);
        if (template != null && template.getKeyTemplate() != null) {
            return template;
        }
        KeyMappingData data = gson.fromJson(json, KeyMappingData.class);
        if (data == null || data.getJoystickTemplateList() == null || data.getJoystickTemplateList().isEmpty()) {
            // When there is no template list, the first attempt is returned. It may be null or a
            // template without keys, and in both cases the preview receives null.
            return template;
        }
        // Copies the game fields of the KeyMappingData plus the name and keys of list entry 0;
        // later entries are never shown.
        CustomKeyTemplate first = new CustomKeyTemplate();
        first.setGameId(data.getGameId());
        first.setGameName(data.getGameName());
        first.setPackageName(data.getPackName());
        first.setImage(data.getIcon());
        first.setTemplateName(data.getJoystickTemplateList().get(0).getTemplateName());
        first.setKeyTemplate(data.getJoystickTemplateList().get(0).getKeyTemplate());
        return first;
    }
}
