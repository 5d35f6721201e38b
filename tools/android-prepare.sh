#!/usr/bin/env bash
# Android resource step for the Maven build (no Gradle). Run by exec-maven-plugin in
# phase generate-sources, right after maven-dependency-plugin:build-classpath wrote the
# lists of .aar files (classpath order, ':'-separated) into $GEN.
#  1. unpacks every .aar into $GEN/aars/<file name>-<checksum of its path>/
#  2. copies each aar's classes (classes.jar + libs/*.jar) into target/classes
#     (compile-scope aars) or target/test-classes (test-only aars, e.g. androidx.test:monitor
#     that Robolectric needs), so javac and surefire see them with no other classpath trick
#  3. runs aapt over the app res + every compile-scope aar res (overlays) and writes
#     R.java for the app package and for every library package (--extra-packages),
#     plus the resources apk that Robolectric loads (binary resources mode).
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail

usage="usage: $0 BASEDIR GEN_DIR R_SRC_DIR CLASSES_DIR TEST_CLASSES_DIR JAR_TOOL"
[ $# -eq 6 ] || { echo "$usage" >&2; exit 2; }
BASEDIR=$1 GEN=$2 RSRC=$3 CLASSES=$4 TEST_CLASSES=$5 JAR=$6
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v "$AAPT" >/dev/null 2>&1 || {
  echo "ERROR: '$AAPT' not found. Install it first: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || {
  echo "ERROR: $FRAMEWORK_RES not found. Install it first: apt-get install -y android-framework-res" >&2; exit 1; }
[ -x "$JAR" ] || JAR=jar

extract() {  # $1 = zip/jar/aar, $2 = destination dir (unzip is much faster than a JVM per jar)
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && "$JAR" xf "$1")
  fi
  rm -f "$2/META-INF/MANIFEST.MF"
}

list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^[[:space:]]*$/d' || true; }

unpack() {  # $1 = .aar file -> prints unpacked dir
  # name = file name + checksum of the full path: android.arch.core:runtime:1.1.1 and
  # android.arch.lifecycle:runtime:1.1.1 are both "runtime-1.1.1.aar"
  local dir=$GEN/aars/$(basename "$1" .aar)-$(printf %s "$1" | cksum | cut -d' ' -f1)
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir" "$dir.tmp"
    extract "$1" "$dir.tmp"
    mv "$dir.tmp" "$dir"
  fi
  echo "$dir"
}

add_classes() {  # $1 = unpacked aar dir, $2 = output classes dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then extract "$j" "$2"; fi
  done
}

for f in "$GEN/aars-main.txt" "$GEN/aars-all.txt"; do
  [ -f "$f" ] || { echo "ERROR: $f missing (written by maven-dependency-plugin:build-classpath; run through mvn)" >&2; exit 1; }
done
mkdir -p "$GEN/aars" "$RSRC"
main_aars=$(list "$GEN/aars-main.txt")
all_aars=$(list "$GEN/aars-all.txt")

res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")   # app first: it overrides the libraries
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
extra_pkgs=(com.market.ui.res)   # the app R again, under the package widget/StarBarView imports

for aar in $main_aars; do
  dir=$(unpack "$aar")
  add_classes "$dir" "$CLASSES"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && asset_args+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [[ " ${extra_pkgs[*]} " != *" $pkg "* ]]; then
      extra_pkgs+=("$pkg")
    fi
  fi
done

for aar in $all_aars; do   # test-only aars: classes only
  case " $(echo $main_aars) " in *" $aar "*) continue ;; esac
  dir=$(unpack "$aar")
  add_classes "$dir" "$TEST_CLASSES"
done

extra_args=()
[ ${#extra_pkgs[@]} -eq 0 ] || extra_args=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")")

aapt_cmd=("$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  "${extra_args[@]}" \
  -J "$GEN/r" \
  -F "$GEN/resources.ap_")
rm -rf "$GEN/r" && mkdir -p "$GEN/r"   # aapt -J does not create its directory
"${aapt_cmd[@]}" || { echo "ERROR: aapt failed: ${aapt_cmd[*]}" >&2; exit 1; }
printf '%s\n' "${aapt_cmd[*]}" > "$GEN/aapt-command.txt"

# copy R.java files into the source root only when changed, so javac's stale check
# does not recompile the whole module on every build
(cd "$GEN/r" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$GEN/r/$f" "$RSRC/$f"; then
    mkdir -p "$(dirname "$RSRC/$f")" && cp "$GEN/r/$f" "$RSRC/$f"
  fi
done
