/*
 * Chooses how a TargetValue's image is shown: every value but CHATROOM_AVATAR_URL is drawn as a
 * circle.
 */
package com.jm.gzb.utils.OrgTools;

import com.jm.gzb.R;

public class OrgUtils {

    public static boolean isCircle(TargetValue targetValue) {

        switch (targetValue) {
            case CHATROOM_AVATAR_URL:
                return false;
            default:
                return true;
        }
    }

    /**
     * Any value other than the chat-room and web-app avatars, names included, falls back to the
     * default user icon.
     */
    public static int getDefaultIconResource(TargetValue targetValue) {
        switch (targetValue) {
            case CHATROOM_AVATAR_URL:
                return R.drawable.gzb_icon_default_circle_chatroom;
            case WEBAPP_AVATAR_URL:
                return R.drawable.gzb_icon_default_web_app;
            default:
                return R.drawable.gzb_icon_default_circle_user;
        }
    }
}
