#!/usr/bin/env bash
# Build step that Maven runs at generate-sources (see pom.xml): unpacks the Android libraries (AARs)
# that Maven copied to target/aar, jetifies the two that still use the old support library, puts their
# classes on the class path (target/classes; Robolectric's own AARs on target/test-classes), and runs
# Debian's aapt over the app's res and every library's res to make R.java and the resources apk that
# Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
T=$1
FW=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
PKG=com.garrilia.studio.apps.battery.saver
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-x" "$T/generated-sources/r"
JCP=$(ls "$T"/jetifier/*.jar | tr '\n' ':')
RES=()
EXTRA=""
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar)
  x=$T/aar-x/$n
  if [ ! -f "$x.done" ]; then
    rm -rf "$x" && mkdir -p "$x"
    case $n in
      *recyclerviewheader2*|*animated-svg-view*)
        java -cp "$JCP" "$ROOT/build/Jetify.java" "$aar" "$x.aar"
        unzip -qo "$x.aar" -d "$x" ;;
      *) unzip -qo "$aar" -d "$x" ;;
    esac
    case $n in androidx.test.*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    touch "$x.done"
  fi
  case $n in androidx.test.*) continue ;; esac
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    RES+=(-S "$x/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    EXTRA=${EXTRA:+$EXTRA:}$p
  fi
done
ASSETS=()
if [ -d "$ROOT/src/main/assets" ]; then ASSETS=(-A "$ROOT/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" \
  "${ASSETS[@]}" -I "$FW" --custom-package "$PKG" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
