#!/usr/bin/env bash
# README start command: boots the app in Robolectric as Android would (src/test/java/.../AppStart.java),
# with the local stand-in server, and writes a PNG of the screen shown (path printed).
# usage: bash start.sh [agree] [activity class of the manifest] [out.png] [-Dmaven.option ...]
#   bash start.sh          the launcher screen (first run: the agreement dialog)
#   bash start.sh agree    taps "agree" and shows the screen it opens (the home screen)
agree=false; activity=; png=$(realpath -m "$(dirname "$0")/target/screen.png"); opts=()
for a in "$@"; do
  case $a in agree) agree=true;; -*) opts+=("$a");; *.png) png=$(realpath -m "$a");; *) activity=$a;; esac
done
cd "$(dirname "$0")" || exit 1
mvn -B -q -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.agree="$agree" -Dstart.activity="$activity" -Dstart.png="$png" "${opts[@]}" || exit 1
echo "screen: $png"
