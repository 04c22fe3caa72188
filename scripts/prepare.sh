#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs (classes.jar into target/classes, res/ for aapt),
# compiles the resources with Debian's aapt into the package Robolectric reads, and builds the native libraries.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/aapt" "$target/native"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$target/classes"; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
packages+=(com.zenmeria.zeelosdk.lite.mapui com.zenmeria.zeelosdk.lite.location)
extra=$(IFS=:; echo "${packages[*]}")

gen="$target/generated-sources/aapt"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" -F "$target/resources.ap_" -J "$gen"
# The committed R.java files stay the R classes of their packages.
( cd "$root/src/main/java" && find . -name R.java ) | while read -r r; do rm -f "$gen/$r"; done

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.cylenex
PROPS

# Native libraries for this machine: the project's own (src/main/cpp) and the stand-ins (stubs/native).
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in "$root"/src/main/cpp/*/ "$root"/stubs/native/*/; do
  [ -d "$src" ] || continue
  lib=$(basename "$src")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$src"/*.c -o "$target/native/lib$lib.so" -lm
done

# The stub server's certificate (for the placeholder hosts) and the hosts file that points them here.
hosts="api.zeelo.example api.tracker.example app.positioning.example"
echo "127.0.0.1 $hosts" > "$target/hosts"
if [ ! -f "$target/stub-server.jks" ]; then
  "$jdk/bin/keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.zeelo.example" -ext "SAN=dns:api.zeelo.example,dns:api.tracker.example,dns:app.positioning.example,ip:127.0.0.1" \
    -keystore "$target/stub-server.jks" -storepass changeit -keypass changeit >/dev/null
fi
