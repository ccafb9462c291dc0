#!/usr/bin/env bash
# Starts the program from Control.Main with the repository root as its install folder: sets up the
# machine, creates the installation database data/SFW.FDB when it is missing, points the program at
# the local Firebird server (Netzwerkversion.ini), starts the update server's stand-in and runs it, under Xvfb when there is no display.
set -euo pipefail
cd "$(dirname "$0")/.."

bash scripts/setup.sh
bash scripts/create-db.sh
printf 'HOST=localhost\nPATH=%s/data/\nDB=SFW.FDB\n' "$PWD" > Netzwerkversion.ini

mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
# the maker's update server is the stand-in of stubs/updateserver, reached as the HTTP proxy
port=${UPDATE_STUB_PORT:-8089}
java stubs/updateserver/UpdateServer.java "$port" &
trap 'kill $! 2>/dev/null' EXIT
run=(java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/classes:$(cat target/classpath.txt)" Control.Main "$@")
if [ -z "${DISPLAY:-}" ]; then
  xvfb-run -a "${run[@]}"
else
  "${run[@]}"
fi
