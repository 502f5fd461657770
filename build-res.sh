#!/usr/bin/env bash
# Called by pom.xml: unpacks the AARs that maven-dependency-plugin copied into target/aar and
# target/aar-test (their classes go to target/classes and target/test-classes), compiles the app's
# resources with the AARs' resources through aapt (R sources and target/resources.ap_), and writes
# the file Robolectric reads to find the manifest and the compiled resources.
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
t=$top/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S "$top/src/main/res")
pkgs=()
for scope in aar aar-test; do
  [ -d "$t/$scope" ] || continue
  dest=$t/classes
  [ $scope = aar-test ] && dest=$t/test-classes
  while IFS= read -r aar; do
    d=$t/aar-x/${aar#$t/}
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    if [ -f "$d/classes.jar" ]; then (cd "$dest" && jar xf "$d/classes.jar"); fi
    if [ $scope = aar ] && [ -s "$d/R.txt" ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done < <(find "$t/$scope" -name '*.aar' | sort)
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.wallet.maybugs
EOF
