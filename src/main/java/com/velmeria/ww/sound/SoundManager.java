package com.velmeria.ww.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;

import java.util.HashMap;
import java.util.Locale;

public class SoundManager {

    private static final String SOUND_FILE_EXTENSION = ".mp3";

    /**
     * Keyed by key(), and holds only sounds that loaded successfully.
     */
    public static HashMap<String,Sound> sounds;
    private static boolean soundOn;

//------------------------------------------------------------------------------
//
    public static Sound get( SoundType type, String fileName ) {

        String key = key( type, fileName);

        // A file that failed to load was never cached, so each later call retries the load and may
        // return null.
        if (sounds.containsKey(key)) {
            return sounds.get(key);
            }

        return loadSound( type, fileName);
        }

//------------------------------------------------------------------------------
//
    public static final void create() {

        sounds = new HashMap<String,Sound>();

        for (InterfaceSound s : InterfaceSound.values()) {
            s.sound = loadSound(SoundType.INTERFACE, s.name().toLowerCase(Locale.ROOT));
            }

        for (GameSound s : GameSound.values()) {
            s.sound = loadSound(SoundType.GAME, s.name().toLowerCase(Locale.ROOT));
            }

        // Read after loading, so the setting only mutes playback; the sounds are loaded either
        // way.
        soundOn = LocalUser.get().getPref(User.Pref.APP_SOUNDS);

        }

//------------------------------------------------------------------------------
//
    public static final void setSoundOn( boolean on ) {

        soundOn = on;
        }

//------------------------------------------------------------------------------
//
    public static final void play( Sound sound  ) {

        if (sound != null && soundOn) sound.play();
        }

//------------------------------------------------------------------------------
//
    public static final void playSelected() {
        play( InterfaceSound.SELECT.sound);
        }

//------------------------------------------------------------------------------
//
    private static String key( SoundType type, String fileName) {
        // For example, GAME and "loot" give "game/loot", which loadSound turns into
        // sounds/game/loot.mp3.
        return type.name().toLowerCase(Locale.ROOT) + "/" + fileName;
        }

//------------------------------------------------------------------------------
//
    private static final Sound loadSound( SoundType type, String fileName ) {

        Sound sound = null;
        String logTag = String.format("SoundType: %s, File: %s",
                                      type.name(), fileName );
        try {
            String key = key(type, fileName);
            sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + key + SOUND_FILE_EXTENSION));

            if (sound != null) {
                sounds.put(key, sound);
                }
            else {
                Log.d("Sound is null: " + logTag);
                }
            }
        catch (Exception e) {
            // Any load error is logged and swallowed, leaving the result null.
            Log.d("Sound not loaded: " + logTag, e);
            }

        return sound;
        }

//------------------------------------------------------------------------------
//
    public static final void destroy() {

        if (sounds != null) {
            for (Sound sound : sounds.values()) {
                // Only cached sounds are disposed; failed loads never entered the map.
                sound.dispose();
                }
            sounds.clear();
            }

        }
    }
