#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes onto the class paths), generates R with
# Debian's aapt from src/main/res and the AARs' resources, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
framework=$2
base=$(pwd)
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$unpacked"
res_args=()
for scope in compile runtime test provided; do
  dir=$target/aar/$scope
  [ -d "$dir" ] || continue
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$dir"/*.aar; do
    name=$(basename "$aar" .aar)
    out=$unpacked/$name
    if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
      rm -rf "$out" && mkdir -p "$out" && unzip -qo "$aar" -d "$out"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    if [ "$scope" != test ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
      res_args+=(-S "$out/res")
    fi
  done
done
r=$target/generated-sources/r
mkdir -p "$r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  -J "$r" -F "$target/app.ap_" \
  --custom-package com.zalvaza.game \
  --extra-packages com.zalvaza.sdk:com.rentalio:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout
# The first commit holds com.zalvaza.game.Manifest (its permission constants) itself.
rm -f "$r/com/zalvaza/game/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.zalvaza.game
PROPS
