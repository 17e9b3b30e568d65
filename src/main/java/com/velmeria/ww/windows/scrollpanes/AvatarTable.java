/*
 * Light-background table holding one five-column AvatarScrollPane. It preselects the local user's
 * current picture index and forwards picks to the given listener.
 */
package com.velmeria.ww.windows.scrollpanes;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.users.LocalUser;

public class AvatarTable extends ScrollPaneTable {

    private static final int AVATAR_COL_COUNT = 5;

    public AvatarTable(Skin skin, AvatarScrollPane.AvatarListener listener) {

        super(skin);

        AvatarScrollPane avatars = new AvatarScrollPane(listener, skin, AVATAR_COL_COUNT, LocalUser.get().pictureIndex);
        add(avatars).fill().expand();

    }

}
