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
