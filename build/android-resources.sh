#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of the AARs in target/classes, makes R with aapt,
# writes BuildConfig and Robolectric's test_config.properties.  Args: APP_TYPE BUILD_TYPE API_BASE_URL
set -euo pipefail
cd "$(dirname "$0")/.."
app_type=$1 build_type=$2 api_base_url=$3
t=target; gen=$t/generated-sources/android
mkdir -p $t/classes $gen $t/test-config/com/android/tools
res_args=(); packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J $gen -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$extra" -F $t/resources.ap_
mkdir -p $gen/com/alvovan/smspad
cat > $gen/com/alvovan/smspad/BuildConfig.java <<JAVA
package com.alvovan.smspad;

import com.alvovan.smspad.model.ApplicationType;

public final class BuildConfig {
    public static final boolean DEBUG = "debug".equals("$build_type");
    public static final String BUILD_TYPE = "$build_type";
    public static final ApplicationType APP_TYPE = ApplicationType.$app_type;
    public static final String API_BASE_URL = "$api_base_url";
}
JAVA
root=$(pwd)
cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.sunsoft.redsms
PROPS
