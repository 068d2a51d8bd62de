#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aars, puts their classes beside the
# project's own, and has aapt make R and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")"
S=""; P=""
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "${P#:}"
# The project keeps its own Manifest.java (the custom permission names), so aapt's copy goes.
rm -f target/generated-sources/r/com/pelterex/htjf/Manifest.java
