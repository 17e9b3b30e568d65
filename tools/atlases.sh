#!/bin/sh
# Writes every placeholder atlas in src/main/assets with tools/atlas.py (region syntax in its header).
# To add a region, add it to its atlas's list below and run: sh tools/atlases.sh
cd "$(dirname "$0")/.." || exit 1
A=src/main/assets
atlas() { python3 tools/atlas.py "$@" || exit 1; }

# First run and main screen: regions of the skin, and the unit icons by nation (the unit
# records' icon names, lower-case UnitType) that the nation picker's unit table shows.
MAIN_SCREEN="background_dark=2c3e50 background_light=c8ccd0 view_title_tab=c8a040 star_black=000000@16x16
	avatar_up=50606f avatar_checked=f0c040 avatar_select=f0c040@96x96:PICKED
	textfield=f0f0f0 textfield_cursor=000000@2x32 textfield_selection=80a0d0@8x8
	button_dark=2e4a6a@64x32 button_dark_down=18283a@64x32 button_light=c8d8e8@64x32 button_light_down=8898a8@64x32
	button_off=606060@64x32 choice_up=3a4a5a choice_checked=f0c040 flag_marker_lock=202020@32x32:LOCK
	background_unit_table=34495e main_header=1c2833@960x200 game_logo=c8a040@300x80:LOGO or=e0e0e0@64x64:OR
	background_subheader=4a6078 menu_tab=c8a040@160x64:MENU menu_row_up=2c3e50 menu_row_down=5a7088
	menu_settings=8090a0@48x48:SET menu_rankings=8090a0@48x48:RANK menu_nation_store=8090a0@48x48:BUY
	menu_contact_us=8090a0@48x48:MAIL menu_share=8090a0@48x48:SHARE menu_quit=8090a0@48x48:QUIT
	local_user_profile_background=34495e@360x160 row_up=2c3e50 row_down=5a7088 row_inner_background=3c5064
	chat_indicator=40c040@24x24:C surrender_flag=ffffff@24x24:S elapsed_time=8090a0@24x24
	label_background_game_row_title=5a7088 label_background_row_victory=40a040 label_background_row_defeat=a04040"
UNIT_ICONS="inf=a08060@96x96:INF marm=a08060@96x96:TANK art=a08060@96x96:ART mot=a08060@96x96:MOT efd=a08060@96x96:EFD
	ftr=6080a0@96x96:FTR cftr=6080a0@96x96:CFTR cbmb=6080a0@96x96:CBMB bmb=6080a0@96x96:BMB
	cv=406080@96x96:CV bb=406080@96x96:BB cl=406080@96x96:CL trn=406080@96x96:TRN ss=406080@96x96:SS"

# Game screen: map border, header, toolbar, menu, slot and dialog art; kept apart to ease merging.
GAME_SCREEN="background_game=1e2a1e@16x16 nonlinear/map_border=101010@16x16 background_toolbar=2a3440+9
	label_background_game_header_title=3a4f66+9 turn_indicator_on_left=40c040@24x24 turn_indicator_on_right=40c040@24x24
	turn_indicator_off_left=505050@24x24 turn_indicator_off_right=505050@24x24
	menu_chat=4080c0@48x48 menu_end_turn=40c040@48x48 menu_unit_stats=c0a040@48x48 menu_help=8080c0@48x48
	menu_forum=80c0c0@48x48 menu_surrender=f0f0f0@48x48 menu_drop_game=c04040@48x48 menu_exit_map=c08040@48x48
	toolbar_next_unit=3060a0@96x96:NEXT toolbar_next_unit_down=183058@96x96:NEXT
	toolbar_cancel=3060a0@96x96:CANCEL toolbar_cancel_down=183058@96x96:CANCEL
	toolbar_scrap_unit=3060a0@96x96:SCRAP toolbar_scrap_unit_down=183058@96x96:SCRAP
	toolbar_help=3060a0@96x96:HELP toolbar_help_down=183058@96x96:HELP
	toolbar_combat_dialog=3060a0@96x96:COMBAT toolbar_combat_dialog_down=183058@96x96:COMBAT
	toolbar_combat_dialog_checked=c08020@96x96:COMBAT
	toolbar_end_combat_advance=3060a0@96x96:END toolbar_end_combat_advance_down=183058@96x96:END
	toolbar_disabled=606060@96x96 box_blue_transparent=203050+9
	chat_bubble_local=d0e8ff+9 chat_bubble_opponent=f0f0f0+9 line_divider=c0c0c0@32x4 icon_unit_killed=c03030@32x32:X
	background_dialog_dark=202020+9 box_black=000000@16x16 box_grey=808080@16x16 box_light_grey=c0c0c0@16x16
	label_background_reinforcement_title=3a4f66+9 background_reinforcement=202830+9
	check_mark=40c040@32x32:OK x=c03030@32x32:X image_vs=c0c0c0@48x32:VS
	label_background_banner_game_over_victory=c0a020+9 label_background_banner_game_over_defeat=602020+9
	background_unit_stats_combat=303840+9 background_unit_stats_terrain=383830+9 background_unit_stats_move=303830+9
	scroll_left=3060a0@48x48:L scroll_left_down=183058@48x48:L scroll_right=3060a0@48x48:R scroll_right_down=183058@48x48:R
	factory_slot=404850@64x64 factory_slot_down=202830@64x64 factory_land=8b5a2b@64x64:LAND factory_air=87ceeb@64x64:AIR
	factory_sea=000080@64x64:SEA factory_checked=c08020@64x64 store_buy=40a040@64x64:BUY store_buy_down=206020@64x64:BUY
	text_field=f0f0f0+9 cursor=101010@4x32 scroll_knob=808080@16x32
	hex_window/background_hex_info=303840+9 hex_window/background_production=383830+9 hex_window/capital_indicator=ffd700@24x24
	hex_window/hex_info_installation_city=d0d0d0@48x48 hex_window/hex_info_installation_airfield=a0a0ff@48x48
	hex_window/hex_info_installation_port=4080ff@48x48 hex_window/hex_info_installation_village=c0a080@48x48
	hex_window/hex_info_installation_capital=ffd700@48x48 hex_window/hex_info_terrain_sea=2f5f9f@48x48
	hex_window/hex_info_terrain_clear=8fb060@48x48 hex_window/hex_info_terrain_desert=d8c080@48x48
	hex_window/hex_info_terrain_marsh=6f8f70@48x48 hex_window/hex_info_terrain_mountain=7a6a5a@48x48
	hex_window/hex_info_terrain_desert_mountain=a08050@48x48 hex_window/hex_info_terrain_forest=3f7040@48x48
	hex_window/hex_info_terrain_jungle=2f6030@48x48 hex_window/hex_info_terrain_snow_clear=e8ecf0@48x48
	hex_window/hex_info_terrain_snow_forest=c8dcc8@48x48 hex_window/hex_info_terrain_snow_mountain=f8f8f8@48x48
	hex_window/hex_info_unit_land=8b5a2b@48x48 hex_window/hex_info_unit_air=87ceeb@48x48 hex_window/hex_info_unit_sea=000080@48x48"

# Settings, rankings and trophies, unit stats, main menu: regions of the skin.
MENUS="checkbox_off=7a3a3a@64x64:OFF checkbox_on=3a8a3a@64x64:ON radio_off=4a5a6a@64x48 radio_on=d09a20@64x48
	button_tooltip_reset=3a5f9a@64x48 button_tooltip_reset_down=1f3355@64x48
	button_trophy=c8a040@96x64:TROPHY button_trophy_down=7a6020@96x64:TROPHY score_row=2c3e50
	label_background_rank_row=203850@96x48 label_background_rank_trophy=203850@120x60
	box_trophy_info=e0d8b0 box_trophy_unlocked=2f6f3f box_trophy_locked=555555
	trophy_pips/pip_blank=303030@100x20 trophy_pips/pip_0=5a5030@100x20 trophy_pips/pip_1=7a6a30@100x20
	trophy_pips/pip_2=9a8430@100x20 trophy_pips/pip_3=ba9e30@100x20 trophy_pips/pip_4=dab830@100x20
	menu_rate_us=8090a0@48x48:RATE"

# Starting and opening games (new game, pick map, pick opponent, game load, invitation);
# image_vs and scroll_left/right come with the game screen's, radio_on/off with the settings'.
NEW_GAME="background_dialog=e8e0c8 slider_back=404040@64x8 slider_knob=e0c060@24x40 background_slider=2c3e50
	rating_5_0=40c040@80x16:1 rating_5_1=a0c040@80x16:2 rating_5_2=e0c040@80x16:3 rating_5_3=e08040@80x16:4 rating_5_4=e04040@80x16:5
	background_textfield=f0f0f0@64x32 text_cursor=1a1a1a@2x16 search_icon=808080@32x32
	opponent_row=2c3e50 opponent_row_down=5a7088 recent_opponent_avatar_background=3c5064@144x144 row_separator=a0a0a0@16x2"

atlas $A/skins/uiskin/uiskin \
	background_app_load=1b2a41 background_screens=22303c corporate_logo=c8a040@400x200:LOGO \
	header_background=3a4f66+9 dialog_background=e8e0c8 progress_back=404040@16x16 progress_fill=40c040@16x16 \
	window_close=c03030@80x48:CLOSE window_close_down=801818@80x48:CLOSE \
	button_back=5a7088@96x96:BACK button_back_down=2e3a48@96x96:BACK \
	button_dialog=3060a0@64x32 button_dialog_down=183058@64x32 \
	$MAIN_SCREEN $GAME_SCREEN $MENUS $NEW_GAME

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
for n in opa opb can ves; do atlas $A/game/units/$n/$n $UNIT_ICONS; done
# Scenario images (ScenarioImageTextures): general (random, missing) and one atlas per
# scenario kind, indexed by scenarios_generated/directory.txt (icon name = lower-case scenario name)
S=$A/scenarios_generated
atlas $S/general/general random=707070@400x250:RANDOM missing=404040@400x250:MISSING
atlas $S/open/atlas0/atlas0 twin_bays=3070a0@400x250:BAYS
atlas $S/historic/atlas0/atlas0 vestland_border=a07030@400x250:VESTLAND
