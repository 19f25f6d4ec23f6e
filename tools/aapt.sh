#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes onto the class path, their
# resources into one aapt call that makes R for the app and every AAR package, and the resource
# apk plus the test_config.properties through which Robolectric finds them.
set -e
T=${1:-target}
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/generated-test-resources/com/android/tools"
res=()
pkgs=()
for a in "${AARS:-$T/aar}"/*.aar; do
    d="$T/aar-x/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    # androidx.core 1.0.0 carries the same resources as support-compat 28.0.0; its R comes from those
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$d" != */androidx.* ]]; then
        res+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
done
# test-only AARs (Robolectric's androidx.test monitor): their classes go onto the test class path
mkdir -p "$T/aar-test-classes"
for a in "$T"/aar-test/*.aar; do
    [ -f "$a" ] || continue
    unzip -p "$a" classes.jar > "$T/aar-x/test.jar" && unzip -qo "$T/aar-x/test.jar" -d "$T/aar-test-classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"
root=$(pwd)
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.dortabex.center
PROPS
