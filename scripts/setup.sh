#!/usr/bin/env bash
# Brings up what the navigator and its tests talk to, on this machine, as root: Debian's
# OpenSSH server on 127.0.0.1 port 22 (SSHConnection fixes port 22), a test account with a
# password, Xvfb for the GUI, and GTK with GVfs and D-Bus, through which Java's Desktop.browse
# reaches a browser. Safe to run again.
set -eu
SSH_TEST_USER=${SSH_TEST_USER:-navtest}
SSH_TEST_PASSWORD=${SSH_TEST_PASSWORD:-navtest-pw}

need=""
command -v sshd >/dev/null 2>&1 || [ -x /usr/sbin/sshd ] || need="$need openssh-server"
command -v xvfb-run >/dev/null 2>&1 || need="$need xvfb xauth"
command -v mvn >/dev/null 2>&1 || need="$need maven"
command -v dbus-run-session >/dev/null 2>&1 || need="$need dbus"
[ -e /usr/lib/x86_64-linux-gnu/libgtk-3.so.0 ] || need="$need libgtk-3-0"
[ -e /usr/share/gvfs/mounts/http.mount ] || need="$need gvfs gvfs-backends"
if [ -n "$need" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends $need
fi

if ! id "$SSH_TEST_USER" >/dev/null 2>&1; then
  useradd -m -s /bin/bash "$SSH_TEST_USER"
fi
echo "$SSH_TEST_USER:$SSH_TEST_PASSWORD" | chpasswd

mkdir -p /etc/ssh/sshd_config.d /run/sshd
cat > /etc/ssh/sshd_config.d/ssh-navigator.conf <<CONF
ListenAddress 127.0.0.1
PasswordAuthentication yes
CONF
ssh-keygen -A >/dev/null
listening() { (exec 3<>/dev/tcp/127.0.0.1/22) 2>/dev/null; }
listening || /usr/sbin/sshd
for i in 1 2 3 4 5 6 7 8 9 10; do
  listening && exit 0
  sleep 1
done
echo "sshd is not listening on 127.0.0.1:22" >&2
exit 1
