#!/usr/bin/env bash
# Called by Maven (maven-antrun-plugin) with the AARs, ':'-separated: puts their classes into
# target/classes, makes R.java for the app and each library, the resource apk, and the class-path
# file by which Robolectric finds the manifest and that apk.
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
rm -rf "$target/aar" "$target/generated-sources/r" "$target/classes/com/solvolia"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res=() packages=() n=0
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
  n=$((n + 1))
  dir=$target/aar/$n
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
