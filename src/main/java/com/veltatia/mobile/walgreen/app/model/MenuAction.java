/*
 * Menu item description with a fixed id, group and order, plus a changeable name, icon, enabled
 * flag and show-as-action type. The type is returned as its integer value.
 */
package com.veltatia.mobile.walgreen.app.model;

import android.graphics.drawable.Drawable;

public class MenuAction {

	private final int menuActionItemId;
	private String menuActionName;
	private final int menuActionGroupId;
	private final int menuActionOrder;
	private MenuActionType menuActionType;
	private Drawable menuActionIcon;
	private boolean setEnable;

	/**
	 * New actions start enabled.
	 */
	public MenuAction(int menuActionItemId, int menuActionGroupId, int menuActionOrder) {
		this.menuActionItemId  = menuActionItemId;
		this.menuActionGroupId = menuActionGroupId;
		this.menuActionOrder   = menuActionOrder;
		this.setEnable(true);
	}
	
	public MenuAction(int menuActionItemId, int menuActionGroupId, int menuActionOrder, String menuActionName) {
		this(menuActionItemId, menuActionGroupId, menuActionOrder);
		this.menuActionName = menuActionName;
	}

	public int getMenuActionType() {
		// With no type set this returns 0, the same value as SHOW_AS_ACTION_NEVER.
		return (menuActionType == null) ? 0 : menuActionType.getValue();
	}

	public void setMenuActionType(MenuActionType menuActionType) {
		this.menuActionType = menuActionType;
	}

	public int getMenuActionItemId() {
		return menuActionItemId;
	}

	public String getMenuActionName() {
		return menuActionName;
	}

	public void setMenuActionName(String menuActionName) {
		this.menuActionName = menuActionName;
	}

	public Drawable getMenuActionIcon() {
		return menuActionIcon;
	}

	public void setMenuActionIcon(Drawable menuActionIcon) {
		this.menuActionIcon = menuActionIcon;
	}

	public int getMenuActionGroupId() {
		return menuActionGroupId;
	}

	public int getMenuActionOrder() {
		return menuActionOrder;
	}

	/**
	 * True unless setEnable(false) was called after construction.
	 */
	public boolean isSetEnable() {
		return setEnable;
	}

	public void setEnable(boolean setEnable) {
		this.setEnable = setEnable;
	}

	/**
	 * The values equal Android's MenuItem SHOW_AS_ACTION_* constants of the same names; for
	 * example, SHOW_AS_ACTION_IF_ROOM is 1.
	 */
	public enum MenuActionType {
		SHOW_AS_ACTION_ALWAYS(2),
		SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW(8),
		SHOW_AS_ACTION_IF_ROOM(1),
		SHOW_AS_ACTION_NEVER(0),
		SHOW_AS_ACTION_WITH_TEXT(4);

		private int value;

		private MenuActionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

}
