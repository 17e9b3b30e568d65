/*
 * Base for screens that edit the local user's name and avatar and save them to the server. A
 * subclass calls validateUser and then putUser. putUser remembers the current name, copies the
 * view's values into the local user and runs a PutUserTask. The result comes back through
 * onTaskComplete to onPutUserComplete, which either ends the screen or shows an error and restores
 * the remembered name. Avatar choices arrive through onAvatarPicked.
 */
package com.velmeria.ww.screens;

import com.velmeria.ww.log.Log;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.tasks.users.PutUserTask;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.scrollpanes.AvatarScrollPane;
import com.velmeria.ww.windows.view.UserProfileView;

public abstract class UserProfileScreen extends TaskScreen implements AvatarScrollPane.AvatarListener {
    protected static final int MAX_USERNAME_LENGTH=13;
    protected static final int MIN_USERNAME_LENGTH=2;
    private static final String STRING_KEY_INVALID_AVATAR="user_profile_avatar_invalid";
    private static final String STRING_KEY_INVALID_USERNAME="user_profile_username_invalid";
    protected final UserProfileView mUserProfile;
    /**
     * Static, so it is shared by every profile screen; it holds the name from before the last
     * putUser so a failed save can roll it back.
     */
    private static String originalUsername;
    protected int mAvatarIndex;
    {mUserProfile=new UserProfileView(mSkin);
        mAvatarIndex=LocalUser.get().pictureIndex;
    }
    public UserProfileScreen(ScreenId id, boolean isBackButtonListener,
            ScreenListener screenListener) {
        super(id, isBackButtonListener, screenListener, "background_screens");
    }

    protected final boolean validateUser(){
        // The && short-circuits, so the avatar is checked only after the name passes and only one
        // message is shown at a time.
        return validateUsername() && validateAvatar();
    }

    private final boolean validateAvatar(){
        boolean retval=true;
        // Zero or a negative index counts as no avatar picked.
        if (mAvatarIndex<=0){
            mUserProfile.setMessage(Strings.get(STRING_KEY_INVALID_AVATAR));
            mUserProfile.setVisible(true);
            retval=false;
        }
        return retval;
    }

    private final boolean validateUsername(){
        boolean retval=true;
        // Length is measured after trimming and must be between 2 and 13 inclusive: "  Al "
        // becomes "Al" (2) and passes, while "A" fails. populateUser stores the untrimmed text.
        String username=mUserProfile.getUsername().trim();
        int len=username.length();
        if (len>=MIN_USERNAME_LENGTH && len<=MAX_USERNAME_LENGTH){
            boolean valid=true;
            // The loop stops at the first rejected character.
            for (int i=0; valid && i<len; i++){
                char c=username.charAt(i);
                valid&=validUsernameCharacter(c);
            }
            if (valid)
                return retval;

        }

        mUserProfile.setMessage(Strings.get(STRING_KEY_INVALID_USERNAME));
        mUserProfile.setVisible(true);
        retval=false;
        return retval;
    }

    private final boolean validUsernameCharacter(char c){
        // Accepts only ASCII letters, digits and the characters . _ - [ ], so "Al B" is rejected
        // because of its space.
        return (c>='a' && c <='z') ||
                (c>='A' && c <='Z') ||
                (c>='0' && c <='9') ||
                (c=='.') ||
                (c=='_') ||
                (c=='-') ||
                (c=='[') ||
                (c==']') ||
                (c=='.');

    }

    @Override
    protected void onTaskComplete(TaskResult result) {
        switch (result.taskId()){
        case PUT_USER:
            onPutUserComplete(result);
            break;
        default:
            break;
        }
    }
    protected void onPutUserComplete(TaskResult result){
        if (result.isSuccess()){

            // Success ends the screen with no result object.
            mScreenListener.onScreenDone(this, null);
        }
        else {
            switch (result.getCode()){
            // username already taken
            case -2:
                mUserProfile.setMessage(Strings.get("user_profile_username_taken"));
                mUserProfile.setVisible(true);
                break;
            default:
                messageBox(Strings.get("sorry"), Strings.get("user_update_failed_message"));
                Log.d("Error writing user in InitalizeUserScreen: " + result.getMessage() + " code: " 
                        +  result.getCode());
                break;

            }
            // Every failure path puts back the name saved by putUser, because populateUser had
            // already overwritten it.
            LocalUser.get().userName=originalUsername;
        }
    }
    protected final void putUser(){
        // The name must be saved before populateUser replaces it.
        originalUsername=LocalUser.get().userName;
        populateUser();
        runTask(new PutUserTask());
    }

    @Override
    public void onAvatarPicked(int index) {
        // The index is kept for validateAvatar and populateUser, and also shown in the view.
        mAvatarIndex=index;
        mUserProfile.setAvatar(index);

    }
    protected void populateUser(){
        User user=LocalUser.get();
        user.userName=mUserProfile.getUsername();
        user.pictureIndex=mAvatarIndex;
    }

}
