/*
 * Orders conference participants so that the current user's entries come first. Everyone else is
 * sorted either by their order value or by numeric participator ID, depending on the general
 * config key "conference.member.sort.type" (default "index"). Both the user's jid and the sort
 * type are read once, when the comparator is created.
 */
package com.jm.gzb.conf.presenter;

import android.text.TextUtils;

import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Participator;

import java.util.Comparator;

public class ParticipatorComparator implements Comparator<Participator> {
    private static final String TAG = "ParticipatorComparator";
    private String mMyId;
    String mSortType;
    {
        // Read in an instance initializer, so each new comparator picks up the current user and
        // config; the presenter builds a fresh one for every sort.
        mMyId = JMToolkit.instance().getSystemManager().getMyJid();
        Log.d(TAG, "mMyId:" + mMyId);
        mSortType = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.sort.type", "index");

    }


    /**
     * The current user sorts before everyone else. Between two entries of the current user, the
     * one using the app call comes first: o1 false and o2 true gives Boolean.compare(true, false)
     * = 1, so o1 goes after.
     */
    private int compareByOrder(Participator o1, Participator o2) {
        if (TextUtils.equals(o1.getJid(), mMyId)) {
            if (TextUtils.equals(o2.getJid(), mMyId)) {
                return Boolean.compare(o2.isUsingAppCall(), o1.isUsingAppCall());
            } else {
                return -1;
            }
        } else if (TextUtils.equals(o2.getJid(), mMyId)) {
            if (TextUtils.equals(o1.getJid(), mMyId)) {
                return o2.isUsingAppCall() ? 1 : -1;
            } else {
                return 1;
            }
        }

        // Ascending by order value.
        return Long.compare(o1.getOrder(), o2.getOrder());
    }


    private int compareByIndex(Participator o1, Participator o2) {
        if (TextUtils.equals(o1.getJid(), mMyId)) {
            if (TextUtils.equals(o2.getJid(), mMyId)) {
                return Boolean.compare(o2.isUsingAppCall(), o1.isUsingAppCall());
            }
            return -1;
        }
        if (TextUtils.equals(o2.getJid(), mMyId)) {
            if (TextUtils.equals(o1.getJid(), mMyId)) {
                return o2.isUsingAppCall() ? 1 : -1;
            }
            return 1;
        }

        // An ID that fails to parse, including null, counts as 0 and sorts with ID "0". Parsing
        // makes "3" versus "12" give 3 - 12 = -9, so the order is numeric rather than by string.
        int id1 = 0;
        int id2 = 0;
        try {
            id1 = Integer.valueOf(o1.getParticipatorID());
        } catch (Exception e) {
        }
        try {
            id2 = Integer.valueOf(o2.getParticipatorID());
        } catch (Exception e) {
        }
        return id1 - id2;
    }

    @Override
    public int compare(Participator o1, Participator o2) {
        // Any value other than "order", including the default "index", falls through to index
        // ordering.
        if ("order".equals(mSortType)) {
            return compareByOrder(o1, o2);
        }
        return compareByIndex(o1, o2);
    }
}
