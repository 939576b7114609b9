#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R for the app and for every library package,
# the resource package, and the file through which Robolectric finds them.
# Each AAR (copied to target/aars by Maven) gives its classes to the class path and its res/ to aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for file in "$T"/aars/*.aar; do
  aar=${file%.aar}
  [ "$file" -nt "$aar/AndroidManifest.xml" ] && { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  [ "$(basename "$aar")" = monitor ] && continue   # a test library: surefire puts its classes.jar on the test class path
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "com.gardera.mediapicker:${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.gardera.postylish
PROPS
