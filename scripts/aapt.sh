#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar/{main,test}.
# Unzips each AAR's classes into the class folders and has aapt make R (for the app and every
# library package with resources) and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
work=$target/aar/unpacked
mkdir -p "$work" $target/classes $target/test-classes/com/android/tools $target/generated-sources/r

res_args=()
packages=()
for aar in $target/aar/main/*.aar $target/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    kind=$(basename "$(dirname "$aar")")
    if [ "$kind" = test ] && [ -e $target/aar/main/"$name".aar ]; then continue; fi
    dir=$work/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ "$kind" = main ] && [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# The TSnackbar stand-in in stubs/ finds its text view under its own package's R.
packages+=(com.androidadvance.topsnackbar)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $target/generated-sources/r -F $target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=at.brivotor.player
PROPS
