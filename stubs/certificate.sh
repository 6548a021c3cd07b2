#!/bin/bash
# Makes the stand-in backend's key pair and trust store in <dir> (the build passes target/),
# unless they are already there. Password stubpass, alias stubs.
set -e
dir=${1:?usage: certificate.sh <dir>}
key="$dir/stubs-key.p12"; trust="$dir/stubs-trust.p12"; cert="$dir/stubs.crt"
san="dns:localhost,dns:services.streamhost.example,dns:s0.streamhost.example,dns:s1.streamhost.example"
san="$san,dns:s2.streamhost.example,dns:s0.stream-host.example,dns:s1.stream-host.example"
san="$san,dns:s2.stream-host.example,dns:reports.example,dns:checkip.amazonaws.com"
san="$san,dns:clipwatching.example,dns:videopage.example,ip:127.0.0.1"
mkdir -p "$dir"
# Runs a command quietly, showing its output only when it fails.
run() { local out; out=$("$@" 2>&1) || { echo "$out" >&2; return 1; }; }
if [ ! -f "$key" ]; then
  rm -f "$trust"
  run keytool -genkeypair -noprompt -keystore "$key" -storetype PKCS12 -storepass stubpass \
    -keypass stubpass -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=streamhost.example" -ext "SAN=$san"
fi
if [ ! -f "$trust" ]; then
  run keytool -exportcert -keystore "$key" -storetype PKCS12 -storepass stubpass -alias stubs \
    -rfc -file "$cert"
  run keytool -importcert -noprompt -keystore "$trust" -storetype PKCS12 -storepass stubpass \
    -alias stubs -file "$cert"
fi
