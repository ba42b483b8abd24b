#!/usr/bin/env bash
# Maven's generate-sources step: unzips the AndroidX AARs (classes into target/classes, res/ to aapt),
# makes R and the resource APK with Debian's aapt, tells Robolectric where they are, and makes the
# PortalHub stand-in's self-signed certificate and the trust store that points the app at it.
set -euo pipefail
T=target
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quanoren.smartcheck
PROPS
if [ ! -f "$T/portalhub-trust.jks" ]; then
  keytool -genkeypair -alias portalhub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=hub.portal.example \
    -ext SAN=dns:hub.portal.example,dns:api.backend.example -keystore "$T/portalhub.jks" -storepass portalhub
  keytool -exportcert -alias portalhub -keystore "$T/portalhub.jks" -storepass portalhub -file "$T/portalhub.cer"
  keytool -importcert -noprompt -alias portalhub -file "$T/portalhub.cer" -keystore "$T/portalhub-trust.jks" \
    -storepass portalhub
fi
