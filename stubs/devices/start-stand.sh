#!/bin/bash
# Starts the device stand-ins of the VKT9 verification stand (stand-ins, not the devices): for each of
# the seven devices a socat pseudo-terminal pair /tmp/vkt9stand/app-X <-> /tmp/vkt9stand/dev-X and
# ModbusSlave.java answering on dev-X with the image from images/. The program opens the app-X ends;
# the -Dgnu.io.rxtx.SerialPorts value to start it with is printed. Needs socat (apt-get install -y socat).
#
#   start-stand.sh [ts1|ts2] [IMAGE_DIR]  start, VKT9 as TS1 (default) or TS2; runs until Ctrl-C or stop.
#                                         Lines typed here go to the VKT9 stand-in ("jumper on" = setup
#                                         mode, "jumper off" = working mode); so does
#                                         echo 'jumper on' > /tmp/vkt9stand/vkt.in
#   start-stand.sh stop                   stops a stand started elsewhere (e.g. in the background)
# Logs of the stand-ins: /tmp/vkt9stand/X.log
set -e
# VKT9STAND_DIR and VKT9STAND_PREFIX let stands run side by side (RXTX locks ports by file name).
DIR=${VKT9STAND_DIR:-/tmp/vkt9stand}
P=${VKT9STAND_PREFIX:-app}
HERE=$(cd "$(dirname "$0")" && pwd)

if [ "$1" = stop ]; then
    [ -f $DIR/pids ] && kill $(cat $DIR/pids) 2>/dev/null || true
    [ -f $DIR/stand.pid ] && kill $(cat $DIR/stand.pid) 2>/dev/null || true
    rm -f $DIR/pids $DIR/stand.pid
    exit 0
fi

TS=${1:-ts1}
IMAGES=${2:-$HERE/images}
case "$TS" in ts1|ts2) ;; *) echo "usage: $0 [ts1|ts2] [IMAGE_DIR] | stop" >&2; exit 2 ;; esac
command -v socat >/dev/null || { echo "socat is missing: apt-get install -y socat" >&2; exit 1; }
if [ -f $DIR/stand.pid ] && kill -0 $(cat $DIR/stand.pid) 2>/dev/null; then
    echo "a stand is already running (pid $(cat $DIR/stand.pid)); $0 stop" >&2; exit 1
fi

mkdir -p $DIR
rm -f $DIR/$P-* $DIR/dev-* $DIR/*.log $DIR/vkt.in
echo $$ > $DIR/stand.pid
: > $DIR/pids
PIDS=()
cleanup() {
    trap - EXIT INT TERM
    kill "${PIDS[@]}" 2>/dev/null || true
    rm -f $DIR/pids $DIR/stand.pid $DIR/vkt.in $DIR/$P-* $DIR/dev-*
}
trap cleanup EXIT
trap 'exit 0' INT TERM

# The VKT9 stand-in reads its console from a FIFO kept open here.
mkfifo $DIR/vkt.in
exec 3<>$DIR/vkt.in

# device name : image file
DEVICES="vkt:vkt9-$TS.txt mgt:mgt.txt mmc2:mmc2.txt mmc3:mmc3.txt mmc2dop:mmc2dop.txt mgc:mgc.txt sks:sks6.txt"
PORTS=""
for entry in $DEVICES; do
    d=${entry%%:*}
    image=$IMAGES/${entry#*:}
    [ -f "$image" ] || { echo "no image $image" >&2; exit 1; }
    socat -d -d pty,raw,echo=0,link=$DIR/$P-$d pty,raw,echo=0,link=$DIR/dev-$d 2>$DIR/socat-$d.log &
    PIDS+=($!); echo $! >> $DIR/pids
    for i in $(seq 50); do [ -e $DIR/$P-$d ] && [ -e $DIR/dev-$d ] && break; sleep 0.1; done
    if [ $d = vkt ]; then
        java "$HERE/ModbusSlave.java" $DIR/dev-$d "$image" <&3 >$DIR/$d.log 2>&1 &
    else
        java "$HERE/ModbusSlave.java" $DIR/dev-$d "$image" </dev/null >$DIR/$d.log 2>&1 &
    fi
    PIDS+=($!); echo $! >> $DIR/pids
    PORTS="$PORTS${PORTS:+:}$DIR/$P-$d"
done

# Ready when every stand-in has logged its first line.
for entry in $DEVICES; do
    d=${entry%%:*}
    for i in $(seq 300); do grep -q 'stand-in on' $DIR/$d.log 2>/dev/null && break; sleep 0.1; done
    grep -q 'stand-in on' $DIR/$d.log || { echo "stand-in $d did not start:"; cat $DIR/$d.log; exit 1; } >&2
done

cat <<EOF
Stand-ins running (VKT9 image vkt9-$TS.txt, working mode: jumper off). Ports for the program:
  ВКТ-9 $DIR/$P-vkt   МГТ $DIR/$P-mgt   ММС2 $DIR/$P-mmc2   ММС3 $DIR/$P-mmc3
  ММС2доп $DIR/$P-mmc2dop   МГЧ $DIR/$P-mgc   СКС-6 $DIR/$P-sks
Start the program with:
-Dgnu.io.rxtx.SerialPorts=$PORTS
Type "jumper on" / "jumper off" for the VKT9; Ctrl-C or "$0 stop" stops the stand.
EOF

while read -r line; do echo "$line" >&3; done
wait
