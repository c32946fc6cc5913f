#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   bash build/aapt.sh <basedir> <target dir> <app package> [<extra R packages a:b:c>]
# 1. unzips every AAR that maven-dependency-plugin copied to target/aars/{main,test}
# 2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main AARs) or
#    target/test-classes (test-only AARs, e.g. androidx.test:monitor), where javac, surefire
#    and exec:java all see them
# 3. patches aapt2-only syntax out of the AARs' res/ copies
# 4. runs aapt over src/main/res + every AAR's res/, writing R.java for the app and the library
#    packages into target/generated-sources/r and the binary resource apk target/resources.ap_
#    that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
BASE=$1                 # ${project.basedir}
T=$2                    # ${project.build.directory}
APP_PKG=$3              # the app's R package
EXTRA_IN=${4:-}         # more R packages, a:b:c (those the app's own code imports)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/aar-test" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1 = aars dir, $2 = where the classes go, $3 = where the AARs are unpacked
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$3/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aars/main" "$T/classes" "$T/aar"
unpack "$T/aars/test" "$T/test-classes" "$T/aar-test"

# aapt2-only syntax in AAR values that aapt (v1) rejects:
#   <id name="x"/>                              -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>  (inside declare-styleable)
#   <attr name="android:lStar"/> (core >= 1.7.0; API 31, unknown to API 29's framework-res)
#        -> an app attr android_lStar, so that R.styleable.*_android_lStar still exists
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g'
#   forward references "@id/x" (x declared later in the file with @+id) -> "@+id/x"
find "$T/aar" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

RES=(-S "$BASE/src/main/res")
for d in "$T"/aar/*/; do
  # the old support library's res clash with androidx's (same attrs, other formats): its R
  # classes are still generated, from the androidx names that it shares
  case "$d" in */com.android.support.*) continue ;; esac
  if [ -d "$d/res" ]; then RES+=(-S "${d%/}/res"); fi
done

# R classes: one for every package whose R the AAR classes use (found in their constant pools),
# plus the ones named in $EXTRA_IN (for the app's own sources), minus packages that have a
# hand-written R.java in src/main/java (aapt's copy would be a duplicate class).
PKGS=()
for pkg in $( { for j in "$T"/aar/*/classes.jar; do unzip -p "$j"; done \
                | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' | sed -e 's#^/*##' -e 's#/R\$.*##' | tr / . ;
              tr ':,' '\n\n' <<<"$EXTRA_IN"; } | grep -v '^android$' | grep -E '^[A-Za-z][A-Za-z0-9_]*(\.[A-Za-z][A-Za-z0-9_]*)*$' | sort -u ); do
  if [ -f "$BASE/src/main/java/${pkg//.//}/R.java" ]; then
    echo "aapt.sh: $pkg has a hand-written R.java, not generated" >&2
    continue
  fi
  PKGS+=("$pkg")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES[@]}" "${ASSETS[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
set +x

# a <permission> in the manifest makes aapt write a Manifest.java beside each R; where
# src/main/java has its own Manifest.java (com.jm.gzb's), that one is built and aapt's is removed
for f in $(cd "$T/generated-sources/r" && find . -name Manifest.java); do
  if [ -f "$BASE/src/main/java/$f" ]; then rm "$T/generated-sources/r/$f"; fi
done
