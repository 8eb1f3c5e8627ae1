#!/usr/bin/env bash
# Stand-in for the app's backend: builds the server into OUTDIR/server/backend.jar (Maven build dir OUTDIR/server/build)
# and makes, if missing or older than the hosts file, OUTDIR/tls/server.p12 (self-signed, SAN = the hosts file's names
# + ip:127.0.0.1), its certificate OUTDIR/tls/server.crt (PEM, e.g. for curl --cacert) and OUTDIR/tls/truststore.p12
# (passwords changeit). Quick when nothing changed.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "${1:?usage: prepare.sh OUTDIR}"
out=$(cd "$1" && pwd)
jar=$out/server/backend.jar
if [ ! -f "$jar" ] || [ -n "$(find "$here/pom.xml" "$here/src" "$here/data" -newer "$jar" -print -quit)" ]; then
  mkdir -p "$out/server"
  mvn -q -B -f "$here/pom.xml" -Dout="$out" package >"$out/server/build.log" 2>&1 || { cat "$out/server/build.log"; exit 1; }
fi
tls=$out/tls
if [ ! -f "$tls/server.p12" ] || [ ! -f "$tls/truststore.p12" ] || [ "$here/hosts" -nt "$tls/server.p12" ]; then
  mkdir -p "$tls"
  rm -f "$tls/server.p12" "$tls/truststore.p12" "$tls/server.crt"
  san=$(sed 's/#.*//' "$here/hosts" | awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) print "dns:" $i }' | sort -u | paste -sd, -)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stations.example \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -rfc -alias backend -keystore "$tls/server.p12" -storepass changeit -file "$tls/server.crt" 2>/dev/null
  keytool -importcert -noprompt -alias backend -file "$tls/server.crt" -keystore "$tls/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
