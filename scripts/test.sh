#!/usr/bin/env bash
# Builds the navigator and runs its tests against the local sshd, under Xvfb. Run as root.
set -eu
cd "$(dirname "$0")/.."
bash scripts/setup.sh
rm -rf "$(getent passwd "${SSH_TEST_USER:-navtest}" | cut -d: -f6)/navigator-tests"
xvfb-run -a -s "-screen 0 1280x1024x24" dbus-run-session -- mvn -B test
