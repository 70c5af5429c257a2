#!/usr/bin/env bash
# Build step for the stand-ins: the TLS key the https stand-ins serve with (not committed).
set -e
mkdir -p target
if [ ! -f target/stubs.p12 ]; then
  keytool -genkeypair -alias stubs -keyalg RSA -dname CN=stubs -validity 3650 -storetype PKCS12 \
    -keystore target/stubs.p12 -storepass changeit -keypass changeit \
    -ext SAN=dns:license.vendor.example,dns:mobile.vendor.example,dns:mobile.example,dns:mobile.portal.example,dns:portal.example,dns:portal.vendor.example,dns:mobile.securityvendor.example,dns:download.example,dns:license.example,dns:www.google.com
fi
# The native engine stand-in, when present.
if [ -f stubs/native/build.sh ]; then
  bash stubs/native/build.sh
fi
# Robolectric's own copy of android-all, without the few org.apache.http classes Android kept: they
# would shadow httpclient's (DefaultHttpClient then fails on https). $1: Maven's local repository.
ALL=android-all-15-robolectric-14663667-2.jar
if [ ! -f target/android-all/$ALL ]; then
  mkdir -p target/android-all
  cp "${1:-$HOME/.m2/repository}/org/robolectric/android-all/15-robolectric-14663667-2/$ALL" target/android-all/$ALL.tmp
  zip -q -d target/android-all/$ALL.tmp 'org/apache/http/*'
  mv target/android-all/$ALL.tmp target/android-all/$ALL
fi
