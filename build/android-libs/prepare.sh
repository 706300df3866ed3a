#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar: each classes.jar into $1/classes
# (this module's jar), each res/ into $1/libs/<name>/res with the small clean-up that Debian's aapt
# (v1) needs, and each library's package name into $1/libs/packages.txt.
set -e
target=$1
rm -rf "$target/libs"
mkdir -p "$target/libs" "$target/classes"
cp "$target/superrecyclerview-jetified.aar" "$target/aar/superrecyclerview-1.1.4.aar"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/libs/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' > /dev/null 2>&1 || true
    fi
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/libs/packages.txt"
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<id name="([^"]*)">\s*</id>#<item type="id" name="\1"/>#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        if [ "${name%%-*}" = constraintlayout ]; then
            sed -i -E 's#<attr format="[^"]*" (name="android:(alpha|translationX|translationY|translationZ)")#<attr \1#g' \
                "$dir/res/values/values.xml"
        fi
    fi
done
