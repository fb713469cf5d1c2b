#!/bin/sh
# Called by exec-maven-plugin in generate-sources (cwd = project basedir), after
# maven-dependency-plugin copied every AAR to target/aar/<scope>/. It
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) goes to target/classes
#     (test-scoped AARs, e.g. androidx.test:monitor, to target/test-classes);
#  2. runs Debian's aapt over src/main/res + the AARs' res -> R.java and target/resources.apk;
#  3. writes R classes for the library packages (androidx.appcompat.R ...) as subclasses of
#     the app's R (JVM field lookup walks superclasses; one 2 MB R.java instead of one per package);
#  4. writes com/android/tools/test_config.properties so Robolectric loads that apk + manifest.
set -eu
T=${1:-target}; R=$T/generated-sources/r; X=$T/aar-unpacked
rm -rf "$X" "$R"; mkdir -p "$X" "$R" $T/classes $T/test-classes/com/android/tools
res=""; pkgs=""; assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
for aar in $T/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")"); d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ]; then
    # aapt1 (Android 10) lacks three things of aapt2-era AARs: the <id name=".."/> shorthand,
    # a format on android: attrs re-declared in a declare-styleable, forward @id/ refs in layouts.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res="$res -S $d/res"
  fi
  [ -d "$d/assets" ] && assets="$assets -A $d/assets"
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$R" -F $T/resources.apk
appR=$R/$(echo "$app" | tr . /)/R.java
sed -i 's/public static final class /public static class /' "$appR"
kinds=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$appR")
for p in $pkgs; do
  [ "$p" = "$app" ] && continue
  mkdir -p "$R/$(echo "$p" | tr . /)"
  { echo "package $p; public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $app.R.$k {}"; done
    echo "}"; } > "$R/$(echo "$p" | tr . /)/R.java"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $T && pwd)/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
