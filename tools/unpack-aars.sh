#!/usr/bin/env bash
# Usage: unpack-aars.sh <module target dir>
# For every AAR in <target>/aar-files: merge classes.jar (+ libs/*.jar) into <target>/classes (the module's jar),
# keep res/ + AndroidManifest.xml + R.txt under <target>/aar/<name>/ for aapt.
set -euo pipefail
T="$1"; rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*/module-info.class' 2>/dev/null
  done
  rm -f "$d"/classes.jar; rm -rf "$d"/libs
done
echo "unpack-aars: $(ls "$T"/aar | wc -l) AARs -> $T/classes"
