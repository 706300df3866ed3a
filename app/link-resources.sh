#!/bin/bash
# Links the app's res/ (first, so its values win) with every library's res/ using Debian's aapt:
# writes R.java for com.mitevio.mmuni and each library package, and the resource APK.
set -e
main=$1 libs=$2 target=$3
mkdir -p "$target/generated-sources/r"
args=()
for res in "$libs"/*/res; do
    args+=(-S "$res")
done
aapt package -f -m --auto-add-overlay \
    -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(grep -v '^com.mitevio.mmuni$' "$libs/packages.txt" | paste -sd:)" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
