#!/usr/bin/env bash
# Links the app's resources with every unpacked AAR's (aapt v1), writes the R classes,
# puts each AAR's classes.jar on the class path (unzipped into target/classes) and
# writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; OUT=$2
AAR=$OUT/aar; GEN=$OUT/generated-sources/r; RES=$OUT/aar-res
for f in "$OUT"/aar-files/*.aar; do n=$(basename "$f" .aar); [ -d "$AAR/$n" ] || { mkdir -p "$AAR/$n"; (cd "$AAR/$n" && unzip -qo "$f"); }; done
mkdir -p "$GEN" "$RES" "$OUT/classes" "$OUT/test-classes/com/android/tools"
pkgs=(); resargs=()
for d in "$AAR"/*/; do
  name=$(basename "$d")
  if [ -f "$d/classes.jar" ]; then
    case "$name" in monitor-*) dest=$OUT/test-classes;; *) dest=$OUT/classes;; esac
    (cd "$dest" && unzip -qo "$d/classes.jar" -x 'META-INF/*' || true)
  fi
  for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || (cd "$OUT/classes" && unzip -qo "$j" -x 'META-INF/*' || true); done
  [ -d "$d/res" ] || continue
  [ -n "$(ls -A "$d/res")" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs+=("$p")
  rm -rf "$RES/$name"; cp -r "$d/res" "$RES/$name"
  # aapt v1 does not know the aapt2 form <id name="x"/>
  find "$RES/$name" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( ?/>|></id>)#<item type="id" name="\1"/>#g' {} +
  resargs+=(-S "$RES/$name")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$GEN" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${resargs[@]}" \
  -A "$BASE/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$OUT/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.brivetro.voicetoword
PROPS
