#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that the build depends on, puts their
# classes on the class path (target/classes, or target/test-classes for test-only ones), runs
# Debian's aapt over the app's res/ and the AARs' res/ to write R.java and the resource apk,
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/r"; aar="$target/aar"
mkdir -p "$gen" "$aar" "$target/classes" "$target/test-classes/com/android/tools"
res_args=(); pkgs=()
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar); dir="$aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
  case "$name" in *.monitor-*|*.espresso-*) out="$target/test-classes";; *) out="$target/classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.example.sdtz.smapull
PROPS
