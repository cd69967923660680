#!/usr/bin/env bash
# Generate-sources step: unpacks the AARs onto the class path, makes R for every package
# the code imports it from (Debian's aapt), and turns src/main/aidl into Java (Debian's aidl).
# Usage: generate.sh <build dir> <framework-res.apk>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1
fwres=$2
mkdir -p "$out/classes" "$out/aar-unpacked" "$out/generated-sources/r" "$out/generated-sources/aidl"

resargs=()
pkgs=()
aarassets=()
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt v1 takes no <id name=".."/> in values files
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/classes"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # a package whose R.java the first commit holds keeps that R
    [ -f "$base/src/main/java/${p//.//}/R.java" ] || pkgs+=("$p")
  fi
  # an AAR's assets go into the app's, as Android's build merges them
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then aarassets+=(-A "$dir/assets"); fi
done

# the app's own R packages: every package the code imports R from, less those that hold an R.java of their own
own=$(cd "$base" && { grep -rhoE "^import [a-z0-9_.]+\.R;" src/main/java stubs 2>/dev/null || true; } | sed -E 's/import (.*)\.R;/\1/' | sort -u)
for p in $own; do
  [ "$p" = com.hihonor.magicvoice ] && continue
  [ -f "$base/src/main/java/${p//.//}/R.java" ] && continue
  pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")

res=()
[ -d "$base/src/main/res" ] && res=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${resargs[@]}" "${assets[@]}" "${aarassets[@]}" \
  -I "$fwres" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

rm -rf "$out/generated-sources/aidl"; mkdir -p "$out/generated-sources/aidl"
if [ -d "$base/src/main/aidl" ]; then
  find "$base/src/main/aidl" -name '*.aidl' | while read -r f; do
    grep -qE '^\s*parcelable\s' "$f" && ! grep -qE '^\s*(oneway\s+)?interface\s' "$f" && continue
    aidl --lang=java -I "$base/src/main/aidl" -o "$out/generated-sources/aidl" "$f"
  done
fi
