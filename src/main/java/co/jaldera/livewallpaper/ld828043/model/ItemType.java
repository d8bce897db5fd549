/*
 * Lists three kinds of menu item: Url, Dialog and DetailDialog.
 */
package co.jaldera.livewallpaper.ld828043.model;

public enum ItemType {
	Url, Dialog, DetailDialog;
}
