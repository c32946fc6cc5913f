package com.jm.gzb.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.jm.gzb.call.CallStandIns;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conference.entity.ConfMember;
import com.jm.toolkit.manager.conference.entity.Conference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** F6: a running conference the user convened opens from the call history in the conference screen, which loads it from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ConfJobTest {
    private final CallStandIns standIns = new CallStandIns();

    @Before
    public void setUp() throws Exception {
        standin.jmtoolkit.NativeCore.restartServer();
        standIns.start();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void convenedConferenceOpensInTheConferenceScreen() throws Exception {
        final Conference[] created = new Conference[1];
        ConfMember bob = new ConfMember();
        bob.setSipAccount("8002");
        JMToolkit.instance().getConfManager().createConference("Weekly sync", Collections.singletonList(bob), new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(Conference result) {
                created[0] = result;
            }

            @Override
            public void onError(JMResult error) {
            }
        });
        CallStandIns.await(() -> created[0] != null);

        // the call history lists the running conference; tapping it opens the conference screen
        android.view.View list = standIns.callsTab(standIns.main().get(), "Weekly sync");
        CallStandIns.tap(list, "Weekly sync");
        ConfActivity screen = standIns.follow(ConfActivity.class);
        androidx.fragment.app.Fragment control = screen.getSupportFragmentManager().findFragmentByTag("confControlFragment");
        assertNotNull(control);
        // the screen loads the conference from the server and joins it by calling in
        java.lang.reflect.Field f = control.getClass().getDeclaredField("mPresenter");
        f.setAccessible(true);
        final com.jm.gzb.conf.presenter.ConfControlPresenter presenter = (com.jm.gzb.conf.presenter.ConfControlPresenter) f.get(control);
        CallStandIns.await(() -> presenter.getConference() != null);
        assertEquals("Weekly sync", presenter.getConference().getSubject());
        assertEquals(2, presenter.getConference().getParticipators().size());
    }
}
