#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path (target/classes) and runs Debian's aapt over
# the app's and the libraries' resources, writing R.java for every package and target/app.ap_.
set -euo pipefail
base="$1"; framework="$2"; target="$3"
aars="$target/aars"; unpacked="$target/aar-unpacked"
gen="$target/generated-sources/r"; classes="$target/classes"
mkdir -p "$unpacked" "$gen" "$classes"
resargs=(); packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); dir="$unpacked/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dir/classes"
        if [ -d "$dir/res/values" ]; then
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$dir/.done"
    fi
    [ -d "$dir/classes" ] && cp -r "$dir/classes/." "$classes/"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resargs+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# aapt 1 knows the attribute flags of API 29 only: "microphone" (API 30) is left out of its copy.
sed 's/mediaProjection|microphone/mediaProjection/' "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resargs[@]}" -I "$framework" "${assets[@]}" \
    -J "$gen" --extra-packages "$extra" -F "$target/app.ap_"
# Robolectric finds the binary resources through this class-path file.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.symedor.easyscreenshot
PROPS
