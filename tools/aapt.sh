#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars: its classes go into target/classes, its res/
# goes to aapt after the app's own. aapt writes R for the app and for every library package with
# resources, and the resource package that Robolectric loads.
set -eu
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs="${pkgs:+$pkgs:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/resources.ap_"
