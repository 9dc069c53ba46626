#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks every AAR (classes for the class paths,
# res for aapt), packs the app's res with the libraries' res through Debian's aapt into the resource
# apk, writes the library R classes, and tells Robolectric where the apk and manifest are.
# Called by maven-antrun-plugin: android-resources.sh <basedir> <target> <aar>...
set -euo pipefail
base=$1 target=$2
shift 2
framework=/usr/share/android-framework-res/framework-res.apk
aar=$target/aar classes=$target/aar-classes gen=$target/aapt/gen
rm -rf "$aar" "$classes" "$gen" "$target/generated-sources/aapt-r"
mkdir -p "$aar" "$classes" "$gen" "$target/generated-sources/aapt-r" "$target/generated-test-resources/robolectric/com/android/tools"

res_args=(-S "$base/src/main/res") packages=()
for file in "$@"; do
    dir=$aar/$(basename "$file" .aar)
    mkdir -p "$dir"
    unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt (v1) knows neither aapt2's <id name="x"/> shorthand nor android:lStar (API 31).
        { grep -rlE '<id name=|android:lStar' "$dir/res" || true; } | while read -r xml; do
            sed -i -E 's|<id name="([^"]+)"\s*/>|<item name="\1" type="id"/>|g;
                       s|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' "$xml"
        done
        res_args+=(-S "$dir/res")
    fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
        package=$(sed -nE 's/.*\spackage="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$package" ] && packages+=("$package")
    fi
done

manifest=$target/aapt/AndroidManifest.xml
activities=$base/src/test/robolectric-activities.xml
if [ -f "$activities" ]; then
    sed "/<\/application>/e cat $activities" "$base/src/main/AndroidManifest.xml" > "$manifest"
else
    cp "$base/src/main/AndroidManifest.xml" "$manifest"
fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" \
    "${res_args[@]}" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"

# The app's own R.java is the hand-written one in src/main/java; the libraries' are generated.
(cd "$gen" && find . -name R.java ! -path ./com/nortavex/app/R.java) | while read -r r; do
    mkdir -p "$target/generated-sources/aapt-r/$(dirname "$r")"
    cp "$gen/$r" "$target/generated-sources/aapt-r/$r"
done
cat > "$target/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.nortavex.app
PROPS
