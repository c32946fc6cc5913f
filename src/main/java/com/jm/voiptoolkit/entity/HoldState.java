package com.jm.voiptoolkit.entity;

public enum HoldState {
    normal, wait_to_hold, holding, hold, wait_to_unhold
}
