package com.jm.gzb.ui.ios;

/** The input field of an IOSDialog: its hint. */
public class EditAction extends UIAction {
    public String hint;
}
