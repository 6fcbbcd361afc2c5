package com.tellenix.bean;

import java.io.Serializable;

/**
 * Base of the app's beans.
 */
public class God implements Serializable {
}
