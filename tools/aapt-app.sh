#!/usr/bin/env bash
# Usage: aapt-app.sh <src/main dir> <app target dir> <app package>
# Compiles the app's res + every AAR's res with Debian's aapt1 into <target>/aapt/resources.ap_ (what Robolectric loads)
# and generates R.java for the app package and every AAR package that has resources (--extra-packages).
# Ids of the committed R classes are pinned with a generated public.xml; the committed R.java files win.
set -euo pipefail
MAIN=$(cd "$1" && pwd); T=$2; PKG=$3; ROOT=$(cd "$MAIN/../.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
GEN="$T/generated-sources/aapt"; OUT="$T/aapt"
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT/pinned-res/values"
COMMITTED_R=()
while IFS= read -r f; do COMMITTED_R+=("$f"); done < <(cd "$MAIN/java" && grep -rl --include=R.java -E '^public final class R\b' . | sed 's#^\./##')
# framework attrs known to this aapt's framework-res.apk (API 29); newer android:X in library styleables are dropped
aapt dump resources "$FW" 2>/dev/null | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z_0-9]+' | sed 's#.*/##' | sort -u > "$OUT/fw-attrs.txt"
LIBDIRS=(); PKGS=()
for d in "$ROOT"/android-libs/target/aar/*/ "$ROOT"/android-test-libs/target/aar/*/; do
  [ -d "$d" ] || continue
  if [ -d "$d/res" ]; then   # copy, then rewrite aapt2-only syntax that aapt1 rejects (<id name=".."/>)
    n=$(basename "$d"); mkdir -p "$OUT/libres/$n"; cp -r "$d/res" "$OUT/libres/$n/"
    find "$OUT/libres/$n/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<id\s+name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g' {} +
    python3 "$ROOT/tools/drop-new-android-attrs.py" "$OUT/fw-attrs.txt" "$OUT/dropped-attrs.txt" "$OUT/libres/$n/res"
    LIBDIRS+=("$OUT/libres/$n/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done
PKGS=($(printf '%s\n' "${PKGS[@]}" | sort -u))
RES_ARGS=(-S "$OUT/pinned-res" -S "$MAIN/res"); PUB_ARGS=(--res "$MAIN/res")
for r in "${LIBDIRS[@]}"; do RES_ARGS+=(-S "$r"); PUB_ARGS+=(--res "$r"); done
python3 "$ROOT/tools/gen-public-xml.py" "$OUT/pinned-res/values/public.xml" "${PUB_ARGS[@]}" \
  $(for f in "${COMMITTED_R[@]}"; do echo "$MAIN/java/$f"; done)
ASSETS=(); [ -d "$MAIN/assets" ] && ASSETS=(-A "$MAIN/assets")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$MAIN/AndroidManifest.xml" -I "$FW" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -F "$OUT/resources.ap_" -m -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
# alias dropped Styleable_android_X fields to Styleable_X (same-named library attr), e.g. ColorStateListItem_android_lStar
if [ -s "$OUT/dropped-attrs.txt" ]; then
  find "$GEN" -name R.java | while read -r r; do
    while read -r sty attr; do
      perl -0pi -e "s/(public static final int ${sty}_${attr}\s*=\s*(\d+);)/\1\n    public static final int ${sty}_android_${attr} = \2;/" "$r"
    done < <(sort -u "$OUT/dropped-attrs.txt")
  done
fi
for f in "${COMMITTED_R[@]}"; do rm -f "$GEN/$f"; done   # never shadow the committed R classes
echo "aapt-app: $(find "$GEN" -name R.java | wc -l) generated R classes, kept committed: ${COMMITTED_R[*]}; apk: $OUT/resources.ap_"
