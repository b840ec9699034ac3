#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs onto the class paths, runs Debian's aapt over
# the app's and the AARs' resources (R.java for every package that uses an R, and the resource
# package Robolectric loads) and writes Robolectric's test_config.properties.
# Arguments: app packages (':'-separated, manifest package first), jetify path regex.
set -e
cd "$(dirname "$0")/.."
APP_PACKAGES="$1"
JETIFY="$2"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: run tools/install-build-deps.sh" >&2; exit 1; }

rm -rf $T/aar $T/generated-sources/r $T/stage-main $T/stage-test
tr ':' '\n' < $T/aar-main.txt > $T/aar-main.lst
tr ':' '\n' < $T/aar-test.txt > $T/aar-test.lst
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes $T/jetified $T/stage-main $T/stage-test

# jetify the AARs that still name the support library
jet_args=()
declare -A JET
while read -r aar; do
    [ -n "$aar" ] || continue
    if [ -n "$JETIFY" ] && [[ "$aar" =~ $JETIFY ]]; then
        out=$T/jetified/$(basename "$aar")
        JET[$aar]=$out
        if [ ! -f "$out" ] || [ "$aar" -nt "$out" ]; then jet_args+=("$aar" "$out"); fi
    fi
done < $T/aar-main.lst
if [ ${#jet_args[@]} -gt 0 ]; then
    mvn -B -q -f tools/jetifier.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/jetifier-cp.txt"
    java -cp "$(cat $T/jetifier-cp.txt)" tools/Jetify.java "${jet_args[@]}"
fi

main_list=$(cat $T/aar-main.lst)
res_args=()
lib_packages=()
n=0
unpack() { # aar, staging dir
    local src="$1" dir
    [ -n "${JET[$1]}" ] && src="${JET[$1]}"
    n=$((n + 1))
    dir=$T/aar/$(printf %03d $n)-$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -q -o "$src" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -q -n "$j" -d "$2" || [ $? -eq 1 ]
    done
    UNPACKED="$dir"
}
while read -r aar; do
    [ -n "$aar" ] || continue
    unpack "$aar" $T/stage-main
    # the old support libraries only give classes: their resources clash with androidx
    if [[ "$aar" =~ /com/android/support/|/android/arch/ ]]; then continue; fi
    [ -d "$UNPACKED/res" ] && res_args+=(-S "$UNPACKED/res")
    if [ -f "$UNPACKED/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$UNPACKED/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && lib_packages+=("$pkg")
    fi
done <<< "$main_list"
while read -r aar; do
    [ -n "$aar" ] || continue
    grep -qxF "$aar" <<< "$main_list" && continue
    unpack "$aar" $T/stage-test
done < $T/aar-test.lst
cp -rn $T/stage-main/. $T/classes/
cp -rn $T/stage-test/. $T/test-classes/

# library packages whose bytecode uses an R of theirs
used=$( (cd $T/stage-main && grep -rlaE '/R\$[a-z]+' --include='*.class' . 2>/dev/null | xargs -r grep -ahoE '[a-zA-Z0-9_/]+/R\$[a-z]+' 2>/dev/null) | sed 's|/R\$.*||; s|/|.|g' | sort -u)
extra="${APP_PACKAGES#*:}"
for pkg in $(printf '%s\n' "${lib_packages[@]}" | sort -u); do
    grep -qxF "$pkg" <<< "$used" && extra="$extra:$pkg"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" \
    -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=${APP_PACKAGES%%:*}
PROPS
