/*
 * Classifies a conference participant by its jid and by which number it is being called on. Any
 * non-empty jid counts as a Gzb user. The jid text marks web users, and the toolkit's jid type
 * marks normal users. Comparing the call number with the mobile number or the SIP account tells a
 * mobile call from an app call, and an external-number call is what remains.
 */
package com.jm.gzb.conf.utils;

import android.text.TextUtils;

import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conversation.entity.IdType;

public class ParticipatortUtils {

    public static boolean isNomalUser(Participator participator){
        if(TextUtils.isEmpty(participator.getJid())){
            return false;
        }

        int jidType = JMToolkit.instance().getSystemManager().getJidType(participator.getJid());
        // Only jid type IdType.USER counts as a normal user; any other type returns false.
        return jidType == IdType.USER;
    }

    public static boolean isWebUser(Participator participator){
        if(TextUtils.isEmpty(participator.getJid())){
            return false;
        }

        // A jid containing "_temp" marks a web user; anything else returns false.
        if(participator.getJid().contains("_temp")){
            return true;
        }
        return false;
    }

    public static boolean isGzbUser(Participator participator){
        return !TextUtils.isEmpty(participator.getJid());
    }

    public static boolean isUsingMobileCall(Participator participator){
        if(TextUtils.isEmpty(participator.getJid())){
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so a participant with a jid but neither a
        // mobile number nor a call number counts as using a mobile call.
        return TextUtils.equals(participator.getMobile(), participator.getCallNumber());
    }

    public static boolean isUsingAppCall(Participator participator){
        if(TextUtils.isEmpty(participator.getJid())){
            return false;
        }

        return TextUtils.equals(participator.getSipAccount(), participator.getCallNumber());
    }

    public static boolean isUsingExtNumberCall(Participator participator){
        // Example: a jid without "_temp" and a call number that matches neither the mobile number
        // nor the SIP account gives true.
        return isGzbUser(participator) && !isWebUser(participator) && !isUsingMobileCall(participator) && !isUsingAppCall(participator);
    }
}
