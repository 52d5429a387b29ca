#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go on the class path (the
# androidx.test ones for the tests only), their resources to aapt, which makes R and the
# resource package that Robolectric loads.
set -e
cd "$(dirname "$0")"
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/aar-x target/generated-sources/r target/classes target/test-classes
res=()
packages=()
for aar in target/aar/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    case $(basename "$aar") in
        androidx.test*) out=target/test-classes ;;
        *) out=target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -F target/photoblender.ap_
