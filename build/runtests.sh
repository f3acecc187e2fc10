#!/usr/bin/env bash
# Developer aid: links resources, compiles main + tests into a private folder and runs the named
# Robolectric test classes with JUnit, without Maven (several people can run at once).
# Needs one `mvn generate-sources` first (for target/aar-res, target/classes and target/cp.txt).
# usage: bash build/runtests.sh OUTDIR pkg.TestClass [pkg.OtherTest ...]
set -u
cd "$(dirname "$0")/.."
BASE=$PWD; OUT=$1; shift
rm -rf "$OUT/gen" "$OUT/classes" "$OUT/test-classes"; mkdir -p "$OUT/gen" "$OUT/classes" "$OUT/test-classes/com/android/tools"
extra=app:res; resargs=()
for d in target/aar-res/*; do
  resargs+=(-S "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$(basename "$d")/AndroidManifest.xml" | head -1); extra=$extra:$p
done
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$OUT/gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${resargs[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -F "$OUT/resources.ap_" || exit 1
CP="target/classes:$(cat target/cp.txt)"
excl=$(sed -n '/<excludes>/,/<\/excludes>/p' pom.xml | sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p')
find src/main/java stubs "$OUT/gen" -name '*.java' | while read -r f; do
  skip=0; for e in $excl; do case "${f#src/main/java/}" in $e) skip=1;; esac; done; [ $skip = 1 ] || echo "$f"
done > "$OUT/sources.txt"
javac -nowarn -encoding UTF-8 -proc:none -d "$OUT/classes" -cp "$CP" @"$OUT/sources.txt" || exit 1
# only the named test classes and the shared test support, so one unfinished test elsewhere blocks nobody
{ find src/test/java/testsupport -name '*.java'; for t in "$@"; do echo "src/test/java/${t//.//}.java"; done; } > "$OUT/tests.txt"
javac -nowarn -encoding UTF-8 -proc:none -d "$OUT/test-classes" -cp "$OUT/classes:$CP:target/test-classes" @"$OUT/tests.txt" || exit 1
cp -r src/test/resources/. "$OUT/test-classes/"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.brivetro.voicetoword\n' \
  "$OUT/resources.ap_" "$BASE/src/main/AndroidManifest.xml" > "$OUT/test-classes/com/android/tools/test_config.properties"
java -Drobolectric.usePreinstrumentedJars=false -Xmx3g -cp "$OUT/test-classes:$OUT/classes:$CP:target/test-classes" \
  org.junit.runner.JUnitCore "$@"
