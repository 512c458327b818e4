#!/bin/bash
# Runs at generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes into target/classes, and runs Debian's aapt (v1) to make R.java for the app
# and every library package plus a resource APK, which Robolectric finds via test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
res=(-S src/main/res)
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
# aapt2-era syntax that aapt v1 rejects: <id name=../> and formats on android: attrs in styleables.
find "$T"/aar/*/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
# aapt v1 rejects forward @id/ references (aapt2 allows them): declare every library id up front.
mkdir -p "$T/aar-ids/values"
{ echo '<resources>'; cat "$T"/aar/*/R.txt | awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' | sort -u; echo '</resources>'; } > "$T/aar-ids/values/ids.xml"
res+=(-S "$T/aar-ids")
# R classes for every library that has resources (non-empty R.txt).
pkgs=$(for d in "$T"/aar/*/; do if [ -s "$d/R.txt" ]; then
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"; fi; done | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$T/generated-sources/r" "$T/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.apk"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.dalrotix.romantic.photo.frames
PROPS
