#!/usr/bin/env bash
# Start command: builds the app, starts the stand-in shop server on a loopback port and the launcher
# (MainPageActivity) against it in the Robolectric host, prints what the home shows (tabs, the
# first page of the feed, the drawer) and writes target/start-home.png and target/start-drawer.png.
# Usage: scripts/start.sh [--login]   (--login: the seeded user 13800000000 is logged in first)
set -euo pipefail
cd "$(dirname "$0")/.."
LOGIN=0
[ "${1:-}" = "--login" ] && LOGIN=1
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dyct.login="$LOGIN" -DtrimStackTrace=true -Dsurefire.useFile=false 2>&1 \
    | grep -v -e 'parseNetworkResponse' -e '^D/' -e '^V/' -e '^I/' -e 'WARN: Android SDK' -e 'Invalid ID 0x00000000'
