/*
 * Runs the conference detail screen. It loads either a finished conference record or a live
 * conference by serial number, sorts its participants with ParticipatorComparator, and hands the
 * result to the attached view on the UI thread. Construction registers the presenter with the
 * toolkit so that onEvent receives vCard updates, and detach undoes that. getVCard reads from a
 * jid cache, which both its own async lookups and the event handler fill. finishConference can
 * only act after queryConference has stored a conference.
 */
package com.jm.gzb.conf.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.conf.ui.IConfDetailView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.calllist.entity.ConfRecord;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfDetailPresenter extends GzbBasePresenter<IConfDetailView> {

    /**
     * Keyed by jid. It is written from the lookup callback, which may run off the UI thread (its
     * result is posted back with runOnUiThread), and from the main-thread event handler, hence the
     * concurrent map.
     */
    private Map<String, SimpleVCard> mJidMap = new ConcurrentHashMap<>();

    /**
     * Set by loadConferenceDetail; when present it takes priority in getParticipators.
     */
    private ConfRecord mConfRecord;
    /**
     * Set by queryConference and used by finishConference as the conference to delete.
     */
    private Conference mConference;

    public ConfDetailPresenter(IConfDetailView contractView) {
        super(contractView);
        // Required for the @Subscribe onEvent below to receive UpdateSimpleVCardEvent; detach must
        // undo it or the presenter stays registered.
        JMToolkit.instance().registerListener(this);
    }


    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * The record wins when both have loaded, and a new empty list is returned while neither has
     * arrived yet.
     */
    public List<Participator> getParticipators() {
        if (mConfRecord != null) {
            return mConfRecord.getParticipators();
        } else if (mConference != null) {
            return mConference.getParticipators();
        } else {
            return new ArrayList<>();
        }
    }


    public void loadConferenceDetail(String serialNumber) {

        JMToolkit.instance().getCallListManager().getConfRecord(serialNumber, new IJMCallback<ConfRecord, JMResult>() {
            @Override
            public void onSuccess(final ConfRecord result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The view may have detached while the request was in flight; the result
                        // is then dropped and mConfRecord stays unset.
                        if (getAttachView() == null) return;
                        mConfRecord = result;
                        String myJid = JMToolkit.instance().getSystemManager().getMyJid();

                        // Sorts the record's own list in place, so later getParticipators calls
                        // return the same order the view was given.
                        Collections.sort(result.getParticipators(), new ParticipatorComparator());
                        getAttachView().onLoadConfRecord(result);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "loadConferenceDetail failed." + error);
            }
        });

    }

    public void queryConference(String serialNumber) {

        JMToolkit.instance().getConfManager().queryConference("", serialNumber, new IJMCallback<Conference, JMResult>() {

            @Override
            public void onSuccess(final Conference result) {
                // Stored before the UI-thread hop as well, so the conference is kept even if the
                // view is gone by then and finishConference can still use it.
                mConference = result;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        mConference = result;
                        String myJid = JMToolkit.instance().getSystemManager().getMyJid();

                        Collections.sort(result.getParticipators(), new ParticipatorComparator());
                        getAttachView().onQueryConference(result);
                    }
                });

            }

            @Override
            public void onError(final JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().onQueryConferenceError(error);
                    }
                });
            }
        });

    }

    public void finishConference() {

        // Nothing to delete until queryConference has succeeded at least once.
        if (mConference == null) return;

        JMToolkit.instance().getConfManager().deleteConference(mConference.getSerialNumber(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        // The serial number is reread from mConference when this runs, not
                        // captured when deletion started.
                        getAttachView().onFinishConference(mConference.getSerialNumber());
                    }
                });

            }

            @Override
            public void onError(final JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().onFinishConferenceError(error);

                    }
                });

            }
        });
    }

    /**
     * A cache hit returns at once. A miss returns null right away and starts an async fetch whose
     * result reaches the view through onUpdateVCard. Each miss starts its own request, since
     * nothing records that a fetch is pending.
     */
    public SimpleVCard getVCard(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }

        SimpleVCard simpleVCard = mJidMap.get(jid);
        if (simpleVCard != null) {
            return simpleVCard;
        }

        final String finalJid = jid;
        JMToolkit.instance().getOrgManager().getSimpleVCard(finalJid, new IJMCallback<SimpleVCard, JMResult>() {

            @Override
            public void onSuccess(final SimpleVCard result) {
                // Cached under the jid carried by the result, not the requested jid.
                mJidMap.put(result.getJid(), result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().onUpdateVCard(result);
                    }
                });

            }

            @Override
            public void onError(JMResult error) {
                // Nothing is cached on failure, so the next getVCard call for this jid asks again.
                Log.e(TAG, "getVCard error:" + error);
            }
        });
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        // Delivered on the main thread. When no view is attached the event is ignored entirely,
        // including the cache update.
        if (getAttachView() == null) return;
        SimpleVCard vCard = event.getSimpleVCard();
        mJidMap.put(vCard.getJid(), vCard);
        getAttachView().onUpdateVCard(vCard);
        return;
    }


}
