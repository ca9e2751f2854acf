#!/bin/sh -e
npm install --no-save @capacitor/android@3.9.0
mvn -q dependency:copy-dependencies -DoutputDirectory=target/lib
cap=node_modules/@capacitor/android/capacitor/src/main
aapt2 compile --dir $cap/res -o target/lib/capacitor.zip
pkgs=com.getcapacitor.android
for a in target/lib/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $d.zip
done
aapt2 compile --dir src/main/res -o target/app.zip
aapt2 link -o target/app.ap_ -I target/lib/android-all-*.jar --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  $(ls target/lib/*.zip | sed 's/^/-R /') -R target/app.zip -A src/main/assets -A $cap/assets --java target/gen --extra-packages $pkgs
javac -d target/classes -cp "target/classes:target/lib/*" $(find $cap/java target/gen -name '*.java')
mvn test "$@"
