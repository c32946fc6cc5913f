/*
 * Empty default methods let subclasses override only the events they need.
 */
package com.jm.toolkit.manager.emoticon.event;

public abstract class EmoticonListener {
	
	public void onChangePackageState(ChangePackageStateEvent event) {}
	
	public void onDoCollectEvent(DoCollectEvent event) {}

}
