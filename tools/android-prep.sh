#!/usr/bin/env bash
# Prepares everything Maven cannot do for an Android app (run by exec-maven-plugin in generate-sources):
#  1. explodes every AAR of the build (lists made by dependency:build-classpath) into target/aar/<name>/,
#     and unpacks its classes.jar (and libs/*.jar) into target/classes (compile scope) or
#     target/test-classes (test scope), which are on Maven's compile / test class paths;
#  2. rewrites kotlin-android-extensions for the non-embeddable compiler of kotlin-maven-plugin;
#  3. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/, generating R.java for the app
#     and each library package, and the compiled resource apk target/android/resources.ap_.
set -euo pipefail
BASE=$1      # ${project.basedir}
T=$2         # ${project.build.directory}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/android" "$T/generated-sources/r"

RES_ARGS=()
PKGS=()
explode() { # $1 = file with ':'-separated .aar paths, $2 = where the classes go, $3 = use res (yes/no)
  [ -s "$1" ] || return 0
  local IFS=':'
  for f in $(cat "$1"); do
    [ -n "$f" ] || continue
    local n; n=$(basename "$f" .aar)
    local d="$T/aar/$n"
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    case "$n" in refresh-*) # SmartRefreshLayout 2.x is built on the support library: map it to AndroidX
      java -cp "$TOOLS/asm.jar:$TOOLS/asm-commons.jar" "$BASE/tools/UnshadeKotlinPlugin.java" "$d/classes.jar" "$d/classes-x.jar" \
        android/support/annotation/=androidx/annotation/ \
        android/support/design/widget/AppBarLayout=com/google/android/material/appbar/AppBarLayout \
        android/support/design/widget/CoordinatorLayout=androidx/coordinatorlayout/widget/CoordinatorLayout \
        android/support/v4/app/=androidx/fragment/app/ android/support/v4/content/=androidx/core/content/ \
        android/support/v4/view/ViewPager=androidx/viewpager/widget/ViewPager android/support/v4/view/=androidx/core/view/ \
        android/support/v4/widget/=androidx/core/widget/ android/support/v7/widget/=androidx/recyclerview/widget/
      mv "$d/classes-x.jar" "$d/classes.jar";;
    esac
    [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
    rm -rf "$2/META-INF/MANIFEST.MF"
    if [ "$3" = yes ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
      local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && PKGS+=("$p")
    fi
  done
}
TOOLS="$T/android-tools"
explode "$T/aar-compile.txt" "$T/classes" yes
explode "$T/aar-test.txt" "$T/test-classes" no

# kotlin-android-extensions for kotlin-maven-plugin
java -cp "$TOOLS/asm.jar:$TOOLS/asm-commons.jar" "$BASE/tools/UnshadeKotlinPlugin.java" \
  "$TOOLS/kotlin-android-extensions.jar" "$TOOLS/kotlin-android-extensions-unshaded.jar"

# BuildConfig (Gradle generates it; aapt does not). Values from the manifest; DEBUG=true as in a debug build.
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
VCODE=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
VNAME=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$T/generated-sources/r/${APP_PKG//.//}"
cat > "$T/generated-sources/r/${APP_PKG//.//}/BuildConfig.java" <<JAVA
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${VCODE:-1};
  public static final String VERSION_NAME = "${VNAME:-1.0}";
}
JAVA

EXTRA=$(printf '%s\n' com.evnevan.core "${PKGS[@]}" | awk '!seen[$0]++' | paste -sd: -)
set -x
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  $([ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets") \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  -F "$T/android/resources.ap_" \
  --extra-packages "$EXTRA"
