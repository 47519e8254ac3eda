#!/bin/sh
# Called by Maven (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aar/main (compile+runtime scope) and target/aar/test (test-only scope).
# 1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes or target/test-classes
# 2. links app + AAR resources with Debian's aapt -> target/resources.ap_ and R.java files
# 3. writes the test_config.properties Robolectric reads to find them (assets are in the .ap_).
set -eu
T=target; X=$T/aar-x; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf $X $T/generated-sources/r
mkdir -p $X $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=""; PKGS=""
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d $out; fi
    done
    PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    if [ -z "$(ls -A "$d/res" 2>/dev/null)" ]; then continue; fi
    # AARs are made by aapt2; rewrite the aapt2-only forms aapt 1 rejects: <id name=x/> tags,
    # format= on a framework attr (android:alpha) in a styleable, @id/x used before its @+id/x
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
  done
done
# library packages whose bytecode uses their R class (androidx/core/R$id -> androidx.core)
USED=$(find $X -name '*.jar' -exec unzip -p {} \; | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' | sed 's#/R\$.*##' | tr / . | sort -u)
EXTRA=$(for p in $PKGS; do if echo "$USED" | grep -qx "$p"; then echo "$p"; fi; done | sort -u | paste -sd:)
# first -S wins, so app res override library res (overlays, --auto-add-overlay);
# -m -J: R.java for the app package plus (--extra-packages) each library package, same ids
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dalladex.bookphotoeditor
EOF
rm -rf $T/aar   # copy-dependencies never deletes: drop the copies so a version change leaves no stale AAR
