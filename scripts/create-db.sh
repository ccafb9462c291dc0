#!/usr/bin/env bash
# Creates a Firebird database from db/schema.sql on the local server (localhost:3050, SYSDBA /
# masterkey), as the installation database data/SFW.FDB by default.
# Usage: scripts/create-db.sh [--force] [target.FDB] [more.sql ...]
#   An existing target is kept unless --force is given; further SQL files run after the schema
#   (e.g. data/TECHNIK.FDB db/technik.sql). Stops at the first SQL error and removes the file.
set -euo pipefail
repo="$(cd "$(dirname "$0")/.." && pwd)"

force=0
if [ "${1:-}" = "--force" ]; then force=1; shift; fi
target="$(realpath -m "${1:-$repo/data/SFW.FDB}")"
[ $# -gt 0 ] && shift
files=("$repo/db/schema.sql" "$@")

if [ -e "$target" ] && [ $force -eq 0 ]; then
  echo "$target exists (use --force to replace it)"
  exit 0
fi
dir="$(dirname "$target")"
mkdir -p "$dir"
# the server creates the file as its own user
if [ "$(id -u)" = 0 ] && ! runuser -u firebird -- test -w "$dir"; then
  chgrp firebird "$dir" && chmod g+rwx "$dir"
fi
rm -f "$target"

if ! { echo "CREATE DATABASE 'localhost:$target' USER 'SYSDBA' PASSWORD 'masterkey' PAGE_SIZE 16384 DEFAULT CHARACTER SET UTF8;"
       cat "${files[@]}"; } | isql-fb -q -b -user SYSDBA -password masterkey; then
  rm -f "$target"
  echo "creating $target failed" >&2
  exit 1
fi
chmod 664 "$target" 2>/dev/null || true
echo "created $target"
