#!/usr/bin/env bash
# Stand-in for the site's mail server "mail.example", which this machine cannot reach: GreenMail
# (com.icegreen:greenmail-standalone from Maven Central) with SMTP on 127.0.0.1:3025 and POP3 on
# 127.0.0.1:3110, taking any user and password; its web API goes to 127.0.0.1:8025, clear of the
# site. It also makes mail.example resolve to 127.0.0.1 with a line in /etc/hosts (run it as
# root); `mvn tomcat6:run` hands port 3025 to the site as mail.smtp.port. It runs in the
# foreground until stopped.
set -euo pipefail
cd "$(dirname "$0")/.."

grep -q '[[:space:]]mail\.example$' /etc/hosts || echo '127.0.0.1 mail.example' >> /etc/hosts
mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/stubs
exec java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 \
  -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=8025 -Dgreenmail.auth.disabled \
  -jar target/stubs/greenmail-standalone-1.6.15.jar
