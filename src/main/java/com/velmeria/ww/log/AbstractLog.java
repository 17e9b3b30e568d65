/*
 * Base class for file logs. Its helpers build a message string and pass it to log(String). The
 * constructor, buffer, flush and raw log methods have empty bodies and active is fixed to false,
 * so none of the helpers writes anything.
 */
package com.velmeria.ww.log;

import com.badlogic.gdx.files.FileHandle;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;

import java.text.DateFormat;
import java.util.Date;

public abstract class AbstractLog {


    protected static final boolean active = false;
    private StringBuffer stringBuffer;
    private FileHandle fileHandle;

    // Logging is inactive: the buffer and file operations do nothing.
    public AbstractLog(String fileName) {
    }

    public final void clearBuffer() {
    }

    public final void clearAll() {
    }

    public void flush() throws Exception {
    }

    public final void log(String msg) {
    }

    public final void logDate() {
        // The current time is formatted in the default locale's medium date and time style.
        String string = "Date " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date());
        log(string);
    }

    public final void logSection(String sectionName) {
        log("------------------------------------");
        log(sectionName);
        log("------------------------------------");
    }

    public final void logMethod(String name) {
        log("-----" + name + "--------");
    }

    public final void log(Unit unit) {
        // unit.name() is called before the empty log runs, so a null unit throws
        // NullPointerException.
        log("Unit -> " + unit.name());
    }

    public final void log(String valueName, float val) {
        log(valueName + " = " + val);
    }

    public final void log(Exception e) {
    }
}
