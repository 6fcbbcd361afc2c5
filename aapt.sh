#!/bin/bash
# Turns the AARs copied by maven-dependency-plugin into what javac and Robolectric need:
#   target/aar/{compile,test}/*.aar -> classes.jar (+ libs/*.jar) unzipped into target/classes or target/test-classes
#   app res + compile-scope AAR res -> aapt -> target/generated-sources/r (R.java per package, R2.java) + target/resources.ap_
# Usage: aapt.sh <project basedir> <build dir>
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt missing: apt-get update && apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
BASE=$1 OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
EXPLODED=$OUT/aar-exploded
# the project's own R packages besides the manifest package, and those that also get an R2
OWN_PACKAGES="com.sytatia.shell3 com.ixbebex.update tellenix.bokecc.livereplay com.bokecc.dwlivedemo_new"
R2_PACKAGES="com.sytatia.shell3 tellenix.bokecc.livereplay"

# annotation processors skip what target/classes already holds: every build starts them afresh
rm -rf "$EXPLODED" "$GEN" "$OUT/classes" "$OUT/generated-sources/apt"
mkdir -p "$EXPLODED" "$GEN" "$OUT/classes" "$OUT/test-classes"
res=(-S "$BASE/src/main/res")   # first -S wins over later ones
pkgs=($OWN_PACKAGES)
for scope in compile test; do
  dest=$OUT/classes; [ "$scope" = test ] && dest=$OUT/test-classes
  for aar in "$OUT/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$EXPLODED/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ "$scope" = compile ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F "$OUT/resources.ap_"

for p in $R2_PACKAGES; do
  dir=$GEN/${p//.//}
  sed 's/^public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done
