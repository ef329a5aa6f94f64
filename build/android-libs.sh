#!/bin/sh
# Build step for the Android libraries (run by Maven in generate-sources, from the project root).
# Maven leaves AARs off the class path: this unpacks each AAR that Maven copied to target/aar
# and puts its classes onto the class path (those in target/test-aar onto the test class path),
# and has Debian's aapt generate R for the app and every library with resources, and the
# resource package that Robolectric loads (target/resources.ap_).
set -e
FRAMEWORK_RES="$1"
T=$(pwd)/target
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/aar-unpacked"
RES=""
PACKAGES=""
for aar in "$T"/aar/*.aar "$T"/test-aar/*.aar; do
  d="$T/aar-unpacked/$(basename "$aar" .aar)"
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$aar")
  out="$T/classes"
  case "$aar" in "$T"/test-aar/*) out="$T/test-aar-classes" ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && unzip -qo "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt and framework are older than these libraries: write ids in aapt's form and
    # drop the attribute that the framework does not know.
    find "$d/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES="$RES -S $d/res"
    PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" --extra-packages "${PACKAGES#:}" \
  -F "$T/resources.ap_"
