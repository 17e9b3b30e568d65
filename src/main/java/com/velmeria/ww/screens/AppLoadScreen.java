/*
 * Shows a logo and progress bar while an app-load task runs and while the asset manager loads a
 * set of texture atlases. The task reports progress into the bar, and its result is stored in
 * onTaskComplete; a failure goes straight to the screen listener. After a successful result,
 * render advances the asset manager each frame. Once every queued atlas is loaded, render attaches
 * nation and installation images, builds the common sprites, recreates the sounds and hands the
 * result to the listener. This order matters because the am.get calls in assignItemTextures and
 * createSprites need their atlases to be fully loaded first.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.Constants;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.apploader.LoadAppTaskResult;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.sound.SoundType;
import com.velmeria.ww.sprites.Sprites;
import com.velmeria.ww.tasks.appload.AppLoadTask;
import com.velmeria.ww.tasks.taskresult.TaskProgress;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.windows.widgets.CorporateLogo;
import com.velmeria.ww.xml.XML;

import java.io.InputStream;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppLoadScreen extends TaskScreen {
    private static final String BACKGROUND = "background_app_load";
    private static final String PROGRESS_STYLE = "appLoad";

    private final AppLoadTask       mAppLoadTask;
    private LoadAppTaskResult       mAppLoadResult;
    private float                   mLoadPercent;
    private ProgressBar             mProgressBar;

    public AppLoadScreen(ScreenId id,AppLoadTask appLoadTask,ScreenListener screenListener) {
        super(id, false,screenListener, BACKGROUND);
        mAppLoadTask = appLoadTask;

        // create is called only after mAppLoadTask is assigned, because create starts that task as
        // its last step.
        create();
    }

    protected void create() {
        final float logoPad = ScreenScaling.resScaleY * WindowConstants.getFloat("appLoadScreenLogoVPad");
        final float progressPad = ScreenScaling.resScaleY * WindowConstants.getFloat("appLoadScreenProgressVPad");
        final CorporateLogo imgLogo;
        final Table t = mBody;

        // Default cell padding is zero, so only the explicit paddings below space the rows, and
        // the body table fills its parent.
        t.defaults().pad(0.0f);
        t.setFillParent(true);



        imgLogo = new CorporateLogo(mSkin);

        // The logo's top padding is a window constant multiplied by the vertical resolution scale.
        t.add(imgLogo).padTop(logoPad).top();


        final float progressWidth = WindowConstants.getScaled("appLoadScreenProgressBarWidth");
        final float progressHeight = WindowConstants.getScaled("appLoadScreenProgressBarHeight");
        // The bar covers 0 to 1, so task progress is read as a fraction and any value outside that
        // range is clamped.
        mProgressBar = new ProgressBar(0.0f,1.0f,0.1f,false,mSkin,PROGRESS_STYLE);
        t.row();
        // expandY lets this last row take the remaining height, and top() keeps the logo and bar
        // near the top of the screen.
        t.add(mProgressBar).padTop(progressPad).width(progressWidth).height(progressHeight).expandY().top();


        AssetManager am = mAssetManager;

        // load only queues the atlases and render loads them step by step through update(); these
        // path strings must match the ones later passed to am.get.
        am.load(Constants.getNationsIconPath() + "icons.atlas", TextureAtlas.class);
        am.load(Constants.getNationsPath() + "emblems/emblems.atlas", TextureAtlas.class);
        am.load(Constants.getNationsPath() + "victory_flags/victory_flags.atlas", TextureAtlas.class);
        am.load(Constants.getNationsPath() + "trophies/trophies.atlas", TextureAtlas.class);
        am.load(Constants.getNationsPath() + "ghost_trophies/ghost_trophies.atlas", TextureAtlas.class);
        am.load(Constants.getNationsPath() + "currency/currency.atlas", TextureAtlas.class);
        am.load(Constants.getStockUserImagesPath() + "user_images.atlas", TextureAtlas.class);
        am.load(Constants.getInstallationsPath() + "installations.atlas", TextureAtlas.class);
        am.load(Constants.getCommonScreenPath() + "common.atlas",TextureAtlas.class);

        // The task starts after the atlases are queued, and its outcome arrives in onTaskComplete.
        runTask(mAppLoadTask);

    }

    @Override
    protected void ensureSkin() { mSkin = loadSkin("uiskin"); }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Assets advance only after a successful task result. Before that, the stage is just
        // drawn.
        if (mAppLoadResult != null && mAppLoadResult.isSuccess()) {
            // update() loads part of the queue and returns true once everything queued is done.
            if (mAssetManager.update()) {
                assignItemTextures();
                createSprites();
                loadSounds();
                //noinspection ConstantConditions
                mScreenListener.onScreenDone(this,mAppLoadResult);
            }
            else {
                final int width = (int) (mSize.x - 100);

                // Each frame moves mLoadPercent a tenth of the way toward the manager's progress;
                // for example, 0.2 heading to 0.6 becomes 0.2 + 0.4 * 0.1 = 0.24.
                mLoadPercent = Interpolation.linear.apply(mLoadPercent, mAssetManager.getProgress(), 0.1f);
                mStage.act(Gdx.graphics.getDeltaTime());
                mStage.draw();
            }
        }
        else if (mStage != null) {
            mStage.act(Gdx.graphics.getDeltaTime());
            mStage.draw();
        }
    }

    private final void loadSounds() {

        // The sound manager is destroyed and created again, and then each unit type gets its
        // select-unit sound from its own file name.
        SoundManager.destroy();
        SoundManager.create();

        for (UnitType ut : UnitType.values()) {
            ut.soundSelect = SoundManager.get(SoundType.SELECT_UNIT, ut.soundSelectFile);
        }

    }

    private final void assignItemTextures() {

        final AssetManager am = mAssetManager;
        final DB db = DB.getInstance();
        // am.get needs a loaded asset, and this runs only after update() has returned true.
        final TextureAtlas atlasFlags = am.get(Constants.getNationsIconPath() + "icons.atlas");
        final TextureAtlas atlasEmblems = am.get(Constants.getNationsPath() + "emblems/emblems.atlas");
        final TextureAtlas atlasTrophies = am.get(Constants.getNationsPath() + "trophies/trophies.atlas");
        final TextureAtlas atlasGhostTrophies = am.get(Constants.getNationsPath() + "ghost_trophies/ghost_trophies.atlas");
        final TextureAtlas atlasCurrency = am.get(Constants.getNationsPath() + "currency/currency.atlas");
        final TextureAtlas installations = am.get(Constants.getInstallationsPath() + "installations.atlas");

        Nation.RANDOM_FLAG = atlasFlags.findRegion("random_nation");

        for (int nationIndex = 0, nationCount = db.getNationCount(); nationIndex < nationCount; nationIndex++) {
            Nation nation = db.getNation(nationIndex);
            // Region names are the lowercased nation codes. Locale.ROOT keeps the lowercasing the
            // same on every device locale.
            String code = nation.getCode().toLowerCase(Locale.ROOT);

            try {
                nation.setIcon(atlasFlags.findRegion(code));
                nation.setEmblem(atlasEmblems.findRegion(code));


                // Trophy and ghost trophy regions are set only for nations where isOpen() is
                // false.
                if (!nation.isOpen()) {
                    nation.setTrophy(atlasTrophies.findRegion(code));
                    nation.setGhostTrophy(atlasGhostTrophies.findRegion(code));
                }
                nation.setCurrencySymbol(atlasCurrency.findRegion(nation.getCurrencySymbolName()));
            }
            catch (Exception e) {
                Log.d("Error finding Nation Image for " + nation.getName() + " with code " + code);
                throw new RuntimeException(e);
            }
        }

        final InstallationType[] installationTypes = InstallationType.values();

        for (final InstallationType installationType : installationTypes) {
            // Each installation type's icon resource is looked up in the installations atlas by
            // the icon's name.
            installationType.icon.resource = installations.findRegion(installationType.icon.name);
        }

    }

    protected void createSprites() {
        try {

            // The Sprites element of the internal screen_common.xml is parsed and built against
            // the loaded common atlas, with a "sprites/" prefix.
            final FileHandle fh = Gdx.files.internal("windows/screen_common.xml");
            final InputStream is = fh.read();
            final Document doc = XML.open(is);

            is.close();

            final Element eRoot = doc.getDocumentElement();

            mSprites = new Sprites(XML.element(eRoot, "Sprites"), mAssetManager.get(Constants.getCommonScreenPath() + "common.atlas", TextureAtlas.class), "sprites/");

        }
        catch (Exception e) {
            // Parse or lookup errors are logged and rethrown unchecked.
            Log.d(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onTaskComplete(TaskResult result) {
        // The result is kept for render, and the cast relies on the task producing a
        // LoadAppTaskResult.
        mAppLoadResult = (LoadAppTaskResult) result;

        // A failed result is reported at once, while a success waits in render until the assets
        // finish loading.
        if (!result.isSuccess()) {
            //noinspection ConstantConditions
            mScreenListener.onScreenDone(this,mAppLoadResult);
        }
    }

    @Override
    public void updateTaskProgress(TaskProgress progress) {
        // Each progress report sets the bar straight from pct.
        mProgressBar.setValue(progress.pct);
    }

    @Override
    public void onBack() {
        // Going back ends the screen with a null result.
        mScreenListener.onScreenDone(this,null);
    }
}
