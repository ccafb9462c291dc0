#!/usr/bin/env bash
# Sets up this machine for building, testing and starting the program (idempotent):
# Debian packages, the Firebird 3 server with the code's credentials (SYSDBA / masterkey),
# OBanToo from Debian's libobantoo-java in the local Maven repository, LibreOffice Writer (PDFs),
# and MariaDB with the update-club database (db/club-mysql.sql; database, user and password
# "updateclub").
set -euo pipefail

packages="firebird3.0-server firebird3.0-utils xvfb xauth libobantoo-java maven libreoffice-writer-nogui mariadb-server"
missing=""
for p in $packages; do
  dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q "install ok installed" || missing="$missing $p"
done
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi

# Firebird: SYSDBA's password is the one the code uses; the server runs on port 3050
if ! (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null; then
  echo "create or alter user SYSDBA password 'masterkey'; commit;" \
    | isql-fb -q -user SYSDBA /var/lib/firebird/3.0/system/security3.fdb
  mkdir -p /run/firebird3.0
  chown firebird:firebird /run/firebird3.0
  su -s /bin/sh firebird -c "/usr/sbin/fbguard -daemon -forever"
  for _ in $(seq 1 30); do
    (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null && break
    sleep 1
  done
fi

# OBanToo is not on Maven Central: install Debian's jar into the local Maven repository
if [ ! -f "$HOME/.m2/repository/de/jost_net/obantoo/2.1.12/obantoo-2.1.12.jar" ]; then
  mvn -q -B install:install-file -Dfile=/usr/share/java/obantoo-bin.jar \
    -DgroupId=de.jost_net -DartifactId=obantoo -Dversion=2.1.12 -Dpackaging=jar
fi

# MariaDB stands in for the update-club administration's MySQL database (port 3306)
if ! (echo > /dev/tcp/127.0.0.1/3306) 2>/dev/null; then
  service mariadb start >/dev/null
fi
if ! mariadb -e "use updateclub" 2>/dev/null; then
  mariadb -e "CREATE DATABASE updateclub; CREATE USER IF NOT EXISTS 'updateclub'@'%' IDENTIFIED BY 'updateclub';
    GRANT ALL ON updateclub.* TO 'updateclub'@'%';"
  mariadb updateclub < "$(dirname "$0")/../db/club-mysql.sql"
fi
