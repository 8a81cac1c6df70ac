#!/usr/bin/env bash
# Makes R (the app's and each support AAR's) from src/main/res with Debian's aapt.
# $1: the build directory; $2: the framework resources to compile against.
set -e
target=$1; framework=$2
cd "$(dirname "$0")/.."
args=(); packages=()
for aar in "$target"/aars/*/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
  if [ "${aar#$target/aars/main/}" != "$aar" ]; then
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && args+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/aapt" "$target/android"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$framework" -J "$target/generated-sources/aapt" -F "$target/android/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
