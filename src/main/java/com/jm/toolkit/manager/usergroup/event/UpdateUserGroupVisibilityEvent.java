/*
 * An event class with no fields or methods, so only its type carries meaning.
 */
package com.jm.toolkit.manager.usergroup.event;

public class UpdateUserGroupVisibilityEvent {
}
