/*
 * Two-value serializable enum; GoogleEvents sends a constant's name as the subscription-state text
 * of every hit.
 */
package com.ralsavo.golfwang.utils.analytics;

import java.io.Serializable;

public enum ContentState implements Serializable {
	Free, Active
}
