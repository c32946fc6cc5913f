/*
 * Base listener for WebSocket events in which every callback is an empty no-op, so a subclass
 * overrides only the events it needs.
 */
package com.dallalix.webrtcsdk.nMrtc;

import okhttp3.Response;

import okio.ByteString;

public abstract class WsEventsListener
{
	public void onOpen(Response response)
	{
	};

	public void onMessage(String text)
	{
	};

	public void onMessage(ByteString bytes)
	{
	};

	public void onReconnect()
	{
	};

	public void onClosing(int code, String reason)
	{
	};

	public void onClosed(int code, String reason)
	{
	};

	public void onFailure(Throwable t, Response response)
	{
	};

}
