#!/usr/bin/env bash
# outside-services.sh -- the settings that send the unchanged AWS, PubNub and Twitter SDKs to the
# stand-ins on this machine. Run by exec-maven-plugin (phase generate-test-resources); the surefire
# argLine points the test JVM at the files it writes into target/outside-services/:
#   server.p12      key and self-signed certificate every HTTPS stand-in serves
#   truststore.p12  that certificate, trusted     (-Djavax.net.ssl.trustStore, password changeit)
#   regions.xml     AWS regions override          (-Dcom.amazonaws.regions.RegionUtils.fileOverride):
#                   S3 and Cognito Identity of ap-southeast-2 at 127.0.0.1:18443
#   hosts           JDK hosts file                (-Djdk.net.hosts.file): the stand-ins' host names
# Usage: outside-services.sh JAVA_HOME
set -euo pipefail
cd "$(dirname "$0")/.."

KEYTOOL="$1/bin/keytool"
D=target/outside-services
AWS=127.0.0.1:18443
mkdir -p "$D"

if [ ! -f "$D/server.p12" ] || [ ! -f "$D/truststore.p12" ]; then
  rm -f "$D/server.p12" "$D/truststore.p12" "$D/standin.cer"
  "$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=ip:127.0.0.1,dns:localhost,dns:ps.pndsn.com,dns:api.twitter.com,dns:s3.ap-southeast-2.amazonaws.com,dns:*.s3.ap-southeast-2.amazonaws.com,dns:cognito-identity.ap-southeast-2.amazonaws.com" \
    -storetype PKCS12 -keystore "$D/server.p12" -storepass changeit
  "$KEYTOOL" -exportcert -rfc -alias standin -keystore "$D/server.p12" -storepass changeit -file "$D/standin.cer"
  "$KEYTOOL" -importcert -noprompt -alias standin -file "$D/standin.cer" \
    -storetype PKCS12 -keystore "$D/truststore.p12" -storepass changeit
fi

endpoint() {
  echo "<Endpoint><ServiceName>$1</ServiceName><Http>true</Http><Https>true</Https><Hostname>$AWS</Hostname></Endpoint>"
}
cat > "$D/regions.xml" <<EOF
<XML><Regions><Region><Name>ap-southeast-2</Name><Domain>amazonaws.com</Domain>
$(endpoint s3)
$(endpoint cognito-identity)
</Region></Regions></XML>
EOF

cat > "$D/hosts" <<EOF
127.0.0.1 localhost
127.0.0.1 ps.pndsn.com
127.0.0.1 api.twitter.com
EOF
