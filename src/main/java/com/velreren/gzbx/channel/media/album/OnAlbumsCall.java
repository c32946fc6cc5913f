/*
 * Receives the sorted albums that AlbumsLoader.load builds.
 */
package com.velreren.gzbx.channel.media.album;

import java.util.List;

public interface OnAlbumsCall {

    void onAlbumsCall(List<Album> albums);
}
