#!/usr/bin/env python3
"""Makes the app's placeholder art (kept out of the build): one solid disc per image id.

Usage: python3 tools/placeholder.py mipmap/icon_home drawable/bg_x ...
Writes src/main/res/<type>-xxhdpi/<name>.png (48x48), the colour taken from the name, so a
selected/normal pair and neighbouring ids differ. Existing files are left as they are.
"""
import hashlib, os, struct, sys, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res")


def png(path, rgb, size=48):
    rows = b""
    r2 = (size / 2 - 1) ** 2
    for y in range(size):
        row = b"\x00"
        for x in range(size):
            inside = (x - size / 2 + .5) ** 2 + (y - size / 2 + .5) ** 2 <= r2
            row += bytes(rgb) + (b"\xff" if inside else b"\x00")
        rows += row
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(data)


for arg in sys.argv[1:]:
    kind, name = arg.split("/")
    folder = os.path.join(RES, kind + "-xxhdpi")
    os.makedirs(folder, exist_ok=True)
    path = os.path.join(folder, name + ".png")
    if os.path.exists(path):
        continue
    h = hashlib.md5(name.encode()).digest()
    png(path, (h[0] % 200 + 30, h[1] % 200 + 30, h[2] % 200 + 30))
