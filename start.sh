#!/usr/bin/env bash
# Builds the app, then starts it in Robolectric from its launcher activity, with the backend stand-in
# on 127.0.0.1; the run driver reads one command a line from FILE, or from standard input.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
exec java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED \
  -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/server/hosts \
  -Djavax.net.ssl.trustStore=target/backend.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" \
  com.dalviro.PhoneSession "${1:--}"
