#!/usr/bin/env bash
# Starts the program from Control.Main with the repository root as its install folder: sets up the
# machine, creates the installation database data/SFW.FDB when it is missing, points the program at
# the local Firebird server (Netzwerkversion.ini) and runs it, under Xvfb when there is no display.
set -euo pipefail
cd "$(dirname "$0")/.."

bash scripts/setup.sh
bash scripts/create-db.sh
printf 'HOST=localhost\nPATH=%s/data/\nDB=SFW.FDB\n' "$PWD" > Netzwerkversion.ini

mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
run=(java -cp "target/classes:$(cat target/classpath.txt)" Control.Main "$@")
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a "${run[@]}"
else
  exec "${run[@]}"
fi
