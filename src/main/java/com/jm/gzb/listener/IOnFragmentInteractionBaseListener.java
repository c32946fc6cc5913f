/*
 * Lets a host hear when a fragment attaches or detaches.
 */
package com.jm.gzb.listener;

import androidx.fragment.app.Fragment;

public interface IOnFragmentInteractionBaseListener {
    void onAttachFragment(Fragment mFragment);

    void onDetachFragment(Fragment mFragment);
}
