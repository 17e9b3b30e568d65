/*
 * Runs the application's startup steps in a fixed order: lvl, local user, language, database, game
 * manager, billing and messenger. Each step returns false after recording a failure, and call then
 * returns at once with the failing step in mResult.step. Later steps depend on earlier ones; for
 * example, language and billing read the user that localUser prepared. Subclasses supply lvl and
 * messenger.
 */
package com.velmeria.ww.tasks.appload;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.apploader.LoadAppStep;
import com.velmeria.ww.apploader.LoadAppTaskResult;
import com.velmeria.ww.billing.Billing;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Server;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.json.request.Request;
import com.velmeria.ww.language.Language;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.settings.Settings;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.tasks.users.PutUserTask;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;

import java.util.UUID;

public abstract class AppLoadTask extends Task {
    protected LoadAppTaskResult mResult;

    protected AppLoadTask() {
        super(TaskId.APP_LOAD);
    }

    @Override
    public TaskResult call() throws Exception {

        mResult = new LoadAppTaskResult(LoadAppStep.BEGIN, this);

        float pct = 0;
        // Progress after k steps is k divided by one less than the number of LoadAppStep values.
        // For example, nine values give 1/8 = 0.125 after the first step.
        float stepCount = LoadAppStep.values().length - 1;

        updateProgress(0);

        // Set before each step runs, so a failure reports the step that was running.
        mResult.step = LoadAppStep.LVL;
        if (!lvl()) {
            return mResult;
        }
        updateProgress(++pct / stepCount);

        mResult.step = LoadAppStep.LOCAL_USER;
        if (!localUser()) {
            return mResult;
        }
        updateProgress(++pct / stepCount);

        mResult.step = LoadAppStep.LANGUAGE;
        if (!language()) {
            return mResult;
        }
        updateProgress(++pct / stepCount);

        mResult.step = LoadAppStep.DB;
        if (!db()) {
            return mResult;
        }
        updateProgress(++pct / stepCount);

        mResult.step = LoadAppStep.GAME_MANAGER;
        if (!gameManager()) {
            return mResult;
        }
        updateProgress(++pct / stepCount);

        mResult.step = LoadAppStep.BILLING;
        if (!billing()) {
            return mResult;
        }
        updateProgress(++pct / stepCount);

        mResult.step = LoadAppStep.MESSENGER;
        if (!messenger()) {
            return mResult;
        }
        // Sent as 1 rather than one more step's fraction, so the final report always shows 100 %.
        updateProgress(1);

        mResult.setSuccess();
        mResult.step = LoadAppStep.FINISHED;
        return mResult;
    }

    private final void updateProgress(float pct) {
        // For example, 0.125 becomes (int) 12.5 = 12 and is shown as "12 %".
        updateProgress(pct, String.format("%d %%", (int)(pct * 100)));
    }

    protected abstract boolean lvl();

    protected boolean localUser() {
        boolean success = false;
        try {
            final UUID userId = LocalUser.mLocalUserId;

            // The server's authentication is replaced before the user is initialised.
            Server.get().auth = new Request.Authentication(userId);

            final boolean result = LocalUser.init(userId);
            if (!result) {
                Log.e("Local User init failed, unknown reason");
                mResult.setFail("Local User init failed, unknown reason");
            } else {
                // Preferences are written only after a successful init.
                Settings.writeUserPrefs();
                success = true;
            }

        } catch (Exception e) {
            mResult.setFail("Local User init failed", e);
        }
        return success;
    }

    protected boolean language() {
        boolean success;
        try {
            final User user = LocalUser.get();
            Language lang = user.getLanguageValue();
            // A user with no language is given the default one. The change is pushed to the server
            // synchronously on this thread, and only an exception from that push fails the step.
            if (lang == null) {
                lang = Language.getDefaultLanguage();
                user.language = lang.ordinal();
                final PutUserTask putUserTask = new PutUserTask();
                putUserTask.runAndFinish(5);
            }
            Strings.load(lang);
            success = true;
        } catch (Exception e) {
            mResult.setFail("Loading language failed", e);
            success = false;
        }
        return success;
    }

    protected boolean db() {
        boolean success;
        try {
            DB.getInstance().open();
            success = true;
        } catch (Exception e) {
            mResult.setFail("Error creating database in DB step", e);
            success = false;
        }
        return success;
    }

    protected boolean gameManager() {
        boolean success;
        try {
            GameManager.create();
            success = true;
        } catch (Exception e) {
            mResult.setFail("Error creating database in DB step", e);
            success = false;
        }
        return success;
    }

    protected boolean billing() {
        final Billing billing = GameApp.get().getBilling();
        billing.init();
        boolean success;
        try {
            long nations = billing.getNations();
            // Copies the purchased nation count from billing into the local user when the two
            // differ.
            if (nations != LocalUser.get().purchasedNations) {
                LocalUser.get().purchasedNations = nations;
            }
            success = true;
        } catch (Exception e) {
            mResult.setFail("Billing failed", e);
            success = false;
        }
        return success;
    }

    protected abstract boolean messenger();
}
