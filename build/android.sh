#!/usr/bin/env bash
# Does for Maven what the Android tools would: unpacks the AARs' classes onto the class paths,
# makes R and the resource package (with the assets) with Debian's aapt, takes chessboard.js and
# jQuery from the npm registry into the assets, and points Robolectric at the package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/gen
mkdir -p $T/aar $T/gen $T/classes $T/test-classes/com/android/tools $T/assets
res=() pkgs=()
for aar in $T/aars/main/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -f "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
for aar in $T/aars/test/*.aar; do
    unzip -p "$aar" classes.jar > $T/aar/test.jar
    unzip -qo $T/aar/test.jar -d $T/test-classes
done

cp -r src/main/assets/. $T/assets/
board=$T/npm/node_modules/@chrisoakman/chessboardjs/dist
if [ ! -d $board ]; then
    npm install --silent --no-save --no-package-lock --prefix $T/npm @chrisoakman/chessboardjs@1.0.0
fi
cp $board/chessboard-1.0.0.min.js $board/chessboard-1.0.0.min.css \
    $T/npm/node_modules/jquery/dist/jquery.min.js $T/assets/chessboard/

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $T/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dralaria.blindfold.chess.puzzles
PROPS
