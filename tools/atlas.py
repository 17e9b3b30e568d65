#!/usr/bin/env python3
"""Writes a placeholder libGDX atlas: OUT.atlas and its PNG page(s), a solid block per region.

Usage: python3 tools/atlas.py OUT [REGION...]   (run from the project root; no region: an empty page)
  REGION is name=RRGGBB[,RRGGBB...][@WxH][+9][:WORD]
  - several colours make a strip of frames side by side, each WxH (one region over the strip);
  - @WxH is the size of a frame (default 32x32);  +9 makes it a nine-patch (splits of a quarter);
  - :WORD writes the word (A-Z, 0-9, space) in black or white, whichever reads on the colour.
  Regions are laid out in order in rows, the first at the page's top left. A "+page" argument
  starts the next page (OUT2.png, ...): Sprites cuts a sprite's frames from its page's top left,
  so each sprite sheet goes first on a page of its own.
Example: python3 tools/atlas.py src/main/assets/screens/common/common \\
  sprites/wait_cursor=ffffff,c0c0c0,808080,c0c0c0@64x64
To add regions to an existing atlas, re-run it with the old list plus the new names (each atlas's
list is kept in tools/atlases.sh).
"""
import os
import re
import struct
import sys
import zlib

# 3x5 glyphs, one octal digit (3 pixels) per row, top row first.
GLYPHS = dict(zip("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ",
    "25755 65656 34443 65556 74647 74644 34553 55755 72227 11152 55655 44447 57755 65555 25552 65644 "
    "25563 65655 34216 72222 55557 55552 55775 55255 55222 71247 75557 26227 61247 61616 55711 74616 "
    "34656 71244 25252 25311 00000".split()))
SPEC = re.compile(r"^([^=]+)=([0-9a-fA-F,]+)(?:@(\d+)x(\d+))?(\+9)?(?::(.+))?$")


def png(path, w, h, px):
    rows = b"".join(b"\0" + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def page(specs):
    """Lays the regions out in rows and paints them; returns (width, height, pixels, regions)."""
    regions, x, y, rowh, pw = [], 0, 0, 0, 1024
    for s in specs:
        m = SPEC.match(s)
        if not m:
            sys.exit("bad region: " + s)
        name, cols, fw, fh, nine, word = m.groups()
        cols = [bytes.fromhex(c) + b"\xff" for c in cols.split(",")]
        fw, fh = int(fw or 32), int(fh or 32)
        w = fw * len(cols)
        if x + w > pw:
            x, y, rowh = 0, y + rowh, 0
        regions.append((name, x, y, fw, fh, cols, nine, word))
        x, rowh = x + w, max(rowh, fh)
    width = max([r[1] + r[3] * len(r[5]) for r in regions] + [1])
    height = max(y + rowh, 1)
    px = bytearray(width * height * 4)
    for name, rx, ry, fw, fh, cols, nine, word in regions:
        for i, c in enumerate(cols):
            for yy in range(ry, ry + fh):
                o = (yy * width + rx + i * fw) * 4
                px[o:o + fw * 4] = c * fw
            if word:
                ink = b"\0\0\0\xff" if sum(c[:3]) > 382 else b"\xff\xff\xff\xff"
                k = max(1, min(fw * 3 // 4 // (4 * len(word) - 1), fh // 2 // 5))
                ox, oy = rx + i * fw + (fw - k * (4 * len(word) - 1)) // 2, ry + (fh - 5 * k) // 2
                for n, ch in enumerate(word.upper()):
                    for r, d in enumerate(GLYPHS[ch]):
                        for b in range(3):
                            if int(d) & (4 >> b):
                                for yy in range(oy + r * k, oy + r * k + k):
                                    o = (yy * width + ox + (n * 4 + b) * k) * 4
                                    px[o:o + k * 4] = ink * k
    return width, height, px, regions


def main(out, specs):
    os.makedirs(os.path.dirname(out) or ".", exist_ok=True)
    pages, text = [[]], ""
    for s in specs:
        if s == "+page":
            pages.append([])
        else:
            pages[-1].append(s)
    for n, specs in enumerate(pages):
        name = os.path.basename(out) + (str(n + 1) if n else "")
        width, height, px, regions = page(specs)
        png(os.path.join(os.path.dirname(out), name + ".png"), width, height, px)
        text += "%s%s.png\nsize:%d,%d\nfilter:Linear,Linear\n" % ("\n" if n else "", name, width, height)
        for rname, rx, ry, fw, fh, cols, nine, word in regions:
            text += "%s\nbounds:%d,%d,%d,%d\n" % (rname, rx, ry, fw * len(cols), fh)
            if nine:
                text += "split:%d,%d,%d,%d\n" % (fw // 4, fw // 4, fh // 4, fh // 4)
    with open(out + ".atlas", "w") as f:
        f.write(text)


if __name__ == "__main__":
    if len(sys.argv) < 2:
        sys.exit(__doc__)
    main(sys.argv[1], sys.argv[2:])
