// Stand-in for the PJSUA SWIG callback class of the SIP engine (org.pjsip.pjsua.Callback): the
// engine's timer and audio hooks that NativeSipPhone forwards. Plain Java; each hook answers
// "not handled" (-1) unless a subclass overrides it.
package org.pjsip.pjsua;

public class Callback {

    public int timer_schedule_wrapper(int expire, int entry, int entryId) {
        return -1;
    }

    public int timer_cancel_wrapper(int entry, int entryId) {
        return -1;
    }

    public int on_validate_audio_clock_rate(int clockRate) {
        return -1;
    }

    public void on_set_micro_source() {
    }
}
