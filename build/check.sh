#!/usr/bin/env bash
# Developer aid: compiles main sources (and stubs/) with javac into a private folder,
# without Maven, so several people can check at once. Needs one `mvn generate-sources` first.
# usage: bash build/check.sh OUTDIR [extra javac args]   -> errors in OUTDIR/errors.txt
set -u
cd "$(dirname "$0")/.."
OUT=${1:-/tmp/check}; shift || true
mkdir -p "$OUT/classes"
excl=$(sed -n '/<excludes>/,/<\/excludes>/p' pom.xml | sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p')
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null | while read -r f; do
  skip=0
  for e in $excl; do rel=${f#src/main/java/}; case "$rel" in $e) skip=1;; esac; done
  [ $skip = 1 ] || echo "$f"
done > "$OUT/sources.txt"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$OUT/classes" -cp "target/classes:$(cat target/cp.txt)" "$@" @"$OUT/sources.txt" > "$OUT/errors.txt" 2>&1
echo "errors: $(grep -c ': error:' "$OUT/errors.txt")"
