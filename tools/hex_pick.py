#!/usr/bin/env python3
"""Writes src/main/assets/hex_pick/hex_pick.bmp, the lookup MapWindow.screenToHexIndex reads.

One 192x192 cell of the map (a column's width, a hex's height, the hex's top-left corner at 0,0):
a pixel is red 16 (top nibble of red = 1: the point belongs to the previous column) where it lies
in the left triangles outside the flat-top hex (64..192 wide at the top and bottom, 0..256 at the
middle row), else black.
"""
import struct, sys

S = 192
rows = []
for y in range(S - 1, -1, -1):  # BMP rows run bottom-up
	rows.append(b"".join(b"\x00\x00\x10" if x + .5 < (2 / 3) * abs(y + .5 - S / 2) else b"\x00\x00\x00" for x in range(S)))
pixels = b"".join(rows)
header = struct.pack("<2sIHHI", b"BM", 54 + len(pixels), 0, 0, 54)
info = struct.pack("<IiiHHIIiiII", 40, S, S, 1, 24, 0, len(pixels), 2835, 2835, 0, 0)
with open(sys.argv[1] if len(sys.argv) > 1 else "src/main/assets/hex_pick/hex_pick.bmp", "wb") as f:
	f.write(header + info + pixels)
