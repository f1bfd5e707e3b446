#!/bin/sh
# Runs in generate-sources, after copy-dependencies has put the AARs in target/aar: unpacks each,
# puts its classes.jar and libs/*.jar into target/classes (so they are on the compile and test
# classpaths), and has aapt build R for the app and every library package, and target/resources.ap_.
set -e
cd target
res="" pkgs=""
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes
  done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J generated-sources/r -F resources.ap_
# Robolectric's own AARs (androidx.test) are needed on the test classpath only.
mkdir -p test-classes
for aar in test-aar/*.aar; do
  unzip -p "$aar" classes.jar > test-aar/classes.jar
  unzip -q -o test-aar/classes.jar -d test-classes
done
