// Stand-in for DLRoundMenuView (jitpack), which is not served: told which part of the round menu
// was tapped (-1 the centre, 0.. the sectors clockwise from the top).
package com.dlong.rep.dlroundmenuview.Interface;

public interface OnMenuClickListener {
    void OnMenuClick(int position);
}
