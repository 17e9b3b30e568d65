/*
 * Builds a scene2d info panel for the hex that the game play currently has selected, then fills it
 * with that hex's data. The constructor loads drawables into arrays indexed by enum ordinal and
 * lays out three areas: owner and unit capacity, an installation area that is built only when the
 * hex reports an installation, and a terrain area. It ends by calling populate, which reads the
 * hex again and writes text, images, pip values and income into the widgets the constructor stored
 * in fields. The terrain image switches to a snow variant when the hex weather is snow and the
 * terrain is clear, forest or mountain.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.hex;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.weather.HexWeather;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.Panel;
import com.velmeria.ww.windows.widgets.Money;
import com.velmeria.ww.windows.widgets.Pip;
import com.velmeria.ww.windows.widgets.flag.Flag;

import java.util.Locale;

public class HexPanel extends Panel {

    /**
     * Label style names resolved from the skin passed to the constructor; each must exist there or
     * Label construction fails.
     */
    private static final String LABEL_STYLE_TERRAIN_DESC = "hexWindowTerrainDesc";
    private static final String LABEL_STYLE_INSTALLATION_SIZE = "hexWindowInstallationSize";
    private static final String LABEL_STYLE_INSTALLATION_NAME = "hexWindowInstallationName";
    private static final String LABEL_STYLE_HEADER = "hexWindowHeader";
    private static final String LABEL_STYLE_VALUE = "hexWindowValue";

    /**
     * Background drawable name handed to the superclass; the header and body names below are used
     * with Table.setBackground.
     */
    private static final String BACKGROUND = "hex_window/background_hex_info";
    private static final String BACKGROUND_HEADER = "box_black";
    private static final String BACKGROUND_BODY = "box_grey";

    /**
     * Prefixes are joined with a lowercased enum name to form skin drawable keys. For example,
     * DRAWABLE_TERRAIN_PREFIX plus "forest" gives "hex_window/hex_info_terrain_forest", and the
     * snow prefix plus "mountain" gives "hex_window/hex_info_terrain_snow_mountain".
     */
    private static final String DRAWABLE_FOLDER = "hex_window/", DRAWABLE_INSTALLATION_PREFIX =
            DRAWABLE_FOLDER + "hex_info_installation_", DRAWABLE_TERRAIN_PREFIX =
            DRAWABLE_FOLDER + "hex_info_terrain_", DRAWABLE_SNOW_PREFIX =
            DRAWABLE_FOLDER + "hex_info_terrain_snow_", DRAWABLE_UNIT_TYPE_ICON_PREFIX =
            DRAWABLE_FOLDER + "hex_info_unit_";

    private static final String STRING_KEY_TERRAIN_TITLE = "hex_info_window_terrain_title";
    private static final String STRING_KEY_OWNER = "hex_info_window_hex_owner";
    private static final String STRING_KEY_CAPACITY_TITLE = "hex_info_window_capacity_title";
    private static final String STRING_KEY_INCOME_BONUS_TITLE = "hex_info_window_installation_income_bonus_title";
    /**
     * The suffix appended to this prefix is an enum name as it stands, not lowercased: the terrain
     * name, or the weather name for snow on clear terrain.
     */
    private static final String STRING_KEY_TERRAIN_DESC_PREFIX =
            "hex_info_window_terrain_desc_";
    private static final String STRING_KEY_REPAIR_TITLE = "hex_info_window_repair_bonus_title";
    private static final String STRING_KEY_DEFENSE_BONUS_TITLE = "hex_info_window_installation_defense_bonus_title";
    private static final String STRING_KEY_INSTALLATION_SIZE = "hex_info_window_installation_size";
    private static final String STRING_KEY_DEFENSE_BONUS_LAND_DEFENSE = "hex_info_window_installation_defense_bonus_land";
    private static final String STRING_KEY_DEFENSE_BONUS_ANTI_AIR = "hex_info_window_installation_defense_bonus_anti_air";

    enum TerrainBonusActionType {
        ATTACK, DEFEND, MOVE
    }

    enum TerrainBonusUnitType {
        INF, MOT, ARM, BMB, BB, LS
    }


    /**
     * Section name passed to WindowConstants.getSection to read this window's sizes.
     */
    private static final String CONSTANTS = "HexWindow";

    /**
     * Names of the terrains that have snow art; the ordinals index mSnowDrawable, and the
     * lowercased names complete DRAWABLE_SNOW_PREFIX keys.
     */
    enum SnowTerrain {
        CLEAR, FOREST, MOUNTAIN
    }

    Flag mFlag;
    /**
     * One value label per UnitSuperType, indexed by ordinal and filled with the hex stack count in
     * populate.
     */
    Label[] mCapacity;
    Label mInstallationTypeName;
    Image mInstallationIcon;
    Label mInstallationName;
    Label mInstallationSize;
    /**
     * Index 0 shows the anti-air bonus and index 1 the land defense bonus; the label order in the
     * constructor and the update order in populate both follow this.
     */
    Pip[] mInstallationDefenseBonus;
    /**
     * Entry i belongs to game side i, for sides 0 and 1; the flags are set once at construction,
     * and the matching money widgets are refreshed in populate.
     */
    Flag[] mIncomeBonusFlag;
    Money[] mIncomeBonusMoney;
    /**
     * Repair pips indexed by UnitSuperType ordinal, like mCapacity.
     */
    Pip[] mRepair;
    Image mTerrainImage;
    Label mTerrainName;
    Label terrainDesc;

    /**
     * Cached drawables indexed by enum ordinal so populate can pick art without rebuilding skin
     * keys.
     */
    Drawable[] mInstallationDrawables;
    final Drawable mTerrainDrawables[], mSnowDrawable[];


    public HexPanel(GamePlay play, Skin skin) {
        super(play, skin, BACKGROUND);

        // These defaults apply to every cell later added to this panel, so each section stretches
        // to the full width.
        defaults().expandX().fillX();


        // values
        Constants c = WindowConstants.getSection(CONSTANTS);
        float r = ScreenScaling.resScale;
        float PAD = WindowConstants.pad;

        // Half the window pad, used as the vertical padding inside the bonus boxes.
        float MARGIN = PAD / 2;
        float SMALL_PAD = PAD * 0.25f;

        // Icon and pip sizes are read from the HexWindow constants section through getScaled.
        float UNIT_TYPE_IMAGE = c.getScaled("unitTypeSize");
        float BUILDING_IMAGE = c.getScaled("installationIconSize");

        float PIP_WIDTH_5 = c.getScaled("pipWidthFive");
        float PIP_HEIGHT_5 = c.getScaled("pipHeightFive");
        float PIP_WIDTH_3 = c.getScaled("pipWidthThree");
        float PIP_HEIGHT_3 = c.getScaled("pipHeightThree");

        float TERRAIN_IMAGE = c.getScaled("terrainIconSize");


        // Skin.getDrawable throws when a key is missing, so every enum value needs matching art in
        // the skin or construction fails.
        mInstallationDrawables = new Drawable[InstallationType.values().length];

        for (InstallationType t : InstallationType.values()) {
            mInstallationDrawables[t.ordinal()] =
                    skin.getDrawable(DRAWABLE_INSTALLATION_PREFIX + t.name().toLowerCase(Locale.ROOT));
        }

        mTerrainDrawables = new Drawable[Terrain.values().length];

        for (Terrain t : Terrain.values()) {
            mTerrainDrawables[t.ordinal()] =
                    skin.getDrawable(DRAWABLE_TERRAIN_PREFIX + t.name().toLowerCase(Locale.ROOT));
        }

        // snow version of terrain
        mSnowDrawable = new Drawable[SnowTerrain.values().length];

        for (SnowTerrain t : SnowTerrain.values()) {
            mSnowDrawable[t.ordinal()] =
                    skin.getDrawable(DRAWABLE_SNOW_PREFIX + t.name().toLowerCase(Locale.ROOT));
        }


        Table hexPres = new Table(skin);

        float PAD_BEFORE_ASCENDER = PAD * 0.25f, PAD_AFTER_ASCENDER = PAD * 0.25f;

        // Owner column: a black header row holding the title above a grey body holding a large
        // flag; the flag is left empty here and set in populate.
        Table ownerTable = new Table(), capacityTable;
        Table mOwnerTable = new Table(skin);
        mOwnerTable.setBackground(BACKGROUND_HEADER);
        Label ownerLabel = new Label(Strings.get(STRING_KEY_OWNER).toUpperCase(), skin,
                LABEL_STYLE_HEADER);
        // temp is reused as a scratch handle for each header and body table as they are added to
        // their parent.
        Table temp = mOwnerTable;
        mOwnerTable.add(ownerLabel);
        ownerTable.add(temp).expandX().fillX().top().padBottom(PAD_BEFORE_ASCENDER).row();
        temp = new Table(skin);
        temp.setBackground(BACKGROUND_BODY);
        mFlag = new Flag();
        temp.add(mFlag).width(Flag.Size.LARGE.width()).height(Flag.Size.LARGE.height()).pad(PAD);
        ownerTable.add(temp);
        capacityTable = new Table();
        Table mCapacityHeaderTable = new Table(skin);
        mCapacityHeaderTable.setBackground(BACKGROUND_HEADER);
        Label capacityTitle = new Label(Strings.get(STRING_KEY_CAPACITY_TITLE).toUpperCase(), skin,
                LABEL_STYLE_HEADER);
        temp = mCapacityHeaderTable;
        mCapacityHeaderTable.add(capacityTitle);
        capacityTable.add(temp).expandX().fillX().top().right().padBottom(PAD_BEFORE_ASCENDER)
                .row();
        temp = new Table(skin);
        temp.setBackground(BACKGROUND_BODY);
        // Each UnitSuperType adds an icon cell and a value cell to the same row, so the capacity
        // body is a single row of icon and value pairs; padRight of four pads separates one pair
        // from the next.
        mCapacity = new Label[UnitSuperType.values().length];
        // capacity
        for (UnitSuperType type : UnitSuperType.values()) {
            Image image = new Image(
                    skin.getDrawable(DRAWABLE_UNIT_TYPE_ICON_PREFIX + type.name().toLowerCase(Locale.ROOT)));
            temp.add(image).width(UNIT_TYPE_IMAGE).height(UNIT_TYPE_IMAGE).pad(PAD);
            mCapacity[type.ordinal()] = new Label("", skin, LABEL_STYLE_VALUE);
            temp.add(mCapacity[type.ordinal()]).pad(PAD).padRight(PAD * 4);
        }
        capacityTable.add(temp).expandY().fillY().right();
        // Owner sits on the left, top-aligned, and capacity takes the remaining width,
        // right-aligned, in a single row.
        hexPres.add(ownerTable).expandY().top().padRight(PAD);
        hexPres.add(capacityTable).expand().fillY().top().right();
        // ------------------------------------------------------------------------------------ BUILDING TABLE ------------------------------------------------------------------------------------
        Table mInstallationTable = new Table();
        // The installation widgets are created only inside this branch; when the hex has no
        // installation, mInstallationTable stays empty and the installation fields stay null.
        if (mPlay.getHex().hasInstallation()) {
            PAD_AFTER_ASCENDER = PAD * 0.25f;
            mInstallationTable.defaults().expandX().fillX();
            Table top = new Table(skin);
            top.setBackground(BACKGROUND_HEADER);
            mInstallationTypeName = new Label("", skin, LABEL_STYLE_HEADER);
            // pad takes top, left, bottom and right; the type name gets a double left pad and no
            // right pad, so it sits close to the icon.
            top.add(mInstallationTypeName).pad(PAD, PAD * 2, PAD, 0);
            mInstallationIcon = new Image();
            top.add(mInstallationIcon).width(BUILDING_IMAGE).height(BUILDING_IMAGE).pad(PAD);
            mInstallationName = new Label("", skin, LABEL_STYLE_INSTALLATION_NAME);
            top.add(mInstallationName).expandX().pad(PAD);
            Label sizeLabel = new Label(Strings.get(STRING_KEY_INSTALLATION_SIZE).toUpperCase(),
                    skin,
                    LABEL_STYLE_HEADER);
            top.add(sizeLabel).pad(PAD, PAD, PAD, 0);
            mInstallationSize = new Label("", skin, LABEL_STYLE_INSTALLATION_SIZE);
            top.add(mInstallationSize).pad(PAD, PAD, PAD, 2 * PAD);
            // -- -- -- -- -- -- -- -- -- BOTTOM -- -- -- -- -- -- -- -- --
            Table bottom = new Table();
            bottom.defaults().expandX().fillX().expandY().fillY();
            Table left = new Table();
            left.defaults().expandX().fillX();
            temp = new Table(skin);
            temp.setBackground(BACKGROUND_BODY);
            temp.defaults().pad(MARGIN, PAD, MARGIN, PAD);
            Label defenseBonusTitle = new Label(
                    Strings.get(STRING_KEY_DEFENSE_BONUS_TITLE).toUpperCase(), skin,
                    LABEL_STYLE_HEADER);
            // colspan 2 lets the title span the label column and the pip column below it, and it
            // neither expands nor fills.
            temp.add(defenseBonusTitle).colspan(2).expand(false, false).fill(false, false);
            temp.row();
            mInstallationDefenseBonus = new Pip[2];
            String[] defenseBonusLabels = new String[]{STRING_KEY_DEFENSE_BONUS_ANTI_AIR,
                    STRING_KEY_DEFENSE_BONUS_LAND_DEFENSE};
            // Only the second row (index 1) gets bottom padding, which leaves space under the last
            // pip row inside the box.
            for (int index = 0; index < mInstallationDefenseBonus.length; index++) {
                float pad = index == 1 ? PAD : 0;
                Label mPipLabel = new Label(
                        Strings.get(defenseBonusLabels[index]).toUpperCase(), skin,
                        LABEL_STYLE_VALUE);
                temp.add(mPipLabel).right().padBottom(pad);
                mInstallationDefenseBonus[index] = new Pip(skin, Pip.Usage.PERCENT);
                temp.add(mInstallationDefenseBonus[index]).width(PIP_WIDTH_5).height(PIP_HEIGHT_5)
                        .padBottom(pad);
                temp.row();
            }
            left.add(temp).padBottom(PAD_BEFORE_ASCENDER);
            left.row();
            // --- INCOME BONUS ---
            temp = new Table(skin);
            temp.setBackground(BACKGROUND_BODY);
            temp.defaults().pad(MARGIN, PAD, MARGIN, PAD);
            Label mIncomeBonusLabel = new Label(
                    Strings.get(STRING_KEY_INCOME_BONUS_TITLE).toUpperCase(), skin,
                    LABEL_STYLE_HEADER);
            temp.add(mIncomeBonusLabel).colspan(2);
            temp.row();
            mIncomeBonusFlag = new Flag[2];
            mIncomeBonusMoney = new Money[2];
            // Both side entries go into the same row because there is no row() call inside the
            // loop, so the two flag and money pairs sit side by side.
            for (int i = 0; i < mIncomeBonusFlag.length; i++) {
                Table innerTable = new Table();
                mIncomeBonusFlag[i] = new Flag(mPlay.game.side(i).nation());
                innerTable.add(mIncomeBonusFlag[i])
                        .width(Flag.Size.SMALL.width())
                        .height(Flag.Size.SMALL.height()).padLeft(PAD).padRight(PAD);
                mIncomeBonusMoney[i] =
                        new Money(Money.Size.SMALL,
                                Money.Rounding.DOWN,
                                skin,
                                mPlay.game.side(i).nation());
                innerTable.add(mIncomeBonusMoney[i]).padRight(PAD);
                temp.add(innerTable);
            }
            left.add(temp).expandY().fillY();
            temp = new Table(skin);
            temp.defaults().expandX().fillX().expandY().fillY()
                    .pad(MARGIN, PAD, MARGIN, PAD);
            temp.setBackground(BACKGROUND_BODY);
            Label repair = new Label(Strings.get(STRING_KEY_REPAIR_TITLE).toUpperCase(), skin,
                    LABEL_STYLE_HEADER);
            temp.add(repair).expand(false, false).fill(false, false).padBottom(PAD);
            temp.row();
            Table innerTable;
            mRepair = new Pip[UnitSuperType.values().length];
            // Each unit type gets its own row with its icon and a percent pip showing the repair
            // bonus.
            for (UnitSuperType type : UnitSuperType.values()) {
                int index = type.ordinal();
                innerTable = new Table();
                innerTable.defaults().pad(MARGIN, PAD, MARGIN, PAD);
                Image image = new Image(
                        skin.getDrawable(DRAWABLE_UNIT_TYPE_ICON_PREFIX + type.name()
                                .toLowerCase(Locale.ROOT)));
                innerTable.add(image).width(UNIT_TYPE_IMAGE).height(UNIT_TYPE_IMAGE).padTop(0);
                mRepair[index] = new Pip(skin, Pip.Usage.PERCENT);
                innerTable.add(mRepair[index]).width(PIP_WIDTH_5).height(PIP_HEIGHT_5);
                temp.add(innerTable).padTop(0);
                temp.row();
            }
            // The bottom row holds the defense and income column on the left and the repair column
            // on the right.
            bottom.add(left).padRight(PAD_BEFORE_ASCENDER);
            bottom.add(temp);
            mInstallationTable.add(top).expandX().fillX().padBottom(PAD_BEFORE_ASCENDER);
            mInstallationTable.row();
            mInstallationTable.add(bottom);
        }
        // ------------------------------------------------------------------------------------ TERRAIN TABLE ------------------------------------------------------------------------------------
        Table mTerrainTable = new Table();
        // The terrain area is built for every hex, whether or not it has an installation.
        PAD_AFTER_ASCENDER = PAD * 0.25f;
        mTerrainTable.defaults().expandX().fillX();
        // ------------------------------------------------------------------------------------ terrain top
        Table top = new Table(skin);
        top.setBackground(BACKGROUND_HEADER);
        Label terrainTitle = new Label(Strings.get(STRING_KEY_TERRAIN_TITLE).toUpperCase(), skin,
                LABEL_STYLE_HEADER);
        Table mTerrainTableHeader = top;
        mTerrainTableHeader.add(terrainTitle).pad(PAD);
        mTerrainImage = new Image();
        mTerrainTableHeader.add(mTerrainImage).width(TERRAIN_IMAGE).height(TERRAIN_IMAGE).pad(PAD);
        mTerrainName = new Label("", skin, LABEL_STYLE_VALUE);
        mTerrainTableHeader.add(mTerrainName).pad(PAD);
        // ------------------------------------------------------------------------------------ terrain bottom
        Table mTerrainDetails = new Table(skin);
        mTerrainDetails.setBackground(BACKGROUND_BODY);
        terrainDesc = new Label("", skin, LABEL_STYLE_TERRAIN_DESC);
        // Centres the description text inside its label.
        terrainDesc.setAlignment(Align.center);
        mTerrainDetails.row();
        mTerrainDetails.add(terrainDesc).expandX().expandY().pad(2 * PAD);
        // adjust format of the tables
        mTerrainTable.add(mTerrainTableHeader).padBottom(PAD_BEFORE_ASCENDER);
        mTerrainTable.row();
        mTerrainTable.add(mTerrainDetails);

        // The installation table is added first; when the hex has no installation it is an empty
        // table that still takes its bottom padding.
        if (mInstallationTable != null) {
            add(mInstallationTable).padBottom(PAD);
            row();
        }
        add(hexPres).padTop(PAD).padBottom(PAD).expandX().fillX();
        row();
        add(mTerrainTable).padTop(PAD);
        row();
        // An empty table that expands and fills vertically takes up the leftover height, so the
        // sections above stay at the top.
        add(new Table()).expandY().fillY();

        // Must run last, because populate writes into the widgets created above.
        populate();
    }

    /**
     * Reads the current hex once and pushes its owner, stack counts, installation data and terrain
     * into the widgets. The installation widgets are touched only when installation() returns
     * non-null.
     */
    private final void populate() {
        Hex hex = mPlay.getHex();
        Installation building = hex.installation();
        Terrain terrain = hex.terrain();

        // An uncontrolled hex passes a null nation to the flag.
        mFlag.setNation(hex.control() != null ? hex.control().nation() : null);

        for (UnitSuperType type : UnitSuperType.values()) {
            // Each capacity label shows the hex stack value for that unit type as plain text.
            mCapacity[type.ordinal()].setText("" + hex.stack(type));
        }

        // ------------------------------------------------------------------------------------ BUILDING INFO ------------------------------------------------------------------------------------

        if (building != null) {
            InstallationType type = building.installationType();
            // The type title is looked up from "installation_type_" plus the lowercased type name
            // and then uppercased; the icon comes from the cached array at the same ordinal.
            mInstallationTypeName
                    .setText(Strings.get("installation_type_" + type.name()
                            .toLowerCase(Locale.ROOT)).toUpperCase());
            mInstallationIcon.setDrawable(mInstallationDrawables[type.ordinal()]);
            mInstallationName.setText(building.name().toUpperCase());
            mInstallationSize.setText("" + building.size());
            // defense bonus
            mInstallationDefenseBonus[0].update(building.getAADefenseBonus());
            mInstallationDefenseBonus[1].update(building.getLandDefenseBonus());
            // income bonus
            for (int i = 0; i < 2; i++) {
                // Each side's money widget shows the income this installation gives that side; the
                // second refresh argument is false.
                mIncomeBonusMoney[i]
                        .refresh(mPlay.game.getIncome(building, mPlay.game.side(i)), false);
            }
            // repair bonus
            for (UnitSuperType uType : UnitSuperType.values()) {
                // The heal value is doubled and capped at 1 before it reaches the pip. For
                // example, a maxHeal of 0.25 gives 0.5, and 0.5 or more gives 1, so 0.5 is the
                // full-pip point.
                mRepair[uType.ordinal()].update(
                        Math.min(1f, building.maxHeal(uType) / 0.5f));
            }
        }

        // terrain
        int j = terrain.ordinal();

        // special snow
        if (hex.weather == HexWeather.SNOW && terrain == Terrain.CLEAR) {
            // Snow on clear terrain replaces both the name and the description with the weather:
            // the name shows "SNOW" and the description key ends in "SNOW" rather than the terrain
            // name.
            mTerrainImage.setDrawable(mSnowDrawable[SnowTerrain.CLEAR.ordinal()]);
            mTerrainName.setText(hex.weather.name().toUpperCase());

            terrainDesc.setText(Strings.get(STRING_KEY_TERRAIN_DESC_PREFIX + hex.weather.name()));
        } else if (hex.weather == HexWeather.SNOW && terrain == Terrain.FOREST) {
            // Snow on forest, like snow on mountain below, changes only the image; the name and
            // description stay those of the terrain.
            mTerrainImage.setDrawable(mSnowDrawable[SnowTerrain.FOREST.ordinal()]);
            mTerrainName.setText((mPlay.getHex().terrainName()).toUpperCase());
            terrainDesc.setText(Strings.get(STRING_KEY_TERRAIN_DESC_PREFIX + terrain.name()));
        } else if (hex.weather == HexWeather.SNOW && terrain == Terrain.MOUNTAIN) {
            mTerrainImage.setDrawable(mSnowDrawable[SnowTerrain.MOUNTAIN.ordinal()]);
            mTerrainName.setText((mPlay.getHex().terrainName()).toUpperCase());
            terrainDesc.setText(Strings.get(STRING_KEY_TERRAIN_DESC_PREFIX + terrain.name()));
        } else {
            // Without snow art for this case, the plain terrain image is chosen by the terrain
            // ordinal stored in j.
            mTerrainImage.setDrawable(mTerrainDrawables[j]);
            mTerrainName.setText((mPlay.getHex().terrainName()).toUpperCase());
            terrainDesc.setText(Strings.get(STRING_KEY_TERRAIN_DESC_PREFIX + terrain.name()));
        }
    }

}
