/*
 * Rescales a joystick key template's on-screen coordinates from the screen size saved in the
 * template to the current size held in InjectManager2. scaleTemplate works out one width factor
 * and one height factor and writes the current size back into the template. It then passes both
 * factors to three walkers that multiply positions in place for the normal keys, the virtual keys
 * and the rockers. Every object is changed directly, so callers see the new coordinates through
 * the same template they passed in.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.ui.inject.InjectManager2;

import java.util.List;

public class KeyTemplateScaler {

    private static KeyTemplateScaler instance;

    private KeyTemplateScaler() {
    }

    /**
     * Creates the single shared instance lazily with double-checked locking. The scaler keeps no
     * per-call state, so every caller can use the same object.
     */
    public static KeyTemplateScaler getInstance() {
        if (instance == null) {
            synchronized (KeyTemplateScaler.class) {
                if (instance == null) {
                    instance = new KeyTemplateScaler();
                }
            }
        }
        return instance;
    }

    // Rescales stored key positions from the template's saved screen size to the current one.
    public void scaleTemplate(KeyMappingData.JoystickTemplate joystickTemplate) {
        if (joystickTemplate == null) {
            return;
        }
        try {
            KeyMappingData.KeyTemplate keyTemplate = joystickTemplate.getKeyTemplate();
            if (keyTemplate == null) {
                return;
            }

            float xScale = keyTemplate.getxScale();
            float yScale = keyTemplate.getyScale();
            // A zero saved size means no reference size is known. Substituting the current size
            // makes both factors 1, so positions stay as they are and no division by zero happens.
            if (xScale == 0 || yScale == 0) {
                xScale = InjectManager2.screenWidth;
                yScale = InjectManager2.screenHeight;
            }

            // Saving the current size before scaling means a second call on the same template
            // computes factors of exactly 1, so positions are not scaled twice.
            keyTemplate.setxScale(InjectManager2.screenWidth);
            keyTemplate.setyScale(InjectManager2.screenHeight);

            // Example: a saved size of 1920 x 1080 and a current size of 2340 x 1080 give
            // widthScale 2340 / 1920 = 1.21875 and heightScale 1, so a key at (960, 540) moves to
            // (1170, 540).
            float widthScale = InjectManager2.screenWidth / xScale;
            float heightScale = InjectManager2.screenHeight / yScale;

            // The three lists are handled independently; each walker skips a null list and null
            // entries instead of stopping.
            scaleNormalKeys(widthScale, heightScale, keyTemplate.getNormalKeyList());
            scaleVirtualKeys(widthScale, heightScale, keyTemplate.getVirtualKeyList());
            scaleRockers(widthScale, heightScale, keyTemplate.getRockerList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales each sub-key's own position and its copy key's position, then handles two key modes
     * specially. Keys whose sub-key list is null or empty are skipped.
     */
    private void scaleNormalKeys(float widthScale, float heightScale, List<KeyMappingData.NormalKey> normalKeys) {
        if (normalKeys == null) return;
        for (KeyMappingData.NormalKey key : normalKeys) {
            if (key == null) continue;
            List<KeyMappingData.MultiFunctionKey> subKeys = key.getMultiFunctionKeyList();
            if (subKeys == null || subKeys.size() <= 0) continue;
            for (KeyMappingData.MultiFunctionKey subKey : subKeys) {
                if (subKey == null) continue;
                KeyMappingData.Position position = subKey.getPosition();
                if (position != null) {
                    position.setX(position.getX() * widthScale);
                    position.setY(position.getY() * heightScale);
                }
                KeyMappingData.CopyNormalKey copyKey = subKey.getCopyNormalKey();
                if (copyKey != null && copyKey.getPosition() != null) {
                    KeyMappingData.Position copyPos = copyKey.getPosition();
                    copyPos.setX(copyPos.getX() * widthScale);
                    copyPos.setY(copyPos.getY() * heightScale);
                }
                KeyMappingData.RockerRelateProp relateProp = subKey.getRelateProp();
                // Mode 6 moves the rocker relate properties into a new slide screen prop with the
                // same joystick, size, range, sensitivity and time. It then clears the relate prop
                // so only the slide form remains. The position was already scaled above.
                if (subKey.getKeyMode() == 6) {
                    // Moves the rocker relate props over to slide screen props
                    if (relateProp != null) {
                        KeyMappingData.SlideScreenProp slideProp = new KeyMappingData.SlideScreenProp();
                        slideProp.setRelateJostick(relateProp.getRelateJostick());
                        slideProp.setRockerSize(relateProp.getRockerSize());
                        slideProp.setScreenRange(relateProp.getScreenRange());
                        slideProp.setSensitivity(relateProp.getSensitivity());
                        slideProp.setTime(relateProp.getTime());
                        subKey.setSlideScreenProp(slideProp);
                        subKey.setRelateProp(null);
                    }
                } else if (subKey.getKeyMode() == 12) {
                    // In mode 12, only element 0 of each switch-key array is examined. Its
                    // position is scaled only when its sign is the string "1"; other elements and
                    // signs keep their coordinates.
                    KeyMappingData.FpsShoot fpsShoot = subKey.getFpsShoot();
                    if (fpsShoot != null && fpsShoot.getSwitchKeys() != null) {
                        for (KeyMappingData.FpsSwitchKey[] switchKeyArrays : fpsShoot.getSwitchKeys()) {
                            if (switchKeyArrays == null || switchKeyArrays.length == 0 || switchKeyArrays[0] == null) continue;
                            if ("1".equals(switchKeyArrays[0].getSign())) {
                                if (switchKeyArrays[0].getPosition() != null) {
                                    KeyMappingData.Position pos = switchKeyArrays[0].getPosition();
                                    pos.setX(pos.getX() * widthScale);
                                    pos.setY(pos.getY() * heightScale);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same position and copy-position scaling as for normal keys, without the
     * mode-specific conversions; an empty sub-key list simply loops zero times.
     */
    private void scaleVirtualKeys(float widthScale, float heightScale, List<KeyMappingData.NormalKey> virtualKeys) {
        if (virtualKeys == null) return;
        for (KeyMappingData.NormalKey key : virtualKeys) {
            if (key == null) continue;
            List<KeyMappingData.MultiFunctionKey> subKeys = key.getMultiFunctionKeyList();
            if (subKeys == null) continue;
            for (KeyMappingData.MultiFunctionKey subKey : subKeys) {
                if (subKey == null) continue;
                KeyMappingData.Position position = subKey.getPosition();
                if (position != null) {
                    position.setX(position.getX() * widthScale);
                    position.setY(position.getY() * heightScale);
                }
                KeyMappingData.CopyNormalKey copyKey = subKey.getCopyNormalKey();
                if (copyKey != null && copyKey.getPosition() != null) {
                    KeyMappingData.Position copyPos = copyKey.getPosition();
                    copyPos.setX(copyPos.getX() * widthScale);
                    copyPos.setY(copyPos.getY() * heightScale);
                }
            }
        }
    }

    /**
     * Each rocker has one position, scaled by the same two factors.
     */
    private void scaleRockers(float widthScale, float heightScale, List<KeyMappingData.Rocker> rockers) {
        if (rockers == null) return;
        for (KeyMappingData.Rocker rocker : rockers) {
            if (rocker == null) continue;
            KeyMappingData.Position position = rocker.getPosition();
            if (position != null) {
                position.setX(position.getX() * widthScale);
                position.setY(position.getY() * heightScale);
            }
        }
    }
}
