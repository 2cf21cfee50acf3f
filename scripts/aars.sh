#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (it puts none on a class path): their classes go into
# target/classes (main scope) or target/test-classes (test scope), and one aapt run makes R for the
# app and for every library package with resources, plus the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
read -r main <"$t/aars-main.txt" || true
read -r all <"$t/aars-test.txt" || true
res=() pkgs=() n=0
for aar in ${all//:/ }; do
  n=$((n + 1)); d="$t/aars/$n"
  unzip -qo "$aar" -d "$d"
  case ":$main:" in *":$aar:"*) out="$t/classes" ;; *) out="$t/test-classes" ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  if [ "$out" = "$t/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
root=$(pwd)
cat >"$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.eldenix.gamebox
PROPS
