/*
 * Passes the text to NorvofenAdapter.ShowLog under the adapter's own tag.
 */
package com.norvofen.union.platform;

public class Tools {
	public static void showText(String text) {
		NorvofenAdapter.ShowLog(NorvofenAdapter.TAG, text);
	}
}
