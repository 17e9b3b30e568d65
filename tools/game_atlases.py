#!/usr/bin/env python3
"""Writes the game screen's placeholder atlases (map, icons, sprites, game screen) under
src/main/assets: one solid shape per image, in colours that tell things apart. Run from the root.

An image is (names, w, h, RRGGBBAA, shape); several names share one image. Shapes: "full", "box"
(centred, half the size), "rect:A,B,C" (half width A, half height B, centred at height C),
"frames" (a sprite sheet of two frames: full, box), "hex" (the hex of a 256x256 map image: rows
32-224), "corner:BITS" (the hexes of a RIGHT hex corner whose bit is set: 0 upper left, 1 right,
2 lower left). Map images are drawn at a quarter of their size (the shaders read them by region,
so only proportions matter).
"""
import os

from atlas import png

OUT = "src/main/assets/"
BITS6 = "000000 000001 000010 000011 000101 000110 000111 001001 001011 001111 010010 010011 010100 " \
        "010101 010110 010111 011011 011100 011101 011110 011111 110110 110111 111111".split()
BITS3 = [format(i, "03b") for i in range(8)]


def inside(shape, x, y, w, h):
	u, v = (x + .5) / w, (y + .5) / h
	if shape == "full": return True
	if shape == "box": return abs(u - .5) < .25 and abs(v - .5) < .25
	if shape.startswith("rect:"):
		a, b, c = map(float, shape[5:].split(","))
		return abs(u - .5) < a and abs(v - c) < b
	if shape == "frames": return u < .5 or abs(u - .75) < .125 and abs(v - .5) < .25
	if shape == "hex": return abs(v - .5) <= .375 and abs(u - .5) <= .5 - abs(v - .5) / 1.5
	bits, dx, dy = shape.split(":")[1], (u - .5) * 128, (v - .5) * 96
	slot = 1 if dx > 0 and abs(dy) < dx * 1.5 else (0 if dy < 0 else 2)
	return bits[2 - slot] == "1"


def atlas(path, pages):
	"""pages: lists of images; each page is packed in rows from its top left corner."""
	os.makedirs(os.path.dirname(OUT + path), exist_ok=True)
	base, text = os.path.basename(path), ""
	for n, images in enumerate(pages):
		x = y = rowh = 0
		placed = []
		for names, w, h, rgba, shape, *split in images:
			if x + w > 512: x, y, rowh = 0, y + rowh + 1, 0
			placed.append((names, x, y, w, h, bytes.fromhex(rgba), shape, split))
			x, rowh = x + w + 1, max(rowh, h)
		pw, ph = max(p[1] + p[3] for p in placed), y + rowh
		px = bytearray(pw * ph * 4)
		for names, rx, ry, w, h, c, shape, split in placed:
			for yy in range(h):
				for xx in range(w):
					o = ((ry + yy) * pw + rx + xx) * 4
					if inside(shape, xx, yy, w, h): px[o:o + 4] = c
		page = "%s%s.png" % (base, n + 1 if n else "")
		png(os.path.join(os.path.dirname(OUT + path), page), pw, ph, px)
		text += "\n%s\nsize:%d,%d\nfilter:Linear,Linear\n" % (page, pw, ph)
		for names, rx, ry, w, h, c, shape, split in placed:
			for name in names.split():
				text += "%s\nbounds:%d,%d,%d,%d\n%s" % (name, rx, ry, w, h, "split:%s\n" % split[0] if split else "")
	with open(OUT + path + ".atlas", "w") as f:
		f.write(text)


def hexart(names, rgba, shape="box"):
	return (names, 64, 64, rgba, shape)


CLEAR = "00000000"
# Map: ground and weather pages alone (the shaders repeat them over the map).
ground = dict(sea="2f5f9fff", clear="8fb060ff", desert="d8c080ff", marsh="6f8f70ff", forest="3f7040ff")
weather = dict(clear=CLEAR, rain="4060a030", snow="f0f4ffa0")
shared = [  # corner images (land masks, coasts, rivers, borders, the block mask) share one page
	("block_hex_mask", 32, 24, "ffffffff", "full"),
	*[("land_masks/" + b, 32, 24, "ffffffff", "corner:" + b) for b in BITS3],
	("coasts/000 coasts/111", 32, 24, CLEAR, "full"),
	(" ".join("coasts/" + b for b in BITS3[1:7]), 32, 24, "e8d8a0ff", "box"),
	(" ".join("rivers/000_%d" % i for i in (1, 2, 3)), 32, 24, CLEAR, "full"),
	(" ".join("rivers/%s_%d" % (b, i) for b in BITS3[1:] for i in (1, 2, 3)), 32, 24, "3070e0ff", "box"),
	("borders/000", 32, 24, CLEAR, "full"),
	(" ".join("borders/" + b for b in BITS3[1:]), 32, 24, "e02020ff", "box"),
]
hexes = [
	hexart(" ".join("terrain_blends/" + b for b in BITS6), "ffffffff", "full"),
	hexart("mountain/none rr_mountain_masks/mask_off rr_mountain_masks/mask_on rail/000000 road/000000 "
		"move_tiles/none fog_off", CLEAR, "full"),
	hexart("mountain/normal", "7a6a5aff"), hexart("mountain/desert", "a08050ff"), hexart("mountain/snow", "f0f0f0ff"),
	("hex_grids/block_sea", 32, 24, "1f3f6fff", "box"), ("hex_grids/block_land", 32, 24, "404030ff", "box"),
	hexart("hex_grids/selected_hex", "ffff0060", "hex"),
	hexart("fog_on", "30303099", "full"),
	hexart(" ".join("rail/" + b for b in BITS6[1:]), "303030ff"),
	(" ".join("road/" + b for b in BITS6[1:]), 64, 64, "805020ff", "box"),
	hexart("move_tiles/hex_select_sea move_tiles/hex_select_land", "ffff0066", "hex"),
	hexart("move_tiles/move_sea", "40a0ff59", "hex"), hexart("move_tiles/move_land", "40ff4059", "hex"),
	hexart(" ".join("terrain_features/%s_%s" % (f, i) for f in ("forest", "jungle", "marsh") for i in "1234")
		+ " terrain_features/forest_unit terrain_features/jungle_unit terrain_features/marsh_unit "
		"terrain_features/mountain_forest_1 terrain_features/mountain_jungle_1", "204a20ff"),
]
atlas("game/map/map", [shared, hexes]
	+ [[("terrain/" + k, 16, 16, v, "full")] for k, v in ground.items()]
	+ [[("weather/" + k, 16, 16, v, "full")] for k, v in weather.items()])

# Icons drawn on the map.
atlas("game/icons/icons", [[
	("health_border", 16, 8, "000000ff", "full"), ("health_color", 16, 8, "20c020ff", "full"),
	hexart("target_initiate", "ff8000ff"), hexart("target_attack", "ff0000ff"),
	("installation_flag_no_owner", 24, 16, "c0c0c0ff", "full"),
	hexart(" ".join("combatindicator_included_%d" % i for i in range(6)), "ff4040ff"),
	hexart(" ".join("combatindicator_included_partial_%d" % i for i in range(6)), "ff9090ff"),
	hexart("combatindicator_eligible", "ffd040ff"), hexart("combatindicator_intercept", "40d0ffff"),
	("combat_star", 16, 16, "ffff00ff", "full"), ("border", 16, 16, "e02020ff", "full"),
	("supply_indicator", 16, 16, "00ff00ff", "full"),
	hexart("stack_indicators/land_01 stack_indicators/land_02", "8b5a2bff"),
	hexart(" ".join("stack_indicators/air_%02d" % i for i in range(1, 14)), "87ceebff"),
	hexart(" ".join("stack_indicators/sea_%02d" % i for i in range(1, 6)), "000080ff")]])

# Sprite sheets: each alone on its page from the top left, frames of 32x32 in a row (game_screen.xml).
sprites = dict(explosion="ff6000ff", overrun="ff0080ff", loot="ffd700ff", income="00c000ff", repair="00c0c0ff",
	scrap_units="808080ff", unit_selected_land="ffff00ff", unit_selected_sea="00ffffff",
	reinforcement_indicator="ff00ffff", production_indicator="8000ffff")
atlas("game/sprites/sprites", [[(k, 64, 32, v, "frames")] for k, v in sprites.items()])

# Game screen: header and slot windows (regions are drawn at their size).
slot = lambda names, rgba, shape="full": (" ".join("slots/" + n for n in names.split()), 80, 80, rgba, shape)
terrain = dict(sea="2f5f9fff", clear="8fb060ff", desert="d8c080ff", marsh="6f8f70ff", mountain="7a6a5aff",
	desert_mountain="a08050ff", forest="3f7040ff", jungle="2f6030ff", clear_snow="e8ecf0ff", mountain_snow="f8f8f8ff")
units = dict(land="8b5a2bff", air="87ceebff", sea="000080ff", cargo="606060ff", carrier_plane="4682b4ff")
atlas("screens/game/game", [[("header_background", 32, 32, "243040ff", "full", "8,8,8,8")]
	+ [slot("hex_base_" + k, v) for k, v in terrain.items()]
	+ [slot("hex_top_forest hex_top_jungle", "204a20ff", "box")]
	+ [slot("hex_installation_" + k, v, "box") for k, v in
		dict(city="d0d0d0ff", capital="ffd700ff", port="4080c0ff", airbase="a0a0ffff", village="c09060ff").items()]
	+ [slot("%s_empty" % k, v[:6] + "40") for k, v in units.items()]
	+ [slot("%s_full" % k, v, "box") for k, v in units.items()]
	+ [slot(" ".join("%s_unknown" % k for k in units), "404040ff", "box")]
	+ [slot("reinforcement_land_air", "8b5a2bc0"), slot("reinforcement_sea", "000080c0")]
	+ [slot(" ".join("selected_" + k for k in ("land_air", "sea", "cargo", "reinforcement_land_air",
		"reinforcement_sea")), "ffff0050")]
	+ [("slots/divider", 4, 64, "c0c0c0ff", "full")]
	+ [("slots/background_land_%d" % i, 32, 32, "20283080", "full") for i in range(2, 6)]
	+ [("slots/background_sea_%d" % i, 32, 32, "10204080", "full") for i in range(1, 6)]
	+ [("slots/background_cargo", 32, 32, "30303080", "full")]])

