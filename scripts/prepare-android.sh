#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied out on the class paths, and makes R and the
# resource package with Debian's aapt. Arguments: the project folder and the build folder.
set -euo pipefail
base=$1 out=$2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aars" && mkdir -p "$out/aars"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=() pkgs=() n=0
for kind in main test; do
    classes=$out/classes
    [ $kind = test ] && classes=$out/test-aar-classes
    [ -d "$out/aar-$kind" ] || continue
    for aar in $(find "$out/aar-$kind" -name '*.aar' | sort); do
        n=$((n + 1)) d=$out/aars/$n
        unzip -q -o "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        [ $kind = main ] && [ -d "$d/res" ] && res+=(-S "$d/res")
        if [ $kind = main ] && [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=tools.photo.video.apps.updateappsandsystemsoftwareupdate
PROPS
