#!/bin/sh
# Part of the Maven build (run by maven-antrun-plugin in generate-sources): unpacks every AAR that
# maven-dependency-plugin copied to target/aars, puts its classes.jar in target/classes (so they are on
# the compile and test class paths), and runs Debian's aapt over the app's and the AARs' resources to make
# the R classes and the resource package that Robolectric reads (src/test/resources/.../test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r
res=""; pkgs=""
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$pkgs" -F $T/app.ap_
# The compiler's exclude of the first-commit androidx/cardview/R.java also catches the copy aapt makes
# here (excludes apply to every source root), so that copy is compiled on its own.
javac -nowarn -d $T/classes $T/generated-sources/r/androidx/cardview/R.java
