#!/usr/bin/env bash
# Build step run by maven-antrun in generate-sources (see pom.xml):
# unpacks the AARs Maven copied to target/aar-files, puts their classes on the class path,
# runs aapt v1 for R (the app's and every library package's) and the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
ANDROID_JAR="$1"
T=target
mkdir -p $T/aars $T/classes $T/test-classes

for scope_dir in $T/aar-files/*; do
  [ -d "$scope_dir" ] || continue
  scope=$(basename "$scope_dir")
  dest_classes=$T/classes; [ "$scope" = test ] && dest_classes=$T/test-classes
  for aar in "$scope_dir"/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/aars/$scope/$name
    [ -f "$out/.done" ] && continue
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x "META-INF/*" -d "$dest_classes"
    done
    if [ -d "$out/res" ]; then
      # aapt v1 does not read some newer resource syntax
      find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$out/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$out/.done"
  done
done

# aapt: only when the inputs changed
res_dirs=(src/main/res)
pkgs=()
for d in $T/aars/compile/*/; do
  [ -d "$d/res" ] && res_dirs+=("${d%/}/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# the old code imports com.huawei.net.R: same names as the app's R
pkgs+=(com.huawei.net)
mkdir -p src/main/res
stamp=$( (find src/main/res src/main/AndroidManifest.xml src/main/assets -type f 2>/dev/null | sort | xargs -r md5sum; echo "${res_dirs[*]}") | md5sum | cut -d' ' -f1)
if [ "$(cat $T/android/stamp 2>/dev/null)" != "$stamp" ]; then
  rm -rf $T/generated-sources/r $T/android $T/maven-status/maven-compiler-plugin $T/classes/com/huawei/holosens/R.class
  mkdir -p $T/generated-sources/r $T/android
  args=()
  for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
  [ -d src/main/assets ] && args+=(-A src/main/assets)
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${args[@]}" -J $T/generated-sources/r --extra-packages "$extra" -F $T/android/resources.ap_
  find $T/generated-sources/r -name '*.java' > $T/android/rfiles
  javac -nowarn -encoding UTF-8 -cp "$ANDROID_JAR" -d $T/classes @$T/android/rfiles
  echo "$stamp" > $T/android/stamp
fi

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.huawei.holosens
PROPS
