/*
 * Empty Serializable class with no fields or methods, so it carries no state.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class SerializableMarkerBean implements Serializable {
}
