/*
 * Data for one menu entry. Title, subtitle, icon and type are fixed by the constructor, and the
 * public extras are filled in afterwards. setExtra3 derives the item id and apk file path from
 * extra3, and toString prints every field, the private ones included.
 */
package co.jaldera.livewallpaper.ld828043.model;

import co.jaldera.livewallpaper.ld828043.util.StoragePaths;

public final class MenuModel {

	private final int position;
	public long itemId;
	public final String title;
	public final String subTitle;
	public final ItemType type;
	public final String icon;
	public String extra;
	public String extra2;
	public String extra3;
	public String extra4;
	public String extra5;
	public String extra6;
	public String extra7;
	public int extra8;
	public String extra9;
	
	private int adType = 1;
	private String filePath;
	
	public MenuModel(int position, String title, String subTitle, String icon,
			ItemType type) {
		this.position = position;
		this.title = title;
		this.subTitle = subTitle;
		this.icon = icon;
		this.type = type;
	}

	/**
	 * Example: if extra3 hashes to 42, itemId becomes 42 and filePath becomes apkDir + "42.apk"; a
	 * negative hash puts a minus sign in the file name. A null extra3 throws.
	 */
	public final void setExtra3(String extra3) {
		this.extra3 = extra3;
		this.itemId = extra3.hashCode();
		this.filePath = StoragePaths.apkDir + itemId + ".apk";
	}

	@Override
	public final String toString() {
		return "MenuModel [_id=" + itemId + ", _title=" + title
				+ ", _subTitle=" + subTitle + ", _type=" + type + ", _icon="
				+ icon + ", _position=" + position + ", _extra=" + extra
				+ ", _extra2=" + extra2 + ", _extra3=" + extra3 + ", _extra4="
				+ extra4 + ", _extra5=" + extra5 + ", _extra6=" + extra6
				+ ", _extra7=" + extra7 + ", _extra8=" + extra8 + ", _extra9="
				+ extra9 + ", Adtype="+adType +", FilePath="+filePath + "]";
	}
}
