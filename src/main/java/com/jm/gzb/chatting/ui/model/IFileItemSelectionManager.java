/*
 * Contract for selecting and unselecting file entries and for opening their online preview.
 */
package com.jm.gzb.chatting.ui.model;

public interface IFileItemSelectionManager {

    boolean selectItem(FileWrapper wrapper);

    void unSelectItem(FileWrapper... wrapper);

    boolean isOnlinePreviewEnable();

    void openOnlinePreview(FileWrapper wrapper);
}
