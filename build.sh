#!/usr/bin/env bash
# Run by Maven first: unpacks the Android libraries and makes R.
set -e
cd target
for artifact in com.google.maps.android:android-maps-utils:3.8.2:aar com.google.android.gms:play-services-maps:19.0.0:aar \
    com.google.android.gms:play-services-basement:18.4.0:aar androidx.core:core:1.13.1:aar androidx.collection:collection:1.1.0:jar \
    com.android.support:support-compat:28.0.0:aar com.android.support:appcompat-v7:28.0.0:aar com.facebook.fresco:fbcore:1.10.0:aar \
    com.facebook.infer.annotation:infer-annotation:0.11.2:jar androidx.test:monitor:1.8.0:aar; do
    mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy -Dartifact=$artifact -DoutputDirectory=aar -Dmdep.stripVersion
done
npm pack -q react-native@0.59.10
tar xzf react-native-0.59.10.tgz -C aar --strip-components 7 --wildcards '*.aar'
for aar in aar/*.aar; do
    unzip -qo "$aar" -d "${aar%.aar}"
    unzip -qo "${aar%.aar}/classes.jar" -d classes
done
unzip -qo 'aar/*.jar' -d classes
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages com.google.maps.android:com.facebook.react -J generated-sources/r \
    -M ../src/main/AndroidManifest.xml -S aar/android-maps-utils/res -S aar/react-native-0.59.10/res -S aar/appcompat-v7/res \
    -S aar/support-compat/res -I /usr/share/android-framework-res/framework-res.apk -F r.ap_
