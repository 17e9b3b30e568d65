#!/bin/sh
# Writes every placeholder atlas in src/main/assets with tools/atlas.py (region syntax in its header).
# To add a region, add it to its atlas's list below and run: sh tools/atlases.sh
cd "$(dirname "$0")/.." || exit 1
A=src/main/assets
atlas() { python3 tools/atlas.py "$@" || exit 1; }

atlas $A/skins/uiskin/uiskin \
	background_app_load=1b2a41 background_screens=22303c corporate_logo=c8a040@400x200:LOGO \
	header_background=3a4f66+9 dialog_background=e8e0c8 progress_back=404040@16x16 progress_fill=40c040@16x16 \
	window_close=c03030@80x48:CLOSE window_close_down=801818@80x48:CLOSE \
	button_back=5a7088@96x96:BACK button_back_down=2e3a48@96x96:BACK \
	button_dialog=3060a0@64x32 button_dialog_down=183058@64x32

# Per nation of db/app.db: the lower-case code (trophies only for closed nations), and the
# currency image names.
atlas $A/game/nations/icons/icons random_nation=909090@96x64:RANDOM opa=8c99b3@96x64:OPA opb=b3998c@96x64:OPB \
	can=cc1f1f@96x64:CAN ves=264dbf@96x64:VES
atlas $A/game/nations/emblems/emblems opa=8c99b3@64x64:OPA opb=b3998c@64x64:OPB can=cc1f1f@64x64:CAN \
	ves=264dbf@64x64:VES
atlas $A/game/nations/victory_flags/victory_flags
atlas $A/game/nations/trophies/trophies can=cc1f1f@64x96:CAN ves=264dbf@64x96:VES
atlas $A/game/nations/ghost_trophies/ghost_trophies can=806060@64x96:CAN ves=606080@64x96:VES
atlas $A/game/nations/currency/currency coin=c0a040@32x32:C dollar=40a040@32x32:D krone=a0a0a0@32x32:K
# By index: 0 is the placeholder, 1.. are the avatars offered.
atlas $A/user_images/user_images 0=606060@96x96 1=c04040@96x96 2=c08040@96x96 3=c0c040@96x96 4=40c040@96x96 \
	5=40c0c0@96x96 6=4040c0@96x96 7=8040c0@96x96 8=c040c0@96x96
atlas $A/game/installations/installations city=d0d0d0@48x48:CITY airfield=a0a0ff@48x48:AIR port=4080ff@48x48:PORT \
	village=c0a080@48x48:VIL capital=ffd700@48x48:CAP
# One page per sprite sheet, sheet first ("+page" between them): Sprites cuts the frames from the
# top left of the page (windows/screen_common.xml).
atlas $A/screens/common/common sprites/wait_cursor=ffffff,b0b0b0,707070,b0b0b0@64x64
