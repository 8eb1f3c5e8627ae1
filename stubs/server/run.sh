#!/usr/bin/env bash
# Stand-in for the app's backend: builds it if needed (into target/) and runs it in the foreground
# (HTTPS on 127.0.0.1:443, Socket.IO over TLS on 127.0.0.1:8000; needs root for port 443). Ctrl-C stops it.
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
bash "$root/stubs/server/prepare.sh" "$root/target"
exec java -jar "$root/target/server/backend.jar"
