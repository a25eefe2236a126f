#!/usr/bin/env bash
# Installs MariaDB if absent, starts it on 127.0.0.1:3306 without systemd, and creates the
# database reqs (user reqs, password reqs) with the tables of src/main/sql/reqs.sql.
# Run it as root; running it again changes nothing.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  setsid mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadbd.log 2>&1 < /dev/null &
  for i in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS reqs;
CREATE USER IF NOT EXISTS 'reqs'@'127.0.0.1' IDENTIFIED BY 'reqs';
CREATE USER IF NOT EXISTS 'reqs'@'localhost' IDENTIFIED BY 'reqs';
GRANT ALL ON reqs.* TO 'reqs'@'127.0.0.1';
GRANT ALL ON reqs.* TO 'reqs'@'localhost';
SQL
mariadb reqs < src/main/sql/reqs.sql
echo "MariaDB is up on 127.0.0.1:3306, database reqs"
