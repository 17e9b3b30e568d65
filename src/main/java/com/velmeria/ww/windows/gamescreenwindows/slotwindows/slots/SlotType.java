/*
 * Lists the kinds of slot and holds each kind's layout, read from XML. init finds a child element
 * named after each type, scales its sizes by the screen scale and centres the unit area inside the
 * slot. Slot and SlotTextures read these values, so init must run before them.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots;

import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.xml.XML;

import org.w3c.dom.Element;

public enum SlotType {

    LAND("Land"),
    AIR("Air"),
    SEA("Sea"),
    HEX("Hex"),
    CARRIER_PLANE("CarrierPlane"),
    CARGO("Cargo"),
    REINFORCEMENT_LAND_AIR("ReinforcementLandAir"),
    REINFORCEMENT_SEA("ReinforcementSea");

    public final String name;

    public final Float2 size = new Float2();
    public final Float2 unitPos = new Float2();
    public final Float2 unitSize = new Float2();

    public String font;

    public final int bitIndex;

    SlotType(String name){
        this.name = name;

        // Gives each type its own bit, so SEA (ordinal 2) gets 4 and several types fit in one int
        // mask.
        bitIndex = 1 << ordinal();
    }

    public static final void init(Element eSlotTypes){
        for(SlotType st : SlotType.values()){
            // Takes the first element whose tag equals the type's name string, such as
            // "CarrierPlane". A missing element yields null.
            Element eSlotType = (Element)eSlotTypes.getElementsByTagName(st.name).item(0);

            final float resScale = ScreenScaling.resScale;

            st.size.x = XML.aFloat(eSlotType, "width") * resScale;
            st.size.y = XML.aFloat(eSlotType, "height") * resScale;
            st.unitSize.x = XML.aFloat(eSlotType, "unitWidth") * resScale;
            st.unitSize.y = XML.aFloat(eSlotType, "unitHeight") * resScale;

            // Centres the unit area: a slot 100 wide holding a unit 60 wide gets an x offset of
            // 20.
            st.unitPos.x = (st.size.x - st.unitSize.x) * 0.5f;
            st.unitPos.y = (st.size.y - st.unitSize.y) * 0.5f;

            st.font = XML.aString(eSlotType, "font");
        }
    }

    private static final float scale(final float val){
        return ScreenScaling.resScale * val;
    }
}
